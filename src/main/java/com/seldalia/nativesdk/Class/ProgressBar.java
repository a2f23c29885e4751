package com.seldalia.nativesdk.Class;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

/**
 * A non-cancelable dialog holding an indeterminate spinner, shown and dismissed on the UI thread.
 */
public class ProgressBar {
    private Activity mActivity;
    private Dialog mDialog;

    public ProgressBar(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Shows the dialog only while the activity is not finishing. The dialog is made once and reused.
     */
    public void startProgressBar() {
        mActivity.runOnUiThread(() -> {
            if (mActivity.isFinishing()) {
                return;
            }
            if (mDialog == null) {
                mDialog = new Dialog(mActivity);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                android.widget.ProgressBar bar = new android.widget.ProgressBar(mActivity);
                bar.setIndeterminate(true);
                mDialog.setContentView(bar);
                mDialog.setCancelable(false);
                mDialog.setCanceledOnTouchOutside(false);
            }
            mDialog.show();
        });
    }

    public void finishProgressBar() {
        mActivity.runOnUiThread(() -> {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        });
    }
}
