/*
 * Declares no methods; implementing it only marks a type.
 */
package ad.template;

public interface AdMarker {
}
