/*
 * Holds one process-wide, publicly writable map from string keys to ad positions.
 */
package app.ad.config;

import adcore.position.AdPosition;

import java.util.Map;

public class AdCacheHolder {

    public static Map<String, AdPosition> cache;
}
