package app.ui.popanim;

import androidx.annotation.NonNull;

import com.talrobex.business.ad.specialad.ui.view.RalteNiaAnimView;

import i.a.k_2;
import i.a.n.b_2;

/**
 * Each Long delivered pops one bubble at the fixed offset given to the constructor.
 */
public class RalteNiaAnimCallback implements k_2<Long> {
    public final RalteNiaAnimView view;
    public final float offsetX;
    public final float offsetY;

    public RalteNiaAnimCallback(RalteNiaAnimView view, float offsetX, float offsetY) {
        this.view = view;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public void a(@NonNull b_2 d) {
        view.disposable = d;
    }

    @Override
    public void a(@NonNull Long aLong) {
        RalteNiaAnimView.popBubble(view, offsetX, offsetY);
    }

    @Override
    public void a(@NonNull Throwable e) {
        // Relies on view.disposable having been stored by the subscription callback above before
        // any error arrives.
        view.disposable.e();
    }

    @Override
    public void c() {

    }
}
