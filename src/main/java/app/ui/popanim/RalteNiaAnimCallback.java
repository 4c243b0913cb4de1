/*
 * Observes a stream of Long ticks and pops bubbles in the view at the stored offsets on each tick.
 * It keeps the subscription on the view so the subscription can be disposed.
 */
package app.ui.popanim;

import androidx.annotation.NonNull;

import com.talrobex.business.ad.specialad.ui.view.RalteNiaAnimView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class RalteNiaAnimCallback implements Observer<Long> {
    public final RalteNiaAnimView view;
    public final float offsetX;
    public final float offsetY;

    public RalteNiaAnimCallback(RalteNiaAnimView view, float offsetX, float offsetY) {
        this.view = view;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        // Stores the Disposable on the view; onError later disposes whatever is stored there.
        view.disposable = d;
    }

    @Override
    public void onNext(@NonNull Long aLong) {
        // The tick value is not used; each emission calls popBubble once with the fixed offsets.
        RalteNiaAnimView.popBubble(view, offsetX, offsetY);
    }

    @Override
    public void onError(@NonNull Throwable e) {
        // Disposes the stored subscription on error; onComplete does nothing.
        view.disposable.dispose();
    }

    @Override
    public void onComplete() {

    }
}
