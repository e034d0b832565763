/*
 * Callback contract for reporting an error raised during processing.
 */
package kd.fi.bd.util.exception;

/**
 * 异常监听：处理过程中出现异常时回调
 */
public interface IExceptionListener {

    void onError(Throwable ex);
}
