/*
 * Common response fields code, msg and request_id, decoded by Moshi under those JSON names, plus
 * helpers that test them.
 */
package com.baidu.golf.net;

import com.squareup.moshi.Json;

public class HttpResponseData {

	public static final int CODE_SUCCESS = 0;
	public static final int CODE_ERROR_BDUSS = 501;
	public static final int CODE_ERROR_DB = 500;

	private static final String ERRNO_UNLOGIN = "4";
	
    @Json(name="code")
    public int code;
    
    @Json(name="msg")
    public String msg;

    @Json(name="request_id")
    public long requestId;

	public boolean hasNext() {
		return false;
	}
    
    /**
     * True only for a non-null response whose code is 0; a null response counts as failure instead
     * of throwing.
     */
    public static boolean isSuccessResonse(HttpResponseData responseData) {
        return responseData != null && responseData.code == CODE_SUCCESS;
    }

	/**
	 * Compares a string error code with "4", ignoring case; a null code gives false.
	 */
	public static boolean isUnloginError(String code) {
		return ERRNO_UNLOGIN.equalsIgnoreCase(code);
	}
	
	@Override
	public String toString() {
		return "HttpResponseData [code=" + code + ", msg=" + msg + ", requestId="
				+ requestId + "]";
	}
}
