/*
 * Runs the whole start-up path and prints each step as a "[launch]" line on standard output.
 * launch() finds the dialog button whose label matches, follows the started intent into
 * AppActivity, builds the plug-ins by reflection with that activity as their Context, and
 * registers them with the AGCAuthHelper singleton under short names. Each scripted call then goes
 * through run(), which either answers a pending result screen, sends an SMS broadcast, or invokes
 * Target.method with words converted by arguments(). settle() is called after every step, and the
 * fields game, printed and lastScreen persist between settle() calls so that each script line and
 * each screen is printed once.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.sms.common.ReadSmsConstant;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.cocos2dx.javascript.service.hwagc.AGCAuthHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric as a user would: the privacy notice, the button named by
 * launch.button, then AppActivity with the four plug-ins created as the plug-in framework does,
 * and the calls listed in launch.calls (split by ';'). Prints what reaches the script side.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /**
     * Each plug-in class is loaded as this prefix plus its short name, and it must have a public
     * constructor taking a Context.
     */
    private static final String PLUGIN_PACKAGE = "com.cocos.sdkhub.framework.huaweihms.";
    /**
     * Keys are the part of a call word before the first dot. Insertion order is kept, so the "no
     * target" message lists the targets in the order they were created.
     */
    private final Map<String, Object> targets = new LinkedHashMap<>();
    /**
     * This stays null until AppActivity is built, and settle() is already called before that at
     * the privacy step.
     */
    private AppActivity game;
    /**
     * This is an index into the script-tag log. Lines below it have already been printed.
     */
    private int printed;
    /**
     * This holds the intent of the last result screen reported. It is compared by identity so that
     * a screen still pending is announced only once.
     */
    private Intent lastScreen;

    @Test
    public void launch() throws Exception {
        PrivateActivity notice = Robolectric.buildActivity(PrivateActivity.class).setup().get();
        // The latest dialog is the one PrivateActivity showed during setup(), and the cast expects
        // it to be an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        out("dialog: " + shadowOf(dialog).getTitle());
        Button pressed = null;
        // Both buttons are printed and matched by label. If both labels match, the negative button
        // wins because it is checked last.
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            Button button = dialog.getButton(which);
            out("button: " + button.getText());
            // The default label applies when launch.button is unset.
            if (button.getText().toString().equals(System.getProperty("launch.button", "同意"))) pressed = button;
        }
        if (pressed == null) {
            out("no button named " + System.getProperty("launch.button"));
            return;
        }
        out("press: " + pressed.getText());
        pressed.performClick();
        // The click can post work to the main looper, so the looper is drained before checking
        // whether the notice is finishing.
        settle();
        out("PrivateActivity finishing: " + notice.isFinishing());
        Intent next = shadowOf(notice).getNextStartedActivity();
        out("shows: " + (next == null ? "nothing" : next.getComponent().getClassName()));
        // The run stops unless the next activity is exactly AppActivity. That same intent is used
        // to build it, so its extras carry over.
        if (next == null || !AppActivity.class.getName().equals(next.getComponent().getClassName())) return;

        // setup() runs onCreate through onResume, so SDKWrapper and PluginWrapper are initialised
        // before any plug-in is constructed.
        game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        settle();
        for (String name : new String[] {"UserHuawei", "FeeHuawei", "AdsHuawei", "PushHuawei"}) {
            out("create " + name);
            // A missing class or constructor throws out of launch() and ends the run before any
            // scripted call.
            targets.put(name, Class.forName(PLUGIN_PACKAGE + name).getConstructor(Context.class).newInstance(game));
            settle();
        }
        // The auth helper becomes addressable as "AGCAuthHelper.method".
        targets.put("AGCAuthHelper", AGCAuthHelper.getInstance());
        // An unset property gives a single empty entry, and that entry is skipped along with any
        // entry that is blank after trimming.
        for (String call : System.getProperty("launch.calls", "").split(";")) {
            if (call.trim().isEmpty()) continue;
            out("> " + call.trim());
            try {
                run(call.trim().split("\\s+"));
            } catch (InvocationTargetException e) {
                out("! " + e.getCause());
            } catch (Exception e) {
                out("! " + e);
            }
            // The looper is settled after every call, including failed ones, so their asynchronous
            // output is still shown.
            settle();
        }
    }

    private void run(String[] words) throws Exception {
        // args is a view of every word after the first.
        List<String> args = Arrays.asList(words).subList(1, words.length);
        // The form is "answer <resultCode> key=value ... bundle:key=value ...". It consumes the
        // oldest pending result screen. For example, "answer -1 returnCode=0 extra:k=v" sends
        // result code -1, a string extra returnCode "0", and a Bundle extra "extra" holding k="v".
        if (words[0].equals("answer")) {
            ShadowActivity.IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
            if (screen == null) {
                out("no screen is open");
                return;
            }
            Intent data = new Intent();
            for (String pair : args.subList(1, args.size())) {
                // A pair without '=' has no keyValue[1] and throws, and launch() reports that.
                String[] keyValue = pair.split("=", 2);
                String[] bundleKey = keyValue[0].split(":", 2);
                if (bundleKey.length == 1) {
                    data.putExtra(keyValue[0], keyValue[1]);
                } else {
                    // Pairs that share a bundle prefix accumulate in one Bundle.
                    Bundle bundle = data.hasExtra(bundleKey[0]) ? data.getBundleExtra(bundleKey[0]) : new Bundle();
                    bundle.putString(bundleKey[1], keyValue[1]);
                    data.putExtra(bundleKey[0], bundle);
                }
            }
            // The result is delivered to AppActivity.onActivityResult with the request code of the
            // screen that was taken.
            shadowOf(game).receiveResult(screen.intent, Integer.parseInt(args.get(0)), data);
            return;
        }
        // The form is "sms <statusCode> [words...]". Any words after the status are joined back
        // with single spaces as the message extra.
        if (words[0].equals("sms")) {
            Intent sms = new Intent(ReadSmsConstant.READ_SMS_BROADCAST_ACTION);
            sms.putExtra("com.huawei.hms.auth.api.phone.EXTRA_STATUS", new Status(Integer.parseInt(args.get(0)), ""));
            if (args.size() > 1) sms.putExtra("com.huawei.hms.auth.api.phone.EXTRA_SMS_MESSAGE", String.join(" ", args.subList(1, args.size())));
            game.sendBroadcast(sms);
            return;
        }
        // The split happens at the first dot only. A word without a dot is first looked up as a
        // target name, and if that name exists, reading call[1] throws.
        String[] call = words[0].split("\\.", 2);
        Object target = targets.get(call[0]);
        if (target == null) {
            out("no target " + call[0] + "; targets: " + targets.keySet());
            return;
        }
        // getMethods() includes inherited public methods. The first method with a matching name
        // whose parameters accept the words is invoked, and the order among overloads is not
        // specified.
        for (Method method : target.getClass().getMethods()) {
            if (!method.getName().equals(call[1])) continue;
            Object[] values = arguments(method.getParameterTypes(), args);
            if (values == null) continue;
            Object returned = method.invoke(target, values);
            // Void methods print nothing. Any other return value is printed, including null.
            if (method.getReturnType() != void.class) out("= " + returned);
            return;
        }
        // This is reached when no method has that name or none accepts the given words.
        out("no method " + words[0] + " taking " + args);
    }

    /** A Hashtable or Map gets key=value pairs, a list gets the words, other parameters their words in order. */
    private static Object[] arguments(Class<?>[] types, List<String> args) {
        // A single Map-typed parameter receives a Hashtable. For example, the words "adType=Banner
        // pos" become {adType=Banner, pos=""}.
        if (types.length == 1 && Map.class.isAssignableFrom(types[0])) {
            Hashtable<String, String> table = new Hashtable<>();
            // A word without '=' gets the value "" because Hashtable refuses nulls. For a repeated
            // key, the last value wins.
            for (String pair : args) table.put(pair.split("=", 2)[0], pair.contains("=") ? pair.split("=", 2)[1] : "");
            return new Object[] {table};
        }
        // A single List parameter takes every word, and the count is not checked.
        if (types.length == 1 && List.class.isAssignableFrom(types[0])) return new Object[] {new ArrayList<>(args)};
        // Otherwise the word count must equal the parameter count, and null tells run() to try the
        // next method.
        if (types.length != args.size()) return null;
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            String arg = args.get(i);
            // A non-numeric word throws NumberFormatException out of run(), which ends the whole
            // method search, not just this overload. A boolean is true for "1" or any casing of
            // "true".
            if (types[i] == int.class || types[i] == Integer.class) values[i] = Integer.parseInt(arg);
            else if (types[i] == boolean.class || types[i] == Boolean.class) values[i] = arg.equals("1") || Boolean.parseBoolean(arg);
            else if (types[i] == String.class) values[i] = arg;
            else return null;
        }
        return values;
    }

    /** Runs the main looper until background work stops adding results, then prints what is new. */
    private void settle() throws InterruptedException {
        // The starting value of -1 makes the first pass always count as a change.
        int seen = -1;
        // The loop ends after three passes in a row with the same count of script lines. For
        // example, counts 0,0,0,0 give quiet 0,1,2,3, which is four passes and 200 ms of sleep,
        // giving background threads time to post more work.
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // Only lines under the bridge's script tag are counted, so other logging does not
            // prolong the wait.
            int now = ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.SCRIPT_TAG).size();
            quiet = now == seen ? quiet + 1 : 0;
            seen = now;
            Thread.sleep(50);
        }
        List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.SCRIPT_TAG);
        // The log is not cleared, so printed alone keeps each line from being shown twice across
        // calls.
        for (; printed < lines.size(); printed++) out("script side: " + lines.get(printed).msg);
        // peek leaves the screen pending so that a later "answer" can take it. Only screens with a
        // non-negative request code are reported.
        ShadowActivity.IntentForResult screen = game == null ? null : shadowOf(game).peekNextStartedActivityForResult();
        if (screen != null && screen.requestCode >= 0 && screen.intent != lastScreen) {
            lastScreen = screen.intent;
            out("screen opened for result " + screen.requestCode + ": " + screen.intent);
        }
    }

    private static void out(String line) {
        System.out.println("[launch] " + line);
    }
}
