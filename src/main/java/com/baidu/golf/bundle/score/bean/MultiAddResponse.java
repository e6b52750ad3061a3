/*
 * Response whose data field Moshi fills with an array of ScoreBeans.MultiAddData.
 */
package com.baidu.golf.bundle.score.bean;

import com.baidu.golf.net.HttpResponseData;

public class MultiAddResponse extends HttpResponseData {

	public ScoreBeans.MultiAddData[] data;

}
