/*
 * Serializable class with no fields, so instances carry no settings.
 */
package kd.fi.v2.fah.task.context.request;

import java.io.Serializable;

/**
 * 单据处理请求任务的运行参数配置
 */
public class RequestTaskThresholdConfig implements Serializable {

    private static final long serialVersionUID = 1L;
}
