// Part of the host stand-in: loads the sample data set (sample-data.sql) into the in-memory database, once.
package kd.bos.example;

import java.sql.Connection;
import java.sql.SQLException;

import kd.bos.db.DB;

public class SampleData {

    private static boolean loaded;

    public static synchronized void load() {
        if (loaded) {
            return;
        }
        try (Connection connection = DB.openConnection()) {
            DB.runScript(connection, "sample-data.sql");
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        loaded = true;
    }
}
