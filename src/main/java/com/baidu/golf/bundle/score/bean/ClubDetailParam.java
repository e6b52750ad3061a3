/*
 * Request body naming a club by its title, sent under the key "title", together with the BDUSS
 * value read at construction.
 */
package com.baidu.golf.bundle.score.bean;

import com.baidu.golf.IApplication;
import com.squareup.moshi.Json;

public class ClubDetailParam {

	public String title;

	@Json(name = "BDUSS")
	public String bduss;

	public ClubDetailParam(final String title) {
		this.title = title;
		this.bduss = IApplication.getBduss();
	}

	@Override
	public String toString() {
		return "ClubDetailParam [title=" + title + ", bduss=" + bduss + "]";
	}

}
