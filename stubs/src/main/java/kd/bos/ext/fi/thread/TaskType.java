// Stands in for the host platform's class: the kinds of work the finance thread service runs, one pool each.
package kd.bos.ext.fi.thread;

public enum TaskType {
    FEA_EXPORT_TASK_DETAIL
}
