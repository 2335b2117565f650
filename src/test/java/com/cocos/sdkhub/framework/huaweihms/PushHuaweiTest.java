/*
 * Drives the push plug-in's calls and checks the result codes and messages each one reports back
 * to the script side. Each test makes its calls, then lets pending work run with idle() or polls
 * with await() and awaitAny() for answers that arrive later. It compares either the full ordered
 * code list or single results picked by code. The private helpers filter results by code, build
 * parameter tables from key/value pairs and make unique names. Topics, subjects and message ids
 * get a random suffix, so values from earlier calls in the same run cannot match. appId() reads
 * the app id from the packaged configuration asset, so the token's prefix can be checked.
 */
package com.cocos.sdkhub.framework.huaweihms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.hms.push.HmsMessaging;
import com.huawei.hms.push.RemoteMessage;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;
import org.cocos2dx.javascript.HostTest;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class PushHuaweiTest extends HostTest {
    /**
     * A fresh plug-in is made before each test by plugin(). Only the adapter test builds a second
     * one.
     */
    private PushHuawei push;

    @Before
    public void createPlugin() {
        push = plugin(PushHuawei.class);
    }

    // ---- push token: startPush / closePush ----

    @Test
    public void startPushGivesTokenForAppIdAndClosePushDeletesIt() throws Exception {
        push.startPush();
        // await(1, 1) returns the code-1 results once at least one has arrived. The token is the
        // first one's message.
        String token = await(1, 1).get(0).msg;
        // The token must start with the app id from the asset plus a colon. For example, with app
        // id 123 a token "123:abc" passes.
        assertTrue("token for app " + appId() + ": " + token, token.startsWith(appId() + ":"));

        push.closePush();
        // The success and the failure of the two closePush calls are waited for under separate
        // codes, 3 and 4, so the answers cannot be mixed up.
        assertEquals("closePush succeed", await(1, 3).get(0).msg);

        push.closePush(); // the token is gone now: deleting fails
        assertEquals("closePush failed", await(1, 4).get(0).msg);
        // The whole ordered list shows that nothing else was reported: one token, one successful
        // delete, then one failed delete.
        assertEquals(Arrays.asList(1, 3, 4), codes());
    }

    // ---- topics: setTags / delTags ----

    @Test
    public void setTagsAndDelTagsReportEachTagAndGoOnPastRefusedOne() {
        String a = unique("news");
        String b = unique("sport");
        // The empty topic sits between two valid ones, so the test shows the list is walked to its
        // end after a refusal.
        push.setTags(new ArrayList<>(Arrays.asList(a, "", b)));
        idle();
        // There is one result per tag, in list order: 9 for each accepted topic and 10 for the
        // empty one.
        assertEquals(Arrays.asList(9, 10, 9), codes());
        // A successful message names the topic in parentheses, followed by "succeed".
        assertTrue(result(9).msg.contains("(" + b + ") succeed"));
        assertTrue(result(10).msg, result(10).msg.contains("topic is empty"));

        push.delTags(new ArrayList<>(Arrays.asList(a, "", b)));
        idle();
        // The three setTags results stay in the list. delTags appends 11 for each accepted topic
        // and 12 for the empty one.
        assertEquals(Arrays.asList(9, 10, 9, 11, 12, 11), codes());
        assertTrue(result(11).msg.contains("(" + b + ") succeed"));
        assertTrue(result(12).msg, result(12).msg.contains("topic is empty"));
    }

    // ---- push switch ----

    @Test
    public void turnOnPushAndTurnOffPush() {
        push.turnOnPush();
        idle();
        push.turnOffPush();
        idle();
        // Each switch call reports exactly one code, 50100 for on and 50102 for off, and no
        // failure code appears.
        assertEquals(Arrays.asList(50100, 50102), codes());
    }

    // ---- upstream messages ----

    @Test
    public void sendMessageHandsOverWhatTheCodeSets() throws Exception {
        // A push token is obtained first, because without one sendMessage is refused with 50105,
        // as the next test shows.
        push.startPush();
        await(1, 1);

        String id = unique("msg");
        Hashtable<String, String> params = new Hashtable<>();
        params.put("messageId", id);
        params.put("messageType", "chat");
        params.put("collapseKey", "-1");
        // 1296000 is applied here, while 1296001 in the second call is dropped. So the accepted
        // ttl tops out at 1296000.
        params.put("ttl", "1296000");
        params.put("sendMode", "1");
        params.put("receiptMode", "1");
        params.put("level", "7");
        params.put("name", "hero");
        push.sendMessage(params);
        idle();
        // lastSent() gives the RemoteMessage handed over by the most recent send, so the fields
        // the plug-in set can be read directly.
        RemoteMessage sent = HmsMessaging.lastSent();
        assertEquals(id, sent.getMessageId());
        assertEquals(1296000, sent.getTtl());
        assertEquals(1, sent.getSendMode());
        assertEquals(1, sent.getReceiptMode());
        // Only the keys that are not message fields end up in the data map. level and name pass
        // through; messageId, messageType, collapseKey, ttl and the modes do not.
        assertEquals(new Hashtable<>(sent.getDataOfMap()), table("level", "7", "name", "hero"));

        // no messageId: the current time; ttl out of range is left unset; modes other than 0/1 become 0
        long before = System.currentTimeMillis();
        push.sendMessage(table("ttl", "1296001", "sendMode", "2", "receiptMode", "5", "score", "10"));
        long after = System.currentTimeMillis();
        sent = HmsMessaging.lastSent();
        long time = Long.parseLong(sent.getMessageId());
        assertTrue(before <= time && time <= after);
        assertEquals(0, sent.getTtl());
        assertEquals(0, sent.getSendMode());
        assertEquals(0, sent.getReceiptMode());
        assertEquals(new Hashtable<>(sent.getDataOfMap()), table("score", "10"));
        // The second send still goes through: no 50105 failure is reported.
        assertFalse(codes().contains(50105));
    }

    @Test
    public void sendMessageWithoutPushTokenIsRefused() throws Exception {
        push.closePush(); // whatever an earlier test left: no push token after this
        // Either answer means the close has finished. Code 3 covers the case where a token existed
        // and code 4 the case where none did.
        awaitAny(3, 4);

        String id = unique("refused");
        push.sendMessage(table("messageId", id, "level", "1"));
        idle();
        assertEquals("sendMessage failed", result(50105).msg);
        RemoteMessage last = HmsMessaging.lastSent();
        // Either nothing has been sent yet in this JVM, or the last message sent is not this one.
        assertTrue(last == null || !id.equals(last.getMessageId()));
    }

    // ---- device ids: ODID, AAID ----

    @Test
    public void getOdidAndAaidAndDeleteAaidGivesNewAaid() throws Exception {
        push.getOdid();
        idle();
        // getOdid reports a non-empty id under 50108.
        assertFalse(result(50108).msg.isEmpty());

        push.getAAID();
        idle();
        String first = result(50110).msg;
        assertFalse(first.isEmpty());

        // deleteAAID reports success under 50112. It must come before the second getAAID.
        push.deleteAAID();
        assertEquals("deleteAAID success", await(1, 50112).get(0).msg);

        push.getAAID();
        idle();
        // await(2, 50110) waits until both AAID results are present. The second one, fetched after
        // the delete, must differ from the first.
        List<Result> aaids = await(2, 50110);
        assertNotEquals(first, aaids.get(1).msg);
    }

    // ---- tokens per subject ----

    @Test
    public void getTokenAndDeleteTokenForSubject() throws Exception {
        String subject = unique("subject");
        push.getToken(subject);
        // A token requested for a subject comes back non-empty under 50116.
        assertFalse(await(1, 50116).get(0).msg.isEmpty());

        push.deleteToken(subject);
        await(1, 50118);
        // Deleting the subject's token adds only 50118, with no failure code.
        assertEquals(Arrays.asList(50116, 50118), codes());
    }

    // ---- profiles ----

    @Test
    public void addProfileAndDeleteProfileWithAndWithoutSubject() {
        assertTrue(push.isSupportProfile());
        String subject = unique("subject");
        String custom = unique("custom");
        String own = unique("own");

        push.addProfile(table("type", "CUSTOM_PROFILE", "profileId", custom, "subjectId", subject));
        push.addProfile(table("type", "HUAWEI_PROFILE", "profileId", own));
        push.addProfile(table("type", "CUSTOM_PROFILE")); // no profileId
        push.addProfile(table("profileId", own)); // no type
        idle();
        // The two complete calls give 50120. The calls missing profileId or type give 50121 each,
        // in call order.
        assertEquals(Arrays.asList(50120, 50120, 50121, 50121), codes());
        assertEquals("addProfile failed, missing params", result(50121).msg);

        push.deleteProfile(table("profileId", custom, "subjectId", subject));
        push.deleteProfile(table("profileId", own));
        push.deleteProfile(table("subjectId", subject)); // no profileId
        push.deleteProfile(table("profileId", own)); // already deleted: the stand-in refuses
        idle();
        assertEquals(Arrays.asList(50120, 50120, 50121, 50121, 50122, 50122, 50123, 50123), codes());
        // ofCode keeps call order. The first 50123 is the missing-parameter refusal; the second is
        // the refused delete of the profile already removed, and its message names that profile
        // id.
        List<Result> failed = ofCode(50123);
        assertEquals("deleteProfile failed, missing params", failed.get(0).msg);
        assertTrue(failed.get(1).msg, failed.get(1).msg.startsWith("deleteProfile failed, ") && failed.get(1).msg.contains(own));
    }

    // ---- auto-init ----

    @Test
    public void setAutoInitEnabledIsReadBack() {
        push.setAutoInitEnabled(0);
        idle();
        // Each setAutoInitEnabled call reports 50114, and the flag reads back as set: 0 gives
        // false and 1 gives true.
        assertFalse(push.isAutoInitEnabled());
        push.setAutoInitEnabled(1);
        idle();
        assertTrue(push.isAutoInitEnabled());
        assertEquals(Arrays.asList(50114, 50114), codes());
    }

    // ---- alias and adapter ----

    @Test
    public void aliasOnlyLogsAndGetAdapterIsPluginConstructedLast() {
        push.setAlias("alias");
        push.delAlias("alias");
        idle();
        // setAlias and delAlias report nothing to the script side.
        assertEquals(Collections.emptyList(), results());

        PushHuawei later = plugin(PushHuawei.class);
        assertNotNull(later);
        // getAdapter returns the most recently constructed plug-in, which here is the second
        // instance rather than push.
        assertSame(later, PushHuawei.getAdapter());
    }

    // ---- helpers ----

    /** Waits (idling the main looper) until n results with this code reached the script side. */
    private static List<Result> await(int n, int code) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            List<Result> found = ofCode(code);
            // ">= n" lets the wait end even if more results than needed have arrived. The caller
            // gets all of them in order.
            if (found.size() >= n) return found;
            if (System.currentTimeMillis() > deadline) fail("waited for " + n + " x " + code + ", got " + results());
            // The deadline is checked only after a fresh look at the results, so an answer
            // arriving at the last moment still counts. The 10 ms sleep spaces out the polls.
            Thread.sleep(10);
        }
    }

    /**
     * Returns as soon as any one of the given codes has a result. After ten seconds it fails,
     * listing everything reported so far.
     */
    private static void awaitAny(int... anyOf) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            for (int code : anyOf) if (!ofCode(code).isEmpty()) return;
            if (System.currentTimeMillis() > deadline) fail("waited for " + Arrays.toString(anyOf) + ", got " + results());
            Thread.sleep(10);
        }
    }

    /**
     * Keeps only the results with this code, in the order they arrived.
     */
    private static List<Result> ofCode(int code) {
        List<Result> out = new ArrayList<>();
        for (Result r : results()) if (r.code == code) out.add(r);
        return out;
    }

    private static Hashtable<String, String> table(String... pairs) {
        Hashtable<String, String> t = new Hashtable<>();
        // The i + 1 < length bound drops a trailing key that has no value. For example, ("a", "1",
        // "b") gives {a=1}.
        for (int i = 0; i + 1 < pairs.length; i += 2) t.put(pairs[i], pairs[i + 1]);
        return t;
    }

    /**
     * Appends a random UUID to the prefix, giving for example news-<uuid>.
     */
    private static String unique(String prefix) {
        return prefix + "-" + UUID.randomUUID();
    }

    private String appId() throws Exception {
        // Reads the whole asset as UTF-8 and returns client.app_id. try-with-resources closes the
        // stream.
        try (InputStream in = activity.getAssets().open("agconnect-services.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("client").getString("app_id");
        }
    }
}
