/*
 * Buffers items of one data type for one request, keeping up to a configured count in an in-memory
 * queue and sending overflow to an optional external cache manager under a sequence number. put
 * gives every item a number, whichever path it takes, and marks external items in a bitset. next
 * walks the numbers from maxUsedBatchNo and reads the bit to choose between polling the queue and
 * fetching from the manager. A producer that finds both places closed blocks in putLocalCacheQueue
 * until next or clear frees a slot and notifies on the queue.
 */
package kd.fi.v2.fah.cache.common.impl;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import kd.fi.v2.fah.cache.common.FahCacheUtilHelper;
import kd.fi.v2.fah.cache.common.ITaskResultCacheManager;
import kd.fi.v2.fah.cache.common.config.TaskProcessDataCacheConfig;
import kd.fi.v2.fah.constant.enums.cache.CacheDataStoredLocationEnum;
import kd.fi.v2.fah.storage.IDataItemKey;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * 定义指定类型缓存数据:由于都为String cache保存，设置_cachePreKey（包含：配置Key_cacheTypeKey），确保运行期不会更改
 * <p>
 * <p>
 * 1. 位置标识bitMap用于确定具体存储位置：Task_Context(尽量优先)、外部服务器（本地cache超过数量和外部服务器可用情况下，才定义该标识）
 * 2. 利用AtomicInteger确保缓存下标可见性。
 * <p>
 * Description: Fah Task Process Data Cache
 */
public class FahTaskProcessDataCacheStorage<CACHE_DATA extends Serializable>
        implements IDataItemKey<String>, Iterator<CACHE_DATA> {

    /**
     * 外部存储
     */
    private ITaskResultCacheManager distributedCacheEntry;

    protected final long requestId;

    /**
     * 缓存处理配置对象
     */
    protected final TaskProcessDataCacheConfig cacheConfig;

    /**
     * 定义本地缓存数据列队
     */
    protected final Queue<CACHE_DATA> localCacheQueue;

    /**
     * 位置标识位图: 用于确定存储位置：本地缓存列队或外部分布式服务器ITaskResultCacheManager
     */
    protected final BitSet batchStoreLocationFlags;

    /**
     * 已注册的最大批次号
     */
    protected final AtomicInteger maxRegisterBatchNo;

    /**
     * 最大已使用批次号
     */
    protected final AtomicInteger maxUsedBatchNo;

    /**
     * 缓存数据类型
     */
    protected final Class<CACHE_DATA> _cacheDataClassType;
    /**
     * Same string the context uses as its map key for this storage, and the prefix under which
     * external entries are written, read and removed.
     */
    protected final transient String _cachePreKey;

    /**
     * 初始化
     */
    public FahTaskProcessDataCacheStorage(long requestId, String cacheTypeKey,
                                          Class<CACHE_DATA> cacheDataClass,
                                          TaskProcessDataCacheConfig cacheConfig,
                                          ITaskResultCacheManager distributedCacheEntry) {
        if (StringUtils.isEmpty(cacheTypeKey)) {
            throw new IllegalArgumentException("Task Batch Data Cache Type Key cannot be null!");
        }
        _cacheDataClassType = cacheDataClass;
        if (cacheDataClass == null) {
            throw new IllegalArgumentException("Task Batch Data Class Type cannot be null!");
        }
        this.cacheConfig = cacheConfig;
        if (cacheConfig == null) {
            throw new IllegalArgumentException("TaskProcessDataCacheConfig cannot be null!");
        }

        // requestId is assigned inside the argument list, so the key is built from the constructor
        // argument.
        this._cachePreKey = FahCacheUtilHelper.buildCacheTypeKey(cacheTypeKey, this.requestId = requestId);
        this.localCacheQueue = new ConcurrentLinkedQueue<>();
        this.distributedCacheEntry = distributedCacheEntry;
        this.maxRegisterBatchNo = new AtomicInteger(0);
        this.maxUsedBatchNo = new AtomicInteger(0);
        // Starts empty and grows on set. A bit is set only for numbers whose item went to the
        // external manager, so a clear bit means the item belongs to the local queue.
        this.batchStoreLocationFlags = new BitSet(0);
    }

    /**
     * 添加带缓存的数据：优先本地缓存（Task Processor Context），之后尝试进行外部缓存服务，
     * 不满足条件，再等待本地结果处理
     * <p>
     * 决定processGroup存储位置：线程安全
     *
     * @param cacheData
     */
    public CacheDataStoredLocationEnum put(CACHE_DATA cacheData) {
        if (cacheData == null) {
            return null;
        }
        // The new batch takes its sequence number here, in one atomic step, so concurrent puts
        // never share one. An external write is stored under it, and its bit is set below.
        // The number and the placement of its batch are done under the bitset lock, which next()
        // also takes before reading a bit.
        synchronized (batchStoreLocationFlags) {
            // Numbers start at 0 and are taken even by local puts. Example: with two items already
            // queued and the config refusing a third, item C gets number 2, goes external and sets
            // bit 2. next() then returns the queued items for numbers 0 and 1 and fetches C by
            // number 2.
            int batchSeqNo = maxRegisterBatchNo.getAndIncrement();
            if (cacheConfig.canPutInternalCache(localCacheQueue.size())) {
                localCacheQueue.add(cacheData);
                return CacheDataStoredLocationEnum.Task_Context;
            }
            else if (distributedCacheEntry != null && cacheConfig.isAllowExternalCacheService() &&
                    distributedCacheEntry.put(_cachePreKey, batchSeqNo, cacheData, ITaskResultCacheManager.DEFAULT_TIMEOUT_SECONDS)) {
                batchStoreLocationFlags.set(batchSeqNo);
                return CacheDataStoredLocationEnum.Distributed;
            }
        }
        // Runs outside the bitset lock, so a waiting producer does not hold up next(), which needs
        // that lock. The number taken above keeps its bit clear, so next() will poll the queue for
        // it.
        return putLocalCacheQueue(cacheData, 100L);
    }

    /**
     * 添加缓存数据：设置等待时间长度配置信息
     * <p>
     * 存入本地：当无法放入外部存储池且本地无空闲存储位置时，进行阻塞操作，时间单位为：毫秒
     * <p>
     * 等待空闲位置时锁住本地列队
     *
     * @param cacheData
     * @param waitTimeOut
     */
    private CacheDataStoredLocationEnum putLocalCacheQueue(CACHE_DATA cacheData, long waitTimeOut) {
        int maxCnt = cacheConfig.getMaxInternalCacheCnt();
        synchronized (localCacheQueue) {
            // The size is checked again after every wake-up, timeout or interrupt, so the loop
            // ends only once the queue holds fewer than getMaxInternalCacheCnt() items.
            while (maxCnt <= localCacheQueue.size()) {
                try {
                    // 等待
                    if (waitTimeOut >= 0) {
                        // A negative timeout waits until notified; the 100 ms passed from put
                        // makes the size be checked at least that often.
                        localCacheQueue.wait(waitTimeOut);
                    }
                    // 一直等待直到被唤醒
                    else {
                        localCacheQueue.wait();
                    }
                } catch (InterruptedException ignored) {
                }
            }
        }
        localCacheQueue.add(cacheData);
        return CacheDataStoredLocationEnum.Task_Context;
    }

    /**
     * 判断是否有下一条数据：同时判断是否内部缓存是否还有数据或场外还有数据无法获取，只要还未处理都可以处理
     */
    @Override
    public boolean hasNext() {
        // Every put consumes a number, so registered above used means some item is still unread,
        // even when the queue is momentarily empty.
        return !localCacheQueue.isEmpty() || maxRegisterBatchNo.get() > maxUsedBatchNo.get();
    }

    /**
     * 获取下一条数据：按批次号位置标识从本地或外部获取
     * <p>
     * 线程安全：只有一个线程可处理，读取位置标识时与put共用位图锁
     */
    @Override
    public CACHE_DATA next() {
        if (hasNext()) {
            CACHE_DATA result;
            // Reading the position and advancing it are separate steps, so next() must be called
            // by one thread at a time.
            int currentPos = maxUsedBatchNo.get();
            boolean external;
            synchronized (batchStoreLocationFlags) {
                external = batchStoreLocationFlags.get(currentPos);
            }
            // 外部存储
            if (external) {
                // The number is consumed before the fetch, so a fetch that returns null still
                // moves on to the next number.
                maxUsedBatchNo.incrementAndGet();
                result = (CACHE_DATA) distributedCacheEntry.getAndRemove(_cachePreKey, currentPos, _cacheDataClassType);
            }
            // 本地存储，取出后唤醒等待放入的线程
            else {
                result = localCacheQueue.poll();
                if (result == null) {
                    // The batch for this number is not queued yet, so the number stays unconsumed.
                    return null;
                }
                maxUsedBatchNo.incrementAndGet();
                synchronized (localCacheQueue) {
                    // Wakes producers blocked in putLocalCacheQueue now that a slot is free.
                    localCacheQueue.notifyAll();
                }
            }
            return result;
        }
        // Returns null rather than throwing NoSuchElementException when nothing is left.
        return null;
    }

    /**
     * 清空处理
     */
    public void clear() {
        // 清理本地
        localCacheQueue.clear();
        synchronized (localCacheQueue) {
            localCacheQueue.notifyAll();
        }
        // 清理外部
        int startSeq = maxUsedBatchNo.get();
        // Example: used 3 and registered 7 lead to removal calls for numbers 3 to 6, including
        // numbers whose items were local. The counters and bits are reset before those calls.
        int endSeq = maxRegisterBatchNo.get();
        maxRegisterBatchNo.set(0);
        maxUsedBatchNo.set(0);
        batchStoreLocationFlags.clear();
        if (distributedCacheEntry != null) {
            for (int i = startSeq; i < endSeq; i++) {
                distributedCacheEntry.remove(_cachePreKey, i);
            }
        }
    }

    /**
     * 缓存前缀名，作为外部存储的键前缀
     */
    @Override
    public String getItemKey() {
        return _cachePreKey;
    }

    public void setDistributedCacheEntry(ITaskResultCacheManager distributedCacheEntry) {
        // Bits already set refer to entries written to the manager in use at put time, while
        // next() and clear() use whichever manager is set when they run.
        this.distributedCacheEntry = distributedCacheEntry;
    }

    public long getRequestId() {
        return requestId;
    }

    public TaskProcessDataCacheConfig getCacheConfig() {
        return cacheConfig;
    }

    public int getMaxRegisterBatchNo() {
        return maxRegisterBatchNo.get();
    }

    public int getMaxUsedBatchNo() {
        return maxUsedBatchNo.get();
    }

    public Class<CACHE_DATA> get_cacheDataClassType() {
        return _cacheDataClassType;
    }

    public String get_cachePreKey() {
        return _cachePreKey;
    }
}
