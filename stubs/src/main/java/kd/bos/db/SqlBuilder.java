// Stands in for the host platform's class: SQL put together from fragments (joined with a space) and their ? parameters.
package kd.bos.db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SqlBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> params = new ArrayList<>();

    public SqlBuilder append(String fragment, Object... fragmentParams) {
        if (sql.length() > 0) {
            sql.append(' ');
        }
        sql.append(fragment);
        if (fragmentParams != null) {
            for (Object param : fragmentParams) {
                params.add(param);
            }
        }
        return this;
    }

    /**
     * fragment in (?, ?, ...), one parameter per value.
     */
    public SqlBuilder appendIn(String fragment, Object[] values) {
        StringBuilder in = new StringBuilder(fragment).append(" in (");
        for (int i = 0; i < values.length; i++) {
            in.append(i == 0 ? "?" : ", ?");
        }
        if (values.length == 0) {
            in.append("null");
        }
        return append(in.append(')').toString(), values);
    }

    public SqlBuilder appendIn(String fragment, Collection<?> values) {
        return appendIn(fragment, values.toArray());
    }

    public SqlBuilder appendSqlBuilder(SqlBuilder other) {
        return append(other.getSQL(), other.getParams());
    }

    public String getSQL() {
        return sql.toString();
    }

    public Object[] getParams() {
        return params.toArray();
    }

    @Override
    public String toString() {
        return getSQL();
    }
}
