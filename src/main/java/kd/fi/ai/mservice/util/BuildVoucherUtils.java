/*
 * Builds operate options for deleting general-ledger vouchers, returning a new option on each call
 * with isdap set to the text true.
 */
package kd.fi.ai.mservice.util;

import kd.bos.dataentity.OperateOption;

/**
 * 生成总账凭证的公共处理
 */
public class BuildVoucherUtils {

    /**
     * 删除由核算中心生成的总账凭证(未成功保存或提交的)时的操作选项
     */
    public static OperateOption createDeleteVoucherOpt() {
        OperateOption option = OperateOption.create();
        // 生成标识：由核算中心生成的凭证
        option.setVariableValue("isdap", "true");
        return option;
    }
}
