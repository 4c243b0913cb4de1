/*
 * A ListView whose rows come from the objects in listViewItem. An anonymous BaseAdapter, built in
 * _init, reports the list's size and items and asks adapterGetView for each row's View. Subclasses
 * fill listViewItem and then call updateData so the adapter tells the list to redraw. The default
 * adapterGetView casts each stored item to a View, so the list must hold Views unless a subclass
 * overrides it.
 */
package com.belrovio.xui.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表控件：子类往listViewItem添加项，并在adapterGetView中给出每行的View
 */
public class XUIListView extends ListView
{
    /**
     * Must be called after any change to listViewItem, or the list keeps showing the old row
     * count.
     */
    public void updateData()
    {
        adapter.notifyDataSetChanged();
    }

    public void removeAllItem()
    {
        listViewItem.clear();
        updateData();
    }

    /**
     * The default ignores convertView and returns the stored item itself, so stored items must be
     * Views unless this is overridden.
     */
    public View adapterGetView(int position, View convertView, ViewGroup parent)
    {
        return (View) listViewItem.get(position);
    }

    //---------------------------------------------------------------------------------
    public XUIListView(Context context)
    {
        super(context);
        // _init runs in both constructors, so the adapter exists before any public method can use
        // it.
        _init();
    }

    public XUIListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        _init();
    }

    //---------------------------------------------------------------------------------
    protected List listViewItem = new ArrayList();
    /**
     * Null until _init runs; updateData relies on a constructor having run it.
     */
    private BaseAdapter adapter = null;

    private void _init()
    {
        adapter = new BaseAdapter()
        {
            @Override
            public int getCount()
            {
                return listViewItem.size();
            }

            @Override
            public Object getItem(int position)
            {
                return listViewItem.get(position);
            }

            @Override
            public long getItemId(int position)
            {
                // Ids are plain positions, so an item's id changes when items before it are
                // removed.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                return adapterGetView(position, convertView, parent);
            }
        };
        setAdapter(adapter);
    }
}
