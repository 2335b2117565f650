// Stand-in for the AppGallery Connect token listener: hears each change of the signed-in user's token.
package com.huawei.agconnect.core.service.auth;

public interface OnTokenListener {
    void onChanged(TokenSnapshot snapshot);
}
