/*
 * In-memory mutual exclusion per bill. Keys of bill type and id are held in a shared concurrent
 * set: requiring a lock adds keys and reports which bills were won, and release removes them,
 * whichever thread calls it.
 */
package kd.fi.v2.fah.utils.mutex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.fi.bd.model.common.PairTuple;

/**
 * 单据互斥锁：同一单据同时只能被一个任务处理。锁按 单据类型+单据ID 持有，直到释放，与加锁的线程无关
 */
public class FahMutexRequireUtil {

    /**
     * Locks exist only in this JVM's memory, shared by all threads.
     */
    private static final Set<String> LOCKED_KEYS = ConcurrentHashMap.newKeySet();

    /**
     * 逐个申请单据锁
     *
     * @return 本次加锁成功的单据ID；已被锁定、加锁失败的单据ID
     */
    public static PairTuple<Set<Long>, Set<Long>> requireMutex_For_V2(String billType, Set<Long> billIds) {
        Set<Long> locked = new HashSet<>(billIds.size());
        Set<Long> unlocked = new HashSet<>();
        for (Long billId : billIds) {
            // add on the concurrent set is atomic, so when two tasks ask for the same bill only
            // one gets true.
            if (LOCKED_KEYS.add(lockKey(billType, billId))) {
                locked.add(billId);
            } else {
                unlocked.add(billId);
            }
        }
        return new PairTuple<>(locked, unlocked);
    }

    /**
     * 释放单据锁，未持有的锁忽略
     */
    public static void batchRelease(String billType, Collection<Long> billIds) {
        for (Long billId : billIds) {
            LOCKED_KEYS.remove(lockKey(billType, billId));
        }
    }

    private static String lockKey(String billType, Long billId) {
        // Example: bill type T with id 5 gives the key "T#5".
        return billType + '#' + billId;
    }
}
