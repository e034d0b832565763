/*
 * Carries the state of one background job: its request id, a partition group counter, a preview
 * flag, a big-entry size setting and the task logger. Each context registers itself in a
 * process-wide map keyed by request id, so other code can fetch it with getIFahJobContext. Setting
 * the request id performs the registration, close removes it, and removeAllCache empties the map.
 * The logging methods write localized start and end lines through the task logger, which must be
 * set before any of them is called.
 */
package kd.fi.v2.fah.job;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.dataentity.resource.ResManager;
import kd.fi.v2.fah.log.FahBgTaskLogger;

public class FahJobContext implements IFahJobContext {

    /**
     * Shared by every context in the JVM. An entry stays until close, removeCache or
     * removeAllCache runs, so a context that is never closed stays reachable.
     */
    private static final Map<Long, IFahJobContext> MEM_CACHE = new ConcurrentHashMap<>(8);

    private Long requestId;
    /**
     * Held by reference, so everyone who obtains it through the getter advances the same counter.
     */
    private AtomicInteger partitionGrpCode;

    private boolean fisPreview;

    private int bigEntrySizeConfig;

    private FahBgTaskLogger fahBgTaskLogger;

    @Override
    public FahBgTaskLogger getFahBgTaskLogger() {
        return fahBgTaskLogger;
    }

    public void setFahBgTaskLogger(FahBgTaskLogger fahBgTaskLogger) {
        this.fahBgTaskLogger = fahBgTaskLogger;
    }

    /**
     * Writes the start line and then opens a new task record; addDetailEntry writes the same line
     * without opening a task.
     */
    public void addStartLog(String billType, int size) {
        fahBgTaskLogger.addDetailEntry(FahBgTaskLogger.appendPrefixInfo(
            String.format(
                ResManager.loadKDString(
                    "任务开始，单据类型：“%1$s”，数量：“%2$d”。",
                    "FahJobContext_01",
                    "fi-ai-business", new Object[] {}),
                billType, size)));
        fahBgTaskLogger.createNewTask();
    }

    /**
     * Logs the end line first, then marks the task record as ended.
     */
    public void addEndLog() {
        fahBgTaskLogger.addDetailEntry(
            ResManager.loadKDString(
                "任务结束。",
                "FahJobContext_02",
                "fi-ai-business", new Object[] {}));
        fahBgTaskLogger.updateTaskToEnd();
    }

    public void addDetailEntry(String billType, int size) {
        fahBgTaskLogger.addDetailEntry(
            FahBgTaskLogger.appendPrefixInfo(
                String.format(
                    ResManager.loadKDString(
                        "任务开始，单据类型：“%1$s”，数量：“%2$d”。",
                        "FahJobContext_01",
                        "fi-ai-business", new Object[] {}),
                    billType, size)));
    }

    @Override
    public Long getRequestId() {
        return this.requestId;
    }

    /**
     * Registers this context under the new id; calling it again with another id adds a second
     * entry and leaves the old key mapped.
     */
    public void setRequestId(Long requestId) {
        this.requestId = requestId;
        FahJobContext.putInCache(this);
    }

    public static IFahJobContext getIFahJobContext(Long requestId) {
        // Returns early because ConcurrentHashMap rejects null keys.
        if (null == requestId) {
            return null;
        }
        return FahJobContext.MEM_CACHE.get(requestId);
    }


    public static synchronized IFahJobContext removeCache(Long requestId) {
        return FahJobContext.MEM_CACHE.remove(requestId);
    }

    /**
     * The context's request id must be non-null, since ConcurrentHashMap throws on a null key.
     */
    public static synchronized void putInCache(IFahJobContext fahJobContext) {
        FahJobContext.MEM_CACHE.put(fahJobContext.getRequestId(), fahJobContext);
    }

    public static synchronized void removeAllCache() {
        FahJobContext.MEM_CACHE.clear();
    }

    /**
     * Removes only the entry under the current id; the request id must be set first, because the
     * map rejects a null key.
     */
    public void close() {
        removeCache(requestId);
    }

    public boolean getFisPreview() {
        return fisPreview;
    }

    public void setFisPreview(boolean fisPreview) {
        this.fisPreview = fisPreview;
    }

    public int getBigEntrySizeConfig() {
        return bigEntrySizeConfig;
    }

    public void setBigEntrySizeConfig(int bigEntrySizeConfig) {
        this.bigEntrySizeConfig = bigEntrySizeConfig;
    }

    public AtomicInteger getPartitionGrpCode() {
        return partitionGrpCode;
    }

    public void setPartitionGrpCode(AtomicInteger partitionGrpCode) {
        this.partitionGrpCode = partitionGrpCode;
    }
}
