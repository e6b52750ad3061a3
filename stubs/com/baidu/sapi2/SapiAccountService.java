// Stand-in for the Baidu sign-in SDK (com.baidu.sapi2): account queries answered from the LOCAL accounts
// of SapiAccountManager; a new portrait is also sent to the app's server. Callbacks come on the main thread.
// Written from this app's calls.
package com.baidu.sapi2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.callback.SetPortraitCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SetPortraitResult;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SapiAccountService {
    private final SapiAccountManager manager;

    SapiAccountService(SapiAccountManager manager) {
        this.manager = manager;
    }

    /**
     * Answers the user of this BDUSS: onStart, then onSuccess (uid, username, displayname, the portrait
     * file's Uri or "", the bound phone and email masked or ""), onBdussExpired (no account signed in on this device has it) or onFailure (the
     * manager has no Context yet), then onFinish.
     */
    public void getUserInfo(final GetUserInfoCallback callback, final String bduss) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GetUserInfoResult result = new GetUserInfoResult();
                callback.onStart();
                if (!manager.isReady()) {
                    callback.onFailure(result);
                    callback.onFinish();
                    return;
                }
                SapiAccount account = manager.findByBduss(bduss);
                if (account == null) {
                    callback.onBdussExpired(result);
                } else {
                    result.uid = account.uid;
                    result.username = account.username;
                    result.displayname = account.displayname;
                    result.portrait = portraitOf(account.uid);
                    JSONObject record = manager.accountRecord(bduss);
                    result.secureMobile = maskMobile(record == null ? "" : record.optString("mobile"));
                    result.secureEmail = maskEmail(record == null ? "" : record.optString("email"));
                    callback.onSuccess(result);
                }
                callback.onFinish();
            }
        });
    }

    /**
     * Makes the image (JPEG or PNG bytes) the portrait of the user of this BDUSS: onStart, then onSuccess
     * (result.portrait is the new portrait's Uri), onBdussExpired or onFailure, then onFinish.
     */
    public void setPortrait(final SetPortraitCallback callback, final String bduss, final byte[] file,
            final String contentType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = file == null || file.length == 0 || !manager.isReady()
                        ? SapiAccountManager.RESULT_NOT_READY : manager.savePortrait(bduss, file);
                if (code == SapiAccountManager.RESULT_OK) {
                    sendPortrait(bduss, file, contentType);
                }
                answerPortrait(callback, bduss, code);
            }
        }, "sapi-portrait").start();
    }

    /**
     * Sends the new portrait to the app's server (the golf.server setting), which serves it at the
     * user's image URL; without the setting, or when the server fails, the portrait stays on the device.
     */
    private static void sendPortrait(String bduss, byte[] file, String contentType) {
        String server = System.getProperty("golf.server");
        if (server == null) {
            return;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(server + "/passport/portrait").openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Cookie", "BDUSS=" + bduss);
            conn.setRequestProperty("Content-Type", contentType);
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(file);
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w("SapiAccountService", "portrait not sent: HTTP " + conn.getResponseCode());
            }
            conn.disconnect();
        } catch (IOException e) {
            Log.w("SapiAccountService", "portrait not sent", e);
        }
    }

    private void answerPortrait(final SetPortraitCallback callback, final String bduss, final int code) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SetPortraitResult result = new SetPortraitResult();
                if (callback != null) {
                    callback.onStart();
                }
                result.resultCode = code;
                if (callback != null) {
                    if (code == SapiAccountManager.RESULT_OK) {
                        SapiAccount account = manager.findByBduss(bduss);
                        result.portrait = portraitOf(account == null ? null : account.uid);
                        result.resultMsg = "头像已更新";
                        callback.onSuccess(result);
                    } else if (code == SapiAccountManager.RESULT_SESSION_EXPIRED) {
                        result.resultMsg = "登录已失效";
                        callback.onBdussExpired(result);
                    } else {
                        result.resultMsg = "头像保存失败";
                        callback.onFailure(result);
                    }
                    callback.onFinish();
                }
            }
        });
    }

    /** The Uri of the portrait file of this uid (a new name for each portrait), or "". */
    private String portraitOf(String uid) {
        File file = manager.portraitFile(uid);
        return file == null ? "" : Uri.fromFile(file).toString();
    }

    private static String maskMobile(String mobile) {
        if (mobile == null || mobile.length() < 7) {
            return mobile == null ? "" : mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    private static String maskEmail(String email) {
        int at = email == null ? -1 : email.indexOf('@');
        if (at < 1) {
            return email == null ? "" : email;
        }
        return email.charAt(0) + "***" + email.substring(at);
    }
}
