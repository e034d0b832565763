/*
 * Holds up to three key field paths and joins the ones that are set into a sort clause for a data
 * query.
 */
package kd.fi.v2.fah.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 取数查询中单据头、单据体、子单据体的主键字段路径，如 id、entryentity.id、entryentity.subentry.id
 */
public class MainEntityKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mainKey;

    private String entryKey;

    private String subEntryKey;

    public String getMainKey() {
        return mainKey;
    }

    public String getEntryKey() {
        return entryKey;
    }

    public String getSubEntryKey() {
        return subEntryKey;
    }

    public void setMainKey(String mainKey) {
        this.mainKey = mainKey;
    }

    public void setEntryKey(String entryKey) {
        this.entryKey = entryKey;
    }

    public void setSubEntryKey(String subEntryKey) {
        this.subEntryKey = subEntryKey;
    }

    /**
     * 取数查询的排序：依次按已设置的单据头、单据体、子单据体主键，如 "id,entryentity.id"；都未设置时为空串
     */
    public String getOrderField() {
        // For example, mainKey "id", entryKey null and subEntryKey "entryentity.subentry.id" give
        // "id,entryentity.subentry.id". Null and empty keys are both skipped, and the order stays
        // head, entry, sub-entry.
        List<String> fields = new ArrayList<>(3);
        for (String key : new String[] {mainKey, entryKey, subEntryKey}) {
            if (key != null && !key.isEmpty()) {
                fields.add(key);
            }
        }
        return String.join(",", fields);
    }
}
