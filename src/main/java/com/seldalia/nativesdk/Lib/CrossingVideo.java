/*
 * Shows a floating, draggable dialog that plays a CrossingData video with its title, message, play
 * button and close icon. show hands the work to the UI thread in a fixed order. initDialog builds
 * or reuses the dialog and fills its text. initVideoView sets the video, its pixel size and a
 * poster picture. initCloseView adds the close icon once. attachVideoToWindow positions the
 * window, shows it and starts playback. loopShow plays a stored list in turn, with the video's
 * completion listener moving the index forward. Drag positions and the close time are saved in
 * preferences from Store.sp; inInterval compares against that close time.
 */
package com.seldalia.nativesdk.Lib;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.seldalia.nativesdk.Class.DataClass.CrossingData;
import com.seldalia.nativesdk.Class.DragDialog;
import com.seldalia.nativesdk.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class CrossingVideo {
    private Activity mActivity;
    private int screenWidth;
    private int screenHeight;
    private Drawable currentDrawable;
    private VideoView mVideoView;
    private boolean isPad;
    /**
     * Static, so it holds the density measured by the most recently constructed instance.
     */
    public static float DENSITY = 1;
    private DragDialog mDragDialog;
    /**
     * The saved drag position under these keys overrides the data's position on every later show.
     */
    private String moveXKey = "crossing_move_x";
    private String moveYKey = "crossing_move_y";
    private String closeTimeKey = "crossing_close_time";
    private CrossingData[] mCrossingDataList;
    private boolean isShowing = false;
    /**
     * Only the completion listener changes this index. It is not reset when loopShow gets a new
     * list.
     */
    private int crossingDataIndex = 0;
    /**
     * Static fields, shared by every instance. destroy resets showTimes to 0.
     */
    private static CrossingData currentCrossingData;
    private static int showTimes;

    public CrossingVideo(Activity activity) {
        this.mActivity = activity;
        this.isPad = Util.isPad(activity);
        calSize();
    }

    /**
     * From API 17 the real size, including system bars, is used in pixels. Older versions use
     * getSize and getMetrics.
     */
    private void calSize(){
        Point point = new Point();
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(point);
            display.getRealMetrics(metrics);
        }else {
            display.getSize(point);
            display.getMetrics(metrics);
        }
        screenWidth = point.x;
        screenHeight = point.y;
        DENSITY = metrics.density;

        Util.log("screen w: "+screenWidth+" screen h: "+screenHeight+" density: "+DENSITY);
    }

    /**
     * 迴圈顯示
     */
    public void loopShow(CrossingData[] crossingDataList){
        // null keeps the stored list, which is how the completion listener restarts the loop. If
        // the index is past the end of a shorter new list, nothing is shown.
        if(crossingDataList != null){
            mCrossingDataList = crossingDataList;
        }
        if(mCrossingDataList == null){
            return;
        }
        if(crossingDataIndex < mCrossingDataList.length){
            show(mCrossingDataList[crossingDataIndex]);
        }
    }

    /**
     * The data goes into the static field before the UI work is posted, and the posted code reads
     * that field when it runs. isShowing turns true before the UI work has happened.
     */
    public void show(CrossingData crossingData){
        currentCrossingData = crossingData;
        mActivity.runOnUiThread(() -> {
            initDialog(currentCrossingData);
            initVideoView(currentCrossingData);
            initCloseView();
            attachVideoToWindow(currentCrossingData);
        });
        isShowing = true;
    }

    /**
     * Public and not final, so a subclass can override it to react to each show. Here it only logs
     * the running count.
     */
    public void onShowListener(int showTimes){
        Util.log("CrossingVideo onShowListener " + showTimes);
    }

    /**
     * Hook for the play button and for dialog clicks. It receives the current entry's package name
     * and jump URL and here only logs them.
     */
    public void onClickListener(String targetPackageName, String jumpUrl){
        Util.log("CrossingVideo onClickListener: "+targetPackageName +" jumpUrl: "+ jumpUrl);
    }

    private void initDialog(CrossingData crossingData){
        // The dialog is built once and reused until destroy clears it. The text views below are
        // refilled on each show.
        if(mDragDialog == null){
            mDragDialog = new DragDialog(mActivity,R.style.DragDialog) {
                @Override
                public void onClick() {
                    CrossingVideo.this.onDialogClick();
                }

                @Override
                public void onMoveEnd(int x, int y) {
                    CrossingVideo.this.onDialogMove(x,y);
                }
            };
            mDragDialog.setScreenWidthHeight(screenWidth, screenHeight);
            mDragDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDragDialog.setContentView(R.layout.crossing_video);
            mDragDialog.setCanceledOnTouchOutside(false);
            mDragDialog.setCancelable(false);
        }
        TextView title = mDragDialog.findViewById(R.id.crossing_title);
        title.setText(crossingData.getTitle());
        // On tablets, the text sizes come from the "_p" dimensions, applied in pixels.
        if(isPad) title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.crossing_title_p));
        TextView message = mDragDialog.findViewById(R.id.crossing_message);
        message.setText(crossingData.getMessage());
        if(isPad) message.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.crossing_message_p));
        Button play = mDragDialog.findViewById(R.id.crossing_play);
        if(isPad){
            play.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.crossing_play_p));
            int marginStart = (int)mActivity.getResources().getDimension(R.dimen.crossing_play_start_p);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) play.getLayoutParams();
            // From API 17 setMarginStart is used, so the margin follows layout direction. Older
            // versions use the left margin.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.setMarginStart(marginStart);
            } else {
                layoutParams.leftMargin = marginStart;
            }
        }
        // The play button and a click on the dialog end in the same handler.
        play.setOnClickListener(v->{
            onDialogClick();
        });
    }

    private void onDialogClick(){
        if(currentCrossingData == null) {
            return;
        }
        onClickListener(currentCrossingData.getPackageName(), currentCrossingData.getJumpUrl());
    }

    private void onDialogMove(int x,int y){
        // apply writes asynchronously. attachVideoToWindow reads these values back on the next
        // show.
        Store.sp(mActivity).edit().putInt(moveXKey,x).putInt(moveYKey,y).apply();
    }

    private void initVideoView(CrossingData crossingData){
        if(mDragDialog == null){
            Util.log("Crossing Video VideoView not init");
            return;
        }

        mVideoView = mDragDialog.findViewById(R.id.crossing_video_view);
        String videoUri = crossingData.getVideoUri();
        // An empty URI returns before the size, background and listeners are set, so the view
        // keeps whatever an earlier show gave it.
        if(TextUtils.isEmpty(videoUri)){
            return;
        }
        mVideoView.setVideoURI(Uri.parse(videoUri));
        // Sizes are in pixels: width 200 at density 2 gives 400, and on a tablet with PAD_PERCENT
        // 1.5 that becomes 600.
        int width = crossingData.getWidth(DENSITY);
        int height = crossingData.getHeight(DENSITY);
        if(isPad){
            width = (int)(width*CrossingData.PAD_PERCENT);
            height = (int)(height*CrossingData.PAD_PERCENT);
        }
        mVideoView.getLayoutParams().width = width;
        mVideoView.getLayoutParams().height = height;
        // The logo stays as a placeholder until the picture loads or the first video frame
        // renders.
        mVideoView.setBackgroundResource(R.drawable.video_logo);
        String videoPic = crossingData.getVideoPic();
        if(!TextUtils.isEmpty(videoPic)) {
            // The picture is fetched on a worker thread and applied on the UI thread. An
            // IOException leaves the logo in place.
            new Thread(() -> {
                try {
                    URL url = new URL(videoPic);
                    InputStream is = (InputStream) url.getContent();
                    currentDrawable = Drawable.createFromStream(is, "src");
                    is.close();
                    mActivity.runOnUiThread(() -> {
                        if (mVideoView != null) {
                            mVideoView.setBackground(currentDrawable);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }).start();
        }
        // Once the first frame renders, the background turns transparent so the video itself is
        // visible.
        mVideoView.setOnPreparedListener(mp -> {
            mp.setOnInfoListener((mp1, what, extra) -> {
                if( what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START ) {
                    if(mVideoView != null) mVideoView.setBackgroundColor(Color.TRANSPARENT);
                }
                return true;
            });
        });
        // Advances the index and wraps to 0 after the last entry: length 3 plays 0, 1, 2, 0.
        // loopShow(null) then reuses the stored list. A show without loopShow has no list and
        // stops here.
        mVideoView.setOnCompletionListener(mp -> {
            int length = mCrossingDataList == null ? 0 : mCrossingDataList.length ;
            if( length> 0 ){
                if( crossingDataIndex < (--length)){
                    crossingDataIndex++;
                }else{
                    crossingDataIndex = 0;
                }
                loopShow(null);
            }
        });

    }

    private void initCloseView(){
        if(mDragDialog == null){
            Util.log("Crossing Video DragDialog not init");
            return;
        }
        // The reused dialog keeps the close image of its first show.
        if(mDragDialog.findViewById(R.id.crossing_close) != null){
            return;
        }

        ImageView close = new ImageView(mActivity);
        close.setId(R.id.crossing_close);
        close.setImageResource(R.drawable.close);
        // The close icon's size and margin come from string resources parsed as integers and used
        // as pixels. A non-numeric string throws NumberFormatException.
        int width = Integer.parseInt(mActivity.getString(R.string.crossing_close_width));
        int height = Integer.parseInt(mActivity.getString(R.string.crossing_close_height));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.END | Gravity.TOP);
        int margin = Integer.parseInt(mActivity.getString(isPad?R.string.crossing_close_margin_p:R.string.crossing_close_margin));
        // Pixel margins from the top and right of the content, matching the END and TOP gravity.
        params.topMargin = params.rightMargin = margin;

        mDragDialog.addContentView(close, params);
        close.setOnClickListener(v -> {
            destroy();
        });
    }

    /**
     * Stopping playback waits for the dialog's dismiss callback. Nulling the dialog makes the next
     * show build a new one with a new close icon. The close time is saved for inInterval.
     */
    private void destroy(){
        if (mDragDialog != null) {

            mDragDialog.setOnDismissListener(dialogInterface -> {
                if (mVideoView != null) {
                    mVideoView.stopPlayback();
                    mVideoView = null;
                }
            });
            mDragDialog.dismiss();
            mDragDialog = null;
            showTimes = 0;
            Store.sp(mActivity).edit().putLong(closeTimeKey, Util.timestamp()).apply();
        }
        isShowing = false;
    }

    /**
     * Returns true only when a close time is stored, the interval is positive, and "now" is after
     * the close time by less than the interval. With a close time of 1000 and an interval of 300,
     * a "now" of 1200 gives true and 1300 gives false.
     */
    public boolean inInterval(int interval){
        long time = Store.sp(mActivity).getLong(closeTimeKey,0);
        if(time > 0 && interval > 0){
           long now =  Util.timestamp();
           if(now > time && (now - time) < interval){
               return true;
           }
        }
        return false;
    }

    private void attachVideoToWindow(CrossingData crossingData){
        if(mDragDialog == null){
            Util.log("Crossing Video DragDialog not init");
            return;
        }

        Window window = mDragDialog.getWindow();
        if(window != null){
            // No dimming, and not touch-modal, so touches outside the dialog still reach the
            // activity.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.setGravity(Gravity.START | Gravity.TOP);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            int x = crossingData.getX(DENSITY);
            int y = crossingData.getY(DENSITY);
            if(isPad){
                x = (int)(x*CrossingData.PAD_PERCENT);
                y = (int)(y*CrossingData.PAD_PERCENT);
            }
            // A saved drag position wins over the data's scaled position.
            params.x = Store.sp(mActivity).getInt(moveXKey,x);
            params.y = Store.sp(mActivity).getInt(moveYKey,y);
            window.setAttributes(params);
            // Half the space left beside the video. With a screen 1080 wide and a video 400 wide,
            // this is 340, so x below 340 uses the left animation.
            int width = (screenWidth - (mVideoView.getLayoutParams().width))/2;
            if (params.x < width) {
                window.setWindowAnimations(R.style.DialogAnimationLeft);
            } else {
                window.setWindowAnimations(R.style.DialogAnimationRight);
            }
            // The dialog is shown only when hidden and the activity is alive. Playback starts and
            // the show count rises on every attach.
            if(!mDragDialog.isShowing() && !mActivity.isFinishing()){
                mDragDialog.show();
            }
            mVideoView.start();
            onShowListener(++showTimes);
        }
    }

    /**
     * Stays true from show until destroy. onPause does not change it.
     */
    public boolean isShow(){
        return isShowing;
    }

    /**
     * Puts the loaded picture back as the background while paused. It hides the dialog rather than
     * dismissing it, so onResume can bring it back.
     */
    public void onPause() {
        if (mVideoView != null) {
            mVideoView.pause();
            if(currentDrawable != null) {
                mVideoView.setBackground(currentDrawable);
            }
        }
        if (mDragDialog != null) {
            mDragDialog.hide();
        }
    }

    public void onResume() {
        if(mDragDialog == null && mVideoView == null){
            return;
        }
        // A zero delay posts the re-show to a later main-looper pass.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (mDragDialog != null && !mActivity.isFinishing() ) {
                mDragDialog.show();
            }
            if (mVideoView != null) {
                mVideoView.start();
            }
        }, 0);
    }


}
