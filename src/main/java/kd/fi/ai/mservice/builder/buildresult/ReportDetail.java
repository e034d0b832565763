/*
 * Immutable report line that pairs a check item and an error level with a message; the enums
 * currently define only Other and Error, and the message is stored unchecked and may be null.
 */
package kd.fi.ai.mservice.builder.buildresult;

import kd.fi.ai.builder.VoucherCheckItem;
import kd.fi.ai.builder.VoucherErrLevel;

/**
 * 生成报告的一条明细
 */
public class ReportDetail {

    private final VoucherCheckItem checkItem;

    private final VoucherErrLevel errLevel;

    private final String message;

    public ReportDetail(VoucherCheckItem checkItem, VoucherErrLevel errLevel, String message) {
        this.checkItem = checkItem;
        this.errLevel = errLevel;
        this.message = message;
    }

    public VoucherCheckItem getCheckItem() {
        return checkItem;
    }

    public VoucherErrLevel getErrLevel() {
        return errLevel;
    }

    public String getMessage() {
        return message;
    }
}
