/*
 * Declares an empty interface carrying no methods, constants or default behaviour.
 */
package app.marker;

public interface MarkerD {
}
