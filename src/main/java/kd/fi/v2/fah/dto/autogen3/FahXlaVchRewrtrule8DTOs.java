/*
 * Holds rows of the t_fah_xla_vch_rewrtrule table with a single id column, kept in the parent
 * collection's parameter buffer. The static dtoMeta is built once and handed to the parent through
 * getDtoMeta. The id accessors read and write column 0 of that buffer, and the name and id getters
 * are kept out of fastjson and Jackson output.
 */
package kd.fi.v2.fah.dto.autogen3;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.dto.AbstractBaseDTOCollection;
import kd.fi.v2.fah.meta.SimpleBaseDTOMeta;

/**
 * xla_vch_rewrtrule
 */
public class FahXlaVchRewrtrule8DTOs extends AbstractBaseDTOCollection {
    public final static String DTO_TableName = "t_fah_xla_vch_rewrtrule";
    public final static String DTO_EntityName = "fah_xla_vch_rewrtrule";

    /**
     * Must match the position of "id" in the column array given to dtoMeta below.
     */
    public final static int IDX_Id = 0;

    public final static SimpleBaseDTOMeta dtoMeta =
            SimpleBaseDTOMeta.buildSimpleBaseDTOMeta(DTO_TableName, new String[]{"id"},
                    new DataValueTypeEnum[]{DataValueTypeEnum.BaseProp});

    public FahXlaVchRewrtrule8DTOs() {
        super();
    }

    public FahXlaVchRewrtrule8DTOs(int initialSize) {
        super(initialSize);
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

    @JSONField(serialize = false)
    @JsonIgnore
    public Long getId() {
        // The cast throws ClassCastException if column 0 holds anything other than a Long or null.
        return (Long) _getParamBufferColumnValue(IDX_Id);
    }

    public void setId(Long id) {
        _setParamBufferColumnValue(IDX_Id, id);
    }
}
