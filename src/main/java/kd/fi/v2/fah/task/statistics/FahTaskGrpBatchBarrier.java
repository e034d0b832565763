/*
 * Counts completed batches per task group in an EnumMap, one entry per group that has completed at
 * least once.
 */
package kd.fi.v2.fah.task.statistics;

import java.util.EnumMap;
import java.util.Map;

import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;

/**
 * 任务组批次计数：记录每个任务组已完成(提交给下一任务组)的批次数
 */
public class FahTaskGrpBatchBarrier {

    private final Map<FahTaskGrpTypeEnum, Integer> taskGrpBatchCnt = new EnumMap<>(FahTaskGrpTypeEnum.class);

    /**
     * 给任务组的批次数加一
     *
     * @return 加一后的批次数
     */
    public synchronized int addTaskGrpBatchCnt(FahTaskGrpTypeEnum taskGrpType) {
        // merge stores 1 for a new group and adds 1 otherwise. For example, three calls for one
        // group return 1, 2, 3. The method is synchronized because EnumMap is not thread-safe.
        return taskGrpBatchCnt.merge(taskGrpType, 1, Integer::sum);
    }
}
