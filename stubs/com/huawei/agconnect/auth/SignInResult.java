// Stand-in for the AppGallery Connect sign-in result.
package com.huawei.agconnect.auth;

public class SignInResult {
    SignInResult() {
    }
}
