/*
 * Shows the critical-temperature alarm: a layout inflated into this frame holds a title, a
 * countdown area, a self-shutdown area and two buttons. setAlarmMode picks which area and button
 * are visible, setTitleNumber formats the temperature into the title, and startCountdown arms a
 * one-second delayed message 0 on the handler built in initView. The counting, cancelable and
 * countdown fields, the countdown text view, the handler and the listener are package-private and
 * shared with the click listeners and handler created here, each of which is given this view;
 * reset clears that state.
 */
package com.qihoo360.talrobex.cooling.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.talrobex.cooling.R;

/**
 * 警告严重温度View。
 */
public class ViewAlarmCritical extends FrameLayout
{
	private Context context							= null;							// 上下文环境。

	private View view								= null;							// 控件。

	private LinearLayout countdownLayout			= null;							// 倒数布局。
	private LinearLayout shutdownBySelfLayout		= null;							// 自己关闭布局。

	private TextView titleView						= null;							// 标题。
	/**
	 * Package-private, unlike the other child views, so same-package classes holding this view can
	 * rewrite the countdown text.
	 */
	TextView countdownView							= null;							// 倒数。
	private Button cancelButton						= null;							// 取消按钮。
	private Button knowButton						= null;							// 知道按钮。

	/**
	 * Set by startCountdown and cleared only by reset; while it is true, further startCountdown
	 * calls do nothing.
	 */
	boolean counting								= false;						// 倒数标记。
	boolean cancelable								= false;						// 是否可以被取消。
	/**
	 * Zeroed on every start and on reset; nothing else in this class changes it.
	 */
	int countdown									= 0;							// 倒数数值。
	/**
	 * Built in initView as a CountdownHandlerCallback given this view; it stays null if inflation
	 * yields no view.
	 */
	Handler handler									= null;							// 句柄。

	AlarmCriticalListener listener					= null;							// 监听器。


	public ViewAlarmCritical(Context context, AttributeSet attrs)
	{
        super(context, attrs);

        this.context = context;

        initView();
	}

	public ViewAlarmCritical(Context context)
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
		// Inflated with a null parent and then added to this frame, so the inflated tree becomes
		// its child.
		this.view = inflater.inflate(R.layout.view_alarm_critical, null);

		// All child lookups, click listeners and the handler are set only inside this block.
		if(null != this.view)
		{
			this.addView(this.view);

			this.countdownLayout = (LinearLayout)this.findViewById(R.id.ll_countdown);
			this.shutdownBySelfLayout = (LinearLayout)this.findViewById(R.id.ll_shutdown_by_self);

			this.titleView = (TextView)this.findViewById(R.id.tv_title);
			this.countdownView = (TextView) this.findViewById(R.id.tv_countdown);

	        this.cancelButton = (Button) this.findViewById(R.id.btn_cancel_shutdown);
	        this.knowButton = (Button) this.findViewById(R.id.btn_i_know);

	        this.cancelButton.setOnClickListener(new CancelShutdownClickListener(this));
	        this.knowButton.setOnClickListener(new KnowClickListener(this));

	        this.handler = new CountdownHandlerCallback(this);
		}
	}

	/**
	 * 开始倒数时钟。
	 */
	public final void startCountdown()
	{
		// Makes repeated calls harmless while a countdown is pending; a new start needs reset
		// first.
		if(false == this.counting)
		{
			this.counting = true;
			this.cancelable = true;
			this.countdown = 0;

			// The shown text starts at 30 while the countdown field starts at 0.
			this.countdownView.setText(String.format("%d", 30));

			// Message what 0 is the one reset removes; the first tick arrives 1000 ms after this
			// call.
			this.handler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	/**
	 * 外部模式设置 。
	 */
	public final void setAlarmMode(int alarmMode)
	{
		// Mode 4096 shows the countdown with the cancel button, 4097 shows the self-shutdown
		// notice with the acknowledge button, and any other value leaves visibility unchanged.
		if(4096 == alarmMode)
		{
			this.countdownLayout.setVisibility(View.VISIBLE);
			this.shutdownBySelfLayout.setVisibility(View.GONE);
			this.cancelButton.setVisibility(View.VISIBLE);
			this.knowButton.setVisibility(View.GONE);
		}
		else if(4097 == alarmMode)
		{
			this.countdownLayout.setVisibility(View.GONE);
			this.shutdownBySelfLayout.setVisibility(View.VISIBLE);
			this.cancelButton.setVisibility(View.GONE);
			this.knowButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置监听器。
	 */
	public final void setListener(AlarmCriticalListener listener)
	{
		this.listener = listener;
	}

	/**
	 * 重置数据。
	 */
	public final void reset()
	{
		// A tick message already queued is removed too, so a countdown started again runs once.
		this.counting = false;
		this.cancelable = false;
		this.countdown = 0;
		this.handler.removeMessages(0);
	}

	/**
	 * 设置标题，包括温度。
	 */
	public final void setTitleNumber(int temperature)
	{
		String value = this.getResources().getString(R.string.alarm_title);

		// String.format fills the alarm_title resource with the temperature, so the resource's
		// format specifier decides how the int appears.
		this.titleView.setText(String.format(value, temperature));
	}
}
