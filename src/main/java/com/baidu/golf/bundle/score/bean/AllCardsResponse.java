/*
 * Response wrapper whose single data field holds the parsed ScoreBeans.AllCardsData payload.
 */
package com.baidu.golf.bundle.score.bean;

import com.baidu.golf.net.HttpResponseData;

public class AllCardsResponse extends HttpResponseData {
    public ScoreBeans.AllCardsData data;

}
