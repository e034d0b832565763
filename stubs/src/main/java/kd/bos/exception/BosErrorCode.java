// Stands in for the host platform's class: the platform's own error codes.
package kd.bos.exception;

public class BosErrorCode {

    public static final ErrorCode expressionParseFailed = new ErrorCode("bos.expressionParseFailed", "%s");
}
