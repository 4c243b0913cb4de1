/*
 * Wraps java.util.Timer so a listener's onTimerComplete runs once after a delay, or repeatedly at
 * a period, on the timer's own thread. Each run keeps one Timer and one listener under objLock.
 * start() refuses while a run is active, and stop() or a finished one-shot cancels the timer and
 * clears both, so start() works again. The listener call itself is made while holding objLock, so
 * isWork(), start() and stop() wait while it runs.
 */
package com.belrovio.xlib.xlib.impl;

import com.belrovio.xlib.xlib.intf.IXTimer;
import com.belrovio.xlib.xlib.intf.IXTimerListener;

import java.util.Timer;
import java.util.TimerTask;

public class XTimer
        implements IXTimer
{
    //---------------------------------------------------------------------------------
    public XTimer()
    {
        _init();
    }

    //---------------------------------------------------------------------------------
    private Timer timer = null;
    IXTimerListener iXTimerListener = null;
    private boolean bWork = false;
    Object objLock = null;

    private void _init()
    {
        objLock = new Object();
    }

    /**
     * Cancels the timer, so its thread ends, and resets the state so start() may be called again.
     */
    final void clear()
    {
        synchronized (objLock)
        {
            bWork = false;
            if(null != timer)
            {
                timer.cancel();
            }
            timer = null;
            iXTimerListener = null;
        }
    }

    @Override
    public boolean isWork()
    {
        synchronized (objLock)
        {
            return bWork;
        }
    }

    @Override
    public boolean start(int delay, int period, IXTimerListener iXTimerListener)
    {
        boolean result = true;

        synchronized (objLock)
        {
            if(bWork ||  null == iXTimerListener)
            {
                result = false;//结束
            }
            else
            {
                bWork = true;
                this.iXTimerListener = iXTimerListener;
                timer = new Timer();

                // Delay and period are in milliseconds; schedule rejects a negative delay or a
                // period that is not positive.
                timer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        synchronized (objLock)
                        {
                            // After stop() the listener is null, so a tick that was already
                            // waiting on objLock does nothing.
                            if(null != XTimer.this.iXTimerListener)
                            {
                                XTimer.this.iXTimerListener.onTimerComplete();
                            }
                        }
                    }
                }, delay, period);

                // 执行到这里，只说明线程启动了.
                // 至于其初始化是否完成、run()方法，可以在线程类的内部控制
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean start(int delay, IXTimerListener iXTimerListener)
    {
        boolean result = true;

        synchronized (objLock)
        {
            if(bWork ||  null == iXTimerListener)
            {
                result = false;//结束
            }
            else
            {
                bWork = true;
                this.iXTimerListener = iXTimerListener;
                timer = new Timer();
                // Kept so the task can tell whether it still belongs to the current run.
                final Timer oneShotTimer = timer;

                timer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        synchronized (objLock)
                        {
                            // After stop(), and any start() since, this run is no longer the timer's.
                            if(oneShotTimer != timer)
                            {
                                return;
                            }
                            // The one-shot then clears itself while still holding objLock. The
                            // lock is reentrant, and Timer.cancel() called from its own task lets
                            // the current run finish.
                            if(null != XTimer.this.iXTimerListener)
                            {
                                XTimer.this.iXTimerListener.onTimerComplete();
                            }

                            //清理定时器
                            clear();
                        }
                    }
                }, delay);

                // 执行到这里，只说明线程启动了.
                // 至于其初始化是否完成、run()方法，可以在线程类的内部控制
                result = true;
            }
        }
        return result;
    }

    @Override
    public void stop()
    {
        synchronized (objLock)
        {
            if(bWork
                    && null != timer)
            {
                // Cancels pending runs; a run already inside its task finishes first.
                timer.cancel();
            }
        }
        clear();
    }
}
