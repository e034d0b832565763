/*
 * Two levels, Info and Error, whose character codes addDetail writes for each detail row.
 */
package kd.fi.v2.fah.log;

/**
 * 后台任务日志明细的日志级别，单字符编码存入 floglevel
 */
public enum LogLevelEnum {
    /**
     * 信息
     */
    Info('I'),
    /**
     * 错误
     */
    Error('E');

    private final char charCode;

    LogLevelEnum(char charCode) {
        this.charCode = charCode;
    }

    public char getCharCode() {
        return charCode;
    }
}
