package kd.fi.ai.builder;

/**
 * 凭证生成报告明细的级别
 */
public enum VoucherErrLevel {

    /** 错误：该单据不再继续生成 */
    Error
}
