/*
 * A Scroller whose every startScroll call uses the duration field, so callers cannot change how
 * long a scroll takes.
 */
package app.banner.transition;

import android.content.Context;
import android.widget.Scroller;

public class DurationScroller extends Scroller {
    /**
     * The default of 800 is always replaced by the constructor. Changing the field later affects
     * only scrolls started afterwards.
     */
    public int duration = 800;

    public DurationScroller(Context context, int duration) {
        super(context);
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // ignore received duration, use the set one
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

}
