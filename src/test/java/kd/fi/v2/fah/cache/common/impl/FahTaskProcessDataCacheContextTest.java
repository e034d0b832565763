/*
 * Tests the process-data cache against an in-memory external cache manager. One test puts two
 * strings through the context and reads them back by class type in put order. The other puts into
 * a storage whose manager starts a second put during the first external write, and checks that
 * reading still returns the values in put order.
 */
package kd.fi.v2.fah.cache.common.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.fi.v2.fah.cache.common.ITaskResultCacheManager;
import kd.fi.v2.fah.cache.common.config.TaskProcessDataCacheConfig;

class FahTaskProcessDataCacheContextTest {

    /**
     * In-memory external cache. Runs onFirstPut inside its first put, before storing.
     */
    static class MapCacheManager implements ITaskResultCacheManager {
        /**
         * Keyed by type key and batch number joined with "/".
         */
        final Map<String, Object> entries = new HashMap<>();
        Runnable onFirstPut;

        @Override
        public boolean put(String cacheTypeKey, int batchSeqNo, Object data, int timeoutSeconds) {
            // The hook is cleared before it runs, so a put made from inside it stores directly;
            // that nested value is stored before the outer one.
            Runnable hook = onFirstPut;
            onFirstPut = null;
            if (hook != null) {
                hook.run();
            }
            entries.put(cacheTypeKey + "/" + batchSeqNo, data);
            return true;
        }

        @Override
        public <T> T getAndRemove(String cacheTypeKey, int batchSeqNo, Class<T> dataClass) {
            // Reading removes the entry, so each value can be read once.
            return dataClass.cast(entries.remove(cacheTypeKey + "/" + batchSeqNo));
        }

        @Override
        public void remove(String cacheTypeKey, int batchSeqNo) {
            entries.remove(cacheTypeKey + "/" + batchSeqNo);
        }
    }

    /**
     * Reads a storage to its end through its iterator.
     */
    private static <T> List<T> drain(Iterator<T> storage) {
        List<T> result = new ArrayList<>();
        while (storage.hasNext()) {
            result.add(storage.next());
        }
        return result;
    }

    @Test
    void putDataIsReadBackInOrderByItsType() {
        FahTaskProcessDataCacheContext context = new FahTaskProcessDataCacheContext(7L, new MapCacheManager());
        context.put("batch-1");
        context.put("batch-2");

        List<?> read = context.accessCacheStorageByClassType(String.class, storage -> drain(storage));

        assertEquals(Arrays.asList("batch-1", "batch-2"), read);
    }

    @Test
    void overlappingExternalPutsKeepTheirOwnSequenceNumbers() {
        MapCacheManager manager = new MapCacheManager();
        FahTaskProcessDataCacheStorage<String> storage = new FahTaskProcessDataCacheStorage<>(
                7L, "String", String.class, new TaskProcessDataCacheConfig(0, true), manager);
        // A second put arrives while the first one is being written to the external cache.
        manager.onFirstPut = () -> storage.put("second");

        storage.put("first");

        // Passes only if "first" keeps the number it got before its external write, even though
        // "second" was stored first.
        assertEquals(Arrays.asList("first", "second"), drain(storage));
    }
}
