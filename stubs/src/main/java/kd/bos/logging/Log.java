// Stands in for the host platform's class: a logger writing to stderr.
package kd.bos.logging;

public interface Log {

    void info(String msg, Object... args);

    void error(String msg, Object... args);

    void error(Throwable t);

    boolean isInfoEnabled();
}
