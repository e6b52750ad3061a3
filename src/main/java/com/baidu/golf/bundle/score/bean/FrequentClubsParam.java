/*
 * Request body whose only field is the BDUSS value, read from IApplication when constructed and
 * sent as "BDUSS".
 */
package com.baidu.golf.bundle.score.bean;

import com.baidu.golf.IApplication;
import com.squareup.moshi.Json;

public class FrequentClubsParam {

	@Json(name = "BDUSS")
	public String bduss;

	public FrequentClubsParam() {
		this.bduss = IApplication.getBduss();
	}

	@Override
	public String toString() {
		return "NearbyClubsParam [bduss=" + bduss + "]";
	}

}
