/*
 * Feeds a looping banner's ViewPager. With two or more items it reports one padding page at each
 * end, maps each page index to an item index, and builds every page from a new holder obtained
 * from the creator. setItems must run before the pager asks for the count.
 */
package com.dorrono.libs.banner;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * for ViewPager's adapter
 */
public class BannerPagerAdapter extends PagerAdapter {
    
    private int itemCount;
    private List items;
    private BannerViewHolderCreator holderCreator;
    
    public BannerPagerAdapter(BannerViewHolderCreator holderCreator) {
        this.holderCreator = holderCreator;
    }
    
    public void setItems(List items) {
        this.items = items;
        this.itemCount = items.size();
    }
    
    @Override
    public int getCount() {
        // For 3 items this reports 5 pages. A single item gets no padding.
        return items.size() > 1 ? itemCount + 2 : itemCount;
    }
    
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
    
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int dataSize = items.size();
        if (dataSize > 0) {
            // With 3 items, pages 0 to 4 show items 2, 0, 1, 2, 0.
            if (position == 0) {
                position = dataSize - 1;
            } else if (position == getCount() - 1) {
                position = 0;
            } else {
                position--;
            }
        }
        
        if (holderCreator == null) {
            throw new IllegalArgumentException("holder creator is null");
        }
        IBannerViewHolder holder = holderCreator.createBannerViewHolder();
        View itemView = holder.createView(container.getContext());
        holder.onBind(container.getContext(), position, items.get(position));
        container.addView(itemView);
        // The returned view is the page key that isViewFromObject compares and destroyItem
        // removes.
        return itemView;
    }
    
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
    
}
