/*
 * Sends form-encoded POSTs and a GET to backend URLs taken from string resources, and hands each
 * reply to a RequestServiceResponse. Every call goes through doRequest, which runs asynchronously
 * on OkHttp, so callbacks arrive on a background thread rather than the UI thread. Every POST body
 * starts with the shared platform, app and device fields from publicBuilder.
 */
package com.seldalia.nativesdk.Service;

import android.app.Activity;
import android.text.TextUtils;

import com.seldalia.nativesdk.Class.DataClass.UserData;
import com.seldalia.nativesdk.Interface.RequestServiceResponse;
import com.seldalia.nativesdk.Manager.SeldaLiaManager;
import com.seldalia.nativesdk.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestService {
  /**
   * A new client is made per request. On a network failure the callback gets false with the
   * exception message; otherwise it gets the HTTP success flag and the body text, which is empty
   * when there is no body.
   */
  private static void doRequest(Request request, RequestServiceResponse callback) {
    OkHttpClient client = new OkHttpClient();
    client.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        if (callback != null) {
          callback.onResponse(false, e.getLocalizedMessage());
        }
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        if (callback != null) {
          ResponseBody body = response.body();
          String result = body != null ? body.string() : "";
          callback.onResponse(response.isSuccessful(), result);
        } else {
          // With no callback the response is closed here to release its connection; otherwise
          // reading the body with string() closes it.
          response.close();
        }
      }
    });
  }


  private static FormBody.Builder publicBuilder() {
    return new FormBody.Builder()
      .add("platform", "gp")
      .add("appId", SeldaLiaManager.PACKAGE_NAME)
      .add("deviceId", SeldaLiaManager.DEVICE_ID);
  }

  public static void unionUser(Activity activity, UserData userData, String type, RequestServiceResponse callback) {
    // A null user is reported as a failure immediately, without sending a request.
    if (userData == null) {
      if (callback != null) {
        callback.onResponse(false, "userInfo is empty");
      }
      return;
    }

    String url = activity.getString(R.string.api_url_union_user);
    FormBody body = publicBuilder()
        .add("platform", "android")
        .add("app_id", SeldaLiaManager.PACKAGE_NAME)
        .add("device_id", SeldaLiaManager.DEVICE_ID)
        .add("user_type", type)
        .add("user_id", userData.getId())
        .add("user_name", userData.getName())
        .add("user_avatar", userData.getAvatar())
        .build();

    Request request = new Request.Builder()
        .url(url)
        .post(body)
        .build();

    doRequest(request, callback);
  }

  public static void policy(Activity activity, String uid, String type, String accept, RequestServiceResponse callback) {
    // A null or empty user ID fails immediately, without sending a request.
    if (TextUtils.isEmpty(uid)) {
      if (callback != null) {
        callback.onResponse(false, "user id is empty");
      }

      return;
    }

    FormBody body = publicBuilder()
        .add("user_type", type)
        .add("user_id", uid)
        .add("accept", accept)
        .build();

    Request request = new Request.Builder()
        .url(activity.getString(R.string.api_url_policy))
        .post(body)
        .build();

    doRequest(request, callback);
  }

  public static void crossing(Activity activity, String lang, RequestServiceResponse callback) {
    String packageName = SeldaLiaManager.PACKAGE_NAME;
    // A plain GET whose package name, fixed platform 1 and language are appended to the URL as
    // query parameters.
    Request request = new Request.Builder()
        .url(activity.getString(R.string.api_url_crossing) + "?package_name=" + packageName + "&platform=1&lang=" + lang)
        .build();

    doRequest(request, callback);
  }
}
