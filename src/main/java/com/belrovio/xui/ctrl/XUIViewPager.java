/*
 * A ViewFlipper that acts as a swipeable pager. Pages collected through addPage or addPageView
 * wait in listPage and only become children when associate is called, which also shows the first
 * page. Touch handling stores the down x position in fDownX and takes horizontal drags from child
 * views once they pass an eighth of the width. On release it moves one page left or right if the
 * drag passed that same threshold.
 */
package com.belrovio.xui.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页控件：一次显示一页，左右滑动翻页
 */
public class XUIViewPager extends ViewFlipper
{
    public void addPage(int layoutId)
    {
        // This view is passed as parent only for layout params; attachToRoot false keeps the page
        // out of the children until associate.
        addPageView(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
    }

    public void addPageView(View view)
    {
        // A page added after associate stays off screen until associate is called again.
        listPage.add(view);
    }

    /**
     * Puts the added pages into the pager and shows the first one.
     */
    public void associate()
    {
        // Clearing first lets associate be called again without attaching any page twice.
        removeAllViews();
        for (View view : listPage)
        {
            addView(view);
        }
        // Always resets to the first page, even if another page was showing.
        setDisplayedChild(0);
    }

    //---------------------------------------------------------------------------------
    public XUIViewPager(Context context)
    {
        super(context);
    }

    public XUIViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    //---------------------------------------------------------------------------------
    private List<View> listPage = new ArrayList<View>();
    /**
     * Shared by both touch methods: the x of the last ACTION_DOWN seen, in this view's
     * coordinates.
     */
    private float fDownX = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // A horizontal move takes the gesture from the page's own views.
        if (MotionEvent.ACTION_DOWN == event.getAction())
        {
            // The down must be recorded here because a child may consume the gesture, and then
            // onTouchEvent never sees the down.
            fDownX = event.getX();
        }
        // Example: a width of 800 gives 800 / 8 = 100 px in integer division, so a move of more
        // than 100 px either way intercepts, and later events go to onTouchEvent.
        return MotionEvent.ACTION_MOVE == event.getAction() && Math.abs(event.getX() - fDownX) > getWidth() / 8;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (MotionEvent.ACTION_DOWN == event.getAction())
        {
            fDownX = event.getX();
        }
        else if (MotionEvent.ACTION_UP == event.getAction())
        {
            // A negative dx means the finger moved left.
            float dx = event.getX() - fDownX;
            // Swiping left shows the next page, swiping right the previous one; the ends do not wrap.
            if (dx < -getWidth() / 8 && getDisplayedChild() < getChildCount() - 1)
            {
                setDisplayedChild(getDisplayedChild() + 1);
            }
            else if (dx > getWidth() / 8 && getDisplayedChild() > 0)
            {
                setDisplayedChild(getDisplayedChild() - 1);
            }
        }
        // Returning true for every event, including the down, keeps this view receiving the
        // gesture up to the UP that turns the page.
        return true;
    }
}
