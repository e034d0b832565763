// Stands in for the host platform's class: one transaction scope; closing it commits, or rolls back when marked.
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

public class TXHandle implements AutoCloseable {

    private final Connection connection;
    private final boolean owner;
    private final TXHandle outer;
    private boolean rollback;

    TXHandle(Connection connection, boolean owner, TXHandle outer) {
        this.connection = connection;
        this.owner = owner;
        this.outer = outer;
    }

    Connection getConnection() {
        return connection;
    }

    TXHandle getOuter() {
        return outer;
    }

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        TX.end(this);
        if (!owner) {
            if (rollback && outer != null) {
                outer.markRollback();
            }
            return;
        }
        try {
            if (rollback) {
                connection.rollback();
            } else {
                connection.commit();
            }
            connection.close();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    boolean isOwner() {
        return owner;
    }
}
