/*
 * Declares a memberless interface, so any class can implement it freely.
 */
package app.marker;

public interface MarkerG {
}
