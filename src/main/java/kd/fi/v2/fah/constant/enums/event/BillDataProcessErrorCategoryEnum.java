/*
 * Lists the reasons a source bill is skipped or fails during processing, pairing each stored code
 * with a multilingual message. Codes run from "1" to "10" in declaration order, and nothing here
 * maps a code back to its constant.
 */
package kd.fi.v2.fah.constant.enums.event;

import kd.fi.ai.enums.MultiLangEnumBridge;

/**
 * 单据处理时被跳过或失败的原因分类，编码存入 t_fah_task_skip_bills / t_fah_task_fail_bills 的 fmsg_code
 */
public enum BillDataProcessErrorCategoryEnum {
    /**
     * 单据加锁失败
     */
    LOCK_FAILED("1", new MultiLangEnumBridge("单据正被其他任务处理，加锁失败。", "BillDataProcessErrorCategoryEnum_0", "fi-ai-business")),
    /**
     * 单据状态不符合登记的单据状态
     */
    BILL_STATUS_ERROR("2", new MultiLangEnumBridge("单据状态与登记的单据状态不一致。", "BillDataProcessErrorCategoryEnum_1", "fi-ai-business")),
    /**
     * 单据已生成凭证
     */
    VCH_CREATED("3", new MultiLangEnumBridge("单据已生成凭证。", "BillDataProcessErrorCategoryEnum_2", "fi-ai-business")),
    /**
     * 单据未生成总账凭证
     */
    NO_GEN_GLVOUCHER("4", new MultiLangEnumBridge("单据未生成总账凭证。", "BillDataProcessErrorCategoryEnum_3", "fi-ai-business")),
    /**
     * 单据已冲销
     */
    BILL_IS_REVERSE("5", new MultiLangEnumBridge("单据已冲销。", "BillDataProcessErrorCategoryEnum_4", "fi-ai-business")),
    /**
     * 总账凭证所在期间已结账
     */
    GLVOUCHER_PERIOD_CLOSE("6", new MultiLangEnumBridge("总账凭证所在期间已结账。", "BillDataProcessErrorCategoryEnum_5", "fi-ai-business")),
    /**
     * 单据不满足冲销条件
     */
    BILL_NOT_SATISFIED_REVERSE("7", new MultiLangEnumBridge("单据不满足冲销条件。", "BillDataProcessErrorCategoryEnum_6", "fi-ai-business")),
    /**
     * 未匹配到分流规则
     */
    UNMATCHED_DISPATCH_RULE("8", new MultiLangEnumBridge("未匹配到分流规则。", "BillDataProcessErrorCategoryEnum_7", "fi-ai-business")),
    /**
     * 未匹配到事件规则
     */
    UNMATCHED_GEN_RULE("9", new MultiLangEnumBridge("未匹配到事件规则。", "BillDataProcessErrorCategoryEnum_8", "fi-ai-business")),
    /**
     * 事件生成失败
     */
    EVT_HAS_FAILED("10", new MultiLangEnumBridge("事件生成失败。", "BillDataProcessErrorCategoryEnum_9", "fi-ai-business"));

    private final String code;
    /**
     * Resource keys are written out for each constant rather than built from ordinal(). Each
     * suffix is one less than the code, so code "10" uses BillDataProcessErrorCategoryEnum_9, and
     * a new constant needs its own unused key.
     */
    private final MultiLangEnumBridge desc;

    BillDataProcessErrorCategoryEnum(String code, MultiLangEnumBridge desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the bridge object, not a resolved string.
     */
    public MultiLangEnumBridge getDesc() {
        return desc;
    }
}
