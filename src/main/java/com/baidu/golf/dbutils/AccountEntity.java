/*
 * Maps a row of the accounts table: a user id, an integer field type and that field's string data.
 * getFieldType turns the stored integer back into its enum constant.
 */
package com.baidu.golf.dbutils;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "accounts")
public class AccountEntity extends DbBaseEntity {

    public enum AccountFieldType {
        TYPE_HOME_PAGE_CITY_INFO, //首页 城市信息
        TYPE_HOME_PAGE_TOP_PIC, //首页 顶通 顶部广告图片list
        TYPE_HOME_PAGE_LIST, //首页 list精选的信息
    }

    /**
     * Indexes the enum by ordinal: 1 gives TYPE_HOME_PAGE_TOP_PIC, and any index below 0 or above
     * 2 gives null.
     */
    public static AccountFieldType getFieldType(int index) {
        if (index >= 0 && index < AccountFieldType.values().length) {
            return AccountFieldType.values()[index];
        }
        return null;
    }

    public AccountEntity() {

    }

    public AccountEntity(String userId, int fieldType, String filed_data) {
        this.userId = userId;
        this.fieldType = fieldType;
        this.fieldData = filed_data;
    }

    public String userId;

    public int fieldType;

    public String fieldData;
}
