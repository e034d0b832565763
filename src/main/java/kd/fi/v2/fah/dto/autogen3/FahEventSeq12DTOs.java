/*
 * Treats the t_fah_event_seq table as a collection of four columns: id, seq, createTime and
 * modifyTime. dtoMeta keeps their names and value types in parallel arrays, and every accessor
 * reaches its column in the inherited parameter buffer through the matching IDX_ constant. The
 * annotated getters are excluded from fastjson and Jackson output.
 */
package kd.fi.v2.fah.dto.autogen3;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.dto.AbstractBaseDTOCollection;
import kd.fi.v2.fah.meta.SimpleBaseDTOMeta;

public class FahEventSeq12DTOs extends AbstractBaseDTOCollection {

    public static final String DTO_TableName = "t_fah_event_seq";
    public static final String DTO_EntityName = "fah_event_seq";

    /**
     * Index order has to follow dtoMeta: id 0, seq 1, createTime 2, modifyTime 3. If one list is
     * reordered alone, an accessor reads another column and its cast fails.
     */
    public static final int IDX_Id = 0;
    public static final int IDX_Seq = 1;
    public static final int IDX_CreateTime = 2;
    public static final int IDX_ModifyTime = 3;

    public static final SimpleBaseDTOMeta dtoMeta = SimpleBaseDTOMeta.buildSimpleBaseDTOMeta(
        DTO_TableName,
        // property list
        new String[]{
        "id", "seq", "createTime", "modifyTime"
        },
        // value type list
        new DataValueTypeEnum[]{
        DataValueTypeEnum.BaseProp, DataValueTypeEnum.Int, DataValueTypeEnum.Date, DataValueTypeEnum.Date
        }
    );

    protected SimpleBaseDTOMeta getDtoMeta() {
        return dtoMeta;
    }

    public FahEventSeq12DTOs() {
    }

    public FahEventSeq12DTOs(int initCapacity) {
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
        return (java.lang.Long)_getParamBufferColumnValue(IDX_Id);
    }

    public void setId(java.lang.Long newValue) {
        _setParamBufferColumnValue(IDX_Id, newValue);
    }

    /**
    * Format: Integer
    */
    @JSONField(serialize = false)
    @JsonIgnore
    public java.lang.Integer getSeq() {
        // A null entry passes through as null, while a value other than an Integer in column 1
        // throws ClassCastException at this cast.
        return (java.lang.Integer)_getParamBufferColumnValue(IDX_Seq);
    }

    public void setSeq(java.lang.Integer newValue) {
        _setParamBufferColumnValue(IDX_Seq, newValue);
    }

    /**
    * Format: Date
    */
    @JSONField(serialize = false)
    @JsonIgnore
    public java.util.Date getCreateTime() {
        // Position 2 is typed Date in dtoMeta, which fits the java.util.Date cast here.
        return (java.util.Date)_getParamBufferColumnValue(IDX_CreateTime);
    }

    public void setCreateTime(java.util.Date newValue) {
        _setParamBufferColumnValue(IDX_CreateTime, newValue);
    }

    /**
    * Format: Date
    */
    @JSONField(serialize = false)
    @JsonIgnore
    public java.util.Date getModifyTime() {
        return (java.util.Date)_getParamBufferColumnValue(IDX_ModifyTime);
    }

    public void setModifyTime(java.util.Date newValue) {
        _setParamBufferColumnValue(IDX_ModifyTime, newValue);
    }

}
