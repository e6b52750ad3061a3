/*
 * Owns the process-wide DbUtils handle for the golf database kept under the external database
 * path. Before the first open, renameDbIfNeeded moves the newest older versioned file, and its
 * journal, to the current version's name, so existing data is opened under the new name.
 * getInstance then creates the handle once under a class lock. realeaseDbUtilsInstance closes the
 * handle and clears it, so a later getInstance opens a fresh one.
 */
package com.baidu.golf.dbutils;

import android.content.Context;

import com.baidu.skeleton.util.FileUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;

public class OrmUtils {

    private static final String DBNAME_NAME = "golf";
    private static final String DBNAME_EXT = ".db";
    private static final String DBNAME_JOURNAL = "-journal";
    private static final int DBVERSION = 2;
    private static volatile DbUtils mDbUtilsInstance = null;
    private static boolean mRenameDatabaseCheck = true;

    public static int getDbVersion() {
        return DBVERSION;
    }

    /**
     * Version 1 keeps the bare name and later versions add a suffix: 1 gives golf.db, and 2 gives
     * golf_v2.db.
     */
    public static String getDbName(int dbversion) {
        String result = null;
        if (dbversion == 1) {
            result = DBNAME_NAME + DBNAME_EXT;
        } else {
            result = DBNAME_NAME + "_v" + dbversion + DBNAME_EXT;
        }
        LogUtils.d("result=" + result);
        return result;
    }

    private static void renameDbIfNeeded() {
        try {
            if (mRenameDatabaseCheck) {
                // Cleared before any file work, so the check runs at most once per process, even
                // when that pass throws.
                mRenameDatabaseCheck = false;
                int newVersion = getDbVersion();
                String dbFilePath = FileUtils.getExternalDbPath();
                String newDbFileName = getDbName(newVersion);
                File newDbFile = new File(dbFilePath, newDbFileName);
                if (!newDbFile.exists()) {
                    // Walks down from the newest older version and moves only the first file
                    // found. With DBVERSION 2, the loop checks golf.db alone.
                    for (int version = newVersion - 1; version > 0; version--) {
                        String oldDbFileName = getDbName(version);
                        File oldDbFile = new File(dbFilePath, oldDbFileName);
                        if (oldDbFile.exists()) {
                            if (oldDbFile.renameTo(newDbFile)) {
                                // The journal is moved only after the database rename succeeds, so
                                // it stays paired with the file it belongs to.
                                File oldJournalFile = new File(dbFilePath, oldDbFileName + DBNAME_JOURNAL);
                                if (oldJournalFile.exists()) {
                                    File newJournalFile = new File(dbFilePath, newDbFileName + DBNAME_JOURNAL);
                                    oldJournalFile.renameTo(newJournalFile);
                                }
                                LogUtils.d("rename oldDbFile=" + oldDbFile.getAbsolutePath() + ", to newDbFile=" + newDbFile.getAbsolutePath());
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("", e);
        }
    }

    public static DbUtils getInstance(final Context context) {
        // Double-checked locking: the volatile field lets the unlocked read see a fully built
        // handle. A null context skips creation and returns whatever is current, possibly null.
        if (mDbUtilsInstance == null && context != null) {
            synchronized (OrmUtils.class) {
                if (mDbUtilsInstance == null) {
                    renameDbIfNeeded();

                    try {
                        // The application context keeps the shared handle from holding an
                        // activity. If create throws, the field stays null and the next call tries
                        // again, though the rename check does not run a second time.
                        mDbUtilsInstance = DbUtils.create(context.getApplicationContext(), FileUtils.getExternalDbPath(), getDbName(getDbVersion()),
                                getDbVersion(),
                                new DbUtils.DbUpgradeListener() {
                                    @Override
                                    public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                                        LogUtils.d("oldVersion=" + oldVersion + ",newVersion=" + newVersion);
                                    }
                                });
                    } catch (Exception e) {
                        LogUtils.e("", e);
                    }
                } // if mDbUtilsInstance !=null, return the old one.
            }
        }
        return mDbUtilsInstance;
    }

    public static boolean realeaseDbUtilsInstance() {
        // Closing and nulling under the same lock as creation means a concurrent getInstance
        // either sees the old handle before this block or builds a new one after it.
        synchronized (OrmUtils.class) {
            if (mDbUtilsInstance != null) {
                mDbUtilsInstance.close();
                mDbUtilsInstance = null;
            }
        }
        return false;
    }
}
