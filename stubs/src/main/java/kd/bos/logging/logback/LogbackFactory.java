// Stands in for the host platform's class: loggers by class, the same stderr loggers as LogFactory.
package kd.bos.logging.logback;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class LogbackFactory {

    public static Log getLog(Class<?> clazz) {
        return LogFactory.getLog(clazz);
    }
}
