// Stand-in for the HMS Huawei ID sign-in button.
package com.huawei.hms.support.hwid.ui;

import android.content.Context;
import android.widget.Button;

public class HuaweiIdAuthButton extends Button {
    public HuaweiIdAuthButton(Context context) {
        super(context);
    }
}
