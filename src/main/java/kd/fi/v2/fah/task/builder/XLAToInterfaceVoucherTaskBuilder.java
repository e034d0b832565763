/*
 * Builder for XLA-to-interface-voucher subtasks. buildTaskInstance yields null when the input, or
 * its task group type, is missing.
 */
package kd.fi.v2.fah.task.builder;

import kd.fi.v2.fah.task.params.input.XLAToInterfaceVoucherSubTaskInputParam;
import kd.fi.v2.fah.task.subtask.XLAToInterfaceVoucherSubTask;

public class XLAToInterfaceVoucherTaskBuilder extends AbstractDataProcessTaskBuilder<XLAToInterfaceVoucherSubTask, XLAToInterfaceVoucherSubTaskInputParam> {

	@Override
	public XLAToInterfaceVoucherSubTask buildTaskInstance(XLAToInterfaceVoucherSubTaskInputParam inputParam) {
		if(inputParam == null || inputParam.getTaskGrpType() == null){
			return null;
		}

		return null;
	}
}
