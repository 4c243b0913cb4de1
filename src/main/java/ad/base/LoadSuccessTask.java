/*
 * Runnable that runs doLoadSuccess; both onAdLoaded and onEnd post it.
 */
package ad.base;

public class LoadSuccessTask implements Runnable {

    public final AbstractAdLoader loader;

    public LoadSuccessTask(AbstractAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.doLoadSuccess();
    }
}
