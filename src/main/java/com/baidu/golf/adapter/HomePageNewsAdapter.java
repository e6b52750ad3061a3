/*
 * Renders news items in one of three layouts (one image, several images, or text only), chosen by
 * each IRecyclerItem's type 0, 1 or 2. updateData fills the shared text fields through updateText
 * and then loads images into views addressed by index under the "itemImage" key. Promotion items
 * get an orange site label and background; others get the default colour.
 */
package com.baidu.golf.adapter;

import android.content.Context;

import com.baidu.golf.R;
import com.baidu.golf.bean.NewsItem.NewsField;
import com.baidu.skeleton.widget.adapter.FastListAdapter;
import com.baidu.skeleton.widget.adapter.FastViewHolder;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;

public class HomePageNewsAdapter extends FastListAdapter {
    /**
     * Site label colours, resolved once from resources in the constructor.
     */
    private int mDefaultSiteColor = 0;
    private int mOrangeSiteColor = 0;
    
    public HomePageNewsAdapter(Context context) {
        super(context);
        mDefaultSiteColor = context.getResources().getColor(R.color.navigation_bg);
        mOrangeSiteColor = context.getResources().getColor(R.color.orange_color);
    }
    
    @Override
    public int getViewTypeCount() {
        // Three extra view types, one for each news layout.
        return super.getViewTypeCount()+3;
    }
    
    @Override
    protected int getLayoutId(int position) {
        // Types other than 0 to 2 keep the base adapter's layout.
        int layoutID = super.getLayoutId(position);
        switch(getItemViewType(position)) {
        case 0:
            layoutID = R.layout.item_homepage_news_with_one_image;
            break;
        case 1:
            layoutID = R.layout.item_homepage_news_with_multi_image;
            break;
        case 2:
            layoutID = R.layout.item_homepage_news_without_image;
            break;
        }
        return layoutID;
    }
    
    private void updateText(FastViewHolder viewHolder, IRecyclerItem item) {
        if(viewHolder == null || item == null){
            return;
        }
        // View ids come from each NewsField's value() and item keys from its name().
        viewHolder.setText(NewsField.NF_TITLE.value(),item.getString(NewsField.NF_TITLE.name()));
        viewHolder.setText(NewsField.NF_SITE.value(), item.getString(NewsField.NF_SITE.name()));
        viewHolder.setText(NewsField.NF_TS_TITLE.value(), item.getString(NewsField.NF_TS_TITLE.name()));
        boolean isPromotion = item.getBoolean(NewsField.NF_IS_PROMOTION.name());
        viewHolder.setTextColor(NewsField.NF_SITE.value(), isPromotion ? mOrangeSiteColor : mDefaultSiteColor);
        viewHolder.setTextBackgroundResource(NewsField.NF_SITE.value(), isPromotion ?
                R.drawable.rect_box_orange_background : R.drawable.rect_box_default_background);
    }
    
    @Override
    public void updateData(FastViewHolder viewHolder, int position) {
        super.updateData(viewHolder, position);
        IRecyclerItem item = (IRecyclerItem)this.getItem(position);
        if(viewHolder == null || item == null) {
            return;
        }
        switch(item.getType()) {
        case 0:
            updateText(viewHolder, item);
            // For type 0 the whole NF_IMAGE_URLS string is taken as a single URL for image slot 0.
            viewHolder.setImageByIndex("itemImage", 0, item.getString(NewsField.NF_IMAGE_URLS.name()), bitmapUtils);
            break;
        case 1:
            updateText(viewHolder, item);
            // Type 1 splits NF_IMAGE_URLS on the literal "$$" separator and sends part i to slot
            // i, e.g. "a$$b$$c" fills slots 0, 1 and 2.
            String [] data = item.getString(NewsField.NF_IMAGE_URLS.name()).split("\\$\\$");
            int index =0;
            if(data != null && data.length > 0){
                for(index=0;index<data.length;index++){
                    viewHolder.setImageByIndex("itemImage", index, data[index], bitmapUtils);
                }
            }
            break;
        case 2:
            updateText(viewHolder, item);
            break;
        }
    }
}
