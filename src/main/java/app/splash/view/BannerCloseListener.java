/*
 * Binds each banner item: it first passes the native ad, activity, position, slot, item data and
 * item view to jad_na.a, then sets up the item's close view according to slot.hideClose. When the
 * close view is shown, a tap shows a short toast, removes nativeAd.c from its parent if it is set,
 * and calls onAdClosed on the InteractionListener in nativeAd.d. The three constructor values are
 * shared by every item this listener binds.
 */
package app.splash.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jd.ad.sdk.R;
import com.jd.ad.sdk.adapter.banner.view.JadBannerView;

import ad.template.AdView;

import mediation.ads.sdk.core.model.AdSlot2;
import mediation.ads.sdk.core.model.data.AdData;

import jad_an.jad_bo.jad_an.jad_an.jad_bo.jad_an.jad_na;

public class BannerCloseListener implements JadBannerView.c_2 {
    public final jad_na nativeAd;
    public final Activity activity;
    public final AdSlot2 slot;

    public BannerCloseListener(jad_na nativeAd, Activity activity, AdSlot2 slot) {
        this.nativeAd = nativeAd;
        this.activity = activity;
        this.slot = slot;
    }

    @Override
    public void a(JadBannerView bannerView, Object data, View itemView, int position) {
        jad_na.a(this.nativeAd, this.activity, position, this.slot, (AdData)data, itemView);
        // Assumes every item layout contains R.id.jad_close; otherwise closeView is null and the
        // setVisibility calls below throw.
        View closeView = itemView.findViewById(R.id.jad_close);
        if (this.slot.hideClose) {
            closeView.setVisibility(View.GONE);
        } else {
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(BannerCloseListener.this.activity, "点击关闭", Toast.LENGTH_SHORT).show();
                    if (BannerCloseListener.this.nativeAd.c != null) {
                        ((ViewGroup)BannerCloseListener.this.nativeAd.c.getParent()).removeView(BannerCloseListener.this.nativeAd.c);
                    }

                    // Read when the tap happens, not at bind time, so a listener set after binding
                    // still gets the close.
                    AdView.InteractionListener listener = BannerCloseListener.this.nativeAd.d;
                    if (listener != null) {
                        listener.onAdClosed(v, null);
                    }
                }
            });
        }

    }
}
