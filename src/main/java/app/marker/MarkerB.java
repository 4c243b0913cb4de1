/*
 * Declares an empty interface; implementing it requires no methods or fields.
 */
package app.marker;

public interface MarkerB {
}
