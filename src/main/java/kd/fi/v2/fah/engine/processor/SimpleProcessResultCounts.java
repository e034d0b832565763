package kd.fi.v2.fah.engine.processor;

/**
 * 数据处理结果的计数
 */
public class SimpleProcessResultCounts {
}
