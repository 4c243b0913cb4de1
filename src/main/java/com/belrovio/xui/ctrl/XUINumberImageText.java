/*
 * A LinearLayout that shows a number string as a row of images, one ImageView per digit. setNumber
 * and setResID each store their value and then rebuild every child view. They may therefore be
 * called in either order, and nothing shows until both values are non-null.
 */
package com.belrovio.xui.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 数字图片文字：每个数字显示为一张图片
 */
public class XUINumberImageText extends LinearLayout
{
    public void setNumber(String number)
    {
        this.strNumber = number;
        update();
    }

    /**
     * @param listResID ten drawable ids, digit 0 first
     */
    public void setResID(List listResID)
    {
        this.listResID = listResID;
        update();
    }

    //---------------------------------------------------------------------------------
    public XUINumberImageText(Context context)
    {
        super(context);
    }

    public XUINumberImageText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    //---------------------------------------------------------------------------------
    private String strNumber = "";
    /**
     * Unset until setResID is called; update draws nothing while it is null.
     */
    private List listResID = null;

    private void update()
    {
        // Old digit images are always removed first, so a null number or a null list leaves the
        // view empty.
        removeAllViews();
        if (null == strNumber || null == listResID)
        {
            return;
        }
        // Characters other than digits are not shown.
        for (char c : strNumber.toCharArray())
        {
            if (c >= '0' && c <= '9')
            {
                ImageView image = new ImageView(getContext());
                // The digit's value indexes the list, e.g. '7' - '0' = 7 picks the eighth id. The
                // list needs ten Integer entries, starting with digit 0.
                image.setImageResource((Integer) listResID.get(c - '0'));
                addView(image);
            }
        }
    }
}
