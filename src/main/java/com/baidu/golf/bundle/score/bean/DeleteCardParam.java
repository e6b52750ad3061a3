/*
 * Request body for deleting a card: the card id under JSON key "_id" and the BDUSS value taken
 * from IApplication.
 */
package com.baidu.golf.bundle.score.bean;

import com.baidu.golf.IApplication;
import com.squareup.moshi.Json;

public class DeleteCardParam {

	@Json(name = "_id")
	public String id;

	@Json(name = "BDUSS")
	public String bduss;

	/**
	 * Only id and token are sent.
	 */
	public DeleteCardParam(final String id) {
		this.id = id;
		this.bduss = IApplication.getBduss();
	}

	@Override
	public String toString() {
		return "DeleteCardParam [id=" + id + ", bduss=" + bduss + "]";
	}

}
