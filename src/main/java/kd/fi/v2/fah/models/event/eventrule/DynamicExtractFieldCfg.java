/*
 * Immutable pair naming the field a value configuration fills and the page field that opens its
 * settings, referenced from DynamicExtractFieldValueSet through dynExtFieldCfg.
 */
package kd.fi.v2.fah.models.event.eventrule;

import java.io.Serializable;

/**
 * 取值配置所设置的字段：字段标识(如 account、assgrp、cashflowitem)，及打开取值设置的页面字段
 */
public class DynamicExtractFieldCfg implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String number;

    private final String sourceField;

    public DynamicExtractFieldCfg(String number, String sourceField) {
        this.number = number;
        this.sourceField = sourceField;
    }

    public String getNumber() {
        return number;
    }

    public String getSourceField() {
        return sourceField;
    }
}
