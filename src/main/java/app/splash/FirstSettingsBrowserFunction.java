/*
 * When applied, opens SettingsFragment.AGREEMENT_URL in TalrobexBrowserActivity from the splash
 * activity.
 */
package app.splash;

import com.talrobex.cooling.SplashActivity;
import com.talrobex.cooling.business.ui.TalrobexBrowserActivity;
import com.talrobex.cooling.home.fragment.SettingsFragment;

import app.framework.utils.function.ApplyFunction;

public class FirstSettingsBrowserFunction implements ApplyFunction {
    public final SplashActivity splashActivity;

    public FirstSettingsBrowserFunction(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    /**
     * The argument is not read and null is always returned; only the side effect of starting the
     * browser activity matters.
     */
    @Override
    public Object apply(Object aVoid) {
        splashActivity.startActivity(
                TalrobexBrowserActivity.newIntent(SettingsFragment.AGREEMENT_URL));
        return null;
    }
}
