package kd.fi.v2.fah.log;

/**
 * 单据处理请求任务的日志处理器
 */
public class ProcessBillDataRequestTaskLogger {
}
