/*
 * Keeps a list of listener objects without duplicates and calls back those of a given type. Every
 * access locks on the list itself, so adds, removals and notifications from different threads do
 * not interleave.
 */
package com.belrovio.xlib.xlib.impl;

import com.belrovio.xlib.xlib.intf.IXListener;
import com.belrovio.xlib.xlib.intf.IXObserver;
import com.belrovio.xlib.xlib.intf.IXObserverNotifiedCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：观察者的简单实现
 * 1.支持线程安全
 * */
public class XObserver implements IXObserver
{
    /**
     * Subclasses lock on this list too, so it is the monitor shared by all the methods here.
     */
    public List listListener = new ArrayList();

    @Override
    public void addListener(Object object)
    {
        synchronized (listListener)
        {
            // Duplicates are judged by equals(), so adding the same listener twice keeps one
            // entry.
            if(!listListener.contains(object))
            {
                listListener.add(object);
            }
        }

    }

    @Override
    public void removeAllListener()
    {
        synchronized (listListener)
        {
            listListener.clear();
        }
    }

    @Override
    public void removeListener(Object object)
    {
        synchronized (listListener)
        {
            if(listListener.contains(object))
            {
                listListener.remove(object);
            }
        }
    }

    /**
     * Tells each listener that implements the given interface, in the order they were added.
     */
    public void notifyObserver(Class listenerClass, IXObserverNotifiedCallback callback)
    {
        synchronized (listListener)
        {
            // The loop walks a copy, so a callback that adds or removes listeners on this thread
            // does not disturb the iteration.
            for (Object object : new ArrayList(listListener))
            {
                if (listenerClass.isInstance(object))
                {
                    callback.notify((IXListener) object);
                }
            }
        }
    }
}
