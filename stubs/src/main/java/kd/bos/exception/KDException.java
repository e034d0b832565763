// Stands in for the host platform's class: an error with an error code; the message is the code's message
// formatted with the arguments.
package kd.bos.exception;

public class KDException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final ErrorCode errorCode;

    public KDException(ErrorCode errorCode, Object... args) {
        this(null, errorCode, args);
    }

    public KDException(Throwable cause, ErrorCode errorCode, Object... args) {
        super(format(errorCode, args), cause);
        this.errorCode = errorCode;
    }

    protected KDException(String message) {
        super(message);
        this.errorCode = new ErrorCode("bos.bizError", message);
    }

    private static String format(ErrorCode errorCode, Object[] args) {
        String message = errorCode == null ? null : errorCode.getMessage();
        return message != null && args != null && args.length > 0 ? String.format(message, args) : message;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
