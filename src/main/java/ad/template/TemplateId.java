/*
 * Gives each ad template a distinct single-bit id and picks a template id for feed, interstitial,
 * splash and banner slots from a ratio given by AdExecutor.getRatio. For feed slots it first
 * narrows the placement's configured ids to the landscape or portrait set that fits the ratio. It
 * then picks one at random, falling back to the text-above-image template. Interstitial and banner
 * selection return -1 when no range fits.
 */
package ad.template;

import ad.config.AdConfigManager;
import ad.util.AdExecutor;
import ad.util.AdLog;

import ad.model.config.AdInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 广告位模板id
 * 
 */
public enum TemplateId {
    /**
     * Ids are powers of two from 1 << 0 to 1 << 15, one bit each, so no two constants share an id;
     * declaration order does not follow id order.
     */
    TEMPLATE_TEXT_ABOVE_IMAGE(1 << 4),
    TEMPLATE_TEXT_ABOVE_IMAGE_WITH_CREATIVITY(1 << 5),
    TEMPLATE_TEXT_ABOVE_IMAGE_WITH_FLOAT(1 << 6),
    TEMPLATE_IMAGE_WITH_FLOAT(1 << 7),

    TEMPLATE_TEXT_RIGHT_IMAGE(1 << 8),
    TEMPLATE_TEXT_LEFT_IMAGE(1 << 9),

    TEMPLATE_HORIZONTAL_VIDEO(1 << 10),
    TEMPLATE_VERTICAL_VIDEO(1 << 11),


    TEMPLATE_INTERSTITIAL_SINGLE_IMAGE_1(1 << 0),
    TEMPLATE_INTERSTITIAL_SINGLE_IMAGE_2(1 << 1),

    TEMPLATE_SPLASH_SINGLE_IMAGE_4(1 << 2),
    TEMPLATE_SPLASH_SINGLE_IMAGE_8(1 << 3),

    TEMPLATE_BANNER_SINGLE_IMAGE_4096(1 << 12),
    TEMPLATE_BANNER_SINGLE_IMAGE_8192(1 << 13),
    TEMPLATE_BANNER_SINGLE_IMAGE_16384(1 << 14),
    TEMPLATE_BANNER_SINGLE_IMAGE_32768(1 << 15),
    ;

    public int id;

    TemplateId(int id) {
        this.id = id;
    }


    /**
     * TreeSet keeps the ids sorted and unique, so toArray below returns them in ascending order.
     */
    public static Set<Integer> feedLandscapeIds = new TreeSet();
    //横版创意uiIds
    static {
        // The landscape set holds 16, 32, 64 and 128 and the portrait set below holds 256 and 512;
        // feed selection uses them for ratios 1.2 to 1.8 and 2.8 to 3.2.
        feedLandscapeIds.add(TEMPLATE_TEXT_ABOVE_IMAGE.id);
        feedLandscapeIds.add(TEMPLATE_TEXT_ABOVE_IMAGE_WITH_CREATIVITY.id);
        feedLandscapeIds.add(TEMPLATE_TEXT_ABOVE_IMAGE_WITH_FLOAT.id);
        feedLandscapeIds.add(TEMPLATE_IMAGE_WITH_FLOAT.id);
    }

    public static Set<Integer> feedPortraitIds = new TreeSet<>();
    //竖版创意uiIds
    static {
        feedPortraitIds.add(TEMPLATE_TEXT_RIGHT_IMAGE.id);
        feedPortraitIds.add(TEMPLATE_TEXT_LEFT_IMAGE.id);
    }

    /**
     * 选择模板ID
     */
    public static int selectFeedTemplateId(String placementId, float actualWidth, float actualHeight) {
        int templateId = -1;
        double ratio = AdExecutor.getRatio(actualWidth, actualHeight);

        //优先从广告位配置中查询可使用的模板
        AdInstance adInstance = AdConfigManager.getInstance(placementId);
        List<Integer> portraitTemplates = new ArrayList<>();
        List<Integer> landscapeTemplates = new ArrayList<>();
        // A missing AdInstance and an empty templateIds list both lead to the unfiltered branch
        // below.
        List<Integer> uiIds = adInstance != null ? adInstance.templateIds : null;
        if (uiIds != null && uiIds.size() > 0) { //配置了该广告位的模板
            // Configured ids outside the set for the current ratio are dropped, and a ratio in
            // neither range keeps nothing. Duplicates are kept, so a configuration of 16, 16, 64
            // at ratio 1.5 picks 16 two times in three.
            for (int uiId : uiIds) {
                if (ratio >= 1.2f && ratio <= 1.8f) {
                    //选横版模板
                    if (feedLandscapeIds.contains(uiId)) {
                        landscapeTemplates.add(uiId);
                    }
                } else if (ratio >= 2.8f && ratio <= 3.2f) {
                    //选竖版模板
                    if (feedPortraitIds.contains(uiId)) {
                        portraitTemplates.add(uiId);
                    }
                }
            }

            //横版过滤完毕寻找是否有合适的信息流模板
            if (ratio >= 1.2f && ratio <= 1.8f) {
                if (landscapeTemplates.size() == 1) {
                    templateId = landscapeTemplates.get(0);
                } else if (landscapeTemplates.size() > 1) {
                    // Math.random is below 1, so the index runs from 0 to size - 1 and each list
                    // entry is equally likely.
                    int index = (int) (Math.random() * landscapeTemplates.size());
                    templateId = landscapeTemplates.get(index);
                }
            } else if (ratio >= 2.8f && ratio <= 3.2f) {
                //竖版过滤完毕寻找是否有合适的信息流模板
                if (portraitTemplates.size() == 1) {
                    templateId = portraitTemplates.get(0);
                } else if (portraitTemplates.size() > 1) {
                    int index = (int) (Math.random() * portraitTemplates.size());
                    templateId = portraitTemplates.get(index);
                }
            }
        } else {
            // Without configuration every id of the matching set is a candidate; outside both
            // ranges templateId stays -1.
            if (ratio >= 1.2f && ratio <= 1.8f) {
                int index = (int) (Math.random() * feedLandscapeIds.size());
                // The raw TreeSet gives an Object array in ascending order, and the cast unboxes
                // the chosen Integer.
                templateId = (int) feedLandscapeIds.toArray()[index];
            } else if (ratio >= 2.8f && ratio <= 3.2f) {
                int index = (int) (Math.random() * feedPortraitIds.size());
                templateId = (int) feedPortraitIds.toArray()[index];
            }
        }
        // Reached when the ratio fits neither range or no configured id fits it, e.g.
        // configuration 256 at ratio 1.5; the result is then 16, so this method never returns -1.
        if (templateId == -1) {
            AdLog.logError("[load] There is no matching Feed AD template, use default");
            templateId = TEMPLATE_TEXT_ABOVE_IMAGE.id;
        }
        AdLog.logDebug("[load] Feed ad templateId  " + templateId);
        return templateId;
    }

    public static int selectInterstitialTemplateId(float contentWidth, float contentHeight) {
        int templateId = -1;
        double ratio = AdExecutor.getRatio(contentWidth, contentHeight);
        if (ratio >= 0.61 && ratio <= 0.75) {
            templateId = TemplateId.TEMPLATE_INTERSTITIAL_SINGLE_IMAGE_1.id;
        } else if (ratio >= 1.32 && ratio <= 1.64) {
            templateId = TemplateId.TEMPLATE_INTERSTITIAL_SINGLE_IMAGE_2.id;
        }
        // Unlike the feed selector there is no default, so callers receive -1 for a ratio such as
        // 1.0.
        if (templateId == -1) {
            AdLog.logError("[load] There is no matching Interstitial AD template");
        }
        AdLog.logDebug("[load] Interstitial ad templateId  " + templateId);
        return templateId;
    }

    public static int selectSplashTemplateId(float actualWidth, float actualHeight) {
        int templateId ;
        double ratio = AdExecutor.getRatio(actualWidth, actualHeight);
        // Exactly 0.61 picks the first splash template; anything lower, such as 0.56, picks the
        // second.
        if (ratio >= 0.61) {
            templateId = TemplateId.TEMPLATE_SPLASH_SINGLE_IMAGE_4.id;
        } else {
            templateId = TemplateId.TEMPLATE_SPLASH_SINGLE_IMAGE_8.id;
        }
        AdLog.logDebug("[load] Splash ad templateId  " + templateId);
        return templateId;
    }

    public static int selectBannerTemplateId(float actualWidth, float actualHeight) {
        int templateId = -1;
        double ratio = AdExecutor.getRatio(actualWidth, actualHeight);
        // Same ranges as AdSize.getBannerSize: a ratio of 6.0 gives 4096 and 2.0 gives 32768.
        if (ratio >= 5.63 && ratio <= 7.17) {
            templateId = TemplateId.TEMPLATE_BANNER_SINGLE_IMAGE_4096.id;
        } else if (ratio >= 3.52 && ratio <= 4.48) {
            templateId = TemplateId.TEMPLATE_BANNER_SINGLE_IMAGE_8192.id;
        } else if (ratio >= 2.15 && ratio <= 2.57) {
            templateId = TemplateId.TEMPLATE_BANNER_SINGLE_IMAGE_16384.id;
        } else if (ratio >= 1.76 && ratio < 2.15) {
            templateId = TemplateId.TEMPLATE_BANNER_SINGLE_IMAGE_32768.id;
        }
        if (templateId == -1) {
            AdLog.logError("[load] There is no matching Banner AD template");
        }
        AdLog.logDebug("[load] Banner ad templateId  " + templateId);
        return templateId;
    }

}
