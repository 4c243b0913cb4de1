/*
 * Wraps one AdData and reads the first AdInfo of its first block to get show and image URLs.
 * createTouchLayout stores a new TouchListener in touchTracker. replaceMacros and getImageUrls
 * pass that tracker to UrlUtil, so touches the layout records reach macro replacement. Before that
 * call the tracker is null.
 */
package ad.template;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import ad.touch.TouchListener;
import ad.touch.TouchTrackLayout;
import ad.util.AdExecutor;

import sdk.url.UrlUtil;

import ad.model.response.AdBlock;
import ad.model.response.AdData;
import ad.model.response.AdImage;
import ad.model.response.AdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一的广告数据分析
 */
public class AdResolver {

    public AdData ad;
    public TouchListener touchTracker;

    public AdResolver(AdData ad) {
        this.ad = ad;
    }

    /**
     * Returns null, leaving touchTracker unchanged, for an activity that
     * AdExecutor.isValidActivity rejects; each successful call replaces the tracker.
     */
    public TouchTrackLayout createTouchLayout(Activity context) {
        if (!AdExecutor.isValidActivity(context)) {
            return null;
        }
        TouchTrackLayout touchLayout = new TouchTrackLayout(context);
        touchTracker = new TouchListener();
        touchLayout.setTouchPositionListener(touchTracker);
        return touchLayout;
    }

    /**
     * Returns null when there is no first ad or it has no show URLs; unlike getImageUrls, macros
     * are left as they are.
     */
    public String[] getShowUrls() {
        String[] urls = null;
        AdInfo info = findFirstAd(ad);
        if (info != null && info.showUrls != null) {
            urls = info.showUrls.toArray(new String[0]);
        }
        return urls;
    }

    public String replaceMacros(String url) {
        return UrlUtil.replaceMacros(url, touchTracker);
    }

    /**
     * 根据广告存在形式归一化广告图片和视频
     */
    public static List<AdImage> getAdItems(AdInfo ad) {
        // A non-empty url becomes a one-item list with index "0", and images is ignored. Otherwise
        // the ad's own images list, possibly null, is returned. A null ad gives null.
        List<AdImage> delegateList = null;
        if (ad != null) {
            if (!TextUtils.isEmpty(ad.url)) {
                delegateList = new ArrayList<>();
                AdImage delegate = new AdImage();
                delegate.url = ad.url;
                delegate.index = String.valueOf(0);
                delegateList.add(delegate);
            } else {
                delegateList = ad.images;
            }
        }
        return delegateList;
    }

    @Nullable
    public static AdInfo findFirstAd(AdData data) {
        List<AdInfo> infos = null;
        List<AdBlock> blocks = null;
        if (data != null && data.content != null) {
            blocks = data.content.blocks;
        }
        // Each level must exist and be non-empty; a missing block, infoList or infos list yields
        // null.
        if (blocks != null && !blocks.isEmpty() && data.content.blocks.get(0).infoList != null && data.content.blocks.get(0).infoList.infos != null && !data.content.blocks.get(0).infoList.infos.isEmpty()) {
            infos = data.content.blocks.get(0).infoList.infos;
        }

        if (infos != null && !infos.isEmpty()) {
            return infos.get(0);
        }
        return null;
    }

    public AdData getAdData() {
        return ad;
    }

    public String[] getImageUrls() {
        String[] urls = null;
        AdInfo infoAd = findFirstAd(ad);
        if (infoAd != null && infoAd.imageUrls != null) {
            urls = infoAd.imageUrls.toArray(new String[0]);

            urls = UrlUtil.replaceMacros(urls, touchTracker);

        }
        return urls;
    }

}
