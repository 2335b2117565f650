/*
 * Checks the account side of the user plug-in: creation, the sign-in modes, player queries, logout
 * and cancellation, the update check, the floating toolbar, player events and stats, and SMS
 * reading. Tests either sign a player in first with signIn() or leave nobody signed in. They then
 * call the plug-in, read results by code and parse their JSON messages with json(). Screens
 * started for a result are answered with answer() or read with screen(); forgetScreens() first
 * drops any queued ones. user() clears the log after creating the plug-in, so logged() only finds
 * entries written by the test's own calls.
 */
package com.cocos.sdkhub.framework.huaweihms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.sms.common.ReadSmsConstant;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.List;
import java.util.Scanner;
import org.cocos2dx.javascript.HostTest;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Issue 3: UserHuawei's sign-in, player, update check, toolbar and SMS jobs through AppActivity. */
public class UserHuaweiAccountTest extends HostTest {

    private UserHuawei user() {
        UserHuawei user = plugin(UserHuawei.class);
        // Without this, log entries written at start-up, such as setGameTrialProcess, would
        // satisfy later logged() checks.
        ShadowLog.clear();
        return user;
    }

    private static Hashtable<String, String> table(String... kv) {
        Hashtable<String, String> t = new Hashtable<>();
        // Same pairing rule as the other tests: an odd trailing key is ignored.
        for (int i = 0; i + 1 < kv.length; i += 2) t.put(kv[i], kv[i + 1]);
        return t;
    }

    private static JSONObject json(int code) throws Exception {
        // The message of the result with this code must be a JSON object. A plain-text message
        // makes the constructor throw JSONException.
        return new JSONObject(result(code).msg);
    }

    private static boolean logged(String text) {
        // Searches by substring, and only among entries under the HuaweiUser tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HuaweiUser")) if (item.msg.contains(text)) return true;
        return false;
    }

    private View buoy() {
        // The toolbar is looked up by its view tag, hms_buoy, inside the content view. null means
        // it is not shown.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).findViewWithTag("hms_buoy");
    }

    /** Drops every screen opened so far, so that screen() and answer() see only what comes next. */
    private void forgetScreens() {
        // Each call removes one queued entry, so the empty loop body runs until the queue is
        // empty.
        while (org.robolectric.Shadows.shadowOf((Activity) activity).getNextStartedActivityForResult() != null) { }
    }

    @Test
    public void creationReportsInitAndStartsSmsReading() {
        plugin(UserHuawei.class);
        List<Integer> codes = codes();
        // Init is reported first, under code 0.
        assertEquals(0, (int) codes.get(0));
        assertEquals("init success", result(0).msg);
        assertEquals("start read SMS", result(20102).msg);
        // plugin() is used here instead of user(), so the start-up log is still there to check.
        assertTrue(logged("setGameTrialProcess"));
    }

    @Test
    public void loginWithSomeoneSignedInReportsThePlayer() throws Exception {
        signIn("ann-login");
        UserHuawei user = user();
        user.login();
        idle();
        JSONObject player = json(20200);
        assertEquals("ann-login", player.getString("displayName"));
        assertEquals("Game", player.getString("type"));
        assertTrue(player.getString("playerId").startsWith("player-"));
        // A successful player record has no rtnCode field. Failed lookups carry one, as
        // getCurrentPlayer shows below.
        assertFalse(player.has("rtnCode"));
        // App init ran first: the update check and the toolbar.
        assertTrue(codes().contains(20132));
        assertNotNull(buoy());
        // The reported player id is also kept in getUserInfo. State info holds the display name
        // and level "1".
        assertEquals(player.getString("playerId"), user.getUserInfo().get("playerId"));
        assertEquals("ann-login", user.getUserStateInfo().get("userName"));
        assertEquals("1", user.getUserStateInfo().get("userLevel"));
    }

    @Test
    public void loginWithNobodySignedInOpensIdTokenScreen() throws Exception {
        UserHuawei user = user();
        user.login();
        idle();
        // Answers the screen with OK and account and email extras. The returned record tells which
        // screen was opened, by request code and action.
        ShadowActivity.IntentForResult screen = answer(Activity.RESULT_OK, "account", "bob-idtoken", "email", "bob@example.org");
        // The ID-token screen uses request code 5017; the authorization-code screen below uses
        // 5016.
        assertEquals(5017, screen.requestCode);
        assertEquals(AccountAuthManager.SIGN_IN_ACTION, screen.intent.getAction());
        JSONObject account = json(2);
        assertEquals("IDToken", account.getString("type"));
        assertEquals("bob-idtoken", account.getString("displayName"));
        assertEquals("bob@example.org", account.getString("email"));
        // code carries the id token of the account that is now signed in.
        assertEquals(AccountAuthManager.signedInAccount().getIdToken(), account.getString("code"));
        assertFalse(account.getString("code").isEmpty());
    }

    @Test
    public void idTokenScreenCancelledOrFailedGives5() throws Exception {
        UserHuawei user = user();
        user.accountLogin("IDToken");
        // A cancelled screen gives code 5 with type IDToken and leaves nobody signed in.
        answer(Activity.RESULT_CANCELED);
        assertEquals("IDToken", json(5).getString("type"));
        assertNull(AccountAuthManager.signedInAccount());

        ShadowLog.clear();
        user.accountLogin("IDToken");
        // A result code of 7021 fails with the intent message even though an account extra is
        // present. Nobody gets signed in.
        answer(7021, "account", "carl-7021");
        assertEquals("login failed, signIn intent is null", result(5).msg);
        assertNull(AccountAuthManager.signedInAccount());
    }

    @Test
    public void accountLoginAuthorizationCodeAnswersTheCode() throws Exception {
        UserHuawei user = user();
        user.accountLogin("AuthorizationCode");
        ShadowActivity.IntentForResult screen = answer(Activity.RESULT_OK, "account", "dora-code");
        assertEquals(5016, screen.requestCode);
        JSONObject account = json(2);
        assertEquals("AuthorizationCode", account.getString("type"));
        assertEquals("dora-code", account.getString("displayName"));
        String code = AccountAuthManager.signedInAccount().getAuthorizationCode();
        assertNotNull(code);
        // code is the authorization code of the account that is now signed in.
        assertEquals(code, account.getString("code"));
    }

    @Test
    public void accountLoginSilentAndUnknownModes() throws Exception {
        UserHuawei user = user();
        // With nobody signed in, the Slient mode fails under 5, with rtnCode SIGN_IN_REQUIRED and
        // the mode as type.
        user.accountLogin("Slient");
        JSONObject failed = json(5);
        assertEquals(String.valueOf(AccountAuthManager.SIGN_IN_REQUIRED), failed.getString("rtnCode"));
        assertEquals("Slient", failed.getString("type"));

        signIn("eve-silent");
        user.accountLogin("Slient");
        JSONObject account = json(2);
        assertEquals("Slient", account.getString("type"));
        assertEquals("eve-silent", account.getString("displayName"));
        // uId is the signed-in account's uid.
        assertEquals(AccountAuthManager.signedInAccount().getUid(), account.getString("uId"));

        ShadowLog.clear();
        // Queued screens are dropped first, so the null check below shows that the Password call
        // opened none.
        forgetScreens();
        user.accountLogin("Password");
        idle();
        // An unsupported mode reports nothing and only writes a log line.
        assertTrue(results().isEmpty());
        assertTrue(logged("Mode (Password) not supported."));
        assertNull(org.robolectric.Shadows.shadowOf((Activity) activity).getNextStartedActivityForResult());
    }

    @Test
    public void getCurrentPlayerAndGetGamePlayer() throws Exception {
        UserHuawei user = user();
        user.getCurrentPlayer();
        // With nobody signed in, getCurrentPlayer fails under 20101 and getUserInfo stays null.
        assertEquals(String.valueOf(AccountAuthManager.SIGN_IN_REQUIRED), json(20101).getString("rtnCode"));
        assertNull(user.getUserInfo());

        signIn("fay-player");
        user.getCurrentPlayer();
        // On success the player comes back under code 2, the same code as an account sign-in, and
        // state info takes its name.
        JSONObject player = json(2);
        assertEquals("fay-player", player.getString("displayName"));
        assertEquals(AccountAuthManager.signedInAccount().getOpenId(), player.getString("openID"));
        assertFalse(player.getString("iconImageUri").isEmpty());
        assertEquals("fay-player", user.getUserStateInfo().get("userName"));

        user.getGamePlayer();
        // getGamePlayer reports the same player id under 20200.
        assertEquals(player.getString("playerId"), json(20200).getString("playerId"));
    }

    @Test
    public void submitLoginGameRoleNeedsAPlayer() {
        UserHuawei user = user();
        Hashtable<String, String> role = table("zoneName", "z1", "roleLevel", "9", "roleName", "knight", "partyName", "guild");
        // Without a current player, nothing is submitted or reported; only a log line is written.
        user.submitLoginGameRole(role);
        assertTrue(results().isEmpty());
        assertTrue(logged("Please login first."));

        signIn("gus-role");
        user.getCurrentPlayer();
        // After the current player has been fetched, the submit reports 20100.
        user.submitLoginGameRole(role);
        assertEquals("submitLoginGameRole, success", result(20100).msg);
    }

    @Test
    public void logoutThenSilentSignInFindsNobody() throws Exception {
        UserHuawei user = user();
        // Logging out with nobody signed in reports code 7 with "user not login".
        user.logout();
        assertEquals("user not login", result(7).msg);

        signIn("hal-logout");
        user.login();
        idle();
        result(20200);
        ShadowLog.clear();
        user.logout();
        idle();
        assertEquals("logout, success", result(7).msg);
        // Logout clears playerId from user info. A silent sign-in afterwards finds nobody.
        assertNull(user.getUserInfo().get("playerId"));
        user.accountLogin("Slient");
        assertEquals(String.valueOf(AccountAuthManager.SIGN_IN_REQUIRED), json(5).getString("rtnCode"));
    }

    @Test
    public void cancelAuthorizationAndCancelGameService() {
        UserHuawei user = user();
        user.cancelAuthorization();
        // Failure uses 20123 and success 20122. A silent sign-in runs between the two calls.
        assertEquals("cancelAuthorization failed, user not login", result(20123).msg);
        signIn("ida-cancel");
        user.accountLogin("Slient");
        user.cancelAuthorization();
        assertEquals("cancelAuthorization, success", result(20122).msg);

        signIn("ida-cancel");
        user.cancelGameService();
        assertEquals("cancelGameService, success", result(20124).msg);
    }

    @Test
    public void checkAppUpdateReportsInstalledPackageAndShowsDialog() throws Exception {
        UserHuawei user = user();
        forgetScreens();
        // showUpdateDialog "1" also starts the dialog screen. forceUpdate "1" arrives there as a
        // true boolean extra.
        user.checkAppUpdate(table("showUpdateDialog", "1", "forceUpdate", "1"));
        PackageInfo installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        JSONObject update = json(20132);
        String info = update.getString("info");
        // The info text must name the package, versionName and versionCode of the installed
        // package, as the package manager reports them.
        assertTrue(info, info.contains(installed.packageName));
        assertTrue(info, info.contains("versionName=" + installed.versionName));
        assertTrue(info, info.contains("versionCode=" + installed.getLongVersionCode()));
        Intent dialog = screen().intent;
        // The dialog carries the same info as a serializable extra, and its string form must equal
        // the reported text.
        assertEquals(info, String.valueOf(dialog.getSerializableExtra("updatesdk_update_info")));
        assertTrue(dialog.getBooleanExtra("forceUpdate", false));

        ShadowLog.clear();
        user.checkAppUpdate(table("showUpdateDialog", "0"));
        result(20132);
        // With showUpdateDialog "0", 20132 is still reported, but no screen is started.
        assertNull(org.robolectric.Shadows.shadowOf((Activity) activity).getNextStartedActivityForResult());
    }

    @Test
    public void toolbarFollowsTheActivityLifecycle() {
        UserHuawei user = user();
        user.showToolBar(1);
        idle();
        // showToolBar(1) adds the buoy view; hideToolBar removes it.
        assertNotNull(buoy());
        user.hideToolBar();
        idle();
        assertNull(buoy());

        // Pausing and then resuming shows the toolbar again, even though it was hidden before. A
        // pause on its own removes it.
        controller.pause();
        controller.resume();
        idle();
        assertEquals(View.VISIBLE, buoy().getVisibility());
        controller.pause();
        idle();
        assertNull(buoy());
    }

    @Test
    public void playerEventsAndExtraInfo() throws Exception {
        UserHuawei user = user();
        user.getPlayerExtraInfo();
        // Without a sign-in, extra info and event start fail with login messages. Event end fails
        // because no transaction id is held yet.
        assertEquals("getPlayerExtraInfo failed,login fail", result(1101).msg);
        user.submitPlayerEventStart();
        assertEquals("submitPlayerEventStart failed,login fail", result(20107).msg);
        user.submitPlayerEventEnd();
        assertEquals("submitPlayerEventEnd failed, transcationId is null", result(20109).msg);

        signIn("jon-events");
        user.getCurrentPlayer();
        String playerId = json(2).getString("playerId");
        user.submitPlayerEventStart();
        String transactionId = json(20106).getString("transactionId");
        assertFalse(transactionId.isEmpty());
        user.getPlayerExtraInfo();
        JSONObject extra = json(20110);
        assertEquals(playerId, extra.getString("playerId"));
        // playerDuration is 0 right after the event start.
        assertEquals(0, extra.getInt("playerDuration"));
        user.submitPlayerEventEnd();
        // Event end reports a traceId, which is itself JSON and carries the transaction id from
        // the start.
        assertEquals(transactionId, new JSONObject(json(20108).getString("traceId")).getString("transactionId"));

        user.submitPlayerEventStart();
        // Each event start yields a new transaction id.
        assertFalse(transactionId.equals(json(20106).getString("transactionId")));
    }

    @Test
    public void statsSummaryPopupsAndAppId() throws Exception {
        UserHuawei user = user();
        user.getGamePlayerStats(0);
        // Stats fail under 20117 with rtnCode SIGN_IN_REQUIRED when nobody is signed in.
        assertEquals(String.valueOf(AccountAuthManager.SIGN_IN_REQUIRED), json(20117).getString("rtnCode"));

        signIn("kim-stats");
        user.getCurrentPlayer();
        user.submitPlayerEventStart();
        user.getGamePlayerStats(1);
        // For this player, after one event start, onlineTimes is 1 and paymentTimes is 0.
        assertEquals(1, json(20116).getInt("onlineTimes"));
        assertEquals(0, json(20116).getInt("paymentTimes"));

        String appId;
        try (InputStream in = activity.getAssets().open("agconnect-services.json")) {
            // The \A delimiter makes next() return the whole stream as one token.
            String text = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            appId = new JSONObject(text).getJSONObject("client").getString("app_id");
        }
        user.getGameSummary(1);
        JSONObject local = json(20118);
        assertEquals(appId, local.getString("appId"));
        // With argument 1 the summary also gives the application label as gameName. With 0 the app
        // id is still reported.
        assertEquals(activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString(), local.getString("gameName"));
        ShadowLog.clear();
        user.getGameSummary(0);
        assertEquals(appId, json(20118).getString("appId"));

        user.setPopupsPosition(2);
        assertEquals("setPopupsPosition, success", result(20126).msg);
        user.getAppId();
        // getAppId reports the same app id as the configuration asset, under 20128.
        assertEquals(appId, result(20128).msg);
    }

    @Test
    public void smsConsentAndIncomingSms() {
        UserHuawei user = user();
        user.smsStartConsent();
        user.smsStartConsent("10690000");
        // The two consent calls, with and without a sender number, add exactly two results.
        assertEquals(2, results().size());
        assertEquals("smsStartConsent", result(20102).msg);

        // Status 0 reports the SMS text under 20104. Status 15 gives the time-out message and 2022
        // the refusal message, both under 20103.
        sms(new Status(0, "ok"), "Your code is 4711");
        assertEquals("Your code is 4711", result(20104).msg);
        sms(new Status(15, "timeout"), null);
        assertEquals("read SMS failed, time out.", result(20103).msg);
        sms(new Status(2022, "refused"), null);
        assertEquals("read SMS failed, the user disagrees that the app reads the SMS.", result(20103).msg);
    }

    private void sms(Status status, String message) {
        Intent sms = new Intent(ReadSmsConstant.READ_SMS_BROADCAST_ACTION);
        sms.putExtra("com.huawei.hms.auth.api.phone.EXTRA_STATUS", status);
        // The message extra is added only when text is given. idle() lets the broadcast receiver
        // run before the caller checks results.
        if (message != null) sms.putExtra("com.huawei.hms.auth.api.phone.EXTRA_SMS_MESSAGE", message);
        activity.sendBroadcast(sms);
        idle();
    }

    @Test
    public void isFunctionSupportedKnowsTheMergedClass() {
        UserHuawei user = user();
        // Names from both the account side and the game-data side are supported by the same
        // plug-in class.
        for (String name : new String[] {"login", "accountLogin", "checkAppUpdate", "getGameSummary", "smsStartConsent",
                "submitPlayerEventStart", "cancelGameService", "getAppId", "showAchievements", "submitScore", "submitEvent", "archive"}) {
            assertTrue(name, user.isFunctionSupported(name));
        }
        assertFalse(user.isFunctionSupported("noSuchFunction"));
    }
}
