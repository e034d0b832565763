// Stands in for the host platform's class: an entry under an entry.
package kd.bos.entity;

public class SubEntryType extends EntryType {

    private static final long serialVersionUID = 1L;
}
