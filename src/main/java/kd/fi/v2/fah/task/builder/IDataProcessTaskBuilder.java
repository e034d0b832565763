package kd.fi.v2.fah.task.builder;

import kd.fi.v2.fah.task.common.IFahDataWorkTask;
import kd.fi.v2.fah.task.params.input.IProcessBillDataTaskInputParam;

/**
 * 按任务入参创建数据处理任务
 *
 * @param <TASK>  创建的任务类型
 * @param <PARAM> 任务入参类型
 */
public interface IDataProcessTaskBuilder<TASK extends IFahDataWorkTask, PARAM extends IProcessBillDataTaskInputParam> {

    /**
     * 创建任务，无法创建时返回null
     */
    TASK buildTaskInstance(PARAM inputParam);
}
