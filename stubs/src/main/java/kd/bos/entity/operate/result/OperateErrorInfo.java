// Stands in for the host platform's class: an error or validation message of an operation.
package kd.bos.entity.operate.result;

import java.io.Serializable;

public class OperateErrorInfo implements IOperateInfo, Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String message;
    private Object pkValue;

    public OperateErrorInfo() {
    }

    public OperateErrorInfo(String title, String message, Object pkValue) {
        this.title = title;
        this.message = message;
        this.pkValue = pkValue;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public Object getPkValue() {
        return pkValue;
    }

    public void setPkValue(Object pkValue) {
        this.pkValue = pkValue;
    }

    @Override
    public String toString() {
        return pkValue + ": " + message;
    }
}
