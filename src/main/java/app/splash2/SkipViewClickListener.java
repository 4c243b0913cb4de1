/*
 * Click listener for the skip button that forwards each click to the OnSkipListener stored on that
 * skip view, and does nothing while none is set.
 */
package app.splash2;

import android.view.View;

import com.jd.ad.sdk.adapter.splash.JadRectangleSkipView;

public class SkipViewClickListener implements View.OnClickListener {

    public final JadRectangleSkipView skipView;
    public SkipViewClickListener(JadRectangleSkipView skipView) {
        this.skipView = skipView;
    }

    @Override
    public void onClick(View view) {
        if (this.skipView.onSkipListener != null) {
            this.skipView.onSkipListener.onClick(view);
        }
    }
}
