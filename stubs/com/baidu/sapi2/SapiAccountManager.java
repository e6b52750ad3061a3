// Stand-in for the Baidu sign-in SDK (com.baidu.sapi2): a LOCAL session, not the real service. Accounts
// (user name -> password hash, uid, bound phone/email and the recent operations), the accounts signed in on
// this device and the current session are kept in the SharedPreferences file "sapi_account" of the Context
// given to init; a portrait is a file in that Context's files dir. Written from this app's calls.
package com.baidu.sapi2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.baidu.sapi2.utils.enums.BindWidgetAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SapiAccountManager {
    private static final String TAG = "SapiAccountManager";
    static final String PREFS_NAME = "sapi_account";
    private static final String KEY_REGISTRY = "accounts";
    private static final String KEY_LOGIN_ACCOUNTS = "login_accounts";
    private static final String KEY_SESSION = "session";
    /** Recent operations kept per account. */
    private static final int MAX_RECORDS = 20;

    /** Results of signIn/register. */
    static final int RESULT_OK = 0;
    static final int RESULT_UNKNOWN_NAME = 1;
    static final int RESULT_WRONG_PASSWORD = 2;
    static final int RESULT_NAME_TAKEN = 3;
    static final int RESULT_NOT_READY = 4;
    static final int RESULT_SESSION_EXPIRED = 5;

    private static final SapiAccountManager INSTANCE = new SapiAccountManager();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static SilentShareListener silentShareListener;
    private static ReceiveShareListener receiveShareListener;

    private SapiConfiguration configuration;
    private Context context;
    private final SapiAccountService accountService = new SapiAccountService(this);

    /** Kept, never fired: there is no other app to share a sign-in with. */
    public interface SilentShareListener {
        void onSilentShare();
    }

    /** Kept, never fired: there is no other app to share a sign-in with. */
    public interface ReceiveShareListener {
        void onReceiveShare();
    }

    private SapiAccountManager() {
    }

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(SapiConfiguration configuration) {
        this.configuration = configuration;
        if (configuration != null && configuration.context != null) {
            attach(configuration.context);
        }
    }

    /** Uses the given context's preferences when init has not given one (or gave another app's). */
    synchronized void attach(Context ctx) {
        Context app = ctx.getApplicationContext();
        this.context = app != null ? app : ctx;
    }

    public static synchronized void registerSilentShareListener(SilentShareListener listener) {
        silentShareListener = listener;
    }

    public static synchronized void unregisterSilentShareListener() {
        silentShareListener = null;
    }

    public static synchronized void registerReceiveShareListener(ReceiveShareListener listener) {
        receiveShareListener = listener;
    }

    public SapiAccountService getAccountService() {
        return accountService;
    }

    /** The signed-in account, or null when signed out. */
    public synchronized SapiAccount getSession() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return null;
        }
        String raw = prefs.getString(KEY_SESSION, null);
        if (raw == null || raw.length() == 0) {
            return null;
        }
        try {
            return SapiAccount.fromJson(new JSONObject(raw));
        } catch (JSONException e) {
            Log.w(TAG, "bad session record", e);
            return null;
        }
    }

    /** A field of the session ("uid", "bduss", "displayname", "username"), or null. */
    public String getSession(String key) {
        SapiAccount account = getSession();
        if (account == null || key == null) {
            return null;
        }
        if ("uid".equals(key)) {
            return account.uid;
        } else if ("bduss".equals(key)) {
            return account.bduss;
        } else if ("displayname".equals(key)) {
            return account.displayname;
        } else if ("username".equals(key)) {
            return account.username;
        }
        return null;
    }

    public boolean isLogin() {
        return getSession() != null;
    }

    /** The accounts that signed in on this device, most recent first. */
    public synchronized List<SapiAccount> getLoginAccounts() {
        List<SapiAccount> list = new ArrayList<SapiAccount>();
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(prefs.getString(KEY_LOGIN_ACCOUNTS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(SapiAccount.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            Log.w(TAG, "bad login accounts record", e);
        }
        return list;
    }

    /** Makes the account the session (and one of the login accounts). */
    public synchronized void validate(SapiAccount account) {
        if (account == null || account.uid == null || prefs() == null) {
            return;
        }
        List<SapiAccount> accounts = getLoginAccounts();
        removeByUid(accounts, account.uid);
        accounts.add(0, account);
        save(accounts, account);
    }

    /** Forgets the account on this device; when it is the session, the session ends too. */
    public synchronized void removeLoginAccount(SapiAccount account) {
        if (account == null || account.uid == null || prefs() == null) {
            return;
        }
        List<SapiAccount> accounts = getLoginAccounts();
        removeByUid(accounts, account.uid);
        SapiAccount session = getSession();
        if (session != null && account.uid.equals(session.uid)) {
            session = null;
        }
        save(accounts, session);
    }

    /** Ends the session; the login accounts stay. */
    public synchronized void logout() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove(KEY_SESSION).apply();
        }
    }

    // ---- used by SapiWebView and SapiAccountService ----

    synchronized int signIn(String name, String password) {
        JSONObject registry = registry();
        if (registry == null) {
            return RESULT_NOT_READY;
        }
        JSONObject entry = registry.optJSONObject(name);
        if (entry == null) {
            return RESULT_UNKNOWN_NAME;
        }
        String uid = entry.optString("uid");
        if (!hash(uid, password).equals(entry.optString("password"))) {
            return RESULT_WRONG_PASSWORD;
        }
        addRecord(entry, "登录");
        saveRegistry(registry);
        validate(newSession(uid, name));
        return RESULT_OK;
    }

    /**
     * Creates the account on this device only, with no verification step, where the real SDK
     * registers users on Baidu's server.
     */
    synchronized int register(String name, String password) {
        JSONObject registry = registry();
        if (registry == null) {
            return RESULT_NOT_READY;
        }
        if (registry.has(name)) {
            return RESULT_NAME_TAKEN;
        }
        String uid = uidOf(name);
        JSONObject entry = new JSONObject();
        try {
            entry.put("uid", uid);
            entry.put("password", hash(uid, password));
            registry.put(name, entry);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        addRecord(entry, "注册");
        saveRegistry(registry);
        validate(newSession(uid, name));
        return RESULT_OK;
    }

    /** The account signed in on this device whose BDUSS this is, or null. */
    synchronized SapiAccount findByBduss(String bduss) {
        if (bduss == null || bduss.length() == 0) {
            return null;
        }
        SapiAccount session = getSession();
        if (session != null && bduss.equals(session.bduss)) {
            return session;
        }
        for (SapiAccount account : getLoginAccounts()) {
            if (bduss.equals(account.bduss)) {
                return account;
            }
        }
        return null;
    }

    /** Binds, rebinds (value) or unbinds the phone or email of the account of this BDUSS. */
    synchronized int bindWidget(String bduss, BindWidgetAction action, String value, String password) {
        JSONObject registry = registry();
        JSONObject entry = entryOf(registry, bduss);
        if (entry == null) {
            return registry == null ? RESULT_NOT_READY : RESULT_SESSION_EXPIRED;
        }
        if (!hash(entry.optString("uid"), password).equals(entry.optString("password"))) {
            return RESULT_WRONG_PASSWORD;
        }
        String key = isEmailAction(action) ? "email" : "mobile";
        if (isUnbindAction(action)) {
            entry.remove(key);
        } else {
            try {
                entry.put(key, value);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        addRecord(entry, bindLabel(action));
        saveRegistry(registry);
        return RESULT_OK;
    }

    /** Changes the password of the account of this BDUSS; the session stays. */
    synchronized int modifyPassword(String bduss, String oldPassword, String newPassword) {
        JSONObject registry = registry();
        JSONObject entry = entryOf(registry, bduss);
        if (entry == null) {
            return registry == null ? RESULT_NOT_READY : RESULT_SESSION_EXPIRED;
        }
        String uid = entry.optString("uid");
        if (!hash(uid, oldPassword).equals(entry.optString("password"))) {
            return RESULT_WRONG_PASSWORD;
        }
        try {
            entry.put("password", hash(uid, newPassword));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        addRecord(entry, "修改密码");
        saveRegistry(registry);
        return RESULT_OK;
    }

    /** Stores the image as the portrait of the account of this BDUSS. */
    synchronized int savePortrait(String bduss, byte[] image) {
        JSONObject registry = registry();
        JSONObject entry = entryOf(registry, bduss);
        if (entry == null) {
            return registry == null ? RESULT_NOT_READY : RESULT_SESSION_EXPIRED;
        }
        String uid = entry.optString("uid");
        File old = portraitFile(uid);
        // A new name for every portrait, so image caches keyed by its Uri load the new one.
        File file = new File(context.getFilesDir(), "sapi_portrait_" + uid + "_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(image);
        } catch (IOException e) {
            Log.w(TAG, "portrait not saved", e);
            return RESULT_NOT_READY;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.w(TAG, "portrait not closed", e);
                }
            }
        }
        if (old != null && !old.equals(file)) {
            old.delete();
        }
        addRecord(entry, "修改头像");
        saveRegistry(registry);
        return RESULT_OK;
    }

    /** The recent operations of the account of this BDUSS, newest first ("yyyy-MM-dd HH:mm  what"), or null. */
    synchronized List<String> operationRecords(String bduss) {
        JSONObject entry = entryOf(registry(), bduss);
        if (entry == null) {
            return null;
        }
        List<String> list = new ArrayList<String>();
        JSONArray records = entry.optJSONArray("records");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        for (int i = records == null ? -1 : records.length() - 1; i >= 0; i--) {
            JSONObject record = records.optJSONObject(i);
            if (record != null) {
                list.add(format.format(new Date(record.optLong("time"))) + "  " + record.optString("what"));
            }
        }
        return list;
    }

    /** The stored account record (uid, mobile, email...) of this BDUSS, or null. */
    synchronized JSONObject accountRecord(String bduss) {
        return entryOf(registry(), bduss);
    }

    /** The portrait file of this uid, or null when it has none (or before init). */
    synchronized File portraitFile(String uid) {
        File[] files = context == null || uid == null ? null : context.getFilesDir().listFiles();
        File newest = null;
        for (int i = 0; files != null && i < files.length; i++) {
            String name = files[i].getName();
            if (name.startsWith("sapi_portrait_" + uid + "_")
                    && (newest == null || name.compareTo(newest.getName()) > 0)) {
                newest = files[i];
            }
        }
        return newest;
    }

    /** The name of a bind action as the forms and the records show it. */
    static String bindLabel(BindWidgetAction action) {
        String what = isEmailAction(action) ? "邮箱" : "手机";
        if (action == BindWidgetAction.REBIND_MOBILE || action == BindWidgetAction.REBIND_EMAIL) {
            return "换绑" + what;
        } else if (isUnbindAction(action)) {
            return "解绑" + what;
        }
        return "绑定" + what;
    }

    static boolean isEmailAction(BindWidgetAction action) {
        return action == BindWidgetAction.BIND_EMAIL || action == BindWidgetAction.REBIND_EMAIL
                || action == BindWidgetAction.UNBIND_EMAIL;
    }

    static boolean isUnbindAction(BindWidgetAction action) {
        return action == BindWidgetAction.UNBIND_MOBILE || action == BindWidgetAction.UNBIND_EMAIL;
    }

    synchronized boolean isReady() {
        return context != null;
    }

    /**
     * The uid comes from the name's hash code, so one name gives the same uid on every device,
     * while in the real SDK the server assigns the uid.
     */
    static String uidOf(String name) {
        return String.valueOf(name.hashCode() & 0x7fffffff);
    }

    /**
     * Makes the BDUSS on the device, where the real one is an opaque token issued by Baidu's
     * server; each sign-in or registration gets a new random part.
     */
    private static SapiAccount newSession(String uid, String name) {
        byte[] bytes = new byte[8];
        RANDOM.nextBytes(bytes);
        SapiAccount account = new SapiAccount();
        account.uid = uid;
        account.username = name;
        account.displayname = name;
        try {
            account.bduss = uid + "_" + URLEncoder.encode(name, "UTF-8") + "_" + hex(bytes);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return account;
    }

    private SharedPreferences prefs() {
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private JSONObject registry() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return null;
        }
        try {
            return new JSONObject(prefs.getString(KEY_REGISTRY, "{}"));
        } catch (JSONException e) {
            Log.w(TAG, "bad accounts record", e);
            return new JSONObject();
        }
    }

    /** The registry entry of the account signed in on this device with this BDUSS, or null. */
    private JSONObject entryOf(JSONObject registry, String bduss) {
        SapiAccount account = findByBduss(bduss);
        if (registry == null || account == null || account.username == null) {
            return null;
        }
        return registry.optJSONObject(account.username);
    }

    private void saveRegistry(JSONObject registry) {
        prefs().edit().putString(KEY_REGISTRY, registry.toString()).apply();
    }

    private static void addRecord(JSONObject entry, String what) {
        try {
            JSONArray records = entry.optJSONArray("records");
            JSONArray kept = new JSONArray();
            int from = records == null ? 0 : Math.max(0, records.length() - (MAX_RECORDS - 1));
            for (int i = from; records != null && i < records.length(); i++) {
                kept.put(records.get(i));
            }
            JSONObject record = new JSONObject();
            record.put("time", System.currentTimeMillis());
            record.put("what", what);
            kept.put(record);
            entry.put("records", kept);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void save(List<SapiAccount> accounts, SapiAccount session) {
        try {
            JSONArray array = new JSONArray();
            for (SapiAccount account : accounts) {
                array.put(account.toJson());
            }
            SharedPreferences.Editor editor = prefs().edit();
            editor.putString(KEY_LOGIN_ACCOUNTS, array.toString());
            if (session == null) {
                editor.remove(KEY_SESSION);
            } else {
                editor.putString(KEY_SESSION, session.toJson().toString());
            }
            editor.apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void removeByUid(List<SapiAccount> accounts, String uid) {
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (uid.equals(accounts.get(i).uid)) {
                accounts.remove(i);
            }
        }
    }

    private static String hash(String uid, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return hex(digest.digest((uid + ":" + password).getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
