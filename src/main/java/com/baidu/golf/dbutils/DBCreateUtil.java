/*
 * Lazily builds one DbUtils handle for the database baidu_golf_uploadFile at version 1, with
 * transactions turned on. Every caller gets that same handle through a singleton.
 */
package com.baidu.golf.dbutils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

public class DBCreateUtil {

    private static DBCreateUtil instance = null;

    private DbUtils uploadPhotosDB;

    private DBCreateUtil() {
    }

    public static DBCreateUtil getInstance() {
        if (instance == null) {
            instance = new DBCreateUtil();
        }

        return instance;
    }

    /**
     * The context is used only on the first call that finds no handle. Later calls return the
     * cached handle whatever context they pass.
     */
    public DbUtils getUploadFileDB(Context mContext) {
        if (uploadPhotosDB == null) {
            uploadPhotosDB = DbUtils.create(mContext,
                            "baidu_golf_uploadFile", 1,
                            new DbUtils.DbUpgradeListener() {

                                @Override
                                public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                                }
                            }
            );
            uploadPhotosDB.configAllowTransaction(true);
        }

        return uploadPhotosDB;
    }
}
