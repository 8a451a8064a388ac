/*
 * Drives the download progress display in the Activity's content. The constructor looks up the
 * container, the bar and the label by resource name, and the show methods and addShowProgressTask
 * update them. The context must be an Activity whose content view is already set. Every member
 * tolerates a missing view, and after onDestroy all calls do nothing.
 */
package braletro.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import braletro.define.ViewResType;
import braletro.utility.GameViewUtility;

/**
 * Wraps the progress bar and its text in the Activity's content view (layout downloaddll).
 */
public class UIUpdateLoading extends RelativeLayout {
    private View layout;
    private ProgressBar progressBar;
    private TextView progressText;

    public UIUpdateLoading(Context context) {
        super(context);
        Activity activity = (Activity) context;
        layout = activity.findViewById(GameViewUtility.getValue(context, "updateLoading", ViewResType.id));
        progressBar = activity.findViewById(GameViewUtility.getValue(context, "progressBar", ViewResType.id));
        progressText = activity.findViewById(GameViewUtility.getValue(context, "progressText", ViewResType.id));
    }

    @Override
    public void setVisibility(int visibility) {
        // Applied to the found container, not to this unattached layout.
        if (layout != null) layout.setVisibility(visibility);
    }

    /**
     * 显示进度，从0开始
     */
    public void showDownWnd() {
        setVisibility(View.VISIBLE);
        // Clears the state left by an earlier download so the bar starts from zero.
        if (progressBar != null) progressBar.setProgress(0);
        if (progressText != null) progressText.setText("");
    }

    public void showDownloadingWnd() {
        setVisibility(View.VISIBLE);
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * @param task    任务类型(ProgressType)
     * @param percent 进度百分比
     * @param text    任务说明
     */
    public void addShowProgressTask(int task, int percent, String text) {
        // The task argument is not used; only percent and text are shown.
        if (progressBar != null) progressBar.setProgress(percent);
        // For text "Downloading" and percent 42, the label reads "Downloading 42%".
        if (progressText != null) progressText.setText(text + " " + percent + "%");
    }

    public void onDestroy() {
        layout = null;
        progressBar = null;
        progressText = null;
    }
}
