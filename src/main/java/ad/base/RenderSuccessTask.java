/*
 * Runnable posted by onRenderSuccess that runs doRenderSuccess after the render event is stored.
 */
package ad.base;

public class RenderSuccessTask implements Runnable {

    public final AbstractAdLoader loader;

    public RenderSuccessTask(AbstractAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.doRenderSuccess();
    }
}
