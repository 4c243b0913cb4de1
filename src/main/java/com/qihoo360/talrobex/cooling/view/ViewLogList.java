/*
 * A list built on XUIListView that keeps its entries as ViewLogListItem objects in the inherited
 * listViewItem collection. addItem builds an item from the icon, title, description and tag,
 * appends it and calls updateData; adapterGetView then copies the stored item's fields onto a new
 * or reused row view for each position.
 */
package com.qihoo360.talrobex.cooling.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.belrovio.xui.ctrl.XUIListView;

/**
 * 日志列表View。
 */
public class ViewLogList extends XUIListView
{
	private Context context			= null;					// 上下文环境。

	public ViewLogList(Context context)
	{
		super(context);

		this.context = context;
	}

	public ViewLogList(Context context, AttributeSet attrs)
	{
        super(context, attrs);

        this.context = context;
	}

	/**
	 * 添加一个日志项目。
	 */
	public final void addItem(Drawable icon, String title, String description, Object tag)
	{
		// An entry with a null icon or an empty title or description is dropped: nothing is added
		// and no update happens.
		if(null != icon && (false == TextUtils.isEmpty(title)) && (false == TextUtils.isEmpty(description)))
		{
			ViewLogListItem item = new ViewLogListItem(this.context);

			item.setIcon(icon);
			item.setTitle(title);
			item.setDescription(description);
			item.setTag(tag);

			// Stored items are not returned as rows; they only hold the data that adapterGetView
			// copies into row views.
			this.listViewItem.add(item);

			this.updateData();
		}
	}

	/**
	 * 适配器获取View层。
	 */
	@Override
	public View adapterGetView(int position, View convertView, ViewGroup parent)
	{
		ViewLogListItem viewItem = null;

        // A new row is built only when no view is offered for reuse; otherwise the offered view is
        // cast and refilled.
        if(null == convertView)
        {
        	viewItem = new ViewLogListItem(this.context);

        	convertView = viewItem;
        }
        else
        {
        	viewItem = (ViewLogListItem)convertView;
        }

        if(null != viewItem)
        {
        	// All four fields are overwritten, so a reused row keeps nothing from the position it
        	// showed before.
        	viewItem.setIcon(((ViewLogListItem)this.listViewItem.get(position)).getIcon());
        	viewItem.setTitle(((ViewLogListItem)this.listViewItem.get(position)).getTitle());
        	viewItem.setDescription(((ViewLogListItem)this.listViewItem.get(position)).getDescription());
        	viewItem.setTag(((ViewLogListItem)this.listViewItem.get(position)).getTag());
        }

		return convertView;
	}
}
