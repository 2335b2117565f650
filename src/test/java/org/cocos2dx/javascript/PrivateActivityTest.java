/*
 * Drives the privacy notice that PrivateActivity shows on start: each test builds the activity,
 * takes the latest alert dialog and either presses one of its buttons or sends back to it.
 * Refusing must finish the activity without starting another, back must leave the notice up, and
 * agreeing must start AppActivity and finish the notice.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivateActivityTest {

    /**
     * Checks the title and the label on button which before clicking it, then drains the main
     * looper so work posted by the click has run before the caller checks the returned activity.
     */
    private PrivateActivity press(int which, String label) {
        PrivateActivity activity = Robolectric.buildActivity(PrivateActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("五子大作战应用隐私声明", shadowOf(dialog).getTitle().toString());
        assertEquals(label, dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void refusingClosesTheNoticeAndStartsNothing() {
        // The positive button carries the refusal label, so if the two buttons were swapped this
        // would fail in press on the label check.
        PrivateActivity activity = press(DialogInterface.BUTTON_POSITIVE, "拒绝");
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backKeyLeavesTheNoticeShowing() {
        PrivateActivity activity = Robolectric.buildActivity(PrivateActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Back on the dialog must not dismiss it, so the notice can only be left by one of its
        // buttons.
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void agreeingStartsTheGameAndClosesTheNotice() {
        PrivateActivity activity = press(DialogInterface.BUTTON_NEGATIVE, "同意");
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started intent must name AppActivity by component; a missing component would end
        // here with an exception rather than a failed assertion.
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
