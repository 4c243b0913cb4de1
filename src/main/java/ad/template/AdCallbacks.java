/*
 * Groups ad callback interfaces: AdLoadListener reports either a loaded list with a code, marked
 * for the main thread, or an error code with a message.
 */
package ad.template;

import androidx.annotation.MainThread;

import java.util.List;

/**
 * 广告回调列表
 *
 */
public interface AdCallbacks {

    /**
     * 广告加载回调
     *
     */
    interface AdLoadListener<T>{
        /**
         * 广告加载成功的回调
         */
        @MainThread
        void onLoaded(List<T> ads, int code);

        /**
         * 广告加载失败的回调
         */
        void onError(int code, String msg);
    }

    interface AdCloseListener{
    }

    interface AdEventListener{
    }

}
