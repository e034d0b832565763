/*
 * Holds one bill's display values within a request task (organization, bill type, bill status,
 * bill number and date), set once in the constructor and read back through getters.
 */
package kd.fi.v2.fah.dto;

import java.util.Date;

/**
 * 请求任务中一张单据的显示信息：组织、单据类型、单据状态、单据编号和日期
 */
public class RequestTaskBillDto {

    private final Long orgId;

    private final String billType;

    private final String billStatus;

    private final String billNumber;

    /**
     * The date object is stored as passed and returned as is by getSrcDate, without a copy.
     */
    private final Date srcDate;

    public RequestTaskBillDto(Long orgId, String billType, String billStatus, String billNumber, Date srcDate) {
        this.orgId = orgId;
        this.billType = billType;
        this.billStatus = billStatus;
        this.billNumber = billNumber;
        this.srcDate = srcDate;
    }

    public Long getOrgId() {
        return orgId;
    }

    public String getBillType() {
        return billType;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public Date getSrcDate() {
        return srcDate;
    }
}
