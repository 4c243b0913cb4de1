package app.raltenia.anim;

import androidx.annotation.NonNull;

import com.talrobex.business.ad.specialad.ui.view.RalteNiaAnimView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Runs one animation step per emitted tick, between minValue and maxValue.
 */
public class RalteNiaAnimObserver implements Observer<Long> {
	public final RalteNiaAnimView animView;
	public final float maxValue;
	public final float minValue;
	
	public RalteNiaAnimObserver(RalteNiaAnimView animView, float minValue, float maxValue) {
		this.animView = animView;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}
	
	@Override
	public void onSubscribe(@NonNull Disposable d) {
		// Kept on the view so the view can cancel the stream; it is set before any onNext or
		// onError.
		animView.disposable = d;
	}
	
	@Override
	public void onNext(@NonNull Long value) {
		RalteNiaAnimView.animateStep(animView, minValue, maxValue);
	}
	
	@Override
	public void onError(@NonNull Throwable e) {
		//出错销毁自己
		animView.disposable.dispose();
	}
	
	@Override
	public void onComplete() {
	}
}
