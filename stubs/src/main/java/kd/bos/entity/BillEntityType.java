// Stands in for the host platform's class: a bill's head entity, which names its number and status fields.
package kd.bos.entity;

public class BillEntityType extends MainEntityType {

    private static final long serialVersionUID = 1L;

    private String billNo = "billno";
    private String billStatus = "billstatus";

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }
}
