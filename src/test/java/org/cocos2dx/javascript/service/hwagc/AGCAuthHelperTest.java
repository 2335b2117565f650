/*
 * Exercises AGCAuthHelper the way the scripts call it: a test picks a provider with
 * switchAuthType, calls login, answers the sign-in screen through HostTest.answer, then reads the
 * codes and messages sent to the script side and the JSON from getUserInfo. Each test starts
 * signed out with a cleared log and names its accounts with a random suffix, so users left by
 * earlier tests do not collide. Tokens are checked to appear in no device log line outside the
 * script tag.
 */
package org.cocos2dx.javascript.service.hwagc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.account.AccountAuthManager;
import java.time.Instant;
import java.util.HashMap;
import java.util.UUID;
import org.cocos2dx.javascript.HostTest;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** AGCAuthHelper as the game's scripts call it, with AppActivity built as Android does. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AGCAuthHelperTest extends HostTest {
    /**
     * Reassigned from getInstance before each test, so all tests drive one shared helper.
     */
    private AGCAuthHelper helper;

    @Before
    public void signedOut() {
        helper = AGCAuthHelper.getInstance();
        // AppGallery Connect's user outlives a test: start each one signed out.
        AGConnectAuth.getInstance().signOut();
        // Clearing here means results() and codes() see only what the test itself triggers.
        ShadowLog.clear();
    }

    private static String unique(String prefix) {
        // Keeps the first eight hex characters of a random UUID, so unique("hwid") gives something
        // like hwid-3f2a9c1e, distinct across tests and runs.
        return prefix + "-" + UUID.randomUUID().toString().substring(0, 8);
    }

    /** switchAuthType, login, and the user's answer on the sign-in screen naming the account. */
    private ShadowActivity.IntentForResult login(int authType, String account) {
        helper.switchAuthType(authType);
        helper.login();
        // Lets the helper open its sign-in screen before answer looks for it; answer fails when no
        // screen was opened.
        idle();
        return answer(Activity.RESULT_OK, "account", account);
    }

    private JSONObject userInfo() throws Exception {
        // getUserInfo returns JSON text, "{}" when nobody is signed in, as later tests assert.
        return new JSONObject(helper.getUserInfo());
    }

    /** Fails when a device log line outside the script side carries the secret. */
    private static void notLogged(String secret) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Script-tag lines are exempt because the token itself is delivered to scripts as the
            // message of result 1201.
            assertFalse(item.tag + ": " + item.msg, !item.tag.equals(Cocos2dxJavascriptJavaBridge.SCRIPT_TAG) && item.msg.contains(secret));
        }
    }

    private int count(int code) {
        // Counts every occurrence of one code, since result(code) returns only the last.
        int n = 0;
        for (int c : codes()) if (c == code) n++;
        return n;
    }

    // AGCAuthHelper is a process singleton: this runs first (name order), before any provider is chosen.
    @Test
    public void a_loginBeforeSwitchAuthTypeThrows() {
        // login throws instead of reporting through the bridge, and its message must name
        // switchAuthType.
        RuntimeException e = assertThrows(RuntimeException.class, helper::login);
        assertTrue(e.getMessage(), e.getMessage().contains("switchAuthType"));
        assertTrue(results().isEmpty());
    }

    @Test
    public void supportAuthTypeListsTheProvidersPresent() {
        // Expects the provider ids 1 and 5, the same ids the tests below pass to switchAuthType.
        assertEquals("[1, 5]", helper.getSupportAuthType());
    }

    @Test
    public void huaweiIdLoginSignsInAndReportsToken() throws Exception {
        String name = unique("hwid");
        ShadowActivity.IntentForResult screen = login(1, name);

        // Provider 1 opens the account kit's sign-in screen with request code 9001; provider 5
        // uses 9901, and linking uses 9002 and 9902.
        assertEquals(9001, screen.requestCode);
        assertEquals(AccountAuthManager.SIGN_IN_ACTION, screen.intent.getAction());
        assertEquals("login success", result(1001).msg);
        // Result 1201 carries a token starting with agct-; it and the account kit's access token
        // must stay out of device logs.
        String token = result(1201).msg;
        assertTrue(token, token.startsWith("agct-"));
        notLogged(token);
        notLogged(AccountAuthManager.signedInAccount().getAccessToken());
        JSONObject info = userInfo();
        assertEquals(name, info.getString("displayName"));
        // providerId is read as a string, so provider 1 is compared as "1".
        assertEquals("1", info.getString("providerId"));
    }

    @Test
    public void huaweiIdAnswerWithoutAccountFails1104() throws Exception {
        helper.switchAuthType(1);
        helper.login();
        // RESULT_CANCELED with no extras names no account, so the helper reports 1104 prefixed
        // with the cancel code and no user is signed in.
        answer(Activity.RESULT_CANCELED);

        assertTrue(result(1104).msg, result(1104).msg.startsWith(AccountAuthManager.SIGN_IN_CANCELLED + ": "));
        assertFalse(codes().contains(1001));
        assertEquals("{}", helper.getUserInfo());
    }

    @Test
    public void gameLoginSignsInWithCurrentPlayer() throws Exception {
        String name = unique("gamer");
        ShadowActivity.IntentForResult screen = login(5, name);

        assertEquals(9901, screen.requestCode);
        assertEquals("login success", result(1001).msg);
        JSONObject info = userInfo();
        assertEquals(name, info.getString("displayName"));
        assertEquals("5", info.getString("providerId"));
        // photoUrl of a provider 5 user must end with /hires.
        assertTrue(info.getString("photoUrl"), info.getString("photoUrl").endsWith("/hires"));
    }

    @Test
    public void gameLoginWithoutNetworkFails1106() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network info makes the game provider fail with 1106, prefixed with
        // NETWORK_UNREACHABLE.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        login(5, unique("offline"));

        assertTrue(result(1106).msg, result(1106).msg.startsWith(PlayersClient.NETWORK_UNREACHABLE + ": "));
        assertFalse(codes().contains(1001));
        assertEquals("{}", helper.getUserInfo());
    }

    @Test
    public void linkAndUnlinkProviders() throws Exception {
        String name = unique("linker");
        // Queries the supported types before choosing a provider, the reverse order of
        // providerChosenBeforeSupportQueryStillLogsOut.
        helper.getSupportAuthType();
        login(1, name);

        helper.link(5);
        idle();
        // Linking opens its own screen, 9902 for provider 5, and answering with the same account
        // name links it to the current user.
        assertEquals(9902, answer(Activity.RESULT_OK, "account", name).requestCode);
        assertEquals("link success! provider: 5", result(1002).msg);
        assertTrue(userInfo().getString("providerInfo").contains("provider=5"));

        helper.unlink(1);
        assertEquals("unlink success! provider: 1", result(1014).msg);
        assertFalse(userInfo().getString("providerInfo").contains("provider=1"));
        // A second unlink of provider 1 must fail with 1114, since it is no longer linked.
        helper.unlink(1);
        assertTrue(codes().contains(1114));

        // Clearing first means a failed relink cannot pass on the earlier 1002 from provider 5.
        ShadowLog.clear();
        helper.link(1);
        idle();
        assertEquals(9002, answer(Activity.RESULT_OK, "account", name).requestCode);
        assertEquals("link success! provider: 1", result(1002).msg);
    }

    @Test
    public void userInfoOfCurrentUserOrSignedOut() throws Exception {
        // With nobody signed in, getUserInfo returns "{}" and also sends 1113 with "user not
        // login".
        assertEquals("{}", helper.getUserInfo());
        assertEquals("user not login", result(1113).msg);

        String name = unique("info");
        login(1, name);
        JSONObject info = userInfo();
        assertFalse(info.getBoolean("isAnonymous"));
        assertTrue(info.getString("uid").startsWith("agc-"));
        assertEquals(name, info.getString("displayName"));
        assertTrue(info.getString("providerInfo").contains("provider=1"));
        // A fresh provider 1 user has passwordSetted 0; updatePassword later turns it to 1.
        assertEquals(0, info.getInt("passwordSetted"));
        for (String key : new String[] {"photoUrl", "email", "phone", "emailVerified"}) {
            assertTrue(key, info.has(key) || info.isNull(key));
        }
    }

    @Test
    public void tokenAndUserExtra() throws Exception {
        login(1, unique("token"));
        String signedInToken = result(1201).msg;

        // getToken(false) must return the token reported at sign-in, while getToken(true) must
        // return a new one with a positive expirePeriod that also stays out of logs.
        helper.getToken(false);
        JSONObject token = new JSONObject(result(1007).msg);
        assertEquals(signedInToken, token.getString("token"));
        assertTrue(token.getLong("expirePeriod") > 0);
        helper.getToken(true);
        String refreshed = new JSONObject(result(1007).msg).getString("token");
        assertNotEquals(signedInToken, refreshed);
        notLogged(refreshed);

        helper.getUserExtra();
        JSONObject extra = new JSONObject(result(1012).msg);
        // Both times are ISO-8601 instants; the last sign-in must not precede creation and must
        // lie within one minute of now.
        Instant created = Instant.parse(extra.getString("createTime"));
        Instant lastSignIn = Instant.parse(extra.getString("lastSignInTime"));
        assertFalse(lastSignIn.isBefore(created));
        assertTrue(Math.abs(System.currentTimeMillis() - lastSignIn.toEpochMilli()) < 60_000);
    }

    @Test
    public void updatesChangeTheUserOrRefuseEmptyValues() throws Exception {
        login(5, unique("update"));
        // Clearing after login leaves codes() with only the four update results, in call order.
        ShadowLog.clear();
        String email = unique("mail") + "@example.org";

        helper.updateProfile("Neo", "https://img.example.org/neo.png");
        helper.updateEmail(email, "1234");
        // The old password is empty here and the update must still succeed with 1010.
        helper.updatePassword("", "secret1", 1);
        helper.updatePhone("86", "13800000001", "1234");
        // Each update reports its own success code: profile 1008, email 1009, password 1010, phone
        // 1011.
        assertEquals("[1008, 1009, 1010, 1011]", codes().toString());
        JSONObject info = userInfo();
        assertEquals("Neo", info.getString("displayName"));
        assertEquals("https://img.example.org/neo.png", info.getString("photoUrl"));
        assertEquals(email, info.getString("email"));
        assertTrue(info.getString("phone").contains("13800000001"));
        assertEquals(1, info.getInt("passwordSetted"));

        ShadowLog.clear();
        // Each empty required value must be refused with its success code plus 100, e.g. 1008
        // becomes 1108, leaving the profile as set above.
        helper.updateProfile("", "");
        helper.updateEmail("", "1234");
        helper.updatePassword("secret1", "", 1);
        helper.updatePhone("86", "", "1234");
        assertEquals("[1108, 1109, 1110, 1111]", codes().toString());
        assertEquals("Neo", userInfo().getString("displayName"));
    }

    @Test
    public void providerChosenBeforeSupportQueryStillLogsOut() {
        // Choosing provider 1 before querying supported types must keep it chosen, so logout still
        // signs the account kit out.
        helper.switchAuthType(1);
        helper.getSupportAuthType();
        helper.login();
        idle();
        answer(Activity.RESULT_OK, "account", unique("kept"));
        assertEquals("login success", result(1001).msg);
        helper.logout();
        assertNull(AccountAuthManager.signedInAccount());
    }

    @Test
    public void resetPasswordByPhoneOrEmail() {
        login(1, unique("reset"));
        // Adds the remainder of nanoTime modulo 99,999,999 to 13900000000, so each run most likely
        // gets a phone number no earlier user holds.
        String phone = String.valueOf(13900000000L + (System.nanoTime() % 99_999_999));
        String email = unique("reset") + "@example.org";
        helper.updatePhone("86", phone, "1234");
        helper.updateEmail(email, "1234");
        ShadowLog.clear();

        // With deviceType 86 the same call resets by phone or by email, each reporting 1013.
        helper.resetPassword(phone, "pw-phone", "1234", "86");
        assertEquals("reset password success", result(1013).msg);
        helper.resetPassword(email, "pw-mail", "1234", "86");
        assertEquals("[1013, 1013]", codes().toString());

        // No deviceType: the number is taken for an email address, which no user has.
        helper.resetPassword(phone, "pw", "1234", null);
        helper.resetPassword(email, "", "1234", null);
        assertEquals("[1013, 1013, 1113, 1113]", codes().toString());
    }

    @Test
    public void logoutAndDeleteUserLeaveNoCurrentUser() {
        login(1, unique("bye"));
        // logout must send 1204, sign the account kit out and leave getUserInfo empty.
        helper.logout();
        assertTrue(codes().contains(1204));
        assertNull(AccountAuthManager.signedInAccount());
        assertEquals("{}", helper.getUserInfo());

        login(5, unique("gone"));
        assertTrue(codes().contains(1001));
        // Deleting a user signed in through provider 5 must also leave no current user.
        helper.deleteUser();
        assertEquals("{}", helper.getUserInfo());
    }

    @Test
    public void verifyCodeRegisterAndLoginInfoDoNothing() {
        helper.switchAuthType(1);
        // None of these three calls may send a result or open a screen.
        helper.getVerifyCode();
        helper.register();
        helper.setLoginInfo(new HashMap<>());
        idle();

        assertTrue(results().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void destroyRemovesTheTokenListener() {
        login(1, unique("before"));
        int before = count(1201);
        helper.logout();
        helper.switchAuthType(1);
        helper.login();
        idle();
        ShadowLog.clear();

        // Destroying the activity while the sign-in screen is open must detach the token listener:
        // login still succeeds with 1001, but before counted the single 1201 of the first login,
        // so the cleared log must now hold before minus one, zero when before is 1.
        controller.pause().stop().destroy();
        answer(Activity.RESULT_OK, "account", unique("after"));

        assertEquals("login success", result(1001).msg);
        assertEquals(before - 1, count(1201));
    }
}
