/*
 * Persists the golf app's per-user settings in one private SharedPreferences file named
 * "baidu.golf" and hands out a single shared instance. All state is static: getInstance opens the
 * preferences and one editor the first time a non-null context is available, and every save and
 * get method then works through those two fields. Each save writes one key and commits
 * synchronously, returning commit's success flag, while each get reads one key with a fixed
 * default. A context must reach getInstance(Context) or init before the no-argument getInstance is
 * used, because the accessors use saveInfo and saveEditor directly.
 */
package com.baidu.golf.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.golf.bean.CityLocation;

import java.io.Serializable;

public class SharePreferencesUtils implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Last context passed to init or getInstance(Context); it is used only to open the preferences
	 * while saveInfo is still null.
	 */
	private static Context myContext;

	private static final String sharedPreferencesInfo = "baidu.golf";

	/**
	 * Opened once and then reused; contexts passed later do not reopen it.
	 */
	private static SharedPreferences saveInfo;

	/**
	 * One editor shared by every save method; each save puts one value and commits it.
	 */
	private static SharedPreferences.Editor saveEditor;

	private static SharePreferencesUtils sharedPreferencesUtil = new SharePreferencesUtils();

	private final String USER_TOKEN = "user_token";

	private static final String IS_LOGIN = "IS_LOGIN";
	private static final String IS_NEXTLOGIN = "IS_NEXTLOGIN";
	private static final String USER_NAME = "USER_NAME";
	private static final String USER_CITY = "USER_CITY";
	private static final String USER_CITY_ID = "USER_CITY_ID";
	private static final String USER_LOCATION = "USER_LOCATION";
	private static final String USER_JSON = "USER_JSON";
	private static final String USER_ID = "USER_ID";
	private static final String USER_IMAGE = "USER_IMAGE";

	private static final String APP_START_TIME = "APP_START_TIME";

	private static final String COVER_JSON = "COVER_JSON";
	private static final String COVER_VERSION = "COVER_VERSION";

	private static final String MAP_JSON = "MAP_JSON";

	public SharePreferencesUtils() {
	}

	/**
	 * Only records the context; the preferences are opened lazily by the next getInstance call.
	 */
	public static void init(Context context) {
		myContext = context;
	}

	/**
	 * Replaces the stored context on every call, but opens the preferences only if they have not
	 * been opened yet.
	 */
	public static SharePreferencesUtils getInstance(Context context) {
		myContext = context;
		if (null == saveInfo && myContext != null) {
			int mode = Context.MODE_PRIVATE;
			saveInfo = myContext.getSharedPreferences(sharedPreferencesInfo,
					mode);
			saveEditor = saveInfo.edit();
		}
		return sharedPreferencesUtil;
	}

	/**
	 * Works only if a context was stored earlier through init or getInstance(Context); otherwise
	 * saveInfo stays null and the returned instance cannot read or write.
	 */
	public static SharePreferencesUtils getInstance() {
		if (null == saveInfo && myContext != null) {
			int mode = Context.MODE_PRIVATE;
			saveInfo = myContext.getSharedPreferences(sharedPreferencesInfo,
					mode);
			saveEditor = saveInfo.edit();
		}
		return sharedPreferencesUtil;
	}

	/**
	 * commit writes synchronously and returns false if the write to storage failed; every save
	 * method below follows the same pattern.
	 */
	public boolean saveUserId(String userId) {
		saveEditor.putString(USER_ID, userId);
		return saveEditor.commit();
	}

	/**
	 * Null until a user id has been saved.
	 */
	public String getUserId() {
		return saveInfo.getString(USER_ID, null);
	}

	public boolean saveUserImage(String usrImage) {
		saveEditor.putString(USER_IMAGE, usrImage);
		return saveEditor.commit();
	}

	public String getUserImage() {
		return saveInfo.getString(USER_IMAGE, null);
	}

	public boolean isLogin() {
		return saveInfo.getBoolean(IS_LOGIN, false);
	}

	public boolean saveLogin(boolean isLogin) {
		saveEditor.putBoolean(IS_LOGIN, isLogin);
		return saveEditor.commit();
	}

	public boolean isNextLogin() {
		return saveInfo.getBoolean(IS_NEXTLOGIN, false);
	}

	public boolean saveNextLogin(boolean isNextLogin) {
		saveEditor.putBoolean(IS_NEXTLOGIN, isNextLogin);
		return saveEditor.commit();
	}

	public boolean saveUserCity(String msg) {
		saveEditor.putString(USER_CITY, msg);
		return saveEditor.commit();
	}

	/**
	 * Falls back to a fixed city name when none has been saved, while the city id below falls back
	 * to an empty string.
	 */
	public String getUserCity() {
		return saveInfo.getString(USER_CITY, "北京");
	}

	public boolean saveUserCityId(String msg) {
		saveEditor.putString(USER_CITY_ID, msg);
		return saveEditor.commit();
	}

	public String getUserCityId() {
		return saveInfo.getString(USER_CITY_ID, "");
	}

	public boolean saveUserLocation(String msg) {
		saveEditor.putString(USER_LOCATION, msg);
		return saveEditor.commit();
	}

	public String getUserLocation() {
		return saveInfo.getString(USER_LOCATION, "");
	}

	/**
	 * The location is stored as "latitude,longitude". For example, "39.9,116.4" gives latitude
	 * "39.9" and longitude "116.4". An empty value, or one that does not split into exactly two
	 * parts, leaves both null. "39.9," is such a value, because split drops the trailing empty
	 * part.
	 */
	public CityLocation getCityLocation() {
		String userLocation = getUserLocation();
		String cityId = getUserCityId();
		String latitude = null, longitude = null;
		if (!TextUtils.isEmpty(userLocation)) {
			String[] location = userLocation.split(",");
			if (null != location && location.length == 2) {
				latitude = location[0];
				longitude = location[1];
			}
		}

		// The constructor takes longitude before latitude; cityId is "" when none was ever saved.
		CityLocation cityLocation = new CityLocation(longitude, latitude,cityId);
		return cityLocation;
	}

	public boolean saveUserJSon(String msg) {
		saveEditor.putString(USER_JSON, msg);
		return saveEditor.commit();
	}

	public String getUserJson() {
		return saveInfo.getString(USER_JSON, null);
	}

	public boolean saveAppStartTime(long time) {
		saveEditor.putLong(APP_START_TIME, time);
		return saveEditor.commit();
	}

	/**
	 * 0 means no start time has been saved.
	 */
	public long getAppStartTime() {
		return saveInfo.getLong(APP_START_TIME, 0);
	}

	public boolean saveCover(String msg) {
		saveEditor.putString(COVER_JSON, msg);
		return saveEditor.commit();
	}
	
	public String getCover(){
		return saveInfo.getString(COVER_JSON, "");
	}
	
	public boolean saveCoverVersion(String msg) {
		saveEditor.putString(COVER_VERSION, msg);
		return saveEditor.commit();
	}
	
	/**
	 * Defaults to "0" when no cover version has been saved, while getCover defaults to an empty
	 * string.
	 */
	public String getCoverVersion(){
		return saveInfo.getString(COVER_VERSION, "0");
	}
	
	public boolean saveMapJson(String msg) {
		saveEditor.putString(MAP_JSON, msg);
		return saveEditor.commit();
	}
	
	/**
	 * Null when no map JSON has been saved.
	 */
	public String getMapJson() {
		return saveInfo.getString(MAP_JSON, null);
	}
}
