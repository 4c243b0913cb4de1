/*
 * Feeds tags to listeners one at a time. addTask() puts a tag on a shared list and wakes a worker
 * thread, which takes the head tag, posts it to the main thread, and sleeps on the list when it is
 * empty. On the main thread, each listener held by the inherited XObserver list gets
 * onThreadComplete with the tag. Two locks are used: listObjectTag guards the tags and wakes the
 * worker, while objLock guards bWork and thread for start() and stop().
 */
package com.belrovio.xlib.xlib.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belrovio.xlib.xlib.intf.IXThreadTaskQueue;
import com.belrovio.xlib.xlib.intf.IXThreadTaskQueueListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：不断向队列推送一个标记元，队列收到这个标记元之后，根据这个标记元执行下一个操作
 * */
public class XThreadTaskQueue
    extends XObserver
    implements IXThreadTaskQueue
{
    @Override
    public void addTask(Object tag, boolean isHeadList)
    {
        synchronized (listObjectTag)
        {
            // A head insert lets a tag jump the queue: with tags [a, b] pending, addTask(c, true)
            // gives [c, a, b], so c is posted next.
            if(isHeadList)
            {
                listObjectTag.add(0, tag);
            }
            else
            {
                listObjectTag.add(tag);
            }
            // Wakes the worker if it waits on this list. Tags may be added before start(), and the
            // worker drains them once started.
            listObjectTag.notify();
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
    public boolean start()
    {
        boolean result = true;

        synchronized (objLock)
        {
            if(bWork)
            {
                result = false;
            }
            else
            {
                bWork = true;
                thread = new Thread(runnable);
                thread.start();
                // 执行到这里，只说明线程启动了.
                // 至于其初始化是否完成、run()方法，可以在线程类的内部控制
                result = true;
            }
        }
        return  result;
    }

    @Override
    public void stop()
    {
        synchronized (objLock)
        {
            if(bWork
                    && null != thread)
            {
                // Ends the worker either at its loop test or by throwing InterruptedException out
                // of wait(); tags still listed stay there for a later start().
                thread.interrupt();
            }
        }
        clear();
    }

    //---------------------------------------------------------------------------------
    public XThreadTaskQueue()
    {
        _init();
    }

    //---------------------------------------------------------------------------------
    private Thread thread = null;
    private Runnable runnable = null;
    Handler handler = null;
    private boolean bWork = false;

    List listObjectTag = null;//任务标记集合

    /**
     * The what value that marks a tag posted by the worker; the main-thread handler ignores other
     * messages.
     */
    private static final int VALUE_INT_MESSAGEID_THREAD_TASK_QUEUE = 4096;//任务标记分发标记

    private Object objLock = null;

    private void _init()
    {
        objLock = new Object();

        listObjectTag = new ArrayList();

        // Bound to the main looper, so onThreadComplete always runs on the main thread, in the
        // order the worker posted the tags. Messages already posted still arrive after stop().
        handler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                if(VALUE_INT_MESSAGEID_THREAD_TASK_QUEUE == msg.what)
                {
                    //由于每一次添加了一个tag,算法使用者在每一次的onThreadComplete()方法调用的时候，进行新一轮的推送
                    //所以可以在这里忽略

                    synchronized (listListener)
                    {
                        // Every listener added to this queue must implement
                        // IXThreadTaskQueueListener, or this cast fails. The loop walks a copy, so
                        // listeners may add or remove listeners from inside onThreadComplete.
                        for(IXThreadTaskQueueListener listener : new ArrayList<IXThreadTaskQueueListener>(listListener))
                        {
                            listener.onThreadComplete(msg.obj);
                        }
                    }
                }
            }
        };

        runnable = new Runnable()
        {
            @Override
            public void run()
            {
                // The loop ends through stop(): its interrupt is seen here, or as an
                // InterruptedException from the wait below.
                while(!Thread.currentThread().isInterrupted())
                {
                    try
                    {
                        Object object = null;

                        // The head tag is taken here; a null tag is removed but posts no message.
                        synchronized (listObjectTag)
                        {
                            //如果标记集合不为空
                            if(listObjectTag.size() > 0)
                            {
                                //获取任务并删除集合中标记
                                object = listObjectTag.get(0);
                                listObjectTag.remove(object);
                            }
                        }

                        if (null != object)
                        {
                            Message msg = new Message();
                            msg.what = VALUE_INT_MESSAGEID_THREAD_TASK_QUEUE;
                            msg.obj = object;
                            handler.sendMessage(msg);
                        }

                        // The size is checked again under the lock, so a tag added while the last
                        // one was being posted is taken at once instead of waiting for a notify
                        // that already happened.
                        synchronized (listObjectTag)
                        {
                            if (0 == listObjectTag.size())
                            {
                                // 让存有该锁的当前线程 暂时的 放弃已经拥有的锁并休眠；
                                // 直至本线程被唤醒，以便其它线程能够有机会获得该锁
                                listObjectTag.wait();
                            }
                        }
                    }
                    catch (InterruptedException interruptedException)
                    {
                        //线程被stop()中断，结束
                        return;
                    }
                }
            }
        };
    }

    private void clear()
    {
        synchronized (objLock)
        {
            bWork = false;
            thread = null;
        }
    }
}
