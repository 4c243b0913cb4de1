/*
 * Shows the cooling result title and runs a timer taken from an IXTimer interface obtained through
 * XFactory in initView. startTimer stops the timer and starts it again with a duration of 1000 *
 * 30 and a new TimerCallback given this view, which can reach the package-private listener.
 */
package com.qihoo360.talrobex.cooling.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrovio.xlib.XFactory;
import com.belrovio.xlib.xlib.intf.IXTimer;
import com.qihoo360.talrobex.cooling.R;

/**
 * 降温结果View。
 */
public class ViewCoolingResult extends FrameLayout
{
	private Context context						= null;							// 上下文环境。

	private View view							= null;							// 控件。

	private TextView titleView					= null;							// 标题。

	/**
	 * Queried from the XFactory instance in initView; left null if inflation yields no view.
	 */
	private IXTimer timer						= null;							// 计时器。

	CoolingResultListener listener				= null;							// 监听器。

	public ViewCoolingResult(Context context, AttributeSet attrs)
	{
        super(context, attrs);

        this.context = context;

        initView();
	}

	public ViewCoolingResult(Context context)
	{
		super(context);

		this.context = context;

		initView();
	}

	/**
	 * 初始化资源。
	 */
	private void initView()
	{
		LayoutInflater inflater = LayoutInflater.from(this.context);
		this.view = inflater.inflate(R.layout.view_cooling_result, null);

		if(null != this.view)
		{
			this.addView(this.view);

			this.titleView = (TextView)this.findViewById(R.id.tv_title);

			this.timer = (IXTimer)XFactory.getInstance().queryInterface(IXTimer.class);
		}
	}

	/**
	 * 开始时钟。
	 */
	public final void startTimer()
	{
		// 1000 * 30 = 30000 is the duration passed to the timer.
		int duringTime = 1000 * 30;

		// Stop is called before every start, so each call begins the timer again with a fresh
		// TimerCallback.
		this.timer.stop();
		this.timer.start(duringTime, new TimerCallback(this));
	}

	/**
	 * 设置标题。
	 */
	public final void setTitleNumber(int temperature)
	{
		String value = this.getResources().getString(R.string.cooling_result);

		// Formats the cooling_result resource with the temperature and shows it as the title.
		this.titleView.setText(String.format(value, temperature));
	}

	/**
	 * 设置监听器。
	 */
	public final void setListener(CoolingResultListener listener)
	{
		this.listener = listener;
	}
}
