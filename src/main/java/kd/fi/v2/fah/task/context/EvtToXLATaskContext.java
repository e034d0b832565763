/*
 * Adds no fields; it inherits request id, group condition and status.
 */
package kd.fi.v2.fah.task.context;

/**
 * 事件生成XLA处理任务的上下文
 */
public class EvtToXLATaskContext extends FahDataProcessTaskBaseContext {

    private static final long serialVersionUID = 1L;
}
