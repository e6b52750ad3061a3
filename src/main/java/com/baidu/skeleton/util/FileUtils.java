/*
 * Builds paths under a fixed folder on external storage, with db, plugins, cache and download
 * subfolders, and adds small java.io file helpers. The clear methods list one folder and delete
 * its entries, optionally only names ending in a suffix via the nested filter. Download paths come
 * from an MD5 of the URL, so one URL always maps to one file name. Failures are mostly logged and
 * turned into false or null rather than thrown.
 */
package com.baidu.skeleton.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	public static String getExternalRootPath() {
		return Environment.getExternalStorageDirectory(). getAbsolutePath()+"/baidu/golf";
	}
	
	public static String getExternalDbPath() {
		return getExternalRootPath() + "/db";
	}
	
	public static String getExternalPluginPath() {
		return getExternalRootPath()+"/plugins";
	}
	
	public static String getExternalCachePath() {
		return getExternalRootPath()+"/cache";
	}
	
	public static String getExternalDownloadPath() {
		return getExternalRootPath()+"/download";
	}
	
	public static void clearDownloadPath(){
		clearPath(getExternalDownloadPath(), ".apk");
	}
	
	public static void clearCachePath(){
		clearPath(getExternalCachePath(), null);
	}
	
	public static void clearPath(String path, String type) {
		File cacheP = new File(path);
		// With a type, only entries whose names end with it are listed, e.g. ".apk" keeps "a.apk"
		// and skips "a.apk.tmp"; listFiles returns null when the folder does not exist, which the
		// check below turns into a no-op.
		File[] files = !TextUtils.isEmpty(type) ? cacheP.listFiles(new MyFileNameFilter(type)) : cacheP.listFiles();
		if( files != null ) {
			for ( int i = 0; i < files.length; ++i ) {
				// Only the top level is touched; a subdirectory goes only if empty, since
				// File.delete fails on a non-empty directory, and failures are ignored.
				files[i].delete();
			}
		}
	}
	
	public static boolean deleteFile(String path) {
		return !TextUtils.isEmpty(path) ? new File(path).delete() : false;
	}
	
	public static boolean copyAssetFile(Context context, String oldPath, String newPath) {
		boolean resb = false;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			LogUtils.d("oldPath=" + oldPath + ",newPath=" + newPath);
			is = context.getAssets().open(oldPath);
			if (is != null) {
				fos = new FileOutputStream(newPath);

				byte buffer[] = new byte[4096];
				int readLen = 0;
				while ((readLen = is.read(buffer)) != -1) {
					fos.write(buffer, 0, readLen);
				}
				is.close();
				// Set only after the whole asset was copied, so any exception, including a missing
				// parent folder for newPath, leaves the result false.
				resb = true;
			}
		} catch (Exception e) {
			LogUtils.e("", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					LogUtils.e("", e);
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					LogUtils.e("", e);
				}
			}
		}
		return resb;
	}

	public static String generateDownloadPathByUrl(String url) {
		// The name is the 32-character lowercase hex MD5 of the URL bytes in the platform charset,
		// with no extension.
		return !TextUtils.isEmpty(url) ? getExternalDownloadPath() + "/" + MD5Util.toMd5(url.getBytes(), false) : null;
	}
	
	public static String generateCacheFile(String fileName) {
		return !TextUtils.isEmpty(fileName) ? fileName + ".cache" : null;
	}
	
	public static boolean renameFile(String oldName, String newName) {
		if (TextUtils.isEmpty(oldName) || TextUtils.isEmpty(newName)) {
			return false;
		}
		boolean resb = false;
		File file = new File(oldName);
		if (file.exists()) {
			resb = file.renameTo(new File(newName));
		}
		return resb;
	}
	
	public static boolean isFileExists(String path) {
		return !TextUtils.isEmpty(path) ? new File(path).exists() : false;
	}

	/**
	 * Overwrites the file with content in the platform default charset; errors are only logged, so
	 * callers cannot tell whether the write happened.
	 */
	public static void stringToFile(String fileName, String content) {
		try {
			File file = new File(fileName);
			FileWriter writer = new FileWriter(file);
			try {
				writer.write(content);
			} finally {
				writer.close();
			}

		} catch (Exception e) {
			LogUtils.e("e=" + e);
		}
	}

	public static byte[] getFileBytes(String fileName) {
		byte[] resb = null;
		try {
			File file = new File(fileName);
			FileInputStream input = new FileInputStream(file);
			ByteArrayOutputStream output = new ByteArrayOutputStream(1000);
			int readLen = 0;
			byte[] buffer = new byte[1000];
			while ((readLen = input.read(buffer)) != -1) {
				output.write(buffer, 0, readLen);
			}
			input.close();
			output.close();
			// Reached only when the whole file was read; a missing or unreadable file leaves the
			// result null.
			resb = output.toByteArray();
		} catch (Exception e) {
			LogUtils.e("e=" + e);
		}
		return resb;
	}
	
	static class MyFileNameFilter implements FilenameFilter {
		private String type;

		public MyFileNameFilter(String type) {
			this.type = type;
		}

		public boolean accept(File dir, String name) {
			return name.endsWith(type);
		}
	}

}
