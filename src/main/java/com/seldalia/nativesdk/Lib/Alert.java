/*
 * Builds SelfDialog popups on the activity's UI thread and keeps each shown dialog in a list.
 * onPause and onResume hide and re-show the dialogs in that list. A dialog leaves the list when
 * one of its button handlers dismisses it. pubAlertDialog goes through the Alert instance held by
 * SeldaLiaManager and only logs when there is none.
 */
package com.seldalia.nativesdk.Lib;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;

import com.seldalia.nativesdk.Class.SelfDialog;
import com.seldalia.nativesdk.Manager.SeldaLiaManager;

import java.util.ArrayList;
import java.util.List;

public class Alert {
    private Activity mActivity;

    /**
     * A dialog is added only after it is shown while the activity is not finishing. It is removed
     * only by its own button handlers.
     */
    private List<SelfDialog> mSimpleDialogList  = new ArrayList<>();

    public Alert(Activity a) {
        this.mActivity = a;
    }

    public void alertDialog(String title, String message) {
        mActivity.runOnUiThread(() -> {
            SelfDialog dialog = new SelfDialog(mActivity);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setYesOnclickListener("OK", () -> {
                mSimpleDialogList.remove(dialog);
                dialog.dismiss();
            });
            dialog.setNoOnclickListener("gone", null);
            if (!mActivity.isFinishing()) {
                dialog.show();
                mSimpleDialogList.add(dialog);
            }
        });
    }

    /**
     * When SeldaLiaManager has no Alert, the title and message are logged instead of shown.
     */
    public static void pubAlertDialog(String title, String message) {
        Alert alert = SeldaLiaManager.getAlert();
        if (alert != null) {
            alert.alertDialog(title, message);
        } else {
            Util.log("pubAlertDialog " + title + " message: " + message);
        }
    }

    /**
     * message, yesListener and noListener must be non-null, because the code calls contains and
     * onClick on them unconditionally.
     */
    public void simpleDialog(String title, String message, String yes, String no, boolean flipButton , clickListener yesListener, clickListener noListener) {
        mActivity.runOnUiThread(() -> {
            SelfDialog dialog = new SelfDialog(mActivity);
            if(flipButton){
                dialog.setFlipButton(true);
            }
            dialog.setTitle(title);
            // A message containing "<a href" is rendered as HTML. Any other message is set as
            // plain text, so its tags would show literally.
            if(message.contains("<a href")) {
                Spanned html;
                // API 24 and later need the flag argument. Older versions only have the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    html = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    html = Html.fromHtml(message);
                }
                dialog.setMessage(html);
            }else{
                dialog.setMessage(message);
            }
            // The caller's listener runs before the dialog leaves the list and is dismissed.
            dialog.setYesOnclickListener(yes, () -> {
                yesListener.onClick();
                mSimpleDialogList.remove(dialog);
                dialog.dismiss();
            });
            dialog.setNoOnclickListener(no, () -> {
                noListener.onClick();
                mSimpleDialogList.remove(dialog);
                dialog.dismiss();
            });
            if (!mActivity.isFinishing()) {
                dialog.show();
                mSimpleDialogList.add(dialog);
            }
        });
    }

    /**
     * Hides the dialogs without removing them from the list, so onResume can show them again.
     */
    public void onPause() {
        if(mSimpleDialogList.size() == 0){
            return;
        }
        for(SelfDialog dialog : mSimpleDialogList) {
            if (dialog != null) {
                dialog.hide ();
            }
        }
    }

    public void onResume() {
        if(mSimpleDialogList.size() == 0){
            return;
        }
        // A zero delay still posts to the main looper, so the dialogs reappear on a later pass
        // rather than inside onResume itself.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            for(SelfDialog dialog : mSimpleDialogList){
                if (dialog != null && mActivity != null && !mActivity.isFinishing()) {
                    dialog.show();
                }
            }
        }, 0);
    }

    public interface clickListener{
        void onClick();
    }

}
