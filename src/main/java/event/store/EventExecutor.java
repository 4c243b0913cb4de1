/*
 * Holds one shared scheduled pool with 30 core threads for event work; a task the pool refuses,
 * e.g. after shutdown, is only logged and dropped instead of throwing RejectedExecutionException.
 */
package event.store;

import ad.util.AdLog;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EventExecutor {

    public static final ScheduledThreadPoolExecutor executor;

    static{
        executor = new ScheduledThreadPoolExecutor(30);//创建一个可定时的线程池
        executor.setKeepAliveTime(60, TimeUnit.SECONDS);//线程池中超过corePoolSize数目的空闲线程的最大存活时间

        executor.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution (Runnable r, ThreadPoolExecutor executor){
                AdLog.logDebug("execute rejected");
            }

        });
    }

}
