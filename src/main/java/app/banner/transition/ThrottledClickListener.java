/*
 * Drops clicks that arrive within clickIntervalMillis of the last accepted one. An accepted click
 * is mapped to a banner position, scrolled to if needed and reported as an item click. It works
 * only as a JadBannerView.BannerPagerAdapter.PageClickListener subclass, because onClick casts
 * this to that type.
 */
package app.banner.transition;

import android.view.View;

import com.jd.ad.sdk.adapter.banner.view.JadBannerView;

/**
 * 具备节流功能的点击事件监听器
 */
public abstract class ThrottledClickListener implements View.OnClickListener {
    
    public int clickIntervalMillis = 1000;
    public long lastClickTime = 0;
    
    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // The comparison is strictly greater. With the default of 1000, a click accepted at 5000
        // ms blocks clicks at 5800 and 6000, and one at 6001 passes. Dropped clicks do not move
        // lastClickTime.
        if (currentTime - lastClickTime > clickIntervalMillis) {
            lastClickTime = currentTime;
            JadBannerView.BannerPagerAdapter.PageClickListener listener =
                    (JadBannerView.BannerPagerAdapter.PageClickListener) this;
            JadBannerView bannerView = listener.this$1.this$0;
            int position = listener.val$c;
            // map the clicked page to the banner's item position before notifying
            if (bannerView.pageMode == 0 && position > bannerView.getBannerCurrentItem()) {
                position--;
            } else if (bannerView.pageMode == 0
                    && bannerView.getBannerCurrentItem() == bannerView.getRealCount() - 1) {
                position = bannerView.getBannerCurrentItem();
            }
            if (position != bannerView.getBannerCurrentItem()) {
                if (position == 0 && bannerView.getBannerCurrentItem() == bannerView.getRealCount() - 1) {
                    bannerView.setBannerCurrentItem(position);
                } else if (position == 0 && bannerView.getBannerCurrentItem() > 1) {
                    position = bannerView.getBannerCurrentItem() + 1;
                    bannerView.scrollToItem(position, true);
                } else if (bannerView.getBannerCurrentItem() == bannerView.getRealCount() - 1) {
                    position--;
                    bannerView.scrollToItem(position, false);
                } else {
                    if (position - bannerView.getBannerCurrentItem() > 1) {
                        position--;
                    }
                    bannerView.scrollToItem(position, true);
                }
            }
            // onItemClick runs for every accepted click, even when no scroll happened, and it
            // indexes dataList with the adjusted position.
            JadBannerView clickedBanner = listener.this$1.this$0;
            clickedBanner.itemClickListener.onItemClick(clickedBanner, clickedBanner.dataList.get(position), v,
                    position);
        }
    }

}
