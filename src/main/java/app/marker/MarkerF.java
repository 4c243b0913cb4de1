/*
 * Declares an empty interface with nothing to implement or override.
 */
package app.marker;

public interface MarkerF {
}
