package app.priretra.request.cache;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RecentShowCache {
    public static final ConcurrentHashMap<String, Long> showTimes = new ConcurrentHashMap<>(8);

    // Drops entries older than five minutes and returns the keys that remain
    public static Set<String> getRecentKeys() {
        // ConcurrentHashMap iterators tolerate concurrent updates, so pruning can run while other
        // threads add entries.
        Iterator<Map.Entry<String, Long>> it = showTimes.entrySet().iterator();
        while (it.hasNext()) {
            Long value = it.next().getValue();
            if (value == null || System.currentTimeMillis() - value > 300000) {
                it.remove();
            }
        }
        // Returns a live view backed by showTimes, not a copy.
        return ((AbstractMap<String, Long>) showTimes).keySet();
    }
}
