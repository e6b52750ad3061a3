/*
 * Shows draft videos as a four-column grid of square cover thumbnails with durations, caching each
 * decoded cover and duration by position. addAll keeps the bitmap and duration arrays the same
 * length as the item list. setData fills a position's slot the first time it is bound and reuses
 * it afterwards. Taps pass the item and its shadow overlay to the IonItemClickSelected callback.
 * LoadBitAsynk and ImgClallBackLisner give a background path that decodes a thumbnail and writes
 * it into the same bitmap cache.
 */
package com.baidu.golf.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.golf.R;
import com.baidu.golf.bean.DraftVideoInfo;
import com.baidu.golf.utils.DeviceUtils;
import com.baidu.golf.utils.DisplayUtil;
import com.baidu.golf.utils.VideoUtils;
import com.baidu.golf.utils.importvideo.ImgCallBack;

import java.util.Arrays;
import java.util.List;

public class CenterDraftGridAdapter extends IBaseAdapter {
    private Context mContext;
    private VideoUtils mVideoUtils;
    private int displayWidth, imgHeight;
    private AbsListView.LayoutParams absListParams;
    private RelativeLayout.LayoutParams imageParams;
    /**
     * Indexed by adapter position; a null entry means that cover has not been decoded yet.
     */
    private Bitmap[] mBitmaps;
    private String[] mDurations;
    private IonItemClickSelected ionItemClickSelected;

    public interface IonItemClickSelected {
        public void OnItemClickSelected(DraftVideoInfo draftVideoInfo, View shadowFrameLayout);
    }

    public CenterDraftGridAdapter(Context context, IonItemClickSelected ionItemClickSelected) {
        super(context);
        mContext = context;
        mVideoUtils = new VideoUtils(mContext);
        displayWidth = DeviceUtils.getScreenWidth(mContext);
        // The cell side is a quarter of the screen width after 3dp is subtracted. For example, on
        // a 1080px screen where 3dp is 9px, integer division gives (1080-9)/4 = 267px.
        imgHeight = (displayWidth - DisplayUtil.dip2px(mContext, 3)) / 4;
        // The image and the grid cell use the same square size.
        imageParams = new RelativeLayout.LayoutParams(imgHeight, imgHeight);
        absListParams = new AbsListView.LayoutParams(imgHeight, imgHeight);
        this.ionItemClickSelected = ionItemClickSelected;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void addAll(List list, boolean isClear) {
        super.addAll(list, isClear);
        if (list != null) {
            int count = getCount();
            // A clearing load or the first load starts fresh arrays. An append uses Arrays.copyOf,
            // which keeps the cached entries and pads new positions with null, so growing from 8
            // to 12 items leaves slots 8 to 11 empty. A null list leaves the arrays as they were.
            if (isClear || mBitmaps == null) {
                mBitmaps = new Bitmap[count];
                mDurations = new String[count];
            } else {
                mBitmaps = Arrays.copyOf(mBitmaps, count);
                mDurations = Arrays.copyOf(mDurations, count);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_grid, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        setData(viewHolder, position);
        return convertView;
    }

    public void setData(final ViewHolder viewHolder, int position) {
        final DraftVideoInfo draftVideoInfo = (DraftVideoInfo)getItem(position);
        String filePath = draftVideoInfo.filePath;
        // The shadow overlay follows isChecked, so a recycled cell shows the right selection
        // state.
        if (draftVideoInfo.isChecked) {
            viewHolder.shadowFrameLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.shadowFrameLayout.setVisibility(View.GONE);
        }
        viewHolder.mView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ionItemClickSelected.OnItemClickSelected(draftVideoInfo, viewHolder.shadowFrameLayout);
            }
        });
        // On the first bind of a position, the duration and thumbnail are read on the calling
        // thread and cached. A thumbnail that fails to decode stays null and is read again on the
        // next bind.
        if (mBitmaps != null && mBitmaps[position] == null) {
            viewHolder.mImageView.setLayoutParams(imageParams);
            viewHolder.mView.setLayoutParams(absListParams);
            mDurations[position] = mVideoUtils.getDuration(filePath);
            Bitmap bitmap
                    = BitmapFactory.decodeFile(VideoUtils.queryVideoThumbnailByPath(mContext, filePath));
            mBitmaps[position] = bitmap;
            viewHolder.mImageView.setImageBitmap(bitmap);
        } else {
            viewHolder.mImageView.setImageBitmap(mBitmaps[position]);
        }

        if (mDurations != null) {
            viewHolder.mDuration.setText(mDurations[position]);
        }
    }

    public void imgExcute(ImageView imageView, ImgCallBack callBack, String... params) {
        // Starts a LoadBitAsynk, whose background step uses the first param as the video path.
        new LoadBitAsynk(imageView, callBack).execute(params);
    }

    public class LoadBitAsynk extends AsyncTask<String, Integer, Bitmap> {

        ImageView imageView;
        ImgCallBack callBack;
        private String currentPath;
        private String mDuration;

        LoadBitAsynk(ImageView imageView, ImgCallBack callBack) {
            this.imageView = imageView;
            this.callBack = callBack;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            if (params != null) {
                try {
                    // Only params[0] is used; any exception is printed and the result is null.
                    currentPath = params[0];
                    bitmap = BitmapFactory.decodeFile(VideoUtils.queryVideoThumbnailByPath(mContext, currentPath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null bitmap skips the callback, so the image view keeps what it already showed.
            if (bitmap != null) {
                callBack.resultImgCall(imageView, bitmap, currentPath);
            }
        }
    }

    public class ImgClallBackLisner implements ImgCallBack {
        int num;
        String filePath;

        public ImgClallBackLisner(int num, String filePath) {
            this.num = num;
            this.filePath = filePath;
        }

        @Override
        public void resultImgCall(ImageView imageView, Bitmap bitmap, String filePath) {
            // Stores the bitmap at the position given in the constructor, so later binds of that
            // position read it from the cache.
            mBitmaps[num] = bitmap;
            imageView.setImageBitmap(bitmap);
        }
    }

    class ViewHolder {
        private ImageView mImageView;// 封面图
        private TextView mDuration;// 时长
        private View mView;
        private View shadowFrameLayout;

        public ViewHolder(View view) {
            mView = view;
            mImageView = (ImageView)view.findViewById(R.id.video_cover);
            mDuration = (TextView)view.findViewById(R.id.video_duration);
            shadowFrameLayout = view.findViewById(R.id.shadow);
        }
    }
}
