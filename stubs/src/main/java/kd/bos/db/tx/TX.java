// Stands in for the host platform's class: transactions of the current thread over the in-memory database.
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

import kd.bos.db.DB;

public class TX {

    private static final ThreadLocal<TXHandle> CURRENT = new ThreadLocal<>();

    /**
     * Joins the thread's transaction, or begins one.
     */
    public static TXHandle required() {
        TXHandle current = CURRENT.get();
        if (current != null) {
            TXHandle joined = new TXHandle(current.getConnection(), false, current);
            CURRENT.set(joined);
            return joined;
        }
        return begin(null);
    }

    public static TXHandle required(String name) {
        return required();
    }

    /**
     * Begins a transaction of its own, whatever the thread is in.
     */
    public static TXHandle requiresNew() {
        return begin(CURRENT.get());
    }

    public static TXHandle requiresNew(String name) {
        return requiresNew();
    }

    private static TXHandle begin(TXHandle outer) {
        try {
            Connection connection = DB.openConnection();
            connection.setAutoCommit(false);
            TXHandle handle = new TXHandle(connection, true, outer);
            CURRENT.set(handle);
            return handle;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    static void end(TXHandle handle) {
        if (CURRENT.get() == handle) {
            TXHandle outer = handle.getOuter();
            CURRENT.set(outer);
        }
    }

    /**
     * The connection of the thread's transaction, null outside one.
     */
    public static Connection currentConnection() {
        TXHandle current = CURRENT.get();
        return current == null ? null : current.getConnection();
    }
}
