/*
 * Banner search response whose data is turned into home page list items.
 */
package com.baidu.golf.bean;

import com.baidu.golf.net.HttpResponseData;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;

import java.util.ArrayList;

public class BannerSearchResponse extends HttpResponseData {

    public HomePageBeans.BannerData data;

    /**
     * Returns null, not an empty list, when data or banners is missing or has no entries.
     * Otherwise it makes one HomePageItem per banner, in array order, holding that banner's title,
     * image and link.
     */
    public ArrayList<IRecyclerItem> transformToList() {
        ArrayList<IRecyclerItem> result = null;
        if (data != null && data.banners != null && data.banners.length > 0) {
            result = new ArrayList<IRecyclerItem>();
            for (int i = 0; i < data.banners.length; ++i) {
                HomePageBeans.BannerBean banner = data.banners[i];
                HomePageItem item = new HomePageItem();
                item.setString(HomePageItem.HomePageField.HPF_TITLE.name(), banner.title); // banner title
                item.setString(HomePageItem.HomePageField.HPF_IMAGE_URLS.name(), banner.image); // single banner url
                item.setString(HomePageItem.HomePageField.HPF_CONTENT_URL.name(), banner.link); // banner link url
                // Each item's tag is the item itself.
                item.setTag(item);
                result.add(item);
            }
        }
        return result;
    }

}
