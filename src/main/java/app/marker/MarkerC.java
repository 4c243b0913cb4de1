/*
 * Declares an interface with no members, so implementing it costs nothing.
 */
package app.marker;

public interface MarkerC {
}
