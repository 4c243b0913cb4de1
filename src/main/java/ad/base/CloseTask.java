/*
 * Runnable that runs the loader's doClose hook on the executor thread.
 */
package ad.base;

public class CloseTask implements Runnable {

    public final AbstractAdLoader loader;

    public CloseTask(AbstractAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.doClose();
    }
}
