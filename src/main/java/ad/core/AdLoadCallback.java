/*
 * Handles the result of a feed ad load for the test activity. On success it shows a toast,
 * attaches a StreamAdListener for the activity's ad container to the result, and then renders the
 * result into the activity. On failure it only shows a toast.
 */
package ad.core;

import com.talrobex.ad.AdTestActivity;

import ad.core.entity.AdInfo;
import ad.core.entity.AdResult;
import ad.core.listener.AdCallback;
import ad.core.loader.NativeAdHolder;

import base.util.AppUtils;

public class AdLoadCallback implements AdCallback {

    public final AdTestActivity activity;

    public AdLoadCallback(AdTestActivity adTestActivity) {
        this.activity = adTestActivity;
    }

    @Override
    public void onSuccess(AdInfo adInfo) {
        AdResult adResult = (AdResult) adInfo;
        AppUtils.showToast("加载成功");
        ((NativeAdHolder)adResult).renderListener = new StreamAdListener(activity, activity.adContainer);
        adResult.render(activity);
    }

    @Override
    public void onFail(int code, String message) {
        AppUtils.showToast("失败了");
    }
}
