/*
 * Draws the temperature readout in three layers, static, dynamic with a circle set spinning at
 * construction, and done, and setVisibleLayout shows one of them. setNumber pushes the same string
 * into both number image texts, and setColorScheme swaps the digit image lists, degree icons,
 * static circle and done icon to the blue, yellow or red drawables. The six lists built in
 * initView each hold ten drawable ids in digit order, in big form for the static layer and small
 * form for the dynamic one.
 */
package com.qihoo360.talrobex.cooling.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belrovio.xui.ctrl.XUINumberImageText;
import com.qihoo360.talrobex.cooling.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 温度View。
 */
public class ViewTemperature extends FrameLayout
{
	private Context context						= null;							// 上下文环境。

	private View view							= null;							// 控件。

	private FrameLayout staticLayout			= null;							// 静止模式层。
	private ImageView staticCircle				= null;							// 圆圈。
	private XUINumberImageText staticNumberText	= null;							// 数字图片文字。
	private ImageView staticOcIcon				= null;							// 摄氏度图片。

	private FrameLayout dynamicLayout			= null;							// 动态模式层。
	private ImageView dynamicCircle				= null;							// 圆圈。
	private XUINumberImageText dynamicNumberText= null;							// 数字图片文字。
	private ImageView dynamicOcIcon				= null;							// 摄氏度图片。

	private FrameLayout okLayout				= null;							// 完成模式层。
	private ImageView okIcon					= null;							// 对勾图标。

	/**
	 * Raw Lists filled with Integer drawable ids; index d holds the drawable named for digit d, so
	 * the order of the adds matters.
	 */
	private List blueBigResIds					= null;							// 大的蓝色资源ID。
	private List yellowBigResIds				= null;							// 大的黄色资源ID。
	private List redBigResIds					= null;							// 大的红色资源ID。

	/**
	 * Small variants, handed to the dynamic number text by setColorScheme.
	 */
	private List blueSmallResIds				= null;							// 小蓝色资源ID。
	private List yellowSmallResIds				= null;							// 小的黄色资源ID。
	private List redSmallResIds					= null;							// 小的红色资源ID。

	public ViewTemperature(Context context, AttributeSet attrs)
	{
        super(context, attrs);

        this.context = context;

        initView();
	}

	public ViewTemperature(Context context)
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
		// Null parent and then addView, so the inflated tree becomes this frame's child.
		this.view = inflater.inflate(R.layout.view_temperature, null);

		if(null != this.view)
		{
			this.addView(this.view);

			this.staticLayout = (FrameLayout)this.findViewById(R.id.fl_static);
			this.staticCircle = (ImageView)this.findViewById(R.id.iv_circle_static);
			this.staticNumberText = (XUINumberImageText)this.findViewById(R.id.vtit_static);
			this.staticOcIcon = (ImageView)this.findViewById(R.id.iv_oc_static);

			this.dynamicLayout = (FrameLayout)this.findViewById(R.id.fl_dynamic);
			// This is the circle that gets the rotating animation at the end of initView.
			this.dynamicCircle = (ImageView)this.findViewById(R.id.iv_dynamic2);
			this.dynamicNumberText = (XUINumberImageText)this.findViewById(R.id.vtit_dynamic);
			this.dynamicOcIcon = (ImageView)this.findViewById(R.id.iv_oc_dynamic);

			this.okLayout = (FrameLayout)this.findViewById(R.id.fl_ok);
			this.okIcon = (ImageView)this.findViewById(R.id.iv_ok);

			// Each list gets exactly ten ids added from 0 to 9, so skipping or reordering an add
			// would shift every later digit's image.
			this.blueBigResIds = new ArrayList<Integer>();
			this.blueBigResIds.add(R.drawable.num0_blue_big);
			this.blueBigResIds.add(R.drawable.num1_blue_big);
			this.blueBigResIds.add(R.drawable.num2_blue_big);
			this.blueBigResIds.add(R.drawable.num3_blue_big);
			this.blueBigResIds.add(R.drawable.num4_blue_big);
			this.blueBigResIds.add(R.drawable.num5_blue_big);
			this.blueBigResIds.add(R.drawable.num6_blue_big);
			this.blueBigResIds.add(R.drawable.num7_blue_big);
			this.blueBigResIds.add(R.drawable.num8_blue_big);
			this.blueBigResIds.add(R.drawable.num9_blue_big);

			// Yellow big digits, used by the static text for scheme 4099.
			this.yellowBigResIds = new ArrayList<Integer>();
			this.yellowBigResIds.add(R.drawable.num0_yellow_big);
			this.yellowBigResIds.add(R.drawable.num1_yellow_big);
			this.yellowBigResIds.add(R.drawable.num2_yellow_big);
			this.yellowBigResIds.add(R.drawable.num3_yellow_big);
			this.yellowBigResIds.add(R.drawable.num4_yellow_big);
			this.yellowBigResIds.add(R.drawable.num5_yellow_big);
			this.yellowBigResIds.add(R.drawable.num6_yellow_big);
			this.yellowBigResIds.add(R.drawable.num7_yellow_big);
			this.yellowBigResIds.add(R.drawable.num8_yellow_big);
			this.yellowBigResIds.add(R.drawable.num9_yellow_big);

			// Red big digits, used by the static text for scheme 4100.
			this.redBigResIds = new ArrayList<Integer>();
			this.redBigResIds.add(R.drawable.num0_red_big);
			this.redBigResIds.add(R.drawable.num1_red_big);
			this.redBigResIds.add(R.drawable.num2_red_big);
			this.redBigResIds.add(R.drawable.num3_red_big);
			this.redBigResIds.add(R.drawable.num4_red_big);
			this.redBigResIds.add(R.drawable.num5_red_big);
			this.redBigResIds.add(R.drawable.num6_red_big);
			this.redBigResIds.add(R.drawable.num7_red_big);
			this.redBigResIds.add(R.drawable.num8_red_big);
			this.redBigResIds.add(R.drawable.num9_red_big);

			// Blue small digits, used by the dynamic text for schemes 4097 and 4098.
			this.blueSmallResIds = new ArrayList<Integer>();
			this.blueSmallResIds.add(R.drawable.num0_blue_small);
			this.blueSmallResIds.add(R.drawable.num1_blue_small);
			this.blueSmallResIds.add(R.drawable.num2_blue_small);
			this.blueSmallResIds.add(R.drawable.num3_blue_small);
			this.blueSmallResIds.add(R.drawable.num4_blue_small);
			this.blueSmallResIds.add(R.drawable.num5_blue_small);
			this.blueSmallResIds.add(R.drawable.num6_blue_small);
			this.blueSmallResIds.add(R.drawable.num7_blue_small);
			this.blueSmallResIds.add(R.drawable.num8_blue_small);
			this.blueSmallResIds.add(R.drawable.num9_blue_small);

			// Yellow small digits, used by the dynamic text for scheme 4099.
			this.yellowSmallResIds = new ArrayList<Integer>();
			this.yellowSmallResIds.add(R.drawable.num0_yellow_small);
			this.yellowSmallResIds.add(R.drawable.num1_yellow_small);
			this.yellowSmallResIds.add(R.drawable.num2_yellow_small);
			this.yellowSmallResIds.add(R.drawable.num3_yellow_small);
			this.yellowSmallResIds.add(R.drawable.num4_yellow_small);
			this.yellowSmallResIds.add(R.drawable.num5_yellow_small);
			this.yellowSmallResIds.add(R.drawable.num6_yellow_small);
			this.yellowSmallResIds.add(R.drawable.num7_yellow_small);
			this.yellowSmallResIds.add(R.drawable.num8_yellow_small);
			this.yellowSmallResIds.add(R.drawable.num9_yellow_small);

			// Red small digits, used by the dynamic text for scheme 4100.
			this.redSmallResIds = new ArrayList<Integer>();
			this.redSmallResIds.add(R.drawable.num0_red_small);
			this.redSmallResIds.add(R.drawable.num1_red_small);
			this.redSmallResIds.add(R.drawable.num2_red_small);
			this.redSmallResIds.add(R.drawable.num3_red_small);
			this.redSmallResIds.add(R.drawable.num4_red_small);
			this.redSmallResIds.add(R.drawable.num5_red_small);
			this.redSmallResIds.add(R.drawable.num6_red_small);
			this.redSmallResIds.add(R.drawable.num7_red_small);
			this.redSmallResIds.add(R.drawable.num8_red_small);
			this.redSmallResIds.add(R.drawable.num9_red_small);

			// Started once at construction; nothing in this class stops or restarts it, whichever
			// layer is visible.
			Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.infinite_rotate);
			this.dynamicCircle.startAnimation(animation);
		}
	}

	/**
	 * 设置可见层。
	 */
	public final void setVisibleLayout(int index)
	{
		// 4096 shows only the static layer, 4097 only the done layer and 4098 only the dynamic
		// layer; any other index leaves all three as they were.
		switch(index)
		{
			case 4096:
				this.staticLayout.setVisibility(View.VISIBLE);
				this.okLayout.setVisibility(View.GONE);
				this.dynamicLayout.setVisibility(View.GONE);
				break;
			case 4097:
				this.staticLayout.setVisibility(View.GONE);
				this.okLayout.setVisibility(View.VISIBLE);
				this.dynamicLayout.setVisibility(View.GONE);
				break;
			case 4098:
				this.staticLayout.setVisibility(View.GONE);
				this.okLayout.setVisibility(View.GONE);
				this.dynamicLayout.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * 设置温度。
	 */
	public final void setNumber(String number)
	{
		// Both number texts always get the same string, so switching layers keeps the shown
		// reading in step.
		this.staticNumberText.setNumber(number);
		this.dynamicNumberText.setNumber(number);
	}

	/**
	 * 设置配色值。
	 */
	public final void setColorScheme(int colorScheme)
	{
		// 4097 and 4098 share the blue set, 4099 picks yellow and 4100 red; any other value, 4096
		// included, changes nothing and keeps the previous scheme.
		switch(colorScheme)
		{
			case 4097:
			case 4098:
				// Big digits go to the static text and small ones to the dynamic text, matching
				// the big and small degree icons set next.
				this.staticNumberText.setResID(this.blueBigResIds);
				this.dynamicNumberText.setResID(this.blueSmallResIds);
				this.staticOcIcon.setImageResource(R.drawable.numoc_blue_big);
				this.dynamicOcIcon.setImageResource(R.drawable.numoc_blue_small);
				// Only the static circle image follows the scheme; the dynamic circle keeps
				// whatever image it already had.
				this.staticCircle.setImageResource(R.drawable.circle_static_normal);
				// The done icon is switched here too, so it matches the scheme even while the done
				// layer is hidden.
				this.okIcon.setImageResource(R.drawable.circle_static_normal_ok);
				break;
			case 4099:
				this.staticNumberText.setResID(this.yellowBigResIds);
				this.dynamicNumberText.setResID(this.yellowSmallResIds);
				this.staticOcIcon.setImageResource(R.drawable.numoc_yellow_big);
				this.dynamicOcIcon.setImageResource(R.drawable.numoc_yellow_small);
				this.staticCircle.setImageResource(R.drawable.circle_static_high);
				this.okIcon.setImageResource(R.drawable.circle_static_high_ok);
				break;
			case 4100:
				this.staticNumberText.setResID(this.redBigResIds);
				this.dynamicNumberText.setResID(this.redSmallResIds);
				this.staticOcIcon.setImageResource(R.drawable.numoc_red_big);
				this.dynamicOcIcon.setImageResource(R.drawable.numoc_red_small);
				this.staticCircle.setImageResource(R.drawable.circle_static_critical);
				this.okIcon.setImageResource(R.drawable.circle_static_critical_ok);
				break;
		}
	}
}
