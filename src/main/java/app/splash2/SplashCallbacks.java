/*
 * Empty marker interface; its nested Listener types the controller's listener.
 */
package app.splash2;

public interface SplashCallbacks {

    interface Listener {

    }

}
