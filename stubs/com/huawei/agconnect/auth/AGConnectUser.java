// Stand-in for an AppGallery Connect user: its profile, linked providers, password and token,
// kept in memory; updates refuse empty values.
package com.huawei.agconnect.auth;

import android.text.TextUtils;
import com.huawei.agconnect.core.service.auth.TokenSnapshot;
import com.huawei.hmf.tasks.Task;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AGConnectUser {
    static final long TOKEN_LIFETIME_SECONDS = 3600;

    private final String uid;
    private final long createTime = System.currentTimeMillis();
    final Map<Integer, String> providers = new LinkedHashMap<>();
    private int providerId;
    private long lastSignInTime;
    private String displayName;
    private String photoUrl;
    String email;
    String phone;
    String password;
    String token;
    private long tokenIssued;

    AGConnectUser(String uid, AGConnectAuthCredential credential) {
        this.uid = uid;
        this.displayName = credential.displayName;
        this.photoUrl = credential.photoUrl;
        this.email = credential.email;
        providers.put(credential.provider, credential.identity);
    }

    void signedIn(int provider) {
        providerId = provider;
        lastSignInTime = System.currentTimeMillis();
        issueToken();
    }

    private void issueToken() {
        token = "agct-" + UUID.randomUUID();
        tokenIssued = System.currentTimeMillis();
    }

    static String phone(String countryCode, String phoneNumber) {
        return "+" + countryCode + "-" + phoneNumber;
    }

    private static Task<Void> refused(String what) {
        return Task.failed(new AGCAuthException(AGCAuthException.INVALID_PARAMETER, what + " is empty"));
    }

    public boolean isAnonymous() {
        return false;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getProviderId() {
        return String.valueOf(providerId);
    }

    public List<Map<String, String>> getProviderInfo() {
        List<Map<String, String>> info = new ArrayList<>();
        for (Map.Entry<Integer, String> e : providers.entrySet()) {
            Map<String, String> one = new HashMap<>();
            one.put("provider", String.valueOf(e.getKey()));
            one.put("providerUid", e.getValue());
            info.add(one);
        }
        return info;
    }

    public int getEmailVerified() {
        // Any stored email counts as verified in this stub, even one set through updateEmail,
        // whereas AppGallery Connect reports whether the address was actually verified.
        return email == null ? 0 : 1;
    }

    public int getPasswordSetted() {
        return password == null ? 0 : 1;
    }

    public Task<SignInResult> link(AGConnectAuthCredential credential) {
        return AGConnectAuth.getInstance().link(this, credential);
    }

    public Task<SignInResult> unlink(int provider) {
        return AGConnectAuth.getInstance().unlink(this, provider);
    }

    /** A signed-out user has no token; a forced refresh or an expired token gives a new one. */
    public Task<TokenResult> getToken(boolean forceRefresh) {
        if (token == null) {
            return Task.failed(new AGCAuthException(AGCAuthException.USER_NOT_FOUND, "user not signed in"));
        }
        long age = (System.currentTimeMillis() - tokenIssued) / 1000;
        if (forceRefresh || age >= TOKEN_LIFETIME_SECONDS) {
            issueToken();
            age = 0;
            AGConnectAuth.getInstance().notifyListeners(TokenSnapshot.State.TOKEN_UPDATED, token);
        }
        return Task.done(new TokenResult(token, TOKEN_LIFETIME_SECONDS - age));
    }

    public Task<Void> updateProfile(ProfileRequest request) {
        if (TextUtils.isEmpty(request.displayName) && TextUtils.isEmpty(request.photoUrl)) {
            return refused("profile");
        }
        if (!TextUtils.isEmpty(request.displayName)) displayName = request.displayName;
        if (!TextUtils.isEmpty(request.photoUrl)) photoUrl = request.photoUrl;
        return Task.done(null);
    }

    public Task<Void> updateEmail(String newEmail, String verifyCode) {
        // The verify code is only checked for emptiness here, whereas AppGallery Connect requires
        // the code it sent to the new address.
        if (TextUtils.isEmpty(newEmail) || TextUtils.isEmpty(verifyCode)) return refused("email or verify code");
        email = newEmail;
        return Task.done(null);
    }

    /** A password already set must be given as the old one. */
    public Task<Void> updatePassword(String password, String newPassword, int passwordResetType) {
        if (TextUtils.isEmpty(newPassword)) return refused("new password");
        if (this.password != null && !this.password.equals(password)) {
            return Task.failed(new AGCAuthException(AGCAuthException.PASSWORD_MISMATCH, "old password does not match"));
        }
        this.password = newPassword;
        return Task.done(null);
    }

    public Task<Void> updatePhone(String countryCode, String phoneNumber, String verifyCode) {
        // As with email, a non-empty verify code is enough here, whereas AppGallery Connect
        // requires the code it sent to that phone.
        if (TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(verifyCode)) {
            return refused("phone or verify code");
        }
        phone = phone(countryCode, phoneNumber);
        return Task.done(null);
    }

    public Task<AGConnectUserExtra> getUserExtra() {
        return Task.done(new AGConnectUserExtra(Instant.ofEpochMilli(createTime).toString(),
                Instant.ofEpochMilli(lastSignInTime).toString()));
    }
}
