/*
 * Immutable key made of a date and a period type id, used to cache period lookups in maps. equals
 * and hashCode both use the two fields, and a null date is allowed because Objects.equals and
 * Objects.hash accept null.
 */
package kd.fi.v2.fah.models.xla;

import java.util.Date;
import java.util.Objects;

/**
 * 按日期和期间类型缓存期间查询结果的键
 */
public final class PeriodsKey {

    private final Date date;
    private final long periodTypeId;

    private PeriodsKey(Date date, long periodTypeId) {
        this.date = date;
        this.periodTypeId = periodTypeId;
    }

    public static PeriodsKey of(Date date, long periodTypeId) {
        return new PeriodsKey(date, periodTypeId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PeriodsKey)) {
            return false;
        }
        PeriodsKey other = (PeriodsKey) o;
        // Date.equals compares exact milliseconds, so two different times on the same day give
        // different keys. The key keeps the caller's Date object, so changing that date after the
        // key is stored in a map breaks its lookup.
        return periodTypeId == other.periodTypeId && Objects.equals(date, other.date);
    }

    @Override
    public int hashCode() {
        return Objects.hash(date, periodTypeId);
    }
}
