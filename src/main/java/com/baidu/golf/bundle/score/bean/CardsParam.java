/*
 * Paged request body: Moshi sends pageIdx as "page_idx", pageSize as "page_size" (15 unless
 * changed after construction), and the BDUSS value read at construction.
 */
package com.baidu.golf.bundle.score.bean;

import com.baidu.golf.IApplication;
import com.squareup.moshi.Json;

public class CardsParam {

	@Json(name = "page_idx")
	public int pageIdx;

	@Json(name = "page_size")
	public int pageSize = 15;

	@Json(name = "BDUSS")
	public String bduss;

	public CardsParam(final int pageIdx) {
		this.pageIdx = pageIdx;
		this.bduss = IApplication.getBduss();
	}

	@Override
	public String toString() {
		return "ScoreCardsParam [pageIdx=" + pageIdx + ", pageSize=" + pageSize + ", bduss=" + bduss + "]";
	}

}
