/*
 * Request body holding only the BDUSS value, read from IApplication when the object is
 * constructed.
 */
package com.baidu.golf.bundle.score.bean;

import com.baidu.golf.IApplication;
import com.squareup.moshi.Json;

public class AllCardsParam {

	@Json(name = "BDUSS")
	public String bduss;

	public AllCardsParam() {
		this.bduss = IApplication.getBduss();
	}

}
