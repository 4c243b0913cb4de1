/*
 * AdMarker given to interstitial ads of interaction type 4, built from the adapter.
 */
package app.splash2;

import ad.template.AdMarker;

public class JadInterstitialListener implements AdMarker {

    public JadInterstitialListener(JadInterstitialAdapter adapter) {
    }
}
