/*
 * Shows a two-button confirmation dialog, inflated into this view and set as the Dialog's window
 * content on show. The left button runs onCancel and the right runs onConfirm, and each then
 * dismisses. setDataSpe differs from setData by rendering the label as HTML and by revealing the
 * extra special text view.
 */
package braletro.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletro.common_lib_cq.R;

import braletro.event.PromptCallBack;

public class UIPromptTipPanel extends RelativeLayout {

    private View view;
    private Dialog dialog;
    private TextView titleView;
    private TextView labelView;
    private TextView specialView;
    private Button leftBtn;
    private Button rightBtn;

    public UIPromptTipPanel(Context context,PromptCallBack cb){
        super(context);
        view = inflate(context, R.layout.prompt,this);
        dialog = new Dialog(context,R.style.dialog);

        titleView = view.findViewById(R.id.title);
        labelView = view.findViewById(R.id.promptDesc);
        leftBtn = view.findViewById(R.id.btn_cancel);
        rightBtn = view.findViewById(R.id.btn_confirm);
        specialView = view.findViewById(R.id.promptSpe);

        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Callbacks run before dismissal, while the dialog is still showing; a null
                // callback just dismisses.
                if(cb != null) cb.onCancel();
                dismiss();
            }
        });
        rightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cb != null) cb.onConfirm();
                dismiss();
            }
        });
    }

    public void setData(String title,String label,String leftBtnText,String rightBtnText){
        titleView.setText(title);
        labelView.setText(label);
        leftBtn.setText(leftBtnText);
        rightBtn.setText(rightBtnText);
    }

    public void setData(String label,String leftBtnText,String rightBtnText){
        labelView.setText(label);
        leftBtn.setText(leftBtnText);
        rightBtn.setText(rightBtnText);
    }

    public void setDataSpe(String title,String label,String leftBtnText,String rightBtnText,String special){
        titleView.setText(title);
        // Html.fromHtml turns tags in the label into styled text, so <b>x</b> shows x in bold.
        labelView.setText(Html.fromHtml(label));
        leftBtn.setText(leftBtnText);
        rightBtn.setText(rightBtnText);
        // An empty special string leaves the view's visibility as the layout sets it; a null one
        // throws here.
        if(!special.isEmpty()){
            specialView.setText(special);
            specialView.setVisibility(VISIBLE);
        }
    }

    public void show(){
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        // If the dialog has no window, the content is not attached, but the dialog is still shown.
        if (window != null) {
            window.setContentView(view);
        }
        dialog.show();
    }

    public void dismiss(){
        // Guarded so that a second click, or a call after closing, does nothing.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
