/*
 * Request body for one card's detail: the card id, sent as "_id", and the BDUSS value captured at
 * construction.
 */
package com.baidu.golf.bundle.score.bean;

import com.baidu.golf.IApplication;
import com.squareup.moshi.Json;

public class CardDetailParam {

	@Json(name = "_id")
	public String id;

	@Json(name = "BDUSS")
	public String bduss;

	public CardDetailParam(final String id) {
		this.id = id;
		this.bduss = IApplication.getBduss();
	}

	@Override
	public String toString() {
		return "ClubDetailParam [id=" + id + ", bduss=" + bduss + "]";
	}

}
