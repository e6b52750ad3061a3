/*
 * Fills a grid of at most nine head-portrait cells: the first cell shows a fixed grey icon, and
 * each later cell loads the image of the user one position earlier in the list, an offset shared
 * by getCount and getView.
 */
package com.baidu.golf.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.golf.R;
import com.baidu.golf.bean.UserCommonBean;
import com.baidu.golf.utils.WindowParams;
import com.baidu.golf.widget.AvasterPictureView;

public class HomePageFavorGridAdapter extends IBaseAdapter {

    class ViewHolder {
        public AvasterPictureView imageView;

        public ViewHolder(View root) {
            imageView = (AvasterPictureView) root.findViewById(R.id.img_head_portrait);
        }
    }

    /**
     * The context must be an Activity, because it is cast to one to initialise the window params.
     */
    public HomePageFavorGridAdapter(Context context) {
        super(context);
        this.context = context;
        /*init window params*/
        WindowParams.init((Activity) context);
    }

    /**
     * 获取view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_like_grid, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (position == 0) {
            holder.imageView.setUserResource(R.drawable.icon_like_grey);
        } else {
            UserCommonBean curuser = (UserCommonBean) getItem(position - 1);
            holder.imageView.setUserByImageUrl(curuser.image);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        final int MAX_COUNT = 9;
        // Adds one cell for the fixed icon and caps the total at nine. For example, 3 users give 4
        // cells, and 12 users give 9 cells showing users 0 to 7. A null list gives 0.
        return listData != null ? (listData.size() < MAX_COUNT ? listData.size() + 1 : MAX_COUNT) : 0;
    }
}
