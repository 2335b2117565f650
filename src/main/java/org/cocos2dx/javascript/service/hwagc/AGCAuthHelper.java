/*
 * Bridges the AppGallery Connect auth SDK to the script side. Each public method either drives the
 * chosen AuthProvider or calls the SDK's current user directly. Every outcome, success or failure,
 * goes out as an integer code plus message through onAuthResult, which forwards to ServiceAGCAuth.
 * Providers are created by reflection from a fixed table of type numbers to class names and are
 * cached per type. switchAuthType must run before login, logout, getVerifyCode, register or
 * setLoginInfo, which throw if no provider is chosen. init stores the Context handed to providers
 * and registers a token listener that turns SDK token changes into codes 1201–1204; onDestroy
 * removes it.
 */
package org.cocos2dx.javascript.service.hwagc;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.agconnect.auth.AGCAuthException;
import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectAuthCredential;
import com.huawei.agconnect.auth.AGConnectUser;
import com.huawei.agconnect.auth.ProfileRequest;
import com.huawei.agconnect.core.service.auth.OnTokenListener;
import com.huawei.agconnect.core.service.auth.TokenSnapshot;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.service.ServiceAGCAuth;
import org.json.JSONException;
import org.json.JSONObject;

public class AGCAuthHelper {

    private static final String TAG = AGCAuthHelper.class.getSimpleName();

    /**
     * Compile-time constant; setting it to false turns every printLog call into a no-op.
     */
    private static final boolean enableLog = true;

    /**
     * Provider picked by the last successful switchAuthType; it is null until then, and
     * assertAuthProvider rejects that state.
     */
    private AuthProvider authProvider;

    /**
     * Set by init and cleared by onDestroy; login and link pass it to provider.init on each call,
     * so after onDestroy providers receive null.
     */
    private Context context;

    /**
     * Cache of provider instances keyed by auth type, filled by both getSupportAuthType and
     * switchAuthType; logout and onActivityResult reach every entry, not only the active provider.
     */
    private Map<Integer, AuthProvider> authProviders = new HashMap<>();
    /**
     * Translates SDK token states to the 1201–1204 codes; onAuthResult also checks its values to
     * decide which messages hold a token and must stay out of the log.
     */
    private static Map<TokenSnapshot.State, Integer> authStateMap = new HashMap<>();

    static {
        authStateMap.put(TokenSnapshot.State.SIGNED_IN, AuthProvider.SIGNED_IN);
        authStateMap.put(TokenSnapshot.State.TOKEN_UPDATED, AuthProvider.TOKEN_UPDATED);
        authStateMap.put(TokenSnapshot.State.TOKEN_INVALID, AuthProvider.TOKEN_INVALID);
        authStateMap.put(TokenSnapshot.State.SIGNED_OUT, AuthProvider.SIGNED_OUT);
    }

    /**
     * Maps auth type numbers to provider class names; a type is usable only if its class loads,
     * has an accessible no-argument constructor and casts to AuthProvider.
     */
    private static Map<Integer, String> authProviderClasses = new HashMap<>();

    static {
        authProviderClasses.put(0, "org.cocos2dx.javascript.service.hwagc.provider.AnonymousAuthProvider");
        authProviderClasses.put(1, "org.cocos2dx.javascript.service.hwagc.provider.HWAccountAuthProvider");
        authProviderClasses.put(2, "org.cocos2dx.javascript.service.hwagc.provider.FacebookAuthProvider");
        authProviderClasses.put(3, "org.cocos2dx.javascript.service.hwagc.provider.TwitterAuthProvider");
        authProviderClasses.put(4, "org.cocos2dx.javascript.service.hwagc.provider.WeChatAuthProvider");
        authProviderClasses.put(5, "org.cocos2dx.javascript.service.hwagc.provider.HWGameAuthProvider");
        authProviderClasses.put(6, "org.cocos2dx.javascript.service.hwagc.provider.QQAuthProvider");
        authProviderClasses.put(7, "org.cocos2dx.javascript.service.hwagc.provider.WeiBoAuthProvider");
        authProviderClasses.put(8, "org.cocos2dx.javascript.service.hwagc.provider.GoogleAuthProvider");
        authProviderClasses.put(9, "org.cocos2dx.javascript.service.hwagc.provider.GooglePlayAuthProvider");
        authProviderClasses.put(10, "org.cocos2dx.javascript.service.hwagc.provider.SelfBuildAuthProvider");
        authProviderClasses.put(11, "org.cocos2dx.javascript.service.hwagc.provider.PhoneAuthProvider");
        authProviderClasses.put(12, "org.cocos2dx.javascript.service.hwagc.provider.EmailAuthProvider");
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialization guarantees it is created once.
     */
    private static class SingletonHolder {
        private static AGCAuthHelper instance = new AGCAuthHelper();
    }

    public static AGCAuthHelper getInstance() {
        return SingletonHolder.instance;
    }

    private void printLog(String msg) {
        if (enableLog) {
            Log.i(TAG, msg);
        }
    }

    private AGCAuthHelper() {
    }

    /**
     * The unchecked exception propagates to the caller rather than being reported through
     * onAuthResult.
     */
    private void assertAuthProvider() {
        if (authProvider == null) {
            throw new RuntimeException("Auth Provider cannot be empty, must be invoke AGCAuthHelper.getInstance().switchAuthType(authType)");
        }
    }

    /**
     * Kept so onDestroy can unregister the same lambda that init added.
     */
    private OnTokenListener listener;

    public void init(Context context) {
        this.context = context;
        // Each snapshot's state becomes its 1201–1204 code, and the snapshot's token is sent as
        // the message.
        listener = snapshot -> {
            onAuthResult(authStateMap.get(snapshot.getState()), snapshot.getToken());
        };
        AGConnectAuth.getInstance().addTokenListener(listener);
    }

    public void onDestroy() {
        context = null;
        AGConnectAuth.getInstance().removeTokenListener(listener);
        listener = null;
    }

    /**
     * Returns the loadable types as a bracketed list, such as "[0, 1, 5]" when only those three
     * classes instantiate. Types that fail are left out silently, and the order follows the map's
     * iteration order.
     */
    public String getSupportAuthType() {
        Iterator<Map.Entry<Integer, String>> iterator = authProviderClasses.entrySet().iterator();
        List<Integer> authTypes = new LinkedList<>();
        while (iterator.hasNext()) {
            Map.Entry<Integer, String> next = iterator.next();
            try {
                // Each listed class is instantiated here to check that it loads, but a provider
                // already cached under that key is kept, so the one chosen earlier by
                // switchAuthType is still the one that logout and onActivityResult reach.
                authProviders.putIfAbsent(
                        next.getKey(),
                        (AuthProvider) (Class.forName(next.getValue()).newInstance())
                );
                authTypes.add(next.getKey());
            } catch (Exception e) {
            }
        }
        return Arrays.toString(authTypes.toArray());
    }

    /**
     * A cached instance is reused, so a provider keeps its state across switching away and back.
     * An unknown type, or a class that fails to load, leaves the current provider unchanged with
     * no callback.
     */
    public void switchAuthType(int authType) {
        if (authProviders.containsKey(authType)) {
            authProvider = authProviders.get(authType);
            return;
        }

        try {
            String cls = authProviderClasses.get(authType);
            if (cls == null) {
                return;
            }
            authProvider = (AuthProvider) Class.forName(cls).newInstance();
            authProviders.put(authType, authProvider);
        } catch (Exception e) {
        }
    }

    /**
     * Re-initializes the provider with the stored context on every call, then reports any
     * exception from login as a result. An AGCAuthException keeps its own code; any other
     * exception is reported as code 0.
     */
    public void login() {
        assertAuthProvider();
        authProvider.init(context);
        try {
            authProvider.login();
        } catch (Exception e) {
            onAuthResult(
                    e instanceof AGCAuthException ? ((AGCAuthException) e).getCode() : 0,
                    e.getMessage()
            );
        }
    }

    /**
     * A chosen provider is required, yet every cached provider is logged out before the SDK
     * sign-out, not just the active one.
     */
    public void logout() {
        assertAuthProvider();
        for (AuthProvider provider : authProviders.values()) {
            provider.logout();
        }
        AGConnectAuth.getInstance().signOut();
    }

    /**
     * Uses the cached provider for authType and falls back to the active one when that type was
     * never instantiated; if neither exists, nothing happens. Only AGCAuthException is reported,
     * under its own code.
     */
    public void link(int authType) {
        try {
            AuthProvider ap = authProvider;
            if (authProviders.containsKey(authType)) {
                ap = authProviders.get(authType);
            }

            if (ap != null) {
                ap.init(context);
                ap.getLinkCredential();
            }

        } catch (AGCAuthException e) {
            onAuthResult(e.getCode(), e.getMessage());
        }
    }

    /**
     * With no signed-in user this returns with no callback; otherwise the outcome arrives
     * asynchronously as 1014 or 1114.
     */
    public void unlink(int authType) {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();

        if (user != null) {
            user.unlink(authType)
                    .addOnSuccessListener(aVoid -> onAuthResult(AuthProvider.UNLINK_SUCCESS, "unlink success! provider: " + authType))
                    .addOnFailureListener(e -> onAuthResult(AuthProvider.UNLINK_FAIL, e.getMessage()));
        }
    }

    /**
     * Only some providers declare getVerifyCode, so it is looked up by name. A provider without
     * it is ignored without any callback; a failure thrown by it is reported as GET_VERIFY_FAIL.
     */
    public void getVerifyCode() {
        assertAuthProvider();

        try {
            Method method = authProvider.getClass().getMethod("getVerifyCode");
            method.invoke(authProvider);
        } catch (InvocationTargetException e) {
            onAuthResult(AuthProvider.GET_VERIFY_FAIL, e.getCause().getMessage());
        } catch (Exception e) {
        }
    }

    /**
     * Looked up by name like getVerifyCode. An exception thrown inside register is unwrapped from
     * InvocationTargetException and reported as REGISTER_FAIL; a provider without the method is
     * ignored.
     */
    public void register() {
        assertAuthProvider();

        try {
            Method method = authProvider.getClass().getMethod("register");
            method.invoke(authProvider);
        } catch (InvocationTargetException e) {
            onAuthResult(AuthProvider.REGISTER_FAIL, e.getCause().getMessage());
        } catch (Exception e) {
        }
    }

    /**
     * Unlike register, every failure here is swallowed with no callback, including one thrown by
     * the provider.
     */
    public void setLoginInfo(Map<String, String> info) {
        assertAuthProvider();

        try {
            Method method = authProvider.getClass().getMethod("setLoginInfo", Map.class);
            method.invoke(authProvider, info);
        } catch (Exception e) {
        }
    }

    /**
     * For example, code 1202 logs "onAuthResult(retCode = 1202)", while code 1105 with message
     * "timeout" logs "onAuthResult(retCode = 1105, msg = timeout)".
     */
    public void onAuthResult(int code, String msg) {
        // Results that carry a token keep it out of the log; the script side still receives it.
        boolean carriesToken = code == AuthProvider.GET_TOKEN_SUCCESS || authStateMap.containsValue(code);
        printLog("onAuthResult(retCode = " + code + (carriesToken ? "" : ", msg = " + msg) + ")");
        ServiceAGCAuth.onAuthResult(code, msg);
    }

    /**
     * Links a credential to the signed-in user and reports 1002 or 1102 asynchronously; with no
     * user it does nothing and sends no callback.
     */
    public void onLinkCredential(int authType, AGConnectAuthCredential credential) {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();

        if (user != null) {
            user.link(credential)
                    .addOnSuccessListener(signInResult -> onAuthResult(AuthProvider.LINK_SUCCESS, "link success! provider: " + authType))
                    .addOnFailureListener(e -> onAuthResult(AuthProvider.LINK_FAIL, e.getMessage()));
        }
    }

    /**
     * With no user it reports USER_NOT_LOGIN and returns "{}". A JSONException also returns "{}",
     * but with no callback.
     */
    public String getUserInfo() {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();

        if (user == null) {
            onAuthResult(AuthProvider.USER_NOT_LOGIN, "user not login");
            return "{}";
        }

        JSONObject json = new JSONObject();

        try {
            // 账号是否匿名登录
            json.put("isAnonymous", user.isAnonymous());
            // 用户唯一 ID
            json.put("uid", user.getUid());
            // 用户昵称
            json.put("displayName", user.getDisplayName());
            // 用户头像地址
            json.put("photoUrl", user.getPhotoUrl());
            // 用户电子邮箱
            json.put("email", user.getEmail());
            // 用户电话
            json.put("phone", user.getPhone());
            // 提供者 ID
            json.put("providerId", user.getProviderId());
            // 提供者信息
            json.put("providerInfo", user.getProviderInfo());
            // 邮箱是否已验证
            json.put("emailVerified", user.getEmailVerified());
            // 用户是否设置过密码
            json.put("passwordSetted", user.getPasswordSetted());

            return json.toString();
        } catch (JSONException e) {
        }
        return "{}";
    }

    /**
     * The token comes back through onAuthResult rather than a return value, as JSON text such as
     * {"token": "abc", "expirePeriod": 3600}; code 1007 keeps it out of the log. With no user
     * there is no callback.
     */
    public void getToken(boolean forceRefresh) {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();

        if (user == null) {
            return;
        }

        user.getToken(forceRefresh)
                .addOnSuccessListener(tokenResult -> onAuthResult(AuthProvider.GET_TOKEN_SUCCESS, "{\"token\": \"" + tokenResult.getToken() + "\", \"expirePeriod\": " + tokenResult.getExpirePeriod() + "}"))
                .addOnFailureListener(e -> onAuthResult(AuthProvider.GET_TOKEN_FAIL, e.getMessage()));
    }

    /**
     * Same pattern as the three update methods below: a silent return when no user is signed in,
     * otherwise an asynchronous success or failure code from the matching pair.
     */
    public void updateProfile(String displayName, String photoUrl) {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();

        if (user == null) {
            return;
        }

        ProfileRequest request = new ProfileRequest.Builder().setDisplayName(displayName).setPhotoUrl(photoUrl).build();

        user.updateProfile(request)
                .addOnSuccessListener(aVoid -> onAuthResult(AuthProvider.UPDATE_PROFILE_SUCCESS, "update profile success"))
                .addOnFailureListener(e -> onAuthResult(AuthProvider.UPDATE_PROFILE_FAIL, e.getMessage()));
    }

    public void updateEmail(String newEmail, String verifyCode) {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();

        if (user == null) {
            return;
        }

        user.updateEmail(newEmail, verifyCode)
                .addOnSuccessListener(aVoid -> onAuthResult(AuthProvider.UPDATE_EMAIL_SUCCESS, "update email success"))
                .addOnFailureListener(e -> onAuthResult(AuthProvider.UPDATE_EMAIL_FAIL, e.getMessage()));
    }

    public void updatePassword(String password, String newPassword, int passwordResetType) {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();

        if (user == null) {
            return;
        }

        user.updatePassword(password, newPassword, passwordResetType)
                .addOnSuccessListener(aVoid -> onAuthResult(AuthProvider.UPDATE_PASSWORD_SUCCESS, "update password success"))
                .addOnFailureListener(e -> onAuthResult(AuthProvider.UPDATE_PASSWORD_FAIL, e.getMessage()));
    }

    public void updatePhone(String deviceType, String phoneNumber, String verifyCode) {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();

        if (user == null) {
            return;
        }

        user.updatePhone(deviceType, phoneNumber, verifyCode)
                .addOnSuccessListener(aVoid -> onAuthResult(AuthProvider.UPDATE_PHONE_SUCCESS, "update phone success"))
                .addOnFailureListener(e -> onAuthResult(AuthProvider.UPDATE_PHONE_FAIL, e.getMessage()));
    }

    /**
     * Both times are quoted as strings inside the JSON message, while getToken leaves expirePeriod
     * unquoted.
     */
    public void getUserExtra() {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();

        if (user == null) {
            return;
        }

        user.getUserExtra()
                .addOnSuccessListener(userExtra -> onAuthResult(AuthProvider.GET_USER_EXTRA_SUCCESS, "{\"createTime\": \"" + userExtra.getCreateTime() + "\", \"lastSignInTime\": \"" + userExtra.getLastSignInTime() + "\"}"))
                .addOnFailureListener(e -> onAuthResult(AuthProvider.GET_USER_EXTRA_FAIL, e.getMessage()));
    }

    /**
     * Unlike the other user operations, this reports nothing through onAuthResult.
     */
    public void deleteUser() {
        AGConnectAuth.getInstance().deleteUser();
    }

    /**
     * The four-argument overload runs only when deviceType is non-null and non-empty and account
     * has no '@'. An account containing '@' takes the three-argument overload even when a
     * deviceType is given.
     */
    public void resetPassword(String account, String newPassword, String verifyCode, String deviceType) {
        if (deviceType != null && !"".equals(deviceType) && !account.contains("@")) {
            AGConnectAuth.getInstance()
                    .resetPassword(deviceType, account, newPassword, verifyCode)
                    .addOnSuccessListener(aVoid -> onAuthResult(AuthProvider.RESET_PASS_SUCCESS, "reset password success"))
                    .addOnFailureListener(e -> onAuthResult(AuthProvider.RESET_PASS_FAIL, e.getMessage()));
        } else {
            AGConnectAuth.getInstance()
                    .resetPassword(account, newPassword, verifyCode)
                    .addOnSuccessListener(aVoid -> onAuthResult(AuthProvider.RESET_PASS_SUCCESS, "reset password success"))
                    .addOnFailureListener(e -> onAuthResult(AuthProvider.RESET_PASS_FAIL, e.getMessage()));
        }
    }

    /**
     * Forwarded to every cached provider, so each one also receives results for requests started
     * by the others.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (AuthProvider provider : authProviders.values()) {
            provider.onActivityResult(requestCode, resultCode, data);
        }
    }

}
