/*
 * Builds the root task that processes the data of a single bill type. The builder wraps the input
 * parameter in a new task and attaches the shared distributed cache service before handing the
 * task back.
 */
package kd.fi.v2.fah.task.builder;

import kd.fi.v2.fah.cache.common.SimpleDataDistributeCacheService;
import kd.fi.v2.fah.task.maintask.ProcessSingleBillTypeDataRootTask;
import kd.fi.v2.fah.task.params.input.ProcessBillDataRootTaskInputParam;

public class ProcessBillTypeDataRootTaskBuilder extends AbstractDataProcessTaskBuilder<ProcessSingleBillTypeDataRootTask, ProcessBillDataRootTaskInputParam> {


	@Override
	public ProcessSingleBillTypeDataRootTask buildTaskInstance(ProcessBillDataRootTaskInputParam inputParam) {

		// The cache service is set on every new task, so each root task built here uses the same
		// singleton cache.
		ProcessSingleBillTypeDataRootTask rootTask = new ProcessSingleBillTypeDataRootTask(inputParam);
		// 设置分布式缓存服务类
		rootTask.setCacheService(SimpleDataDistributeCacheService.getInstance());

		return rootTask;
	}

}
