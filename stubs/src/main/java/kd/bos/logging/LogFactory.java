// Stands in for the host platform's class: loggers that write to stderr.
package kd.bos.logging;

import java.io.PrintStream;

public class LogFactory {

    public static Log getLog(Class<?> clazz) {
        return getLog(clazz.getName());
    }

    public static Log getLog(String name) {
        return new StdErrLog(name);
    }

    private static class StdErrLog implements Log {
        private final String name;

        StdErrLog(String name) {
            this.name = name;
        }

        @Override
        public void info(String msg, Object... args) {
            write("INFO", msg, args);
        }

        @Override
        public void error(String msg, Object... args) {
            write("ERROR", msg, args);
        }

        @Override
        public void error(Throwable t) {
            write("ERROR", String.valueOf(t), new Object[] {t});
        }

        @Override
        public boolean isInfoEnabled() {
            // Always true in this stub, whatever level is configured; the platform's logger
            // answers from its logging configuration.
            return true;
        }

        private void write(String level, String msg, Object[] args) {
            PrintStream out = System.err;
            StringBuilder text = new StringBuilder(level).append(' ').append(name).append(": ");
            int argIdx = 0;
            String pattern = String.valueOf(msg);
            int from = 0;
            int at;
            while ((at = pattern.indexOf("{}", from)) >= 0 && args != null && argIdx < args.length) {
                text.append(pattern, from, at).append(args[argIdx++]);
                from = at + 2;
            }
            text.append(pattern.substring(from));
            out.println(text);
            if (args != null && args.length > argIdx && args[args.length - 1] instanceof Throwable) {
                ((Throwable) args[args.length - 1]).printStackTrace(out);
            }
        }
    }
}
