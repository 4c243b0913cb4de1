package app.raltenia.anim;

import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.talrobex.business.ad.specialad.ui.view.RalteNiaAnimView;

/**
 * Adds ten images at random positions, sizes and alpha on each run. Nothing is removed, so every
 * run adds ten more children. Size spans minSize to maxSize inclusive, and maxSize below minSize
 * makes nextInt throw.
 */
public class RalteNiaFloatTask implements Runnable {
	@NonNull
	public final RalteNiaAnimView view;
	
	public RalteNiaFloatTask(@NonNull RalteNiaAnimView view) {
		this.view = view;
	}
	
	@Override
	public void run() {
		for (int i = 0; i < 10; i++) {
			ImageView imageView = new ImageView(view.getContext());
			imageView.setImageResource(view.imageResId);
			//随机大小
			int size = view.random.nextInt(view.maxSize - view.minSize + 1) + view.minSize;
			
			// Before layout the width or height is 0, and max(1, ...) keeps nextInt's bound
			// positive; every image then sits at 0.
			final int translationX = view.random.nextInt(Math.max(1, view.getWidth()));
			final int translationY = view.random.nextInt(Math.max(1, view.getHeight()));
			// Image alpha falls in 100..199 out of 255.
			imageView.setImageAlpha(view.random.nextInt(100) + 100);
			imageView.setTranslationX(translationX);
			imageView.setTranslationY(translationY);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
			view.addView(imageView, layoutParams);
		}
	}
	
}
