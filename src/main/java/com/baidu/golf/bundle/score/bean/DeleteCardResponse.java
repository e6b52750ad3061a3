/*
 * Carries nothing beyond what HttpResponseData already parses for a delete call.
 */
package com.baidu.golf.bundle.score.bean;

import com.baidu.golf.net.HttpResponseData;

public class DeleteCardResponse extends HttpResponseData {

}
