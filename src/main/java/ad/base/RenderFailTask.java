/*
 * Runnable that carries a render error's code and text from onRenderError to the executor and
 * hands them to the loader's onRenderFailed.
 */
package ad.base;

public class RenderFailTask implements Runnable {

    public final AbstractAdLoader loader;
    public final int code;
    public final String message;

    public RenderFailTask(AbstractAdLoader loader, int code, String message) {
        this.loader = loader;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        loader.onRenderFailed(code, message);
    }
}
