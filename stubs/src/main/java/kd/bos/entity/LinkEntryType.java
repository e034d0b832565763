// Stands in for the host platform's class: the entry that records which source rows a row was made from.
package kd.bos.entity;

public class LinkEntryType extends EntryType {

    private static final long serialVersionUID = 1L;
}
