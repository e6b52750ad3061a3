/*
 * Response to a save, carrying the server id of the stored round under JSON key _id.
 */
package com.baidu.golf.bundle.footprint.bean;

import android.content.Context;

import com.baidu.golf.net.HttpResponseData;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;
import com.squareup.moshi.Json;

import java.util.List;

/**
 * 功能描述: 历史球场保存成绩后的反馈数据
 */
public class SaveFootprintResponse extends HttpResponseData {

    @Json(name = "_id")
    public String serverId;

    public List<IRecyclerItem> transformToList(Context ctx) {
        return null;
    }

}
