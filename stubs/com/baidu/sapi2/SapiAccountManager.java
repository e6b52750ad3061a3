// Stand-in for the Baidu sign-in SDK (com.baidu.sapi2): a LOCAL session, not the real service. Accounts
// (user name -> password hash and uid), the accounts signed in on this device and the current session are
// kept in the SharedPreferences file "sapi_account" of the Context given to init. Written from this app's calls.
package com.baidu.sapi2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class SapiAccountManager {
    private static final String TAG = "SapiAccountManager";
    static final String PREFS_NAME = "sapi_account";
    private static final String KEY_REGISTRY = "accounts";
    private static final String KEY_LOGIN_ACCOUNTS = "login_accounts";
    private static final String KEY_SESSION = "session";

    /** Results of signIn/register. */
    static final int RESULT_OK = 0;
    static final int RESULT_UNKNOWN_NAME = 1;
    static final int RESULT_WRONG_PASSWORD = 2;
    static final int RESULT_NAME_TAKEN = 3;
    static final int RESULT_NOT_READY = 4;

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
        validate(newSession(uid, name));
        return RESULT_OK;
    }

    synchronized int register(String name, String password) {
        JSONObject registry = registry();
        if (registry == null) {
            return RESULT_NOT_READY;
        }
        if (registry.has(name)) {
            return RESULT_NAME_TAKEN;
        }
        String uid = uidOf(name);
        try {
            JSONObject entry = new JSONObject();
            entry.put("uid", uid);
            entry.put("password", hash(uid, password));
            registry.put(name, entry);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs().edit().putString(KEY_REGISTRY, registry.toString()).apply();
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

    synchronized boolean isReady() {
        return context != null;
    }

    static String uidOf(String name) {
        return String.valueOf(name.hashCode() & 0x7fffffff);
    }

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
