// Stand-in for the HMS Ads audio focus choices of a video ad.
package com.huawei.hms.ads;

public class AudioFocusType {
    public static final int GAIN_AUDIO_FOCUS_ALL = 0;
    public static final int NOT_GAIN_AUDIO_FOCUS_WHEN_MUTE = 1;
    public static final int NOT_GAIN_AUDIO_FOCUS_ALL = 2;
}
