/*
 * Declares the contract for a template ad: load it for an activity and an AdSlot2, render it into
 * a container, register the view that takes clicks and expose its AdData. Implementations report
 * show, click, close, exposure and error events through AdInteractionListener, each with the view
 * and the ad's data.
 */
package ad.template;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import ad.model.AdSlot2;
import ad.model.response.AdData;

/**
 * 广告模板统一接口
 */
public interface AdView {

    /**
     * 加载广告
     */
    void loadAd(Activity activity, AdSlot2 adSlot);

    /**
     * @param root 广告位容器
     */
    void render(Activity activity, ViewGroup root);

    /**
     * 注册广告监听
     *
     * @param listener  广告事件监听
     */
    void setInteractionListener(AdInteractionListener listener);

    /**
     * 获取广告数据
     * @return 广告数据
     */
    AdData getAdData();

    /**
     * 注册广告监听
     *
     * @param clickView 点击区域
     */
    void registerView(View clickView);

    View createView(Activity context, int templateId);


    interface AdInteractionListener {
        void onAdShow(View view, AdData data);

        void onAdClick(View view, AdData data);

        void onAdClose(View view, AdData data);

        void onAdExposure(View view, AdData data);

        void onAdError(View view, AdData data, int code, String msg);

    }

}
