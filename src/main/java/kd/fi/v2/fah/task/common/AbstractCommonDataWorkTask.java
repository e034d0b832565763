/*
 * Base for bill-data work tasks whose result is a FahSimpleTaskResult. Each constructor passes its
 * arguments to the extended base class and then puts a fresh result object in taskResult. A
 * subclass therefore starts with an empty result it can fill during processing.
 */
package kd.fi.v2.fah.task.common;

import kd.fi.v2.fah.task.params.input.IProcessBillDataTaskInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;

/**
 * 财务会计处理任务定义抽象类
 *
 * @param <IN_PARAM>
 */
public abstract class AbstractCommonDataWorkTask<IN_PARAM extends IProcessBillDataTaskInputParam> extends AbstractCommonDataWorkTaskEx<IN_PARAM,FahSimpleTaskResult>{


	/**
	 * This overload takes an explicit task group condition. The shorter overloads let the base
	 * class create a default condition.
	 */
	protected AbstractCommonDataWorkTask(IN_PARAM inputParam, ITaskStatusChangeListener taskStatusChangeListener, FahTaskGroupCondition taskGroupCondition) {
		super(inputParam, taskStatusChangeListener,taskGroupCondition);

		// 设置任务处理结果对象
		this.taskResult = new FahSimpleTaskResult();

	}

	/**
	 * 构造函数
	 *
	 * @param inputParam
	 * @param taskStatusChangeListener
	 */
	protected AbstractCommonDataWorkTask(IN_PARAM inputParam, ITaskStatusChangeListener taskStatusChangeListener) {
		super(inputParam, taskStatusChangeListener);
		// 设置任务处理结果对象
		this.taskResult = new FahSimpleTaskResult();
	}

	/**
	 * 构造函数
	 *
	 * @param inputParam
	 */
	protected AbstractCommonDataWorkTask(IN_PARAM inputParam) {
		super(inputParam);
		// 设置任务处理结果对象
		this.taskResult = new FahSimpleTaskResult();
	}

}
