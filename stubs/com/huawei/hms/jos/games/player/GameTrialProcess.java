// Stand-in for the HMS game trial listener: told when the trial ends and what the real-name check found.
package com.huawei.hms.jos.games.player;

public interface GameTrialProcess {
    void onTrialTimeout();

    void onCheckRealNameResult(boolean result);
}
