/*
 * Contract for items that expose a name through getName.
 */
package app.banner.transition;

public interface NamedItem {

    public abstract String getName();

}
