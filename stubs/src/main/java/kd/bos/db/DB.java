// Stands in for the host platform's class: runs SQL over JDBC on one in-memory H2 database shared by every route.
package kd.bos.db;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.algo.DataSet;
import kd.bos.db.tx.TX;
import kd.bos.entity.EntityMetadataCache;

public class DB {

    private static final String URL = "jdbc:h2:mem:host;DB_CLOSE_DELAY=-1;LOCK_TIMEOUT=10000";
    /** The host's tables, then the project's. */
    private static final String[] SCHEMAS = {"host-schema.sql", "fah-schema.sql"};
    /** New ids are beyond the int range, as the host's 64-bit ids are (a JSON round trip gives them back as Long). */
    private static final AtomicLong IDS = new AtomicLong(1_000_000_000_000L);
    private static volatile boolean ready;

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql) {
        return queryDataSet(algoKey, route, sql, null);
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, SqlBuilder sql) {
        return queryDataSet(algoKey, route, sql.getSQL(), sql.getParams());
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object[] params) {
        return query(route, sql, params, DataSet::of);
    }

    public static <T> T query(DBRoute route, String sql, ResultSetHandler<T> handler) {
        return query(route, sql, null, handler);
    }

    public static <T> T query(DBRoute route, SqlBuilder sql, ResultSetHandler<T> handler) {
        return query(route, sql.getSQL(), sql.getParams(), handler);
    }

    public static <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
        return run(sql, connection -> {
            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                bind(statement, params);
                try (ResultSet resultSet = statement.executeQuery()) {
                    return handler.handle(resultSet);
                }
            }
        });
    }

    public static boolean execute(DBRoute route, String sql) {
        return execute(route, sql, null);
    }

    public static boolean execute(DBRoute route, SqlBuilder sql) {
        return execute(route, sql.getSQL(), sql.getParams());
    }

    /**
     * True when the statement changed a row.
     */
    public static boolean execute(DBRoute route, String sql, Object[] params) {
        return run(sql, connection -> {
            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                bind(statement, params);
                return statement.executeUpdate() > 0;
            }
        });
    }

    public static int[] executeBatch(DBRoute route, String sql, List<Object[]> paramsList) {
        if (paramsList == null || paramsList.isEmpty()) {
            return new int[0];
        }
        return run(sql, connection -> {
            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                for (Object[] params : paramsList) {
                    bind(statement, params);
                    statement.addBatch();
                }
                return statement.executeBatch();
            }
        });
    }

    public static long genLongId(String tableName) {
        return IDS.incrementAndGet();
    }

    public static long[] genLongIds(String tableName, int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = IDS.incrementAndGet();
        }
        return ids;
    }

    private interface Work<T> {
        T run(Connection connection) throws Exception;
    }

    private static <T> T run(String sql, Work<T> work) {
        Connection txConnection = TX.currentConnection();
        try {
            if (txConnection != null) {
                return work.run(txConnection);
            }
            try (Connection connection = openConnection()) {
                return work.run(connection);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage() + " [" + sql + "]", e);
        }
    }

    private static void bind(PreparedStatement statement, Object[] params) throws SQLException {
        if (params == null) {
            return;
        }
        for (int i = 0; i < params.length; i++) {
            statement.setObject(i + 1, toJdbc(params[i]));
        }
    }

    /**
     * Booleans are stored as '1' / '0', as the host's check box columns hold them.
     */
    public static Object toJdbc(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        if (value instanceof Character || value instanceof Enum) {
            return value.toString();
        }
        if (value instanceof java.util.Date && !(value instanceof java.sql.Timestamp)) {
            return new java.sql.Timestamp(((java.util.Date) value).getTime());
        }
        return value;
    }

    /**
     * A new connection to the database, created with its tables on first use.
     */
    public static Connection openConnection() throws SQLException {
        if (!ready) {
            synchronized (DB.class) {
                if (!ready) {
                    try (Connection connection = DriverManager.getConnection(URL, "sa", "")) {
                        for (String schema : SCHEMAS) {
                            runScript(connection, schema);
                        }
                        EntityMetadataCache.createTables(connection);
                    }
                    ready = true;
                }
            }
        }
        return DriverManager.getConnection(URL, "sa", "");
    }

    /**
     * Runs the statements (separated by ";" at a line end) of a script on the class path.
     */
    public static void runScript(Connection connection, String resource) throws SQLException {
        String script;
        try (InputStream in = DB.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                return;
            }
            script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new SQLException(resource, e);
        }
        try (Statement statement = connection.createStatement()) {
            for (String sql : script.split(";\\s*(\\r?\\n|$)")) {
                String text = sql.replaceAll("(?m)^\\s*--.*$", "").trim();
                if (!text.isEmpty()) {
                    statement.execute(text);
                }
            }
        }
    }
}
