/*
 * Result of an event reversal sub-task: bill type, source ids, and a two-slot array of id maps
 * (headers in slot 0, lines in slot 1) from original to reversing event.
 */
package kd.fi.v2.fah.task.params.output;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

/**
 * 事件冲销子任务的输出：冲销的单据类型、源单id，及原事件到冲销事件的头、行id映射，供XLA冲销子任务使用
 */
public class ReverseEventSubTaskOutputParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String billType;

    private Set<Long> ids;

    /**
     * 下标0：原事件头id -> 冲销事件头id；下标1：原事件行id -> 冲销事件行id
     */
    private Map<Long, Long>[] maps;

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public Set<Long> getIds() {
        return ids;
    }

    public void setIds(Set<Long> ids) {
        this.ids = ids;
    }

    /**
     * Returns the stored array itself, so changing a slot changes this output.
     */
    public Map<Long, Long>[] getMaps() {
        return maps;
    }

    public void setMaps(Map<Long, Long>[] maps) {
        this.maps = maps;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each map's entries, or "null" when the array is unset.
        return "ReverseEventSubTaskOutputParam{" +
                "billType='" + billType + '\'' +
                ", ids=" + ids +
                ", maps=" + Arrays.toString(maps) +
                '}';
    }
}
