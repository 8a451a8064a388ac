/*
 * A layout that is never drawn itself but forwards visibility, animation and scale calls to the
 * splash view found in the Activity's current content. It must be built after setContentView, and
 * the context must be an Activity. Every call does nothing when the view was not found or after
 * onDestroy.
 */
package braletro.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import braletro.define.ViewResType;
import braletro.utility.GameViewUtility;

/**
 * Wraps the splash view of the Activity's content view (layout downloaddll), like
 * UIFirstActivityPanel.
 */
public class UISplashPanel extends RelativeLayout {
    private View splash;

    public UISplashPanel(Context context) {
        super(context);
        splash = ((Activity) context).findViewById(GameViewUtility.getValue(context, "splash", ViewResType.id));
    }

    @Override
    public void setVisibility(int visibility) {
        // Routes the call to the splash view instead of to this layout, so callers can treat the
        // panel as the splash itself.
        if (splash != null) splash.setVisibility(visibility);
    }

    @Override
    public void startAnimation(Animation animation) {
        if (splash != null) splash.startAnimation(animation);
    }

    public void setScale(float scaleX, float scaleY) {
        if (splash != null) {
            splash.setScaleX(scaleX);
            splash.setScaleY(scaleY);
        }
    }

    public void onDestroy() {
        // Stopping the animation before dropping the reference keeps the view from running it
        // after teardown.
        if (splash != null) splash.clearAnimation();
        splash = null;
    }
}
