/*
 * Models one node of a change tree. A field node keeps its before and after values as strings,
 * while an entry-row node keeps an optional change type and an ordered list of child nodes added
 * through addField. RuleBackupHistoryDTO reads the entry flag to decide which of these parts goes
 * into the change text.
 */
package kd.fi.v2.fah.models.rulechange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.fi.v2.fah.constant.enums.revisionlog.ChangeType;

/**
 * 规则的一项变更：字段的修改前后值，或分录行的变更(其下为该行变更的字段)
 */
public class RuleChangeField implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 显示名称，如 [分组]下[字段]
     */
    private final String name;

    /**
     * 是否分录行
     */
    private final boolean entry;

    private String beforeValue;

    private String afterValue;

    private ChangeType changeType;

    /**
     * 分录行下变更的字段
     */
    private final List<RuleChangeField> sonRevisionFields = new ArrayList<>();

    /**
     * Name and entry flag cannot change after construction; values, change type and children start
     * null or empty and are filled in by setters.
     */
    public RuleChangeField(String name, boolean entry) {
        this.name = name;
        this.entry = entry;
    }

    public String getName() {
        return name;
    }

    public boolean isEntry() {
        return entry;
    }

    public String getBeforeValue() {
        return beforeValue;
    }

    public void setBeforeValue(String beforeValue) {
        this.beforeValue = beforeValue;
    }

    public String getAfterValue() {
        return afterValue;
    }

    public void setAfterValue(String afterValue) {
        this.afterValue = afterValue;
    }

    public ChangeType getChangeType() {
        return changeType;
    }

    public void setChangeType(ChangeType changeType) {
        this.changeType = changeType;
    }

    /**
     * Appends in call order with no duplicate or null check; this order is the order in which the
     * children appear in the change text.
     */
    public void addField(RuleChangeField field) {
        sonRevisionFields.add(field);
    }

    /**
     * Returns the live list, so callers can also add to it directly.
     */
    public List<RuleChangeField> getSonRevisionFields() {
        return sonRevisionFields;
    }
}
