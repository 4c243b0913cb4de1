/*
 * Runs a worker thread with its own Android message loop. start() launches the thread, which
 * builds a Handler on that loop, publishes it under objLock and wakes start(). Messages sent
 * through sendMessage() then reach the listener's onHeadMessage on that thread. stop() queues a
 * reserved message that quits the loop, after which the listener gets onStop and clear() resets
 * the state so start() can be used again. One listener is held per run, and objLock guards bWork,
 * handler and the listener.
 */
package com.belrovio.xlib.xlib.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belrovio.xlib.xlib.intf.IXThreadLooper;
import com.belrovio.xlib.xlib.intf.IXThreadLooperListener;

/**
 * 功能：子线程的循环工具实现(无终点)
 * 1.支持线程安全
 * 2.如果没有调用stop()，那么这个线程会一直执行下去
 * */
public class XThreadLooper implements IXThreadLooper
{
    @Override
    public boolean isWork()
    {
        synchronized (objLock)
        {
            return bWork;
        }
    }

    @Override
    public boolean sendMessage(Message msg)
    {
        if(null == msg)
        {
            return  false;
        }
        // The handler is created inside run() on the looper thread, so messages sent here are
        // handled on that thread. Before start() or after the looper ended there is none.
        synchronized (objLock)
        {
            return null != handler && handler.sendMessage(msg);
        }
    }

    @Override
    public boolean start(IXThreadLooperListener iXThreadLooperListener)
    {
        boolean result = true;

        synchronized (objLock)
        {
            // A second start() while running, or a null listener, is refused without touching the
            // current run.
            if(bWork
                ||  null == iXThreadLooperListener
                    )
            {
                result = false;//结束
            }
            else
            {
                bWork = true;
                this.iXThreadLooperListener = iXThreadLooperListener;
                thread = new Thread(runnable);
                thread.start();
                // 执行到这里，只说明线程启动了.
                // 至于其初始化是否完成、run()方法，可以在线程类的内部控制
                // The handler is waited for, so sendMessage() and stop() right after this reach it.
                while(null == handler)
                {
                    try
                    {
                        // wait() releases objLock, which the worker needs in order to publish its
                        // handler; an interrupt ends the wait early.
                        objLock.wait();
                    }
                    catch (InterruptedException e)
                    {
                        break;
                    }
                }
                result = true;
            }
        }
        return  result;
    }

    @Override
    public void stop()
    {
        // This is sent like any other message, so the loop quits only after the messages queued
        // before it are handled. Before start(), or after the run ends, sendMessage() finds no
        // handler and nothing happens.
        Message msg = new Message();
        msg.what = VALUE_INT_MESSAGEID_THREAD_LOOPER;
        sendMessage(msg);
    }

    //---------------------------------------------------------------------------------
    public XThreadLooper()
    {
        _init();
    }

    //---------------------------------------------------------------------------------
    private Thread thread = null;
    private Runnable runnable = null;
    Looper looper = null;
    public Handler handler = null;
    IXThreadLooperListener iXThreadLooperListener = null;

    private boolean bWork = false;
    private Object objLock = null;

    /**
     * Reserved for stop(). A caller's message with this what value also quits the loop instead of
     * reaching the listener.
     */
    private static final int VALUE_INT_MESSAGEID_THREAD_LOOPER = 4096;//线程循环类的停止线程标记



    private void _init()
    {
        objLock = new Object();

        runnable = new Runnable()
        {
            @Override
            public void run()
            {
                Looper.prepare();//为子线程准备消息队列

                Handler handler = new Handler(Looper.myLooper())//子线程
                {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        if(VALUE_INT_MESSAGEID_THREAD_LOOPER == msg.what)
                        {
                            // 只停止本线程的looper，不要停止主线程的looper
                            Looper.myLooper().quit();
                        }
                        else
                        {
                            iXThreadLooperListener.onHeadMessage(msg);
                        }
                    }
                };
                synchronized (objLock)
                {
                    XThreadLooper.this.handler = handler;
                    objLock.notifyAll();
                }

                iXThreadLooperListener.onStart(null != handler);//开始线程
                if(null != handler)
                {
                    Looper.loop();//等待消息
                }
                // Reached once loop() returns after the quit message; the listener is still set
                // here because clear() comes after.
                iXThreadLooperListener.onStop();//停止线程

                clear();//线程资源清理
            }
        };
    }

    final void clear()
    {
        synchronized (objLock)
        {
            bWork = false;
            iXThreadLooperListener = null;
            thread = null;
            handler = null;
        }
    }
}
