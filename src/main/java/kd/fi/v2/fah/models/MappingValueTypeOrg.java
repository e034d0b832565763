/*
 * Carries one org's id, number, name, remark and status, none of which change after construction.
 */
package kd.fi.v2.fah.models;

import java.io.Serializable;

/**
 * 适用组织：映射类型(或分发方案等按组织适用的配置)的一个组织，可序列化后放入页面缓存
 */
public class MappingValueTypeOrg implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 组织id
     */
    private final Long id;

    private final String number;

    private final String name;

    /**
     * 说明，如创建组织不能删除的提示
     */
    private final String remark;

    /**
     * 组织状态标识
     */
    private final String status;

    /**
     * 是否自定义：自定义组织使用自己的配置，否则沿用创建组织的配置
     */
    private boolean custom;

    public MappingValueTypeOrg(Long id, String number, String name, String remark, String status, Boolean custom) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.remark = remark;
        this.status = status;
        // A null or false custom argument both give false. The field is a primitive, so isCustom
        // never returns null.
        this.custom = Boolean.TRUE.equals(custom);
    }

    public Long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public boolean isCustom() {
        return custom;
    }

    /**
     * custom is the only field that a setter can change after construction.
     */
    public void setCustom(boolean custom) {
        this.custom = custom;
    }
}
