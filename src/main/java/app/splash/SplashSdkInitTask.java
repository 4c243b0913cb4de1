/*
 * Runs setup that depends on privacy consent: context init with a null second argument, the ad
 * SDK, the function initializer with a message box config, and the clean SDK step. The message box
 * settings match those in AppInitializer. No pushConfigFactory is set here, so the
 * FunctionInitializer built on this path has none.
 */
package app.splash;

import com.talrobex.cooling.SplashActivity;
import com.qihoo360.talrobex.cooling.R;

import app.analytics.MessageListIntentProvider;
import app.base.AppGlobals;
import app.business.ad.AdSdkInitializer;
import app.framework.utils.log.LogUtil;
import app.function.FunctionInitializer;
import app.function.init.ContextInitializer;
import app.function.messagebox.config.MessageBoxConfig;

/**
 * Initializes the SDKs once the splash privacy prompt has been granted.
 */
public class SplashSdkInitTask implements Runnable {
    public final SplashActivity splashActivity;

    public SplashSdkInitTask(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void run() {
        // ContextInitializer runs first, before the ad SDK and function initializer calls.
        ContextInitializer.Holder.INSTANCE.init(AppGlobals.application, null);
        AdSdkInitializer.init();
        FunctionInitializer functionInitializer = new FunctionInitializer();
        MessageBoxConfig.Builder messageBoxBuilder = new MessageBoxConfig.Builder();
        messageBoxBuilder.channelId = "lds_message_box_channel";
        messageBoxBuilder.smallIcon = R.drawable.notification_small;
        messageBoxBuilder.largeIcon = R.drawable.msg_box_push_icon;
        messageBoxBuilder.intentProvider = new MessageListIntentProvider();
        MessageBoxConfig messageBoxConfig = new MessageBoxConfig(messageBoxBuilder);
        functionInitializer.messageBoxConfig = messageBoxConfig;
        functionInitializer.init();
        LogUtil.log("sdk", "clean sdk initWhenGrantSplashPrivacy");
        g.g.a.k.b_2 sdkConfig = g.g.a.k.b_2.e;
        // d_2.d() runs only when d_2.c() returns true, the same check AppInitializer makes.
        if (g.g.a.h.h.d_2.c()) {
            g.g.a.h.h.d_2.d();
        }
    }
}
