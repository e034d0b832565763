/*
 * Wraps rows of the merge-rule table as a collection with a single id column. One static dtoMeta
 * is built at class load, and getDtoMeta returns it to the base class for every instance. getId
 * and setId reach column 0 through the inherited buffer accessors.
 */
package kd.fi.v2.fah.dto.autogen3;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.dto.AbstractBaseDTOCollection;
import kd.fi.v2.fah.meta.SimpleBaseDTOMeta;

public class FahXlaMergeRule11DTOs extends AbstractBaseDTOCollection {
    public static final String DTO_TableName = "t_fah_xla_merge_rule";
    public static final String DTO_EntityName = "fah_xla_merge_rule";
    public static final int IDX_Id = 0;
    /**
     * One-column layout: the name "id" sits at index 0 with type BaseProp, so IDX_Id, which getId
     * and setId use, must match its position in the names array.
     */
    public static final SimpleBaseDTOMeta dtoMeta = SimpleBaseDTOMeta.buildSimpleBaseDTOMeta(DTO_TableName, new String[]{"id"}, new DataValueTypeEnum[]{DataValueTypeEnum.BaseProp});

    public FahXlaMergeRule11DTOs() {
    }

    public FahXlaMergeRule11DTOs(int capacity) {
        super(capacity);
    }

    @Override
    protected SimpleBaseDTOMeta getDtoMeta() {
        return dtoMeta;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public String getEntityName() {
        return DTO_EntityName;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public String getTableName() {
        return DTO_TableName;
    }

    /**
     * Both serialization annotations keep this getter out of fastjson and Jackson output; the
     * (Long) cast throws ClassCastException if column 0 holds a value of any other type.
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
