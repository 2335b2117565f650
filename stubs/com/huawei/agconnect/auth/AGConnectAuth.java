// Stand-in for AppGallery Connect auth, kept in memory for the process: users by provider
// identity, the current user and the token listeners.
package com.huawei.agconnect.auth;

import android.text.TextUtils;
import com.huawei.agconnect.core.service.auth.OnTokenListener;
import com.huawei.agconnect.core.service.auth.TokenSnapshot;
import com.huawei.hmf.tasks.Task;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AGConnectAuth {
    private static final AGConnectAuth INSTANCE = new AGConnectAuth();

    private final Map<String, AGConnectUser> users = new HashMap<>();
    private final List<OnTokenListener> listeners = new ArrayList<>();
    private AGConnectUser current;

    public static AGConnectAuth getInstance() {
        return INSTANCE;
    }

    public void addTokenListener(OnTokenListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public void removeTokenListener(OnTokenListener listener) {
        listeners.remove(listener);
    }

    /** Finds or creates the user for the credential's identity and makes it the current user. */
    public Task<SignInResult> signIn(AGConnectAuthCredential credential) {
        if (credential == null || credential.identity == null) {
            // A credential counts as verified here as soon as its identity is set, whereas
            // AppGallery Connect checks the credential with its server before signing in.
            return Task.failed(new AGCAuthException(AGCAuthException.INVALID_CREDENTIAL, "credential not verified"));
        }
        String key = key(credential.provider, credential.identity);
        AGConnectUser user = users.get(key);
        if (user == null) {
            user = new AGConnectUser("agc-" + UUID.nameUUIDFromBytes(key.getBytes()), credential);
            users.put(key, user);
        }
        user.signedIn(credential.provider);
        current = user;
        notifyListeners(TokenSnapshot.State.SIGNED_IN, user.token);
        return Task.done(new SignInResult());
    }

    public void signOut() {
        if (current == null) return;
        current.token = null;
        current = null;
        notifyListeners(TokenSnapshot.State.SIGNED_OUT, null);
    }

    public AGConnectUser getCurrentUser() {
        return current;
    }

    public void deleteUser() {
        if (current == null) return;
        users.values().removeIf(u -> u == current);
        signOut();
    }

    /** Phone reset: the user whose phone was set to this country code and number gets the new password. */
    public Task<Void> resetPassword(String countryCode, String phoneNumber, String newPassword, String verifyCode) {
        if (TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(phoneNumber)) {
            return Task.failed(new AGCAuthException(AGCAuthException.INVALID_PARAMETER, "phone number is empty"));
        }
        return reset(AGConnectUser.phone(countryCode, phoneNumber), newPassword, verifyCode);
    }

    /** Email reset: the user whose email was set to this address gets the new password. */
    public Task<Void> resetPassword(String email, String newPassword, String verifyCode) {
        if (TextUtils.isEmpty(email)) {
            return Task.failed(new AGCAuthException(AGCAuthException.INVALID_PARAMETER, "email is empty"));
        }
        return reset(email, newPassword, verifyCode);
    }

    private Task<Void> reset(String account, String newPassword, String verifyCode) {
        // Any non-empty verify code is accepted here, whereas AppGallery Connect requires the code
        // it sent to that email or phone before it resets the password.
        if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(verifyCode)) {
            return Task.failed(new AGCAuthException(AGCAuthException.INVALID_PARAMETER, "password or verify code is empty"));
        }
        for (AGConnectUser user : users.values()) {
            if (account.equals(user.email) || account.equals(user.phone)) {
                user.password = newPassword;
                return Task.done(null);
            }
        }
        return Task.failed(new AGCAuthException(AGCAuthException.USER_NOT_FOUND, "no user with " + account));
    }

    Task<SignInResult> link(AGConnectUser user, AGConnectAuthCredential credential) {
        if (credential == null || credential.identity == null) {
            return Task.failed(new AGCAuthException(AGCAuthException.INVALID_CREDENTIAL, "credential not verified"));
        }
        if (user.providers.containsKey(credential.provider)) {
            return Task.failed(new AGCAuthException(AGCAuthException.PROVIDER_ALREADY_LINKED, "provider " + credential.provider + " already linked"));
        }
        String key = key(credential.provider, credential.identity);
        if (users.containsKey(key)) {
            return Task.failed(new AGCAuthException(AGCAuthException.CREDENTIAL_IN_USE, "credential belongs to another user"));
        }
        users.put(key, user);
        user.providers.put(credential.provider, credential.identity);
        return Task.done(new SignInResult());
    }

    Task<SignInResult> unlink(AGConnectUser user, int provider) {
        String identity = user.providers.remove(provider);
        if (identity == null) {
            return Task.failed(new AGCAuthException(AGCAuthException.PROVIDER_NOT_LINKED, "provider " + provider + " not linked"));
        }
        users.remove(key(provider, identity));
        return Task.done(new SignInResult());
    }

    void notifyListeners(TokenSnapshot.State state, String token) {
        for (OnTokenListener listener : new ArrayList<>(listeners)) {
            listener.onChanged(new TokenSnapshot(state, token));
        }
    }

    private static String key(int provider, String identity) {
        return provider + ":" + identity;
    }
}
