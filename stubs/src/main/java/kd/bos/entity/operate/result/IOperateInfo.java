// Stands in for the host platform's class: one message of an operation about one data entity.
package kd.bos.entity.operate.result;

public interface IOperateInfo {

    String getMessage();

    Object getPkValue();
}
