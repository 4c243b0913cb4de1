/*
 * Shows the high-temperature alarm as a layout inflated into this linear layout, with a title and
 * two buttons to close now or cancel the close. startCountdown arms a one-second delayed message 0
 * on an AlarmHighHandlerCallback built in initView, guarded by the counting flag; reset clears
 * counting, cancelable and countdown and removes that message. The flags, counter, handler and
 * listener are package-private so the click listeners and handler, each given this view, can share
 * them.
 */
package com.qihoo360.talrobex.cooling.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.talrobex.cooling.R;

/**
 * 警告高温View。
 */
public class ViewAlarmHigh extends LinearLayout
{
	private Context context							= null;							// 上下文环境。

	private View view								= null;							// 控件。

	private TextView titleView						= null;							// 标题。
	private Button nowCloseButton					= null;							// 现在关闭按钮。
	private Button cancelCloseButton				= null;							// 取消关闭按钮。

	boolean counting								= false;						// 倒数标记。
	boolean cancelable								= false;						// 是否可以被取消。
	int countdown									= 0;							// 倒数数值。
	/**
	 * Created in initView only when inflation yields a view, so it is null otherwise.
	 */
	Handler handler									= null;							// 句柄。

	AlarmHighListener listener						= null;							// 监听器。

	public ViewAlarmHigh(Context context, AttributeSet attrs)
	{
        super(context, attrs);

        this.context = context;

        initView();
	}

	public ViewAlarmHigh(Context context)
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
		// Null parent, then addView, so the inflated tree becomes this layout's child.
		this.view = inflater.inflate(R.layout.view_alarm_high, null);

		if(null != this.view)
		{
			this.addView(this.view);

			this.titleView = (TextView)this.findViewById(R.id.tv_title);

	        this.nowCloseButton = (Button) this.findViewById(R.id.btn_now_close);
	        this.cancelCloseButton = (Button) this.findViewById(R.id.btn_cancel_close);

	        this.nowCloseButton.setOnClickListener(new NowCloseClickListener(this));
	        this.cancelCloseButton.setOnClickListener(new CancelCloseClickListener(this));

	        this.handler = new AlarmHighHandlerCallback(this);
		}
	}

	/**
	 * 开始倒数时钟。
	 */
	public final void startCountdown()
	{
		// Only the first call after construction or reset posts a message; later calls are ignored
		// until reset.
		if(false == this.counting)
		{
			this.counting = true;
			this.cancelable = true;
			this.countdown = 0;

			// Unlike the critical alarm, no countdown text is set here; only the delayed message 0
			// is posted.
			this.handler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	/**
	 * 设置标题，包括温度。
	 */
	public final void setTitleNumber(int temperature)
	{
		String value = this.getResources().getString(R.string.alarm_title);

		// Formats the same alarm_title resource as the critical alarm with the given temperature.
		this.titleView.setText(String.format(value, temperature));
	}


	/**
	 * 设置监听器。
	 */
	public final void setListener(AlarmHighListener listener)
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
}
