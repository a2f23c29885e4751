/*
 * Holds one video promotion entry (video and picture URIs, title, message, jump URL, package name,
 * size and position) and parses a JSON response into a list of entries. parseApiData reads one
 * size and position from the response's "data" object and gives them to every entry. It also
 * writes the static PAD_PERCENT and INTERVAL, which outlive the call and are shared with other
 * readers. String getters turn null into "". The size and position getters scale by a display
 * density.
 */
package com.seldalia.nativesdk.Class.DataClass;

import android.text.TextUtils;

import com.seldalia.nativesdk.Lib.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrossingData {

    private String videoUri;
    private String videoPic;
    private String mTitle;
    private String mMessage;
    private String jumpUrl;
    private String packageName;
    private int mWidth;
    private int mHeight;
    private int x;
    private int y;
    /**
     * Shared by all entries. Defaults to 1, so sizes stay unchanged. parseApiData replaces a
     * parsed 0 with 1, so a tablet size multiplied by it never collapses to zero.
     */
    public static double PAD_PERCENT = 1; //平板比例
    /**
     * Starts at 0 and changes only when a response carries "show_interval". A later response
     * without that key keeps the earlier value.
     */
    public static int INTERVAL ; //播放間隔

    public CrossingData(String videoUri, String videoPic,String title, String message, String jumpUrl,
                        String packageName , int width, int height , int x, int y) {
        this.videoUri = videoUri;
        this.videoPic = videoPic;
        this.mTitle = title;
        this.mMessage = message;
        this.jumpUrl = jumpUrl;
        this.packageName = packageName;
        this.mWidth = width;
        this.mHeight = height;
        this.x = x;
        this.y = y;
    }

    public String getVideoUri() {
        return videoUri == null ? "" : videoUri;
    }

    public String getVideoPic() {
        return videoPic == null ? "" : videoPic;
    }

    public String getTitle() {
        return mTitle == null ? "" : mTitle;
    }

    public String getMessage() {
        return mMessage == null ? "" : mMessage;
    }

    public String getJumpUrl() {
        return jumpUrl == null ? "" : jumpUrl;
    }

    public String getPackageName() {
        return packageName == null ? "" : packageName;
    }

    /**
     * A stored 0 is replaced by 200 and written back to the field. A positive density scales the
     * value and the cast truncates: 200 at 2.5 gives 500, and 101 at 1.5 gives 151. A density of 0
     * or less returns the unscaled value.
     */
    public int getWidth(float density) {
        if(mWidth == 0){
            mWidth = 200;
        }
        return density > 0 ? (int)(mWidth*density) : mWidth ;
    }

    /**
     * Same rule as getWidth: 0 becomes 200, then a positive density scales it with truncation.
     */
    public int getHeight(float density) {
        if(mHeight == 0){
            mHeight = 200;
        }
        return density > 0 ? (int)(mHeight*density)  : mHeight;
    }

    /**
     * Unlike width and height, a 0 position stays 0. Only a positive density scales it.
     */
    public int getX(float density) {
        return density > 0 ? (int)(x*density) : x;
    }

    public int getY(float density) {
        return density > 0 ? (int)(y*density)  : y;
    }

    /**
     * 解析收到的數據
     * @param ownPackageName 自身不需顯示
     * @return List of CrossingData
     */
    public static List<CrossingData> parseApiData(String json ,String ownPackageName){
        // Any exception, such as malformed JSON or a missing key, ends parsing. The method then
        // returns the entries collected so far, so a bad item midway truncates the list instead of
        // being skipped.
        List<CrossingData> crossingDataList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.getInt("code");
            // A non-zero code only logs the raw response and returns an empty list.
            if(code == 0){
                JSONObject data  = jsonObject.getJSONObject("data");
                // "width", "height", "pos_x" and "pos_y" are required. If one is missing, the call
                // returns an empty list before any item is read.
                int iw = data.getInt("width");
                int ih = data.getInt("height");
                int ix = data.getInt("pos_x");
                int iy = data.getInt("pos_y");
                // These statics are set before the list is read, so they stay updated even if a
                // later item fails to parse.
                if(data.has("pad_percent")) {
                    PAD_PERCENT = data.getDouble("pad_percent");
                    if(PAD_PERCENT == 0){
                        PAD_PERCENT = 1;
                    }
                }
                if(data.has("show_interval")){
                    INTERVAL = data.getInt("show_interval");
                }
                JSONArray list = data.getJSONArray("list");
                for(int i = 0 ; i < list.length() ; i++){
                    JSONObject item = list.getJSONObject(i);
                    String packageName = item.getString("package_name");
                    // Drops the entry for the app's own package. With own name "a.b" and items
                    // "a.b" and "c.d", only "c.d" is kept. An empty package name is never dropped.
                    if(!TextUtils.isEmpty(packageName) && packageName.equals(ownPackageName)){
                        continue;
                    }
                    // Each of these keys must exist in every item. A missing one throws and stops
                    // the whole loop.
                    crossingDataList.add(new CrossingData(item.getString("video_url"),
                            item.getString("video_pic"),
                            item.getString("title"),
                            item.getString("message"),
                            item.getString("jump_url"),
                            packageName,
                            iw, ih ,ix , iy));
                }

            }else{
                Util.log(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return crossingDataList;
    }

}
