package com.seldalia.nativesdk.Class;

import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalia.nativesdk.R;

/**
 * A dialog with a title, a message and two buttons (layout self_dialog). The views are made in the
 * constructor, so the setters work before show() and the dialog can be shown again after hide().
 * Back and outside touches do not close it; only the buttons do.
 */
public class SelfDialog extends Dialog {
    /**
     * A button label that hides the button.
     */
    private static final String GONE = "gone";
    private TextView mTitle;
    private TextView mMessage;
    private LinearLayout mButtons;
    private Button mYes;
    private Button mNo;

    public SelfDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.self_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mTitle = findViewById(R.id.self_dialog_title);
        mMessage = findViewById(R.id.self_dialog_message);
        mButtons = findViewById(R.id.self_dialog_buttons);
        mYes = findViewById(R.id.self_dialog_yes);
        mNo = findViewById(R.id.self_dialog_no);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    /**
     * Links in the message are clickable.
     */
    public void setMessage(CharSequence message) {
        mMessage.setText(message);
        mMessage.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setYesOnclickListener(String label, clickListener listener) {
        setButton(mYes, label, listener);
    }

    public void setNoOnclickListener(String label, clickListener listener) {
        setButton(mNo, label, listener);
    }

    /**
     * true puts the no button first and the yes button second.
     */
    public void setFlipButton(boolean flip) {
        mButtons.removeAllViews();
        mButtons.addView(flip ? mNo : mYes);
        mButtons.addView(flip ? mYes : mNo);
    }

    /**
     * A null listener makes the button only dismiss the dialog.
     */
    private void setButton(Button button, String label, clickListener listener) {
        if (GONE.equals(label)) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
            button.setText(label);
        }
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick();
            } else {
                dismiss();
            }
        });
    }

    public interface clickListener {
        void onClick();
    }
}
