/*
 * Reads video metadata and lists video files through Android's MediaStore. listAlldir queries
 * every external video ordered by title and keeps the paths of clips at least three seconds long.
 * getDraftDir and getLocalDir split that list into .mp4 paths inside the current user's
 * "/BaiduGolf/<userId>" folder and all other .mp4 paths, using the user id held by
 * SharePreferencesUtils. Durations and frames come from one MediaMetadataRetriever kept per
 * instance, and the static thumbnail lookups map a file path to its MediaStore id and then to the
 * thumbnail's file path.
 */
package com.baidu.golf.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;

public class VideoUtils {
	/**
	 * 5 × 1024 × 1024 = 5,242,880 bytes, passed as EXTRA_SIZE_LIMIT on the intent built in
	 * listAlldir.
	 */
	private final long maxSize = 5 * 1024 * 1024;
    private Context mContext;
    private final String drafTag = "/BaiduGolf/";
    /**
     * Shared by getDuration and getVideoTumbBitmap; each call points it at a new data source.
     */
    private MediaMetadataRetriever mediaMetadataRetriever = null;
    private SharePreferencesUtils spUtils;
    public VideoUtils(Context context){
    	this.mContext = context;
    	 mediaMetadataRetriever = new MediaMetadataRetriever();
    	// Passing a context opens the shared preferences if they are not open yet, so
    	// spUtils.getUserId works in getDraftDir and getLocalDir.
    	spUtils = SharePreferencesUtils.getInstance(context.getApplicationContext());
    }

	/**
	 * Returns "00:00" when the path can't be read or the duration metadata is missing, because
	 * Long.parseLong throws on null and the exception is swallowed; otherwise the duration in
	 * milliseconds is formatted by StringUtils.generateTime.
	 */
	public String getDuration(String path) {
		String timeStr = "00:00";
		try {
			mediaMetadataRetriever.setDataSource(path);
			String time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			long duration = Long.parseLong(time);
			
			timeStr = StringUtils.generateTime(duration);
			
		} catch (Exception e) {
			
		}
		return timeStr;
	}
	
	

	/**
	 * Returns null if setDataSource or frame extraction throws; with no time argument the
	 * retriever picks the frame itself.
	 */
	public Bitmap getVideoTumbBitmap(String path){
		Bitmap bitmap = null;
		try  
		{  
		    mediaMetadataRetriever.setDataSource(path);  
		    bitmap = mediaMetadataRetriever.getFrameAtTime();  
		}  
		catch(Exception ex)  
		{  
		       ex.printStackTrace();
		} 
		
		return bitmap;
	}
	
	
	public ArrayList<String> listAlldir() {
		ContentResolver mContentResolver = mContext.getContentResolver();
		Intent targetVideo = new Intent(
				Intent.ACTION_PICK,
				android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		targetVideo.putExtra(MediaStore.EXTRA_SIZE_LIMIT, maxSize);

		// The Intent constructor stores the URI as its data, so this is
		// MediaStore.Video.Media.EXTERNAL_CONTENT_URI; the intent itself is never started.
		Uri originalUri = targetVideo.getData();
		ArrayList<String> videoList = new ArrayList<String>();

		String[] proj = { MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DURATION,
				MediaStore.Video.Media._ID};
		// Rows come back in ascending title order, and column 0 is DATA, the file path, because of
		// the projection order.
		Cursor cursor = mContentResolver.query(originalUri, proj, null, null,
				MediaStore.Video.Media.TITLE);
		while (cursor.moveToNext()) {
			String videoPath = cursor.getString(0);
			long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
			// skip videos shorter than 3 seconds
			if(duration<3000){
				continue;
			}
			videoList.add(videoPath);
		}

		if (cursor != null) {
			cursor.close();
			cursor = null;
		}

		return videoList;

	}

	public ArrayList<String> getDraftDir() {
		String userId = spUtils.getUserId();
		// With no saved user id this becomes "/BaiduGolf/null", because string concatenation turns
		// null into "null".
		String userTag = drafTag+userId;
		
		ArrayList<String> videoPaths = listAlldir();
		ArrayList<String> localPaths = new ArrayList<String>();
		for (String videoPath : videoPaths) {
			// Both checks are substring tests; for example "/sdcard/BaiduGolf/42/a.mp4" counts as
			// a draft for user 42, and so does a path under "/BaiduGolf/421/".
			if (videoPath.contains(userTag) && videoPath.contains(".mp4")) {
				localPaths.add(videoPath);
			}
		}
		// Reversing the title-ascending list yields descending title order.
		Collections.reverse(localPaths);

		return localPaths;
	}
	/**
	 * Removes the MediaStore rows whose DATA equals each path; returns true whenever no exception
	 * occurs, even if no row matched.
	 */
	public boolean deleteLocalVideoFile(Context context, ArrayList<String> draftList) {
		boolean isSuccess = false;
		try {
			for (String path : draftList) {
				context.getContentResolver().delete(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Video.Media.DATA + "=?", new String[]{path});
			}
			isSuccess = true;
		} catch (Exception e) {
		}
		return isSuccess;
	}
	
	
	public ArrayList<String> getLocalDir() {
		ArrayList<String> videoPaths = listAlldir();
		ArrayList<String> localPaths = new ArrayList<String>();
		String userId = spUtils.getUserId();
		String userTag = drafTag+userId;
		for (String videoPath : videoPaths) {
			// The complement of getDraftDir among .mp4 paths: everything outside the current
			// user's draft folder, reversed the same way.
			if (!videoPath.contains(userTag) &&videoPath.contains(".mp4")) {
				localPaths.add(videoPath);
			}
		}
		Collections.reverse(localPaths);
		return localPaths;
	}
	
	
	

	/**
	 * Two lookups: the image's _ID from its _data path, then the DATA path of that image's
	 * thumbnail row; returns null if either lookup finds nothing.
	 */
	public static String queryImageThumbnailByPath(final Context context,
			final String path) {

		Cursor cursor = query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID},
				"_data = ? ",
				new String[]{path});
		int id = -1;
		if (cursor.moveToFirst()) {
			id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
		} else {
			id = -1;
		}
		cursor.close();

		if (id != -1) {
			// The returned bitmap is discarded; getThumbnail creates the micro thumbnail when it
			// is missing, so the thumbnail row queried next can exist.
			MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), id,
					MediaStore.Images.Thumbnails.MICRO_KIND, null);

			String thumbnailData;
			cursor = query(context,
					MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Thumbnails.DATA},
					"image_id = ? ",
					new String[]{String.valueOf(id)});
			if (cursor.moveToFirst()) {
				thumbnailData = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
			} else {
				thumbnailData = null;
			}
			cursor.close();
			return thumbnailData;
		} else {
			return null;
		}
	}

	/**
	 * Same two-step lookup as queryImageThumbnailByPath but on the video tables; returns null when
	 * the path has no video row or the video has no thumbnail row.
	 */
	public static String queryVideoThumbnailByPath(final Context context, final String path) {
		Cursor cursor = query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Video.Media._ID},
				"_data = ? ",
				new String[]{path});


		int id;
		if (cursor.moveToFirst()) {
			id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
		} else {
			id = -1;
		}

		MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
		if (cursor != null) {
			cursor.close();
		}

		String thumbnailData;
		if (id == -1) {
			thumbnailData = null;
		} else {
			cursor = query(context, MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Video.Thumbnails.DATA},
					"video_id =  ? ",
					new String[]{String.valueOf(id)});
			if (cursor.moveToFirst()) {
				thumbnailData = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
			} else {
				thumbnailData = null;
			}

			if (cursor != null) {
				cursor.close();
			}
		}
		return thumbnailData;
	}

	/**
	 * Runs a query with no sort order through the context's ContentResolver.
	 */
	private static Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs) {
		return context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
	}

}
