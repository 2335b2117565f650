package com.cocos.sdkhub.framework.huaweihms;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hms.common.ApiException;

class UserHuawei$6 implements OnFailureListener {
    final UserHuawei userHuawei;

    UserHuawei$6(UserHuawei huawei) {
        userHuawei = huawei;
    }

    @Override
    public void onFailure(Exception e) {
        if (e instanceof ApiException) {
            userHuawei.accountLogin("AuthorizationCode");
        }
    }
}
