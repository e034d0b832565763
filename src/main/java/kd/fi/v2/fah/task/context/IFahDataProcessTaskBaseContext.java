package kd.fi.v2.fah.task.context;

import java.io.Serializable;

/**
 * 数据处理任务上下文，随批次结果一起序列化
 */
public interface IFahDataProcessTaskBaseContext extends Serializable {
}
