/*
 * Marker interface with no methods; DEFAULT is the strategy AdManager starts with.
 */
package ad.core;

public interface AdStrategy {
    AdStrategy DEFAULT = new AdStrategy() {

    };

}
