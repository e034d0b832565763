// Stands in for the host platform's class: a filter on entity properties (dotted paths), joined with and / or.
package kd.bos.orm.query;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter other) {
        if (other != null) {
            nests.add(new Object[] {"and", other});
        }
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter other) {
        if (other != null) {
            nests.add(new Object[] {"or", other});
        }
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    /**
     * The SQL condition, each property turned into its column by the resolver, values added as parameters.
     */
    public String toSql(Function<String, String> resolver, List<Object> params) {
        StringBuilder sql = new StringBuilder("(").append(condition(resolver, params));
        for (Object[] nest : nests) {
            sql.append(' ').append(nest[0]).append(' ').append(((QFilter) nest[1]).toSql(resolver, params));
        }
        return sql.append(')').toString();
    }

    private String condition(Function<String, String> resolver, List<Object> params) {
        String column = resolver.apply(property);
        switch (cp) {
            case "is null":
                return column + " is null";
            case "is not null":
                return column + " is not null";
            case "in":
            case "not in":
                List<Object> values = values(value);
                if (values.isEmpty()) {
                    return "in".equals(cp) ? "1 = 0" : "1 = 1";
                }
                StringBuilder in = new StringBuilder(column).append(' ').append(cp).append(" (");
                for (int i = 0; i < values.size(); i++) {
                    in.append(i == 0 ? "?" : ", ?");
                    params.add(plain(values.get(i)));
                }
                return in.append(')').toString();
            case "=":
                if (value == null) {
                    return column + " is null";
                }
                break;
            case "!=":
            case "<>":
                if (value == null) {
                    return column + " is not null";
                }
                params.add(plain(value));
                return column + " <> ?";
            default:
                break;
        }
        params.add(plain(value));
        return column + " " + cp + " ?";
    }

    private static List<Object> values(Object value) {
        List<Object> values = new ArrayList<>();
        if (value instanceof Collection) {
            values.addAll((Collection<?>) value);
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                values.add(Array.get(value, i));
            }
        } else {
            values.add(value);
        }
        return values;
    }

    private static Object plain(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }

    @Override
    public String toString() {
        List<Object> params = new ArrayList<>();
        return toSql(p -> p, params) + " " + params;
    }
}
