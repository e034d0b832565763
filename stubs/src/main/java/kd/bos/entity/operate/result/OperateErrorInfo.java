// Stands in for the host platform's class: an error or validation message of an operation.
package kd.bos.entity.operate.result;

import java.io.Serializable;

import kd.bos.entity.validate.ErrorLevel;

public class OperateErrorInfo implements IOperateInfo, Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String message;
    private Object pkValue;
    private ErrorLevel level;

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

    public void setLevel(ErrorLevel level) {
        this.level = level;
    }

    @Override
    public String toString() {
        return pkValue + ": " + message;
    }
}
