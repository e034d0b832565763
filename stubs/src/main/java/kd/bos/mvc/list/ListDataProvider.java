// Stands in for the host platform's class: gives a list its rows a page at a time: the ids its filters match, in
// its order, read as entities and cut down to the list's fields (a reference field holds its object).
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListField;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class ListDataProvider {

    private String entityId;
    private List<QFilter> qFilters = new ArrayList<>();
    private String orderByExpr;
    private List<ListField> listFields = new ArrayList<>();

    void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    void setQFilters(List<QFilter> qFilters) {
        this.qFilters = qFilters;
    }

    void setOrderByExpr(String orderByExpr) {
        this.orderByExpr = orderByExpr;
    }

    public void setListFields(List<ListField> listFields) {
        this.listFields = listFields;
    }

    /**
     * The rows from the start-th on, at most limit of them. The rows' type is made for this page: the id and the
     * field each column's path starts with.
     */
    public DynamicObjectCollection getData(int start, int limit) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityId);
        DynamicObjectType rowType = new DynamicObjectType(type.getName());
        rowType.getProperties().add(type.getPrimaryKey());
        for (ListField listField : listFields) {
            String path = listField.getFieldName() == null ? listField.getKey() : listField.getFieldName();
            String name = path.split("\\.")[0];
            IDataEntityProperty property = type.getProperty(name);
            if (property == null) {
                throw new IllegalArgumentException("The list of " + entityId + " has no field " + path);
            }
            if (rowType.getProperty(name) == null) {
                rowType.getProperties().add(property);
            }
        }
        List<Object> ids = ORM.queryPrimaryKeys(entityId, qFilters.toArray(new QFilter[0]), orderByExpr, -1);
        List<Object> page = ids.subList(Math.min(start, ids.size()), Math.min(start + limit, ids.size()));
        DynamicObjectCollection rows = new DynamicObjectCollection(rowType, null);
        rows.setStartRowIndex(start);
        for (DynamicObject entity : ORM.load(entityId, page)) {
            DynamicObject row = new DynamicObject(rowType);
            for (IDataEntityProperty property : rowType.getProperties()) {
                row.set(property, entity.get(property));
            }
            row.getDataEntityState().setFromDatabase(true);
            rows.add(row);
        }
        return rows;
    }
}
