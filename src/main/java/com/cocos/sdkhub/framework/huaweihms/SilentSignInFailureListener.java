/*
 * Falls back to an interactive sign-in, calling accountLogin with "AuthorizationCode" when silent
 * sign-in fails with an ApiException; other exception types are ignored.
 */
package com.cocos.sdkhub.framework.huaweihms;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hms.common.ApiException;

class SilentSignInFailureListener implements OnFailureListener {
    final UserHuawei userHuawei;

    SilentSignInFailureListener(UserHuawei huawei) {
        userHuawei = huawei;
    }

    @Override
    public void onFailure(Exception e) {
        if (e instanceof ApiException) {
            userHuawei.accountLogin("AuthorizationCode");
        }
    }
}
