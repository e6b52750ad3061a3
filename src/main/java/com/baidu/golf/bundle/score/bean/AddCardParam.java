/*
 * Request body for adding a card: the hole fields inherited from ScoreBeans.HolesData plus the
 * BDUSS value, which Moshi writes under the "BDUSS" key.
 */
package com.baidu.golf.bundle.score.bean;

import com.baidu.golf.IApplication;
import com.squareup.moshi.Json;

public class AddCardParam extends ScoreBeans.HolesData {

	@Json(name = "BDUSS")
	public String bduss;

	public void setServerId(final String serverId) {
		// String.valueOf turns a null argument into the text "null", so serverId is never left
		// null here.
		this.serverId = String.valueOf(serverId);
	}

	/**
	 * bduss stays null until this is called, unlike the other parameter classes, which fill it in
	 * their constructors.
	 */
	public void initBduss() {
		this.bduss = IApplication.getBduss();
	}

	@Override
	public String toString() {
		return "AddCardParam [bduss=" + bduss + ", club=" + club + ", date=" + date + ", course=" + course
				+ ", teePosition=" + teePosition + ", start=" + start + ", holeCount=" + holeCount + ", serverId="
				+ serverId + "]";
	}

}
