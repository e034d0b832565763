// Stands in for the host platform's class: the kind of a metadata object.
package kd.bos.metadata.dao;

public enum MetaCategory {
    Form, Entity
}
