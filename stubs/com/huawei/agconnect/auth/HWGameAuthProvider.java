// Stand-in for the AppGallery Connect Huawei game provider: a credential from a signed game player.
package com.huawei.agconnect.auth;

import android.text.TextUtils;

public class HWGameAuthProvider {
    public static final int PROVIDER = 5;

    public static class Builder {
        private String playerSign;
        private String playerId;
        private String displayName;
        private String imageUrl;
        private int playerLevel;
        private String signTs;

        public Builder setPlayerSign(String playerSign) {
            this.playerSign = playerSign;
            return this;
        }

        public Builder setPlayerId(String playerId) {
            this.playerId = playerId;
            return this;
        }

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setPlayerLevel(int playerLevel) {
            this.playerLevel = playerLevel;
            return this;
        }

        public Builder setSignTs(String signTs) {
            this.signTs = signTs;
            return this;
        }

        /** Unsigned player data vouches for nobody: the identity is then null. */
        public AGConnectAuthCredential build() {
            // Only the presence of the player id, sign and timestamp is checked here, whereas
            // AppGallery Connect verifies the player signature itself.
            boolean signed = !TextUtils.isEmpty(playerId) && !TextUtils.isEmpty(playerSign) && !TextUtils.isEmpty(signTs);
            return new AGConnectAuthCredential(PROVIDER, signed ? playerId : null, displayName, imageUrl, null);
        }
    }
}
