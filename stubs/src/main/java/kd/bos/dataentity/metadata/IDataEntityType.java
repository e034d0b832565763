// Stands in for the host platform's class: the type of a data entity.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public interface IDataEntityType extends IMetadata {

    IDataEntityType getParent();

    IDataEntityProperty getPrimaryKey();

    DataEntityPropertyCollection getProperties();
}
