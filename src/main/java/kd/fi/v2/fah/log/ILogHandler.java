/*
 * Accepts an error message together with the throwable that caused it.
 */
package kd.fi.v2.fah.log;

/**
 * 日志输出处理
 */
public interface ILogHandler {

    void error(String msg, Throwable ex);
}
