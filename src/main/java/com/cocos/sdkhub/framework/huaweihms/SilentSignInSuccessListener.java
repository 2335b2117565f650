/*
 * Handles a successful silent sign-in by reporting result code 2 through the given UserHuawei; the
 * returned AuthAccount itself is never read.
 */
package com.cocos.sdkhub.framework.huaweihms;

import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.support.account.result.AuthAccount;

class SilentSignInSuccessListener implements OnSuccessListener<AuthAccount> {
    final UserHuawei userHuawei;

    SilentSignInSuccessListener(UserHuawei huawei) {
        userHuawei = huawei;
    }

    @Override
    public void onSuccess(AuthAccount authAccount) {
        userHuawei.actionResult(2, "slient login success");
    }
}
