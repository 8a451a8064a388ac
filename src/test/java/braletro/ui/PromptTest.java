/*
 * Checks the prompt dialogs: PromptTipUtility's two-button and single-button panels, and the
 * restart and error prompts that GameUIManager opens. Each test takes the newest dialog from
 * ShadowDialog, compares its TextViews with string resources and clicks a button to see the
 * callback run and the dialog close. Every test runs in a fresh process with a splash start
 * activity as the host.
 */
package braletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.braletro.common_lib_cq.R;
import com.lanriza.plugin_yinghe.FirstActivityTest;
import com.lanriza.plugin_yinghe.MainActivity;

import braletro.TestApp;
import braletro.event.PromptCallBack;
import braletro.utility.PromptTipUtility;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The prompts: texts by prompt id, buttons and their callbacks, and GameUIManager's prompts.
 */
@RunWith(RobolectricTestRunner.class)
public class PromptTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.newProcess();
        // a start that waits on its splash: GameUIManager and the start's handler are set up
        activity = Robolectric.buildActivity(FirstActivityTest.SplashFirstActivity.class).setup().get();
    }

    /**
     * Reads the text of a TextView by id; the cast fails if the id names another kind of view.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void twoButtonPromptShowsItsTextsAndCallsBack() {
        List<String> calls = new ArrayList<>();
        // The three prompt ids pick the description and the two button labels; the asserts below
        // give the resource each id maps to, e.g. EXIT to soft_update_cancel.
        PromptTipUtility.showPromptTipPanel(activity, PromptText.Dll_UPDATE_WIFI, PromptText.EXIT, PromptText.UPDATE,
                new PromptCallBack() {
                    public void onConfirm() { calls.add("confirm"); }
                    public void onCancel() { calls.add("cancel"); }
                });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dll_update_wifi), text(dialog, R.id.promptDesc));
        assertEquals(activity.getString(R.string.soft_update_cancel), text(dialog, R.id.btn_cancel));
        assertEquals(activity.getString(R.string.soft_update_updatebtn), text(dialog, R.id.btn_confirm));

        dialog.findViewById(R.id.btn_cancel).performClick();
        assertEquals(List.of("cancel"), calls);
        // One click both runs the callback and dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void singlePromptOfAnUnknownIdShowsTheGameError() {
        List<String> calls = new ArrayList<>();
        // 99 is an id with no text of its own, so the dialog falls back to the game_error string.
        PromptTipUtility.showSinglePromptTipPanel(activity, 99, () -> calls.add("confirm"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.game_error), text(dialog, R.id.btnDesc));

        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals(List.of("confirm"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void restartPromptGoesOnToTheGameOrExits() throws Exception {
        GameUIManager.getInstance().openRestartWnd(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.restart_tip), text(dialog, R.id.promptDesc));
        assertEquals(activity.getString(R.string.soft_update_restartbtnlater), text(dialog, R.id.btn_cancel));
        assertEquals(activity.getString(R.string.soft_update_restartbtn), text(dialog, R.id.btn_confirm));

        // "Later" goes on to MainActivity; that start is awaited rather than read at once.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertEquals(MainActivity.class.getName(), TestApp.awaitNextStarted(activity).getComponent().getClassName());

        GameUIManager.getInstance().openRestartWnd(false);
        // A second restart prompt, whose confirm button finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterRestartAndErrorPromptsShowTheirTexts() {
        // With true the restart prompt is the single-button form, whose text sits in btnDesc
        // instead of promptDesc.
        GameUIManager.getInstance().openRestartWnd(true);
        assertEquals(activity.getString(R.string.restart_tip), text(ShadowDialog.getLatestDialog(), R.id.btnDesc));

        GameUIManager.getInstance().propErrorWnd(7);
        // The code is appended after a newline and the error_code label, e.g. code 7 ends in ":
        // 7".
        assertEquals(activity.getString(R.string.error_tips) + "\n" + activity.getString(R.string.error_code) + ": 7",
                text(ShadowDialog.getLatestDialog(), R.id.btnDesc));
    }
}
