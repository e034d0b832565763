// Stands in for the host platform's class: reads a form's design from the metadata: a control for the form, one
// for each entry and each field (under its entry, or under the panel its metadata names), and the panels the
// metadata's "controls" lists.
package kd.bos.metadata.dao;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;

public class MetadataDao {

    public static String getIdByNumber(String number, MetaCategory category) {
        return number;
    }

    public static Object readRuntimeMeta(String id, MetaCategory category) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(id);
        List<ControlAp<?>> items = new ArrayList<>();
        items.add(new ControlAp<>(type.getName(), type.getName(), type.getDisplayName(), null));
        for (String[] control : EntityMetadataCache.getControls(id)) {
            items.add(new ControlAp<>(control[0], control[0], new kd.bos.dataentity.entity.LocaleString(control[1]),
                    control[2] == null ? type.getName() : control[2]));
        }
        addFields(type, type.getName(), id, items);
        return new FormMetadata(items);
    }

    private static void addFields(EntityType type, String parentId, String formId, List<ControlAp<?>> items) {
        for (IDataEntityProperty property : type.getProperties()) {
            String panel = EntityMetadataCache.getFieldParent(formId, property.getName());
            items.add(new ControlAp<>(property.getName(), property.getName(), property.getDisplayName(),
                    panel == null ? parentId : panel));
            if (property instanceof DynamicCollectionProperty) {
                addFields((EntityType) ((DynamicCollectionProperty) property).getDynamicCollectionItemPropertyType(),
                        property.getName(), formId, items);
            }
        }
    }
}
