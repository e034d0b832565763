/*
 * Wraps the t_fah_event_line_tmp table as a collection with one column, id. The static dtoMeta
 * pairs the column name with BaseProp, and getId and setId read and write that column in the
 * inherited parameter buffer at IDX_Id.
 */
package kd.fi.v2.fah.dto.autogen3;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.dto.AbstractBaseDTOCollection;
import kd.fi.v2.fah.meta.SimpleBaseDTOMeta;

public class FahEventLineTmp4DTOs extends AbstractBaseDTOCollection {

    public static final String DTO_TableName = "t_fah_event_line_tmp";
    public static final String DTO_EntityName = "fah_event_line_tmp";

    /**
     * Must stay equal to the index of "id" in dtoMeta's property array, since the buffer is
     * addressed by position and not by name.
     */
    public static final int IDX_Id = 0;

    public static final SimpleBaseDTOMeta dtoMeta = SimpleBaseDTOMeta.buildSimpleBaseDTOMeta(
        DTO_TableName,
        // property list
        new String[]{
        "id"
        },
        // value type list
        new DataValueTypeEnum[]{
        DataValueTypeEnum.BaseProp
        }
    );

    protected SimpleBaseDTOMeta getDtoMeta() {
        return dtoMeta;
    }

    public FahEventLineTmp4DTOs() {
    }

    public FahEventLineTmp4DTOs(int initCapacity) {
        super(initCapacity);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public String getEntityName() {
        return DTO_EntityName;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public String getTableName() {
        return DTO_TableName;
    }

    /**
    * Format: Long
    */
    @JSONField(serialize = false)
    @JsonIgnore
    public java.lang.Long getId() {
        // The cast throws ClassCastException when the buffer column holds a non-Long value, and
        // passes a null entry through as null.
        return (java.lang.Long)_getParamBufferColumnValue(IDX_Id);
    }

    public void setId(java.lang.Long newValue) {
        _setParamBufferColumnValue(IDX_Id, newValue);
    }

}
