/*
 * Handles a tap on a native ad view. It resolves the first AdInfo of the ad data, and only for
 * link type "1" it opens either a deep link together with the click URL or the click URL alone,
 * each first passed through nativeAd.a. The tap is then reported to the InteractionListener in
 * nativeAd.d whatever the link type.
 */
package app.splash.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import common.net.url.open.util.UrlUtil;

import mediation.ads.sdk.core.model.AdSlot2;
import mediation.ads.sdk.core.model.data.AdData;
import mediation.ads.sdk.core.model.data.AdInfo;

import jad_an.jad_bo.jad_an.jad_an.jad_bo.jad_an.jad_na;

import ad.template.AdResolver;
import ad.template.AdView;

public class ClickHandler implements View.OnClickListener {
    public final jad_na nativeAd;
    public final AdData adData;
    public final AdSlot2 slot;
    public final Activity activity;
    public final View view;

    public ClickHandler(jad_na nativeAd, AdData adData, AdSlot2 slot, Activity activity, View view) {
        this.nativeAd = nativeAd;
        this.adData = adData;
        this.slot = slot;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        AdInfo info = AdResolver.findFirstAd(this.adData);
        // A null info or any other link type opens nothing, but the listener below is still
        // notified.
        if (info != null && "1".equals(info.linkType)) {
            // The deep link needs a non-null slot, supportDeepLink set and a non-empty deepLink;
            // for example, supportDeepLink true with an empty deepLink falls to the plain URL
            // branch.
            if (this.slot != null && this.slot.supportDeepLink && !TextUtils.isEmpty(info.deepLink)) {
                String deepLink = this.nativeAd.a(info.deepLink);
                String clickUrl = this.nativeAd.a(info.clickUrl);
                UrlUtil.openDeepLink(this.activity, deepLink, clickUrl);
            } else {
                String clickUrl = this.nativeAd.a(info.clickUrl);
                UrlUtil.openUrl(this.activity, clickUrl);
            }
        }

        AdView.InteractionListener listener = this.nativeAd.d;
        if (listener != null) {
            // Reports the view given at construction, not the tapped view v.
            listener.onAdClicked(this.view, this.adData);
        }
    }
}
