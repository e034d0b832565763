package kd.fi.ai.builder;

/**
 * 凭证生成报告明细的检查项
 */
public enum VoucherCheckItem {

    /** 其他 */
    Other
}
