/*
 * Declares an interface without members; implementers need to supply nothing extra.
 */
package app.marker;

public interface MarkerE {
}
