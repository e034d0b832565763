/*
 * Gives typed access to the four columns of t_fah_event_seq: id, seq, createTime and modifyTime.
 * The column names and value types are fixed once in a static metadata object, and getDtoMeta
 * passes that object to the base collection. Each getter and setter reads or writes one column
 * slot by its fixed index through the inherited parameter buffer methods.
 */
package kd.fi.v2.fah.dto.autogen3;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.dto.AbstractBaseDTOCollection;
import kd.fi.v2.fah.meta.SimpleBaseDTOMeta;

/**
 *
 * DTO代码生成器自动生成，请勿修改它
 *
 */
//CHECKSTYLE:OFF
public class FahEventSeq19DTOs extends AbstractBaseDTOCollection {

    public static final String DTO_TableName = "t_fah_event_seq";
    public static final String DTO_EntityName = "fah_event_seq";

    /**
     * Each index is the position of its column in both arrays passed to dtoMeta below, so the
     * constants, the names array and the types array must keep the same order; for example getSeq
     * reads slot 1, which is named seq and typed Int.
     */
    public static final int IDX_Id = 0;
    public static final int IDX_Seq = 1;
    public static final int IDX_CreateTime = 2;
    public static final int IDX_ModifyTime = 3;

    /**
     * Built once when the class loads and shared by every instance; getDtoMeta returns this same
     * object to the base class.
     */
    public static final SimpleBaseDTOMeta dtoMeta = SimpleBaseDTOMeta.buildSimpleBaseDTOMeta(
        DTO_TableName,
        new String[] {
            "id",  // IDX_Id = 0
            "seq",  // IDX_Seq = 1
            "createTime",  // IDX_CreateTime = 2
            "modifyTime"  // IDX_ModifyTime = 3
        },
        new DataValueTypeEnum[] {
            DataValueTypeEnum.BaseProp,  // IDX_Id = 0
            DataValueTypeEnum.Int,  // IDX_Seq = 1
            DataValueTypeEnum.Date,  // IDX_CreateTime = 2
            DataValueTypeEnum.Date  // IDX_ModifyTime = 3
        }
    );

    public FahEventSeq19DTOs() {
        super();
    }

    public FahEventSeq19DTOs(int initNums) {
        super(initNums);
    }

    @Override
    protected SimpleBaseDTOMeta getDtoMeta() {
        return dtoMeta;
    }

    /**
     * Both annotations keep the entity name out of fastjson and Jackson output, as they do for the
     * table name and every column getter below.
     */
    @Override
    @com.alibaba.fastjson.annotation.JSONField(serialize = false)
    @com.fasterxml.jackson.annotation.JsonIgnore
    public String getEntityName() {
        return DTO_EntityName;
    }

    @Override
    @com.alibaba.fastjson.annotation.JSONField(serialize = false)
    @com.fasterxml.jackson.annotation.JsonIgnore
    public String getTableName() {
        return DTO_TableName;
    }

    //col: id
    @com.alibaba.fastjson.annotation.JSONField(serialize = false)
    @com.fasterxml.jackson.annotation.JsonIgnore
    public Long getId() {
        // The cast lets a null slot come back as null, but a slot holding anything other than a
        // Long throws ClassCastException here.
        return (Long)_getParamBufferColumnValue(IDX_Id);
    }

    public void setId(Long id) {
        _setParamBufferColumnValue(IDX_Id, id);
    }

    //col: seq
    @com.alibaba.fastjson.annotation.JSONField(serialize = false)
    @com.fasterxml.jackson.annotation.JsonIgnore
    public Integer getSeq() {
        // Integer matches the Int type registered for slot 1 in dtoMeta, so the names array, the
        // types array and this cast must change together.
        return (Integer)_getParamBufferColumnValue(IDX_Seq);
    }

    public void setSeq(Integer seq) {
        _setParamBufferColumnValue(IDX_Seq, seq);
    }

    //col: createTime
    @com.alibaba.fastjson.annotation.JSONField(serialize = false)
    @com.fasterxml.jackson.annotation.JsonIgnore
    public java.util.Date getCreateTime() {
        return (java.util.Date)_getParamBufferColumnValue(IDX_CreateTime);
    }

    public void setCreateTime(java.util.Date createTime) {
        _setParamBufferColumnValue(IDX_CreateTime, createTime);
    }

    //col: modifyTime
    @com.alibaba.fastjson.annotation.JSONField(serialize = false)
    @com.fasterxml.jackson.annotation.JsonIgnore
    public java.util.Date getModifyTime() {
        return (java.util.Date)_getParamBufferColumnValue(IDX_ModifyTime);
    }

    public void setModifyTime(java.util.Date modifyTime) {
        _setParamBufferColumnValue(IDX_ModifyTime, modifyTime);
    }
}
//CHECKSTYLE:ON
