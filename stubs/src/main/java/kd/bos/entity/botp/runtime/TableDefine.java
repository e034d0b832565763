// Stands in for the host platform's class: the registered id of an entity's table (its head or one entry).
package kd.bos.entity.botp.runtime;

import java.io.Serializable;

public class TableDefine implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long tableId;
    private final String entityNumber;
    private final String entityKey;
    private final String tableName;

    public TableDefine(Long tableId, String entityNumber, String entityKey, String tableName) {
        this.tableId = tableId;
        this.entityNumber = entityNumber;
        this.entityKey = entityKey;
        this.tableName = tableName;
    }

    public Long getTableId() {
        return tableId;
    }

    /**
     * The main entity the table belongs to.
     */
    public String getEntityNumber() {
        return entityNumber;
    }

    /**
     * The head or entry the table stores.
     */
    public String getEntityKey() {
        return entityKey;
    }

    public String getTableName() {
        return tableName;
    }
}
