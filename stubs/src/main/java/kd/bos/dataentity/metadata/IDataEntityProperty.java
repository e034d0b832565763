// Stands in for the host platform's class: a property of a data entity type; the alias is its column.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty extends IMetadata {

    IDataEntityType getParent();

    Class<?> getPropertyType();
}
