/*
 * Models merge-rule table rows as a one-column collection holding id. A single static dtoMeta,
 * built when the class loads, is shared by every instance through getDtoMeta. getId and setId go
 * through the inherited buffer accessors at index IDX_Id.
 */
package kd.fi.v2.fah.dto.autogen3;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.dto.AbstractBaseDTOCollection;
import kd.fi.v2.fah.meta.SimpleBaseDTOMeta;

public class FahXlaMergeRule14DTOs extends AbstractBaseDTOCollection {
    public static final String DTO_TableName = "t_fah_xla_merge_rule";
    public static final String DTO_EntityName = "fah_xla_merge_rule";
    public static final int IDX_Id = 0;
    /**
     * Column "id" at index 0, type BaseProp; IDX_Id, which getId and setId use, must match its
     * place in the names array.
     */
    public static final SimpleBaseDTOMeta dtoMeta = SimpleBaseDTOMeta.buildSimpleBaseDTOMeta(DTO_TableName, new String[]{"id"}, new DataValueTypeEnum[]{DataValueTypeEnum.BaseProp});

    public FahXlaMergeRule14DTOs() {
    }

    /**
     * Passes capacity straight to the base collection; the class adds no instance state of its
     * own.
     */
    public FahXlaMergeRule14DTOs(int capacity) {
        super(capacity);
    }

    @Override
    protected SimpleBaseDTOMeta getDtoMeta() {
        return dtoMeta;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public String getEntityName() {
        // The literal matches DTO_EntityName but does not read it, so both need the same edit when
        // the name changes.
        return "fah_xla_merge_rule";
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public String getTableName() {
        return "t_fah_xla_merge_rule";
    }

    /**
     * Excluded from fastjson and Jackson output; the cast throws ClassCastException if column 0
     * holds something other than a Long.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public Long getId() {
        return (Long) _getParamBufferColumnValue(IDX_Id);
    }

    public void setId(Long dtoId) {
        _setParamBufferColumnValue(IDX_Id, dtoId);
    }
}
