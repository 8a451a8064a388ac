/*
 * Wraps views that already exist in the activity's content layout instead of laying out children
 * of its own. These are the main window, a waiting layout with a frame-animated spinner, and a
 * UIUpdateLoading that shows download progress. The context must be the Activity whose content
 * view is already set, because the constructor finds these views with findViewById. Visibility and
 * teardown calls fan out to those views, and the download methods forward to UIUpdateLoading.
 */
package braletro.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import braletro.define.ViewResType;
import braletro.logTool.FBDebug;
import braletro.utility.GameViewUtility;

public class UIFirstActivityPanel extends RelativeLayout {
    private Activity mActivity;
    private RelativeLayout panel;
    private UIUpdateLoading updateLoadingLayout;
    private RelativeLayout loadingWaitingLayout;
    public ImageView loading_rotate;
    public ImageView loading_bg;
    public AnimationDrawable animationDrawable;

    public UIFirstActivityPanel(Context context){
        super(context);
        mActivity = (Activity) context;
        if(mActivity == null)return;
        panel = mActivity.findViewById(GameViewUtility.getValue(context,"FirstActivityWnd",ViewResType.id));

        updateLoadingLayout = new UIUpdateLoading(context);

        loadingWaitingLayout = mActivity.findViewById(GameViewUtility.getValue(context,"loadingWaiting",ViewResType.id));
        loading_rotate = mActivity.findViewById((GameViewUtility.getValue(context,"loading_rotate",ViewResType.id)));
        // loading_rotate must exist and its background must be an AnimationDrawable, or this line
        // throws; that drawable's frames form the spinner.
        animationDrawable = (AnimationDrawable) loading_rotate.getBackground();
    }

    /**
     * Does not call super, so this view's own visibility never changes; the value goes to the
     * three wrapped views instead.
     */
    @Override
    public void setVisibility(int visibility) {

        if(panel != null)panel.setVisibility(visibility);
        if(loadingWaitingLayout != null)loadingWaitingLayout.setVisibility(visibility);
        if(updateLoadingLayout != null)updateLoadingLayout.setVisibility(visibility);
    }

    public void clearRotateLoading(){

        // Acts only while the waiting layout is visible: it stops the frames and hides the whole
        // layout, not just the spinner image.
        if(loadingWaitingLayout != null && loadingWaitingLayout.getVisibility() == View.VISIBLE){
            if(animationDrawable != null){
                animationDrawable.stop();
            }
            loadingWaitingLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Shows the spinner image and restarts its frames, but leaves the waiting layout's visibility
     * unchanged.
     */
    public void showRotateLoading(){
        if(loading_rotate != null){
            loading_rotate.setVisibility(View.VISIBLE);
        }

        if(loading_bg != null){
            loading_bg.setVisibility(View.VISIBLE);
        }

        if(animationDrawable != null){
            animationDrawable.start();
        }
    }

    public void showDownWnd(){
        // Hides the waiting layout before UIUpdateLoading shows its download window.
        if(loadingWaitingLayout != null)loadingWaitingLayout.setVisibility(View.INVISIBLE);
        if(updateLoadingLayout != null)updateLoadingLayout.showDownWnd();
    }

    public void showDownloadingWnd(){
        if(loading_rotate != null)loading_rotate.setVisibility(View.INVISIBLE);
        if(updateLoadingLayout != null)updateLoadingLayout.showDownloadingWnd();
    }

    public void addShowProgressTask(int addAmount,int t_allAmount,String resType){
        if(updateLoadingLayout != null)updateLoadingLayout.addShowProgressTask(addAmount,t_allAmount,resType);
    }

    public void onDestroy(){
        try{
            // Clears the children of the found containers and releases UIUpdateLoading; an
            // exception is logged and the remaining steps are skipped.
            if(panel != null) panel.removeAllViews();
            if(loadingWaitingLayout != null)loadingWaitingLayout.removeAllViews();
            if(updateLoadingLayout != null)updateLoadingLayout.onDestroy();

        }
        catch(Exception e){
            FBDebug.logE("UIFirstActivityPanel  onDestroy  error",e);
        }
    }
}
