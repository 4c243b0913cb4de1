package app.cache;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存某些key
 */
public class RecentKeyCache {

    /**
     * Values are compared with System.currentTimeMillis(), so they must be millisecond epoch
     * times.
     */
    public static final ConcurrentHashMap<String, Long> timestamps = new ConcurrentHashMap<>(8);

    /**
     * 返回缓存内有效key，顺便清理掉过期和等于空的key
     */
    public static Set<String> pruneExpiredKeys() {
        // The iterator is weakly consistent, so entries added while the loop runs may or may not
        // be visited.
        Iterator<Map.Entry<String, Long>> iterator = timestamps.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Long> next = iterator.next();
            Long value = next.getValue();
            if (value == null) {
                iterator.remove();
            } else if (System.currentTimeMillis() - value > 5 * 60 * 1000) {
                // 这里是过期了
                iterator.remove();
            }
        }
        // Returns a live key view, so later additions and removals show up in it. Example: a key
        // stamped 300001 ms ago is removed, while one stamped 300000 ms ago stays, because the
        // test is strictly greater than.
        return ((AbstractMap<String, Long>) timestamps).keySet();
    }

}
