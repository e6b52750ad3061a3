/*
 * Shows video files as a grid of square thumbnails, each with its duration, and opens
 * RecorderBoradCastActivity with a cell's file path when the cell is tapped. Thumbnails and
 * durations are cached per position in two arrays, and addAll rebuilds both arrays. The first time
 * a position is bound, setData reads the duration, decodes the thumbnail into the cache and starts
 * a LoadBitAsynk for the same path. When that task finishes, ImgClallBackLisner stores its bitmap
 * at the same index and shows it only if the ImageView is still tagged with that path.
 */
package com.baidu.golf.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.golf.R;
import com.baidu.golf.activity.RecorderBoradCastActivity;
import com.baidu.golf.utils.DeviceUtils;
import com.baidu.golf.utils.DisplayUtil;
import com.baidu.golf.utils.VideoUtils;
import com.baidu.golf.utils.importvideo.ImgCallBack;

import java.util.List;

public class VideoImportGridAdapter extends IBaseAdapter {

	private Context mContext;
	private VideoUtils mVideoUtils;
	private int displayWidth;
	private int imgHeight;
	private Bitmap[] mBitmaps;
	private String[] mDurations;
	private RelativeLayout.LayoutParams imageParams;

	public VideoImportGridAdapter(Context mContext) {
		super(mContext);
		this.mContext = mContext;
		mVideoUtils = new VideoUtils(mContext);
		displayWidth = DeviceUtils.getScreenWidth(mContext);
		// Four square cells per row, with 3dp taken off the screen width first. For example, with
		// a width of 1080px and 3dp at 9px, the side is (1080 - 9) / 4 = 267px, since integer
		// division drops the remainder.
		imgHeight = (displayWidth - DisplayUtil.dip2px(mContext, 3)) / 4;
		imageParams = new RelativeLayout.LayoutParams(imgHeight, imgHeight);
	}

	@Override
	public void addAll(List list, boolean isClear) {
		super.addAll(list, isClear);
		if (list != null) {
			// Both caches start empty, sized to the list just passed in. Any cached thumbnails and
			// durations are dropped. A null list leaves the old arrays in place.
			mBitmaps = new Bitmap[list.size()];
			mDurations = new String[list.size()];
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_video_grid, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setData(holder, position);
		return convertView;
	}
	
	public void setData(ViewHolder holder, final int position) {
		final String filePathStr = (String) getItem(position);
		holder.mView.setOnClickListener(new OnClickItem(filePathStr));
		// The tag records which path this ImageView now shows. A recycled view gets a new tag, so
		// a late callback for an older path won't overwrite it.
		holder.mImageView.setTag(filePathStr);
		// A null cache entry means this position has not been loaded yet, or its decode returned
		// null. In either case the duration and thumbnail are read again on this bind.
		if (mBitmaps != null && mBitmaps[position] == null) {
			// The square size is applied only when a position is first loaded.
			holder.mImageView.setLayoutParams(imageParams);
			mDurations[position] = mVideoUtils.getDuration(filePathStr);
			Bitmap bm = BitmapFactory.decodeFile(VideoUtils.queryVideoThumbnailByPath(mContext, filePathStr));
			mBitmaps[position] = bm;
			imgExcute(holder.mImageView, new ImgClallBackLisner(position, filePathStr), filePathStr);
		} else {
			holder.mImageView.setImageBitmap(mBitmaps[position]);
		}
		// The duration is null until its position has been loaded once.
		if (mDurations != null) {
			holder.mDuration.setText(mDurations[position]);
		}
	}
	
	/**
	 * The task reads only the first string passed in, the video path.
	 */
	public void imgExcute(ImageView view, ImgCallBack icb , String... commend) {
		LoadBitAsynk loadbit = new LoadBitAsynk(view , icb);
		loadbit.execute(commend);
	}

	class OnClickItem implements View.OnClickListener {
		private String mFilePath;

		public OnClickItem(String filePath) {
			mFilePath = filePath;
		}
		@Override
		public void onClick(View v) {
			RecorderBoradCastActivity.startActivity(mContext, mFilePath);
		}
	}

	class ViewHolder {
		private ImageView mImageView;
		private TextView mDuration;
		private View mView;

		public ViewHolder(View view) {
			this.mView = view;
			mImageView = (ImageView) view.findViewById(R.id.video_cover);
			mDuration = (TextView) view.findViewById(R.id.video_duration);
		}
	}

	public class LoadBitAsynk extends AsyncTask<String, Integer, Bitmap> {

		ImageView imageView;
		ImgCallBack icb;
		private String mDuration;
		private String currentPath;
		LoadBitAsynk(ImageView imageView , ImgCallBack icb) {
			this.imageView = imageView;
			this.icb = icb;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bm = null;
			if (params != null) {
				try {
					// The path is kept so that onPostExecute can pass it to the callback.
					currentPath = params[0];
					bm = BitmapFactory.decodeFile(VideoUtils
							.queryVideoThumbnailByPath(mContext, currentPath));
				} catch (Exception e) {
					// A failed lookup or decode is printed and gives a null bitmap.
					e.printStackTrace();
				}
			}
			return bm;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A null bitmap never reaches the callback, so the cache entry stays null and the next
			// bind of that position tries again.
			if (result != null) {
				icb.resultImgCall(imageView, result, currentPath);
			}
		}
	}
	
	public class ImgClallBackLisner implements ImgCallBack {
		int index;
		String filePath;
		public ImgClallBackLisner(int index, String filePath) {
			this.index = index;
			this.filePath = filePath;
		}
		@Override
		public void resultImgCall(ImageView imageView, Bitmap imaBitmap, String mpegPath) {
			// The cache is filled even when the view has since been reused for another path, so
			// the next bind of this index shows the image straight away.
			mBitmaps[index] = imaBitmap;
		    if (filePath.equals(imageView.getTag())) {
		        imageView.setImageBitmap(imaBitmap);
		    }
		}
	}

}
