/*
 * A FrameLayout that builds a title bar in code: a centred title shown either as text or as an
 * image, and two square buttons pinned to the left and right edges. _init creates the four child
 * views once, and the setters then swap which title view is visible or restyle the buttons. Clicks
 * on either button go to the single listener given to setListener, and are ignored while it is
 * null.
 */
package com.belrovio.xui.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 导航栏：左按钮、标题（文字或图片）、右按钮
 */
public class XUINavigationBar extends FrameLayout
{
    /**
     * Both callbacks come from the buttons' click handlers, so they run on the UI thread.
     */
    public interface IXUINavigationBarListener
    {
        public void onLeftClick();

        public void onRightClick();
    }

    //---------------------------------------------------------------------------------
    public void setTitle(String title)
    {
        // Showing the text hides the image, so only one title form is visible at a time;
        // setTitle(int) does the reverse.
        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
        titleImage.setVisibility(View.GONE);
    }

    public void setTitle(int resId)
    {
        titleImage.setImageResource(resId);
        titleImage.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
    }

    public void setTitleColor(int color)
    {
        titleText.setTextColor(color);
    }

    public void setTitleSize(float size)
    {
        // The size is in scaled pixels, so it follows the user's font-size setting.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Each flag maps true to VISIBLE and false to GONE, independently for each side.
     */
    public void setNeedBtn(boolean left, boolean right)
    {
        leftButton.setVisibility(left ? View.VISIBLE : View.GONE);
        rightButton.setVisibility(right ? View.VISIBLE : View.GONE);
    }

    public void setLeftBtnBackgroundResource(int resId)
    {
        leftButton.setBackgroundResource(resId);
    }

    public void setRightBtnBackgroundResource(int resId)
    {
        rightButton.setBackgroundResource(resId);
    }

    /**
     * Replaces any earlier listener; passing null makes both buttons do nothing when clicked.
     */
    public void setListener(IXUINavigationBarListener listener)
    {
        this.iXUINavigationBarListener = listener;
    }

    //---------------------------------------------------------------------------------
    public XUINavigationBar(Context context)
    {
        super(context);
        _init(context);
    }

    public XUINavigationBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        _init(context);
    }

    //---------------------------------------------------------------------------------
    private Button leftButton = null;
    private Button rightButton = null;
    private TextView titleText = null;
    private ImageView titleImage = null;
    private IXUINavigationBarListener iXUINavigationBarListener = null;

    private void _init(Context context)
    {
        // Converts 48 dp to pixels for this display, e.g. 96 px at density 2.0. The result is both
        // the width and the height of each button.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());

        titleText = new TextView(context);
        titleImage = new ImageView(context);
        // The image starts hidden, so a new bar shows the text title, which is still empty.
        titleImage.setVisibility(View.GONE);
        // Both title views are centred in the frame and overlap; their visibility decides which
        // one shows.
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(titleImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        leftButton = new Button(context);
        rightButton = new Button(context);
        // The buttons are added after the title views, so they draw on top wherever they overlap.
        addView(leftButton, new LayoutParams(size, size, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        addView(rightButton, new LayoutParams(size, size, Gravity.RIGHT | Gravity.CENTER_VERTICAL));

        leftButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener is read at click time, so setListener may be called at any point
                // after construction.
                if (null != iXUINavigationBarListener)
                {
                    iXUINavigationBarListener.onLeftClick();
                }
            }
        });
        rightButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (null != iXUINavigationBarListener)
                {
                    iXUINavigationBarListener.onRightClick();
                }
            }
        });
    }
}
