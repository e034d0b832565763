package kd.fi.v2.fah.task.statistics;

/**
 * 任务批处理控制器
 */
public class FahTaskBatchBarrier {
}
