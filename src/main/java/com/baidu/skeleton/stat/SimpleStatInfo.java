/*
 * Builds the upload payload: a head describing the app and device, plus the array of stat rows.
 * newInstance builds a fresh head on each call through buildStatHead. That method reads the client
 * id, OS and app versions, manufacturer and model from helper utilities, and fixes the app name,
 * OS and channel to constants.
 */
package com.baidu.skeleton.stat;

import com.baidu.android.common.util.CommonParam;
import com.baidu.golf.IApplication;
import com.baidu.golf.utils.DeviceUtils;
import com.baidu.golf.utils.PublicUtils;

/**
 * 简单统计
 * 
 */

public class SimpleStatInfo {
	public SimpleStatHead head;
	public SimpleStatEntity[] data;

	public static class SimpleStatHead {
		public String appName;
		public String os;
		public String cuid;
		public String osVersion;
		public String appVersion;
		public String brand;
		public String model;
		public String channel;
	}

	/**
	 * 构建简单统计头部
	 * 
	 * @return
	 */
	public static SimpleStatHead buildStatHead() {
		IApplication host = IApplication.getInstance();
		SimpleStatHead retData = new SimpleStatHead();
		retData.appName = "golf";
		retData.os = "android";
		retData.cuid = CommonParam.getCUID(host);
		retData.osVersion = DeviceUtils.getSystemVersion();
		retData.appVersion = PublicUtils.getVersion(host);
		retData.brand = DeviceUtils.getManufacturer();
		retData.model = DeviceUtils.getDeviceModel();
		retData.channel = "baidu";
		return retData;
	}

	/**
	 * 获取简单统计
	 * 
	 * @param data
	 * @return
	 */
	public static SimpleStatInfo newInstance(SimpleStatEntity[] data) {
		SimpleStatInfo pushStat = new SimpleStatInfo();
		pushStat.head = buildStatHead();
		// The array is stored as given, not copied, so later changes to it show in the payload.
		pushStat.data = data;
		return pushStat;
	}
}
