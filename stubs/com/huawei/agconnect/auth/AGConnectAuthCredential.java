// Stand-in for the AppGallery Connect credential: a provider and the identity it vouches for
// (null when the provider could not verify it), with the profile the provider gives.
package com.huawei.agconnect.auth;

public class AGConnectAuthCredential {
    final int provider;
    final String identity;
    final String displayName;
    final String photoUrl;
    final String email;

    AGConnectAuthCredential(int provider, String identity, String displayName, String photoUrl, String email) {
        this.provider = provider;
        this.identity = identity;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.email = email;
    }
}
