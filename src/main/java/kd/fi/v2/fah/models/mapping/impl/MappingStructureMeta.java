/*
 * Pairs a mapping rule ID with its ordered group of input parameters. Both references are final,
 * but the group itself is storage that can still be added to.
 */
package kd.fi.v2.fah.models.mapping.impl;

import java.io.Serializable;

import kd.fi.v2.fah.models.flex.FlexFieldGrpCfg;

/**
 * 映射规则(fah_valmap_typenew)的结构：规则id，及按顺序排列的输入参数(参数编码、顺序、保存输入值的列)
 */
public class MappingStructureMeta implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long id;

    private final FlexFieldGrpCfg inputParamMeta;

    public MappingStructureMeta(Long id, FlexFieldGrpCfg inputParamMeta) {
        this.id = id;
        this.inputParamMeta = inputParamMeta;
    }

    public Long getId() {
        return id;
    }

    public FlexFieldGrpCfg getInputParamMeta() {
        return inputParamMeta;
    }
}
