/*
 * Provides the ID, code, name and description shared by rule configuration models, through plain
 * accessors. The fields are protected, so subclasses can also reach them directly. Each field
 * starts as null.
 */
package kd.fi.v2.fah.models.modeling.base;

import java.io.Serializable;

/**
 * 规则配置模型的基本属性：ID、编码、名称、描述
 */
public class BasePropModelCfg implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long id;

    protected String number;

    protected String name;

    protected String description;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
