// Stands in for the host platform's class: names a database; every route here reaches the one in-memory database.
package kd.bos.db;

import java.io.Serializable;

public class DBRoute implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final DBRoute meta = new DBRoute("meta");
    public static final DBRoute basedata = new DBRoute("sys");

    private final String routeKey;

    public DBRoute(String routeKey) {
        this.routeKey = routeKey;
    }

    public static DBRoute of(String routeKey) {
        return new DBRoute(routeKey);
    }

    public String getRouteKey() {
        return routeKey;
    }
}
