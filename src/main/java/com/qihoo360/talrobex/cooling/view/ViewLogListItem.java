/*
 * Holds one log row: it inflates view_log_list_item into this relative layout and gets and sets
 * its icon, title and description. The getters read straight from the child views, so those views
 * are the only storage for the values, which ViewLogList copies from stored items into rows
 * through these methods.
 */
package com.qihoo360.talrobex.cooling.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.talrobex.cooling.R;

/**
 * 日志列表项目View。
 */
public class ViewLogListItem extends RelativeLayout
{
	private Context context					= null;							// 上下文环境。

	private View view						= null;							// 控件。

	private ImageView iconView				= null;							// 图标View。
	private TextView titleView				= null;							// 标题View。
	private TextView descriptionView		= null;							// 描述View。

	public ViewLogListItem(Context context, AttributeSet attrs)
	{
        super(context, attrs);

        this.context = context;

        initView();
	}

	public ViewLogListItem(Context context)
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
		// Inflated with a null parent and then added as this layout's child.
		this.view = inflater.inflate(R.layout.view_log_list_item, null);

		if(null != this.view)
		{
			this.addView(this.view);

			// Lookups go through the inflated view rather than this layout; the fields stay null
			// if inflation yields no view.
			this.iconView = (ImageView)this.view.findViewById(R.id.iv_line);
			this.titleView = (TextView)this.view.findViewById(R.id.tv_title);
			this.descriptionView = (TextView)this.view.findViewById(R.id.tv_description);
		}
	}

	/**
	 * 获取图标。
	 */
	public final Drawable getIcon()
	{
		// Returns whatever drawable the image view currently holds, so it reflects the last
		// setIcon.
		return this.iconView.getDrawable();
	}

	/**
	 * 设置图标。
	 */
	public final void setIcon(Drawable icon)
	{
		this.iconView.setImageDrawable(icon);
	}

	/**
	 * 设置标题。
	 */
	public final void setTitle(String str)
	{
		this.titleView.setText(str);
	}

	/**
	 * 获取标题。
	 */
	public final String getTitle()
	{
		// Reads the text back from the view and converts it to a String, giving what setTitle last
		// put there.
		return this.titleView.getText().toString();
	}

	/**
	 * 设置描述。
	 */
	public final void setDescription(String str)
	{
		this.descriptionView.setText(str);
	}

	/**
	 * 获取描述。
	 */
	public final String getDescription()
	{
		// Reads the description text back from the view as a String, the value ViewLogList copies
		// into rows.
		return this.descriptionView.getText().toString();
	}
}
