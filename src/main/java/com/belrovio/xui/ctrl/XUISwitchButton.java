/*
 * Draws a two-state switch from three bitmaps and lets the user tap or drag its knob; the state
 * follows where the knob ends up relative to the middle of the track. Touch events update the knob
 * position and a sliding flag. onDraw paints the knob at the finger while sliding and snapped to
 * one end otherwise, and a listener hears state changes and the start and end of each touch.
 * setBitmap() must run before the view is measured or drawn, since both read the bitmaps.
 */
package com.belrovio.xui.ctrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class XUISwitchButton extends View
{
    public interface IXUISwitchButtonListener
    {
        public void OnCheckChanged();

        public void OnTouchStartWork();

        public void OnTouchEndWork();
    }

    //---------------------------------------------------------------------------------
    public boolean getCheck()
    {
        return bCheck;
    }

    public void setCheck(boolean check)
    {
        bCheck = check;
        // Sets the state without calling OnCheckChanged; only touches report changes.
        postInvalidate();
    }

    public void setBitmap(int resIdCheck, int resIdNoCheck, int resIdBtn)
    {
        bmpBgOn = BitmapFactory.decodeResource(context.getResources(), resIdCheck);
        bmpBgOff = BitmapFactory.decodeResource(context.getResources(), resIdNoCheck);
        bmpBtn = BitmapFactory.decodeResource(context.getResources(), resIdBtn);
    }

    public void setListener(IXUISwitchButtonListener listener)
    {
        this.iXUISwitchButtonListener = listener;
    }

    //---------------------------------------------------------------------------------
    public XUISwitchButton(Context context)
    {
        super(context);
        this.context = context;
        _init();
    }

    public XUISwitchButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;

        _init();
    }

    //---------------------------------------------------------------------------------
    private Context context = null;
    private Bitmap bmpBgOn = null;
    private Bitmap bmpBgOff = null;
    private Bitmap bmpBtn = null;

    private boolean bCheck = false;
    /**
     * The knob's left edge in pixels while touched, kept between 0 and width minus knob width
     * during a drag.
     */
    private float fNowX = 0;

    private int nType = VALUE_INT_TYPE_UNKNOW;
    public static final int VALUE_INT_TYPE_UNKNOW = 4096;
    public static final int VALUE_INT_TYPE_SLIPING = 4097;

    protected IXUISwitchButtonListener iXUISwitchButtonListener = null;

    private void _init()
    {

    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        Bitmap bg = (bCheck ? bmpBgOn : bmpBgOff);
        canvas.drawBitmap(bg, 0, 0, null);

        if(VALUE_INT_TYPE_SLIPING == nType)
        {
            canvas.drawBitmap(bmpBtn, fNowX, 0, null);
        }
        else
        {
            // At rest the knob sits at the right end when checked and at the left end otherwise,
            // centred vertically.
            canvas.drawBitmap(bmpBtn, bCheck ? getWidth() - bmpBtn.getWidth() : 0, (getHeight() - bmpBtn.getHeight()) / 2, null);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The size comes only from the checked background, whatever the parent offers.
        setMeasuredDimension(bmpBgOn.getWidth(), bmpBgOn.getHeight());
    }

    private void handleTouch(MotionEvent event)
    {
        float fX = event.getX();

        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // A press sets the knob position straight to the touch point, so a tap alone can flip
            // the state.
            this.fNowX = fX;
            nType = VALUE_INT_TYPE_UNKNOW;
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            if (fX < 0)
            {
                fNowX = 0;
            }
            else if (fX >= getWidth() - bmpBtn.getWidth())
            {
                fNowX = getWidth() - bmpBtn.getWidth();
            }
            else
            {
                fNowX = fX;
            }
            nType = VALUE_INT_TYPE_SLIPING;
        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            nType = VALUE_INT_TYPE_UNKNOW;
        }
        else if (event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            nType = VALUE_INT_TYPE_UNKNOW;
        }

        boolean oldCheck = bCheck;
        // Example: width 100 and knob 40 give a threshold of (100 - 40) / 2 = 30 in integer
        // division. A drag to x 80 clamps to 60 and checks the switch, and a release there snaps
        // the knob to x 60.
        bCheck = fNowX >= (getWidth() - bmpBtn.getWidth()) / 2;
        if (bCheck != oldCheck)
        {
            if(null != iXUISwitchButtonListener)
            {
                iXUISwitchButtonListener.OnCheckChanged();//Changed
            }
        }

        postInvalidate();

        if(MotionEvent.ACTION_DOWN == event.getAction())
        {
            if(null != iXUISwitchButtonListener)
            {
                iXUISwitchButtonListener.OnTouchStartWork();
            }
        }

        if(MotionEvent.ACTION_UP == event.getAction() ||  MotionEvent.ACTION_CANCEL == event.getAction())
        {
            if(null != iXUISwitchButtonListener)
            {
                iXUISwitchButtonListener.OnTouchEndWork();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        handleTouch(event);
        // Returning true consumes the down event, which is what makes Android send the move and up
        // events of the same gesture here.
        return true;
    }

}
