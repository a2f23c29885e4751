/*
 * Runs a Google sign-in for an activity, turns the result into a UserData, and then exchanges that
 * user with the backend for a union account. Construction immediately launches the sign-in screen
 * with request code 100 and shows a progress bar. The activity must pass its onActivityResult
 * arguments to handleActivityResult, which hides the bar and builds the user. The resulting
 * UserData, or null on failure, is then given to handleUnionUser, which reports through the login
 * callback along with the last sign-in status code. The ID token taken from the account is kept
 * for getIdToken.
 */
package com.seldalia.nativesdk.Manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.seldalia.nativesdk.Class.DataClass.UserData;
import com.seldalia.nativesdk.Class.ProgressBar;
import com.seldalia.nativesdk.Interface.LoginCallbackInterface;
import com.seldalia.nativesdk.Lib.Alert;
import com.seldalia.nativesdk.Lib.Util;
import com.seldalia.nativesdk.R;
import com.seldalia.nativesdk.Service.RequestService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GooglePlayLoginManager {
  /**
   * Login type code attached to every UserData and sent to the backend for Google accounts.
   */
  public static String LOGIN_TYPE = "1";
  static int REQUEST_CODE = 100;
  /**
   * Status code of the most recent failed sign-in; it starts at 0 and is not reset by a later
   * success.
   */
  private int statusCode = 0;
  private Activity mActivity;
  private ProgressBar mProgressBar;
  private String webClientId = null;
  private String idToken = null;

  GooglePlayLoginManager(Activity activity, String webClient) {
    mActivity = activity;
    webClientId = webClient;
    mProgressBar = new ProgressBar(mActivity);
    init();
  }

  private void init() {
    Util.log("GooglePlayLoginManager init");
    GoogleSignInOptions gso;
    // Without a web client ID no ID token is requested, so getIdToken returns an empty string
    // after sign-in.
    if (TextUtils.isEmpty(webClientId)) {
      gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
          .requestEmail()
          .build();
    } else {
      gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
          .requestIdToken(webClientId)
          .requestEmail()
          .build();
    }
    GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);

    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
    mActivity.startActivityForResult(signInIntent, REQUEST_CODE);

    mProgressBar.startProgressBar();
  }

  String getIdToken() {
    // Never returns null: an absent token becomes an empty string.
    if(idToken == null){ return ""; }
    return idToken;
  }

  UserData handleActivityResult(int requestCode, int resultCode, Intent data) {
    // Results for any other request code are ignored and yield null.
    if (requestCode == REQUEST_CODE) {
      if(mProgressBar != null) mProgressBar.finishProgressBar();
      Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
      try {
        GoogleSignInAccount account = task.getResult(ApiException.class);
        if (account != null) {
          String id = account.getId();
          if (id == null) return null;

          String displayName = account.getDisplayName();
          // The display name falls back to the account ID when the account has none.
          String name = (displayName != null) ? displayName : id;

          String avatar = "";
          if (account.getPhotoUrl() != null) avatar = account.getPhotoUrl().toString();

          // Null when the sign-in options did not request an ID token.
          idToken = account.getIdToken();

          return new UserData(id, name, avatar, LOGIN_TYPE);
        }

      } catch (ApiException e) {
        Util.log("Login activity result: " + e.getLocalizedMessage());
        // Kept so that handleUnionUser can pass the failure code on to the callback.
        statusCode = e.getStatusCode();
        // A cancelled sign-in and a failed sign-in each show their own localized toast; any other
        // code is shown raw with the exception message.
        if (statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
          Util.toast(mActivity, mActivity.getString(R.string.user_cancel_login));
          Util.log("signInResult:failed reason= " + mActivity.getString(R.string.user_cancel_login));
        } else if (statusCode == GoogleSignInStatusCodes.SIGN_IN_FAILED) {
          Util.toast(mActivity, mActivity.getString(R.string.please_install_google_play));
          Util.log("signInResult:failed reason= " + mActivity.getString(R.string.please_install_google_play));
        } else {
          Util.toast(mActivity, statusCode + " " + e.getLocalizedMessage());
          Util.log("signInResult:failed code= " + e.getStatusCode());
        }
      }
    }
    return null;
  }

  void handleUnionUser(LoginCallbackInterface callback, UserData userData, String state) {
    String title = mActivity.getString(R.string.error_tips_title);
    if (callback == null || state == null) {
      Alert.pubAlertDialog(title, "login callback interface empty");
      return;
    }

    // A failed sign-in still reaches the callback, with the stored status code and an empty user.
    if (userData == null) {
      callback.onCallback(statusCode, state, UserData.emptyUser());
      return;
    }

    RequestService.unionUser(mActivity, userData, LOGIN_TYPE, (success, result) -> {
      // On a transport or HTTP failure only an alert is shown, and the callback is not called.
      if (!success) {
        Alert.pubAlertDialog(title, "user api error");
        return;
      }

      try {
        // The reply must be JSON with an integer code and a data object: code 0 carries open_id,
        // name and avatar in data, and any other code carries msg in data. A missing field lands
        // in the catch and shows an alert.
        JSONObject jsonObject = new JSONObject(result);
        int code = jsonObject.getInt("code");
        JSONObject object = jsonObject.getJSONObject("data");

        if (code == 0) {
          String openId = object.getString("open_id");
          String name = object.getString("name");
          String avatar = object.getString("avatar");
          UserData unionUserData = new UserData(openId, name, avatar, LOGIN_TYPE);
          callback.onCallback(statusCode, state, unionUserData);
        } else {
          String msg = object.getString("msg");
          Alert.pubAlertDialog(title, msg);
        }
      } catch (Exception e) {
        e.printStackTrace();
        Alert.pubAlertDialog(title, "user api error");
      }
    });
  }

  public Map<String, String> getLastAccount() {
    // Builds the same fields as a fresh sign-in from the cached last account, without showing any
    // UI. Returns null when there is no cached account or it has no ID.
    GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);
    if (account != null) {
      Map<String, String> data = new HashMap<>();
      String id = account.getId();
      if (id == null) return null;

      String displayName = account.getDisplayName();
      String name = (displayName != null) ? displayName : id;

      data.put("id", id);
      data.put("name", name);

      String avatar = "";
      if (account.getPhotoUrl() != null) avatar = account.getPhotoUrl().toString();
      data.put("avatar", avatar);

      // Also refreshes the stored ID token from the cached account.
      idToken = account.getIdToken();
      data.put("type", LOGIN_TYPE);

      return data;
    }
    return null;
  }
}
