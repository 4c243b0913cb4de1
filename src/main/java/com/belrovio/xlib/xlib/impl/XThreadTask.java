package com.belrovio.xlib.xlib.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belrovio.xlib.xlib.intf.IXThreadTask;
import com.belrovio.xlib.xlib.intf.IXThreadTaskListener;

/**
 * 功能：子线程的任务工具实现(代表一次性任务执行完，引用即可以被垃圾回收)
 * 1.支持线程安全
 * 2.stop()后，一些事情只做了一半...(infterrupt?)
 * 3.回到主线程操作不需要使用activity.runOnUiThread(...),是因为这个线程本身就和主线程关联
 * */
public class XThreadTask implements IXThreadTask
{
    /**
     * 开始一个任务
     * */
    @Override
    public boolean start(IXThreadTaskListener iXThreadTaskListener)
    {
        boolean result = true;

        synchronized (objLock)
        {
            if(bWork
                    ||  null == iXThreadTaskListener
                    )
            {
                result = false;//结束
            }
            else
            {
                bWork = true;
                this.iXThreadTaskListener = iXThreadTaskListener;
                thread = new Thread(runnable);
                thread.start();
                // 执行到这里，只说明线程启动了.
                // 至于其初始化是否完成、run()方法，可以在线程类的内部控制
                result = true;
            }
        }
        return result;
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
    public void stop()
    {
        synchronized (objLock)
        {
            if(bWork
                    && null != thread)
            {
                // interrupt() only sets a flag or breaks a blocking wait; onRun must check for it
                // to end early.
                thread.interrupt();
            }
        }
        // clear() takes objLock itself, so it is called after the block. The listener is dropped
        // even if onRun is still running.
        clear();
    }

    //---------------------------------------------------------------------------------
    public XThreadTask()
    {
        _init();
    }

    //---------------------------------------------------------------------------------
    private Thread thread = null;
    private Runnable runnable = null;
    Handler handler = null;//事实上在这里只是用来在主线程的消息队列中传递消息而已，由于并不是真的处理消息，所以并不需要循环和停止
    IXThreadTaskListener iXThreadTaskListener = null;

    private boolean bWork = false;
    Object objLock = null;

    /**
     * Sent once after onRun returns, to run the finish step on the main thread.
     */
    private static final int VALUE_INT_MESSAGEID_THREAD_TASK = 4096;//任务完成标记

    private void _init()
    {
        objLock = new Object();

        // Bound to the main looper: onComplete and clear run on the main thread, while onStart and
        // onRun run on the worker.
        handler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                if(VALUE_INT_MESSAGEID_THREAD_TASK == msg.what)
                {
                    // The message carries its worker. After stop() that worker is no longer the
                    // task's, even when a new start() has begun another, so its finish is skipped.
                    if(msg.obj != thread)
                    {
                        return;
                    }
                    if(null != iXThreadTaskListener)
                    {
                        iXThreadTaskListener.onComplete();//任务停止事件
                    }
                    clear();//任务资源清理
                }
            }
        };

        runnable = new Runnable()
        {
            @Override
            public void run()
            {
                // Called in order on the worker thread; the finish message is posted only after
                // onRun returns. The worker keeps its own listener, which stop() may drop from
                // the task meanwhile.
                IXThreadTaskListener iXThreadTaskListener = XThreadTask.this.iXThreadTaskListener;
                if(null == iXThreadTaskListener)
                {
                    return;
                }
                iXThreadTaskListener.onStart();//任务启动事件
                iXThreadTaskListener.onRun();//工作事件

                handler.sendMessage(handler.obtainMessage(VALUE_INT_MESSAGEID_THREAD_TASK, Thread.currentThread()));
            }
        };
    }

    final void clear()
    {
        synchronized (objLock)
        {
            bWork = false;
            iXThreadTaskListener = null;
            thread = null;
        }
    }
}
