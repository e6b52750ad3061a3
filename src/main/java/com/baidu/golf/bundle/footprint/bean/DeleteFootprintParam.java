/*
 * Request parameters for deleting one saved round; the serverId field comes from
 * ScoreBeans.HolesData, and bduss is sent under JSON key BDUSS, read from IApplication.getBduss().
 */
package com.baidu.golf.bundle.footprint.bean;

import com.baidu.golf.IApplication;
import com.baidu.golf.bundle.score.bean.ScoreBeans;
import com.squareup.moshi.Json;

/**
 * 功能描述: 删除历史球场成绩的参数
 */
public class DeleteFootprintParam extends ScoreBeans.HolesData {

    @Json(name = "BDUSS")
    public String bduss;

    public DeleteFootprintParam(String serverId) {
        this.serverId = serverId;
        this.bduss = IApplication.getBduss();
    }

    @Override
    public String toString() {
        return "DeleteFootprintParam [serverId=" + serverId + ", bduss=" + bduss + "]";
    }

}
