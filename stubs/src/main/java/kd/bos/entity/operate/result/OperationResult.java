// Stands in for the host platform's class: what an operation did: the ids it succeeded on and its messages.
package kd.bos.entity.operate.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperationResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success = true;
    private boolean showMessage = true;
    private String message;
    private int billCount;
    private List<Object> successPkIds = new ArrayList<>();
    private Map<Object, String> billNos = new HashMap<>();
    private final List<IOperateInfo> errors = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isShowMessage() {
        return showMessage;
    }

    public void setShowMessage(boolean showMessage) {
        this.showMessage = showMessage;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getBillCount() {
        return billCount;
    }

    public void setBillCount(int billCount) {
        this.billCount = billCount;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public void setSuccessPkIds(List<Object> successPkIds) {
        this.successPkIds = successPkIds;
    }

    public Map<Object, String> getBillNos() {
        return billNos;
    }

    public void setBillNos(Map<Object, String> billNos) {
        this.billNos = billNos;
    }

    public void addErrorInfo(OperateErrorInfo errorInfo) {
        errors.add(errorInfo);
    }

    public List<IOperateInfo> getAllErrorOrValidateInfo() {
        return errors;
    }

    @Override
    public String toString() {
        return (success ? "success " : "failure ") + successPkIds + (message == null ? "" : " " + message) + errors;
    }
}
