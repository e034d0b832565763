/*
 * Tracks the state of a reverse-bill root task: its input, one batch-status statistic for source
 * bills, and one per included task group. Each group is mapped to a slot in an array of
 * statistics. The index and the array are transient, so Java serialization does not carry them and
 * a restored object returns null for every group lookup.
 */
package kd.fi.v2.fah.task.context;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;
import kd.fi.v2.fah.task.params.input.ReverseBillDataRootTaskInputParam;
import kd.fi.v2.fah.task.statistics.TaskBatchStatusStatistics;

public class ReverseBillDataRootTaskContext implements Serializable {

	protected ReverseBillDataRootTaskInputParam inputParam;
	// 所有子任务的索引 (value 在数组中的对应的下标位置)
	protected transient Map<FahTaskGrpTypeEnum, Integer> taskGrpIdx;

	protected TaskBatchStatusStatistics srcBillBatchGrp;
	// 所有的子任务数据
	protected transient TaskBatchStatusStatistics[] subTaskBatchGrps;


	/**
	 * Leaves every field null. getRequestId and the group accessors fail until inputParam is set.
	 */
	public ReverseBillDataRootTaskContext() {
	}

	public ReverseBillDataRootTaskContext(ReverseBillDataRootTaskInputParam inputParam) {
		if(inputParam == null){
			throw new IllegalArgumentException("InputParam cannot be null!");
		}
		this.inputParam = inputParam;
		this.srcBillBatchGrp = new TaskBatchStatusStatistics();
		// Builds the group index and one empty statistic per included group.
		this.updateTaskGrpIndex(inputParam.getIncludeTaskGrp());
	}

	public long getRequestId() {
		return inputParam.getRequestId();
	}

	public boolean isPreviewMode() {
		return inputParam.isPreviewMode();
	}


	public Iterator<FahTaskGrpTypeEnum> getTaskGrpIterator() {
		// A null group list gives an empty iterator instead of failing.
		return this.inputParam.getIncludeTaskGrp() == null ? Collections.emptyIterator() : Arrays.asList(this.inputParam.getIncludeTaskGrp()).iterator();
	}

	/**
	 * Returns null when no index was built or when the group is not included.
	 */
	public TaskBatchStatusStatistics getTaskBatchGrpStatistic(FahTaskGrpTypeEnum taskGrpType) {
		if (taskGrpIdx == null) {
			return null;
		} else {
			Integer idx = taskGrpIdx.get(taskGrpType);
			return idx != null ? subTaskBatchGrps[idx] : null;
		}
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public FahTaskGrpTypeEnum[] getIncludeTaskGrp() {
		return this.inputParam.getIncludeTaskGrp();
	}

	/**
	 * For groups [A, B], A maps to 0 and B to 1, two statistics are created, and 2 is returned. A
	 * null or empty array leaves the fields as they were and returns 0. A repeated group keeps
	 * only its last index, leaving an unreachable slot.
	 */
	protected int updateTaskGrpIndex(FahTaskGrpTypeEnum[] includeTaskGrp) {
		int i = 0;
		if (includeTaskGrp != null && includeTaskGrp.length > 0) {
			this.taskGrpIdx = new HashMap(includeTaskGrp.length);
			this.subTaskBatchGrps = new TaskBatchStatusStatistics[includeTaskGrp.length];
			for (FahTaskGrpTypeEnum grp : includeTaskGrp) {
				this.taskGrpIdx.put(grp, i);
				this.subTaskBatchGrps[i] = new TaskBatchStatusStatistics();
				i++;
			}
		}
		return i;
	}

	public TaskBatchStatusStatistics getSrcBillBatchGrp() {
		return srcBillBatchGrp;
	}
}
