// Stand-in for the AppGallery Connect profile update request.
package com.huawei.agconnect.auth;

public class ProfileRequest {
    final String displayName;
    final String photoUrl;

    private ProfileRequest(String displayName, String photoUrl) {
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public static class Builder {
        private String displayName;
        private String photoUrl;

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
            return this;
        }

        public ProfileRequest build() {
            return new ProfileRequest(displayName, photoUrl);
        }
    }
}
