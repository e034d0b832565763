// Stands in for the host platform's class: an entry (child rows) of an entity.
package kd.bos.entity;

public class EntryType extends EntityType {

    private static final long serialVersionUID = 1L;
}
