package com.seldalia.nativesdk.Lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers for sharing: the store link with a referrer, and the share image.
 */
public class Share {

    /**
     * The app's store page with referrer utm_source=appName and, when path is not empty,
     * utm_content=path. The values are encoded, then the whole referrer is encoded again.
     */
    public static String getShareUri(String path, String appName, String packageName) {
        String referrer = "utm_source=" + Uri.encode(appName);
        if (!TextUtils.isEmpty(path)) {
            referrer += "&utm_content=" + Uri.encode(path);
        }
        return "https://play.google.com/store/apps/details?id=" + packageName + "&referrer=" + Uri.encode(referrer);
    }

    /**
     * null when the asset is absent or is no image.
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        try (InputStream is = context.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            Util.log("share image not in assets: " + fileName);
            return null;
        }
    }

    /**
     * null when the string is not Base64 or is no image.
     */
    public static Bitmap stringToBitmap(String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            Util.log("share image is not Base64");
            return null;
        }
    }

    public static void saveMyBitmap(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
