/*
 * Grid adapter that shows each Item's image, parsed as a URI and loaded asynchronously through
 * ImageManager. A mask image marks the selected cell. While selectPos is -1, items with myItem ==
 * 1 are masked. Once setSelectPos gives a position, only that cell is masked. ItemComparator
 * orders items by series, then by num. The adapter keeps the list it is given and reads it on
 * every call.
 */
package com.baidu.golf.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.baidu.cloudsdk.common.imgloader.AsyncImageLoader;
import com.baidu.cloudsdk.common.imgloader.ImageManager;
import com.baidu.golf.R;

import java.util.Comparator;
import java.util.List;

public class RecommendImageGridAdapter extends BaseAdapter {
    /**
     * Sorts by series with String.compareTo, and breaks ties by num. ("a",3) against ("a",1) gives
     * 3 - 1 = 2, so ("a",1) sorts first. The lhs series must be non-null.
     */
    public static class ItemComparator implements Comparator<Item> {

        @Override
        public int compare(Item lhs, Item rhs) {
            int ret = lhs.getSeries().compareTo(rhs.getSeries());
            if (0 == ret) {
                return lhs.getNum() - rhs.getNum();
            } else {
                return ret;
            }

        }

    }

    /**
     * One grid entry. The one-argument constructor leaves series null and num and myItem at 0.
     */
    public static class Item {
        private String imageName;
        private String series;
        private int num;
        private int myItem; // 0 普通  1，我的头像

        public Item(String imageName) {
            this.imageName = imageName;
        }

        public Item(String imageName, String series, int num, int myItem) {
            this.imageName = imageName;
            this.series = series;
            this.num = num;
            this.myItem = myItem;
        }

        public String getImageName() {
            return imageName;
        }

        /**
         * Parses again on each call. The async check below relies on Uri.equals, which compares by
         * string form, not identity.
         */
        public Uri getImageUri() {
            return Uri.parse(imageName);
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getSeries() {
            return series;
        }

        public void setSeries(String series) {
            this.series = series;
        }

        public int getMyItem() {
            return myItem;
        }

        public void setMyItem(int myItem) {
            this.myItem = myItem;
        }
    }

    private List<Item> data;

    private Context context;
    /**
     * -1 means the user has not picked a cell yet; any other value is the picked position.
     */
    private int selectPos;

    public RecommendImageGridAdapter(Context context, List<Item> data) {
        this.context = context;
        this.data = data;
        this.selectPos = -1;
    }

    /**
     * The grid does not redraw here. The new mask shows only after getView runs again, for example
     * after notifyDataSetChanged.
     */
    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // inflate with attachToRoot false uses the parent's layout params without adding the view,
        // as an adapter must.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_sapi_recommend_item,
                parent, false);
        }

        final ImageView imageView = (ImageView) convertView.findViewById(R.id.grid_item_image);

        final Uri imageUri = data.get(position).getImageUri();
        // Tagging the view with its URI and clearing the old bitmap lets a recycled cell show
        // nothing until its own image arrives.
        imageView.setTag(imageUri);
        imageView.setImageBitmap(null);
        ImageManager.getInstance().loadImage(context, imageUri,
            new AsyncImageLoader.IAsyncImageLoaderListener() {
                @Override
                public void onComplete(Bitmap bitmap) {
                    // Suppose a cell bound to A is recycled for B before A loads. A's callback
                    // then finds tag B and returns, so A's bitmap never lands in B's cell.
                    if (!imageUri.equals(imageView.getTag())) {
                        return;
                    }
                    imageView.setImageBitmap(bitmap);
                    imageView.invalidate();
                }

            });
        ImageView mask = (ImageView) convertView.findViewById(R.id.grid_item_mask_image);
        // With selectPos -1, a myItem == 1 cell is masked. Any other cell falls to the else, where
        // position never equals -1, so it is hidden. After setSelectPos(3), only position 3 is
        // masked.
        if (-1 == selectPos && data.get(position).getMyItem() == 1) { // 第一次进来
            mask.setVisibility(View.VISIBLE);
        } else {
            if (position == selectPos) {
                mask.setVisibility(View.VISIBLE);
            } else {
                mask.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}
