/*
 * Pairs a bridge loader with the ad data it later delivers.
 */
package app.ad.config;

import adcore.data.AdData;

import com.talrobex.newad.cache.AdBridgeLoader;

public class AdHolder {
    public AdBridgeLoader loader;
    public AdData ad;
}
