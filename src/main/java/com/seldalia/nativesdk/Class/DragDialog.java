package com.seldalia.nativesdk.Class;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog that can be dragged around the screen. A touch that moves past the touch slop moves the
 * window (its LayoutParams x/y, offsets from the top-left, kept on screen) and ends with
 * onMoveEnd(x, y); a tap that no child view took ends with onClick().
 * <p>
 * dispatchTouchEvent sees every touch before the content (the VideoView, the Play button). Until
 * the slop is passed, the events go on to the content as usual, so the buttons still get their own
 * clicks. Once it is passed, the content gets a cancel (no click fires) and the rest of the touch
 * only moves the window. A touch no child consumed comes back to onTouchEvent, where a release that
 * was no drag is the tap.
 */
public abstract class DragDialog extends Dialog {
    private int mScreenWidth;
    private int mScreenHeight;
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mStartX;
    private int mStartY;
    private boolean mMoving = false;

    public DragDialog(Context context, int theme) {
        super(context, theme);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScreenWidthHeight(int width, int height) {
        this.mScreenWidth = width;
        this.mScreenHeight = height;
    }

    public abstract void onClick();

    public abstract void onMoveEnd(int x, int y);

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Window window = getWindow();
        if (window == null) {
            return super.dispatchTouchEvent(ev);
        }
        WindowManager.LayoutParams params = window.getAttributes();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates: the window moves under the finger, so view coordinates would shift.
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                mStartX = params.x;
                mStartY = params.y;
                mMoving = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - mDownX;
                float dy = ev.getRawY() - mDownY;
                if (!mMoving && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
                    mMoving = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mMoving) {
                    View decor = window.getDecorView();
                    params.x = Math.max(0, Math.min(mStartX + (int) dx, mScreenWidth - decor.getWidth()));
                    params.y = Math.max(0, Math.min(mStartY + (int) dy, mScreenHeight - decor.getHeight()));
                    window.setAttributes(params);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mMoving) {
                    mMoving = false;
                    onMoveEnd(params.x, params.y);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mMoving = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Gets only the touches that no child view consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !mMoving) {
            onClick();
        }
        return true;
    }
}
