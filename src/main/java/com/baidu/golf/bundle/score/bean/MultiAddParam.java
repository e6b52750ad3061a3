/*
 * Request body that sends several cards in one call: the caller's HolesData array under the field
 * name "scorecards", plus the BDUSS value.
 */
package com.baidu.golf.bundle.score.bean;

import com.baidu.golf.IApplication;
import com.squareup.moshi.Json;

public class MultiAddParam {

	@Json(name = "BDUSS")
	public String bduss;

	public ScoreBeans.HolesData[] scorecards;

	public MultiAddParam(final ScoreBeans.HolesData[] scorecards) {
		this.bduss = IApplication.getBduss();
		this.scorecards = scorecards;
	}

}
