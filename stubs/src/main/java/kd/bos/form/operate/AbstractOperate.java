// Stands in for the host platform's class: an operation a form runs.
package kd.bos.form.operate;

public abstract class AbstractOperate {

    private final String operateKey;

    protected AbstractOperate(String operateKey) {
        this.operateKey = operateKey;
    }

    public String getOperateKey() {
        return operateKey;
    }
}
