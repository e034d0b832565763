// Stands in for the host platform's class: a sub-entry kept as JSON inside its parent row.
package kd.bos.entity;

public class JsonSubEntryType extends SubEntryType {

    private static final long serialVersionUID = 1L;
}
