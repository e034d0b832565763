/*
 * Gives a generation job its request id and its background task logger.
 */
package kd.fi.v2.fah.job;

import kd.fi.v2.fah.log.FahBgTaskLogger;

/**
 * 一次事件生成任务的上下文
 */
public interface IFahJobContext {

    Long getRequestId();

    /**
     * 任务的后台日志
     */
    FahBgTaskLogger getFahBgTaskLogger();
}
