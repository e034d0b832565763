/*
 * A keyed storage of FlexFieldCfg entries, keyed by field code, plus the ID of the owning
 * configuration. MappingMetaCache fills one of these with mapping input parameters.
 */
package kd.fi.v2.fah.models.flex;

import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;

/**
 * 弹性域字段组：按加入顺序保存字段配置，可按字段编码查找
 */
public class FlexFieldGrpCfg extends BaseMutableArrayMapStorage<String, FlexFieldCfg> {

    private static final long serialVersionUID = 1L;

    /**
     * 字段组所属的配置id，如分发方案id
     */
    protected Long typeId;

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }
}
