/*
 * Opens prompt dialogs. The two-button form and the first single-button form turn text ids into
 * strings through PromptText, and the last form shows the given text directly with no callback.
 * Each call builds a new panel, fills it with setData, then shows it.
 */
package braletro.utility;

import android.content.Context;

import braletro.event.PromptCallBack;
import braletro.event.PromptSingleCallBack;
import braletro.ui.PromptText;
import braletro.ui.UIPromptSingleTipPanel;
import braletro.ui.UIPromptTipPanel;

/**
 * 弹框：文本与按钮文字按PromptText的id取
 */
public class PromptTipUtility {

    public static void showPromptTipPanel(Context context, int textId, int leftId, int rightId, PromptCallBack cb) {
        UIPromptTipPanel panel = new UIPromptTipPanel(context, cb);
        // The arguments keep the order of message, left button, right button.
        panel.setData(PromptText.getPromptText(textId, context),
                PromptText.getPromptText(leftId, context),
                PromptText.getPromptText(rightId, context));
        panel.show();
    }

    public static void showSinglePromptTipPanel(Context context, int textId, PromptSingleCallBack cb) {
        UIPromptSingleTipPanel panel = new UIPromptSingleTipPanel(context, cb);
        panel.setData(PromptText.getPromptText(textId, context));
        panel.show();
    }

    public static void showSinglePromptTipPanel(Context context, String text) {
        UIPromptSingleTipPanel panel = new UIPromptSingleTipPanel(context, null);
        panel.setData(text);
        panel.show();
    }
}
