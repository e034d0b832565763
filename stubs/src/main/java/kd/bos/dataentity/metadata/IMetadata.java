// Stands in for the host platform's class: a named piece of metadata.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

public interface IMetadata {

    String getName();

    LocaleString getDisplayName();

    String getAlias();
}
