/*
 * Adds ten bubble ImageViews to the view, each with a random size, position and alpha.
 */
package app.ui.popanim;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talrobex.business.ad.specialad.ui.view.RalteNiaAnimView;

public class RalteNiaBubbleTask implements Runnable {

    public final RalteNiaAnimView popView;

    public RalteNiaBubbleTask(RalteNiaAnimView popView) {
        this.popView = popView;
    }

    @Override
    public void run() {
        for (int i = 0; i < 10; i++) {
            ImageView img = new ImageView(popView.getContext());
            img.setImageResource(popView.bubbleImageRes);
            // The square size falls between minBubbleSize and maxBubbleSize inclusive. For
            // example, min 20 and max 40 give nextInt(21)+20, so 20 to 40. If max is below min,
            // nextInt throws.
            int width = popView.random.nextInt(popView.maxBubbleSize - popView.minBubbleSize + 1) + popView.minBubbleSize;
            // Math.max(1, ...) keeps the bound positive before layout, when width or height is
            // still 0, and the bubble is then placed at 0.
            int x = popView.random.nextInt(Math.max(1, popView.getWidth()));
            int y = popView.random.nextInt(Math.max(1, popView.getHeight()));
            // Alpha ranges from 100 to 199 on the 0 to 255 scale.
            img.setImageAlpha(100 + popView.random.nextInt(100));
            img.setTranslationX(x);
            img.setTranslationY(y);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, width);
            popView.addView(img, lp);
        }
    }
}
