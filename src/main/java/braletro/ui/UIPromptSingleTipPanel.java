/*
 * Shows a one-button message dialog. The constructor inflates the prompt layout into this view,
 * and show makes that same view the Dialog window's content. Pressing the button runs the
 * callback's onConfirm, if there is one, and then closes the dialog.
 */
package braletro.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletro.common_lib_cq.R;

import braletro.event.PromptSingleCallBack;

import java.util.Objects;

public class UIPromptSingleTipPanel extends RelativeLayout {

    private View view;
    private Dialog dialog;
    private TextView titleView;
    private TextView labelView;
    private Button rightBtn;

    public UIPromptSingleTipPanel(Context context,PromptSingleCallBack cb){
        super(context);
        view = inflate(context, R.layout.prompt_signle,this);
        dialog = new Dialog(context,R.style.dialog);

        titleView = view.findViewById(R.id.title);
        labelView = view.findViewById(R.id.btnDesc);
        rightBtn = view.findViewById(R.id.btn_confirm);
        rightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cb != null) cb.onConfirm();
                dialog.dismiss();
            }
        });
    }

    public void setData(String title,String label,String rightBtnText){
        titleView.setText(title);
        labelView.setText(label);
        rightBtn.setText(rightBtnText);
    }

    /**
     * The overloads with fewer arguments leave the omitted texts as the layout defines them.
     */
    public void setData(String label,String rightBtnText){
        labelView.setText(label);
        rightBtn.setText(rightBtnText);
    }

    public void setData(String label){
        labelView.setText(label);
    }

    public void show(){
        // Not cancelable, so back presses and outside touches do not close it and the button is
        // the only way out; requireNonNull throws if the dialog has no window.
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setContentView(view);
        dialog.show();
    }

    public void dismiss(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
