/*
 * Runnable that runs the loader's doExposure hook on the executor thread.
 */
package ad.base;

public class ExposureTask implements Runnable {

    public final AbstractAdLoader loader;

    public ExposureTask(AbstractAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.doExposure();
    }
}
