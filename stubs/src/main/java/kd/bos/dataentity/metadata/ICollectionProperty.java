// Stands in for the host platform's class: a property holding a collection of rows.
package kd.bos.dataentity.metadata;

public interface ICollectionProperty extends IDataEntityProperty {
}
