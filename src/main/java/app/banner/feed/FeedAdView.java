/*
 * Binds one ad's data to a feed template view and reports its lifecycle to an
 * AdView.AdInteractionListener. loadAd does the main work. It checks the activity and the ad, then
 * reuses the view given to registerView or inflates one through createView. It wires the download,
 * close, body-click and attach handlers and then starts loading the first image into a
 * FeedImageTarget, which fills imageView and reports show or failure. render later moves the
 * finished view into a host container. Every handler reads listener when its event happens, so
 * events raised while it is null are dropped, not queued.
 */
package app.banner.feed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.ad.sdk.R;

import ad.template.AdResolver;
import ad.template.AdView;
import ad.template.TemplateId;
import ad.util.RomUtil;
import common.util.UrlUtil;
import ad.image.ImageLoader;
import ad.image.ImageRequest;
import ad.image.option.ImageOptions;
import ad.model.AdSlot2;
import ad.model.response.AdData;
import ad.model.response.AdImage;
import ad.model.response.AdInfo;

import java.util.List;

public class FeedAdView extends AdResolver implements FeedAdListener {
    /**
     * The ad's root view, set by registerView or by loadAd. render attaches this view and the
     * close handler detaches it.
     */
    public View adView;
    /**
     * imageView, titleView and closeView are looked up inside adView by loadAd. FeedImageTarget
     * writes the loaded drawable into imageView.
     */
    public ImageView imageView;
    public TextView titleView;
    public View closeView;
    /**
     * Assigned only by createView for the creativity template, so it stays null for other
     * templates and for a view supplied through registerView.
     */
    public View downloadView;

    /**
     * Receives every error, click, close, exposure and show callback. A null value silently drops
     * them.
     */
    public AdView.AdInteractionListener listener;
    /**
     * Nothing here resets this once it is true, so a second loadAd on the same object never
     * reports exposure again.
     */
    public boolean exposed;

    /**
     * Keeps the ad data in the superclass. No view exists until registerView or loadAd runs.
     */
    public FeedAdView(AdData ad) {
        super(ad);
    }

    /**
     * Does nothing before a view exists. A view can have only one parent, so it is removed from
     * any earlier parent first, and the container is emptied so the ad becomes its only child. Any
     * exception is printed and swallowed, and no error callback is sent.
     */
    @Override
    public void render(Activity context, ViewGroup container) {
        if (this.adView == null) {
            return;
        }
        try {
            if (this.adView.getParent() != null) {
                ((ViewGroup)this.adView.getParent()).removeView(this.adView);
            }

            container.removeAllViews();
            container.addView(this.adView);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A view supplied here makes loadAd skip createView and bind into it instead. It must then
     * contain the jad_title and jad_close ids that loadAd looks up.
     */
    @Override
    public void registerView(View container) {
        this.adView = container;
    }

    /**
     * Warms the image loader with the first image of the first ad entry without displaying it. It
     * stops silently on a null or finishing activity, a missing ad entry, an empty image list or
     * an empty url, and no listener is told either way.
     */
    public void loadImage(Activity context) {
        if (context != null && !context.isFinishing()) {
            AdInfo adInfo = findFirstAd(this.ad);
            if (null != adInfo) {
                List<AdImage> image = getAdItems(adInfo);
                if (image != null && !image.isEmpty()) {
                    AdImage m = image.get(0);
                    if (null != m && !TextUtils.isEmpty(m.url)) {
                        ((ImageRequest) ImageLoader.with(context).load(m.url).apply(ImageOptions.DEFAULT)).preload();
                    }
                }
            }
        }

    }

    /**
     * Checks run in a fixed order and stop at the first failure: missing ad data gives 20074, no
     * first ad entry gives 20075, and no view gives 20078. A null or finishing activity gives
     * 20073 from the final else branch, before any other check.
     */
    @Override
    public void loadAd(final Activity activity, AdSlot2 adSlot) {
        if (activity != null && !activity.isFinishing()) {
            String errorMsg;
            if (this.ad == null) {
                errorMsg = "Jad ad is empty";
                this.notifyError(null, 20074, errorMsg);
                return;
            }

            // The template id matters only when no view was registered beforehand.
            int templateId = adSlot.templateId;
            final AdInfo adInfo = findFirstAd(ad);
            if (adInfo == null) {
                this.notifyError(null, 20075, "ad adm is null");
                return;
            }

            View container = this.adView;
            if (null == container) {
                container = createView(activity, templateId);
            }

            this.adView = container;
            // createView returns null for a finishing activity, so in that case the error is
            // reported with a null view.
            if (this.adView == null) {
                errorMsg = "ad view is null";
                this.notifyError(this.adView, 20078, errorMsg);
                return;
            }
            // The download handler is attached whenever the view exists. createView shows the
            // button only for actionType "2".
            if (downloadView != null) {
                downloadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adInfo != null) {
                            String appId = adInfo.appId;
                            Intent intent;
                            // findStore is a labelled block. Each break leaves it with intent
                            // already chosen, and reaching its end leaves either the market intent
                            // or null.
                            findStore:
                            {
                                // First ROM check. The explicit store component is kept only if
                                // the package manager resolves it; otherwise intent is cleared and
                                // the next check runs.
                                if (RomUtil.ROM_SAMSUNG[0].equals(RomUtil.getCurrent().name)) {
                                    intent = new Intent();
                                    intent.setClassName("com.sec.android.app.samsungapps",
                                            "com.sec.android.app.samsungapps.Main");
                                    intent.setData(Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId="
                                            + appId));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    if (UrlUtil.getContext().getPackageManager()
                                            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                                            .size() <= 0) {
                                        intent = null;
                                    }
                                    if (intent != null) {
                                        break findStore;
                                    }
                                }
                                // Second ROM check, resolved the same way, with appId passed as
                                // the packageName extra.
                                if (RomUtil.ROM_LETV[0].equals(RomUtil.getCurrent().name)) {
                                    intent = new Intent();
                                    intent.setClassName("com.letv.app.appstore",
                                            "com.letv.app.appstore.appmodule.details.DetailsActivity");
                                    intent.setAction("com.letv.app.appstore.appdetailactivity");
                                    intent.putExtra("packageName", appId);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    if (UrlUtil.getContext().getPackageManager()
                                            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                                            .size() <= 0) {
                                        intent = null;
                                    }
                                    if (intent != null) {
                                        break findStore;
                                    }
                                }
                                // Generic fallback: a market details intent for appId, resolved
                                // against every installed handler.
                                Uri uri = Uri.parse("market://details?id=" + appId);
                                intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                List<ResolveInfo> stores = UrlUtil.getContext().getPackageManager()
                                        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                if (stores != null && stores.size() != 0) {
                                    // a store that ships with the system wins, else the first match is used
                                    for (ResolveInfo info : stores) {
                                        String packageName = info.activityInfo.packageName;
                                        // The com.android.vending entry only sets the package and
                                        // lets the scan continue. Any other entry wins at once if
                                        // its ApplicationInfo has FLAG_SYSTEM. A blank name, null
                                        // info or unknown package counts as not system.
                                        if (!"com.android.vending".equals(packageName)) {
                                            boolean isSystemApp;
                                            if (!TextUtils.isEmpty(packageName)) {
                                                isSystemApp = true;
                                                try {
                                                    ApplicationInfo applicationInfo = UrlUtil.getContext()
                                                            .getPackageManager().getApplicationInfo(packageName, 0);
                                                    if (applicationInfo == null
                                                            || (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                                                        isSystemApp = false;
                                                    }
                                                } catch (PackageManager.NameNotFoundException e) {
                                                    isSystemApp = false;
                                                }
                                            } else {
                                                isSystemApp = false;
                                            }
                                            if (isSystemApp) {
                                                intent.setPackage(packageName);
                                                break findStore;
                                            }
                                        } else {
                                            intent.setPackage("com.android.vending");
                                        }
                                    }
                                    // Reached when no system store was found. The first resolved
                                    // entry replaces any package set in the loop. For example,
                                    // [com.android.vending, a system store] ends on the system
                                    // store, while [com.android.vending, a user-installed store]
                                    // ends on com.android.vending.
                                    intent.setPackage(stores.get(0).activityInfo.packageName);
                                } else {
                                    // With no handler at all nothing is launched, but the click
                                    // below is still reported.
                                    Log.e("MarketUtils", "No app store!");
                                    intent = null;
                                }
                            }
                            if (intent != null) {
                                activity.startActivity(intent);
                            }

                            // onAdClick fires whether or not a store activity was started.
                            if (listener != null) {
                                listener.onAdClick(v, null);
                            }
                        }
                    }
                });
            }
            // The WRAP_CONTENT values are replaced right away by the slot size converted from dp.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = UrlUtil.dp2px(activity, adSlot.width);
            layoutParams.height = UrlUtil.dp2px(activity, adSlot.height);
            this.adView.setLayoutParams(layoutParams);
            // The layout must provide jad_title and jad_close; findViewById returns null
            // otherwise, and the setText and setVisibility calls would throw.
            this.imageView = (ImageView) this.adView.findViewById(R.id.jad_image);
            this.titleView = (TextView) this.adView.findViewById(R.id.jad_title);
            this.titleView.setText(adInfo.title);
            this.closeView = this.adView.findViewById(R.id.jad_close);
            // When hideClose is set, the close button gets no click handler at all.
            if (adSlot.hideClose)
                this.closeView.setVisibility(View.GONE);
            else {
                this.closeView.setVisibility(View.VISIBLE);
                this.closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the ad from whatever holds it and then reports close with the
                        // same view. The view stays in adView, so render can attach it again.
                        View adCont = FeedAdView.this.adView;
                        if (adCont != null && adCont.getParent() instanceof ViewGroup) {
                            ((ViewGroup) FeedAdView.this.adView.getParent()).removeView(FeedAdView.this.adView);
                        }

                        if (FeedAdView.this.listener != null) {
                            FeedAdView.this.listener.onAdClose(FeedAdView.this.adView, null);
                        }

                    }
                });
            }

            // Only actionType "1" opens a link. Any other action type, such as download, just
            // reports the click.
            this.adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View container) {
                    if (adInfo != null && "1".equals(adInfo.actionType)) {
                        String linkUrl;
                        // A deep link is tried only when the slot allows it and the ad has one,
                        // and the macro-replaced landing page is passed along with it. Without a
                        // deep link, the landing page alone is opened.
                        if (adSlot != null && adSlot.deepLinkEnabled && !TextUtils.isEmpty(adInfo.deepLinkUrl)) {
                            linkUrl = FeedAdView.this.replaceMacros(adInfo.deepLinkUrl);
                            String landPageUrl = FeedAdView.this.replaceMacros(adInfo.landingPageUrl);
                            UrlUtil.openDeepLink(activity, linkUrl, landPageUrl);
                        } else {
                            linkUrl = FeedAdView.this.replaceMacros(adInfo.landingPageUrl);
                            UrlUtil.openUrl(activity, linkUrl);
                        }
                    }

                    // Reported on every body click, whether or not a link was opened.
                    if (FeedAdView.this.listener != null) {
                        FeedAdView.this.listener.onAdClick(FeedAdView.this.adView, null);
                    }

                }
            });
            // Exposure is reported once per ad, the first time the view is attached to a window.
            // Each listener removes itself at that attach, so they do not pile up.
            this.adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    view.removeOnAttachStateChangeListener(this);
                    if (FeedAdView.this.listener != null && !FeedAdView.this.exposed) {
                        FeedAdView.this.exposed = true;
                        FeedAdView.this.listener.onAdExposure(view, null);
                    }

                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                }
            });
            // The code and message start as the finishing-activity case and switch to 20076 once
            // the activity is confirmed alive, so the single notifyError below reports whichever
            // check failed.
            errorMsg = "Jad activity is empty";
            int errorCode = 20073;
            if (!activity.isFinishing()) {
                final List<AdImage> adItems = getAdItems(adInfo);
                errorMsg = "ad image is null";
                errorCode = 20076;
                if (adItems != null && adItems.size() != 0) {
                    AdImage adItem = adItems.get(0);
                    if (null != adItem && !TextUtils.isEmpty(adItem.url)) {
                        ImageRequest imageRequest = (ImageRequest) ImageLoader.with(activity).load(adItem.url)
                                .apply(ImageOptions.DEFAULT);
                        // Success path returns without an error callback. FeedImageTarget later
                        // reports onAdShow or error 20077, so loadAd itself never reports show.
                        imageRequest.into(new FeedImageTarget(this));
                        return;
                    }
                }
            }
            this.notifyError(null, errorCode, errorMsg);
        } else {
            this.notifyError(null, 20073, "Jad activity is empty");
        }
    }

    /**
     * Maps the template id to one of six layouts, and any unknown id falls back to the first. Each
     * is inflated with no parent, so the layout root's own size attributes are not applied and
     * loadAd sets the size instead. Returns null for a null or finishing activity.
     */
    @Override
    public View createView(Activity activity, int templateId) {
        if (activity != null && !activity.isFinishing()) {
            View container = null;
            // Used only to decide the download button's visibility.
            AdInfo adInfo = findFirstAd(this.ad);
            if (templateId == TemplateId.TEMPLATE_TEXT_ABOVE_IMAGE.id) {
                container = LayoutInflater.from(activity).inflate(R.layout.jad_feed_layout_tmp0, null);
            } else if (templateId == TemplateId.TEMPLATE_TEXT_ABOVE_IMAGE_WITH_CREATIVITY.id) {
                container = LayoutInflater.from(activity).inflate(R.layout.jad_feed_layout_tmp1, null);
                // Only this branch assigns downloadView. Other templates leave whatever value the
                // field already held.
                this.downloadView = container.findViewById(R.id.jad_download);
                // The download button is visible only for a download ad (actionType "2").
                if (adInfo != null && "2".equals(adInfo.actionType)) {
                    this.downloadView.setVisibility(View.VISIBLE);
                } else {
                    this.downloadView.setVisibility(View.GONE);
                }
            } else if (templateId == TemplateId.TEMPLATE_TEXT_ABOVE_IMAGE_WITH_FLOAT.id) {
                container = LayoutInflater.from(activity).inflate(R.layout.jad_feed_layout_tmp2, null);
            } else if (templateId == TemplateId.TEMPLATE_IMAGE_WITH_FLOAT.id) {
                container = LayoutInflater.from(activity).inflate(R.layout.jad_feed_layout_tmp3, null);
            } else if (templateId == TemplateId.TEMPLATE_TEXT_RIGHT_IMAGE.id) {
                container = LayoutInflater.from(activity).inflate(R.layout.jad_feed_layout_tmp4, null);
            } else if (templateId == TemplateId.TEMPLATE_TEXT_LEFT_IMAGE.id) {
                container = LayoutInflater.from(activity).inflate(R.layout.jad_feed_layout_tmp5, null);
            } else {
                container = LayoutInflater.from(activity).inflate(R.layout.jad_feed_layout_tmp0, null);
            }

            return container;
        } else {
            return null;
        }
    }

    /**
     * Sends null in place of the listener's second argument and does nothing when no listener is
     * set.
     */
    public final void notifyError(View ad, int code, String msg) {
        if (this.listener != null) {
            this.listener.onAdError(ad, null, code, msg);
        }
    }

    /**
     * Handlers read the field when an event occurs, so a replacement listener receives only events
     * raised after this call.
     */
    @Override
    public void setInteractionListener(AdView.AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the same object passed to the constructor.
     */
    @Override
    public AdData getAdData() {
        return this.ad;
    }
}
