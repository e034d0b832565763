/*
 * Task lifecycle states, each stored as a single-digit code. Codes 4 and above count as ended, and
 * codes with no constant map back to NEW.
 */
package kd.fi.v2.fah.task.status;

/**
 * 任务状态
 */
public enum TaskStatusEnum {
    NEW(0),
    PROCESSING(2),
    /**
     * Codes 1 and 6 have no constant, so getTaskStatusEnumByCode maps them to NEW.
     */
    SUSPENSED(3),
    COMPLETED(4),
    CANCELLED(5),
    WAIN(7),
    FAILURE(8),
    DELETED(9)
    ;
    private int code;
    TaskStatusEnum(int code) {
        this.code = code;
    }

    public int getCode(){
        return code;
    }

    public static int getMaxCode(){
        return DELETED.code;
    }

    public String getStringValue(){
        return String.valueOf(code);
    }

    public char getCharCode(){
        // Taking the first character is exact only because every code is a single digit.
        return String.valueOf(code).charAt(0);
    }

    public boolean isCancelled(){
        return code == CANCELLED.code;
    }

    public boolean isTaskEnd(){
        // True for COMPLETED, CANCELLED, WAIN, FAILURE and DELETED, the states with codes 4
        // through 9.
        return code >= COMPLETED.code;
    }

    public boolean isFailure() {
        return code == FAILURE.code;
    }

    /**
     * Code 0 and every unknown code, including negatives, fall through to NEW.
     */
    public static TaskStatusEnum getTaskStatusEnumByCode(int code){
        switch (code) {
            case 2:
                return PROCESSING;
            case 3:
                return SUSPENSED;
            case 4:
                return COMPLETED;
            case 5:
                return CANCELLED;
            case 7:
                return WAIN;
            case 8:
                return FAILURE;
            case 9:
                return DELETED;
            case 0:
            default:
                return NEW;
        }
    }

}
