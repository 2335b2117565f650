package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.cocos.sdkhub.framework.Wrapper;
import com.huawei.hms.support.account.AccountAuthManager;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Builds AppActivity as Android does, creates plug-ins as the host does and reads what reaches the script side. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    private static final Pattern RESULT = Pattern.compile("^(\\w+)\\.on\\w+Result\\((?:\"\\w+\",)?(-?\\d+),(.*)\\)$", Pattern.DOTALL);

    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    /** One (code, message) that reached the script side. */
    public static class Result {
        public final String from;
        public final int code;
        public final String msg;

        Result(String from, int code, String msg) {
            this.from = from;
            this.code = code;
            this.msg = msg;
        }

        @Override
        public String toString() {
            return from + " " + code + " " + msg;
        }
    }

    @Before
    public void startGame() {
        AccountAuthManager.signOutAll();
        Wrapper.getPluginParams().clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        idle();
        ShadowLog.clear();
    }

    @After
    public void closeGame() {
        if (!activity.isDestroyed()) controller.destroy();
    }

    /** Creates a plug-in by class, with the activity, as the plug-in framework does. */
    protected <T> T plugin(Class<T> type) {
        try {
            T plugin = type.getConstructor(Context.class).newInstance(activity);
            idle();
            return plugin;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every result that reached the script side so far, in order. */
    protected static List<Result> results() {
        List<Result> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.SCRIPT_TAG)) {
            Matcher m = RESULT.matcher(item.msg);
            if (m.matches()) {
                try {
                    out.add(new Result(m.group(1), Integer.parseInt(m.group(2)), new JSONArray("[" + m.group(3) + "]").getString(0)));
                } catch (org.json.JSONException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return out;
    }

    protected static List<Integer> codes() {
        List<Integer> out = new ArrayList<>();
        for (Result r : results()) out.add(r.code);
        return out;
    }

    /** The last result with this code; fails when none reached the script side. */
    protected static Result result(int code) {
        Result found = null;
        for (Result r : results()) if (r.code == code) found = r;
        assertTrue("no result " + code + " in " + results(), found != null);
        return found;
    }

    /** The screen the activity started for result last, with its request code. */
    protected ShadowActivity.IntentForResult screen() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue("no screen was opened", started != null);
        return started;
    }

    /** Answers the screen opened last as the user would: a result code and extras given as key, value pairs. */
    protected ShadowActivity.IntentForResult answer(int resultCode, String... extras) {
        ShadowActivity.IntentForResult started = screen();
        Intent data = new Intent();
        for (int i = 0; i + 1 < extras.length; i += 2) data.putExtra(extras[i], extras[i + 1]);
        shadowOf((Activity) activity).receiveResult(started.intent, resultCode, data);
        idle();
        return started;
    }

    /** Signs a user in through the sign-in screen of the account kit, as login() does when nobody is signed in. */
    protected static void signIn(String name) {
        AccountAuthManager.signIn(new com.huawei.hms.support.account.result.AuthAccount(name, null,
                com.huawei.hms.support.account.request.AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM));
    }
}
