/*
 * Maps t_fah_event_seq to four typed accessors over the column buffer inherited from
 * AbstractBaseDTOCollection. The static dtoMeta pairs each column name with a value type, and
 * getDtoMeta returns it for the parent's use. Setters store at, and getters read and cast from,
 * the position given by the matching IDX_ constant. The constants and dtoMeta's array order must
 * agree.
 */
package kd.fi.v2.fah.dto.autogen3;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.dto.AbstractBaseDTOCollection;
import kd.fi.v2.fah.meta.SimpleBaseDTOMeta;

/**
 * 自动生成代码类
 * 表t_fah_event_seq
 */
public class FahEventSeq48DTOs extends AbstractBaseDTOCollection {
    public static final String DTO_TableName = "t_fah_event_seq";
    public static final String DTO_EntityName = "fah_event_seq";

    /**
     * The positions follow the order of dtoMeta's name array. Renumbering one without moving its
     * name and type breaks its accessors.
     */
    public static final int IDX_Id = 0;
    public static final int IDX_Seq = 1;
    public static final int IDX_CreateTime = 2;
    public static final int IDX_ModifyTime = 3;

    public static final SimpleBaseDTOMeta dtoMeta = SimpleBaseDTOMeta.buildSimpleBaseDTOMeta(
            DTO_TableName,
            new String[]{"id", "seq", "createTime", "modifyTime"},
            new DataValueTypeEnum[]{DataValueTypeEnum.BaseProp, DataValueTypeEnum.Int, DataValueTypeEnum.Date, DataValueTypeEnum.Date}
    );

    public FahEventSeq48DTOs() {
    }

    /**
     * initialSize goes straight to the parent constructor.
     */
    public FahEventSeq48DTOs(int initialSize){
        super(initialSize);
    }

    protected SimpleBaseDTOMeta getDtoMeta() {
        return dtoMeta;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public String getEntityName() {
        return DTO_EntityName;
    }

    /**
     * Excluded from fastjson and Jackson serialization. It returns the same table name that
     * dtoMeta was built with.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public String getTableName() {
        return DTO_TableName;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public Long getId() {
        return (Long) _getParamBufferColumnValue(IDX_Id);
    }

    public void setId(Long id) {
        _setParamBufferColumnValue(IDX_Id, id);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public Integer getSeq() {
        return (Integer) _getParamBufferColumnValue(IDX_Seq);
    }

    public void setSeq(Integer seq) {
        _setParamBufferColumnValue(IDX_Seq, seq);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public Date getCreateTime() {
        // Reads slot 2, typed Date in dtoMeta. A value of any other non-null type throws
        // ClassCastException.
        return (Date) _getParamBufferColumnValue(IDX_CreateTime);
    }

    public void setCreateTime(Date createTime) {
        _setParamBufferColumnValue(IDX_CreateTime, createTime);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public Date getModifyTime() {
        return (Date) _getParamBufferColumnValue(IDX_ModifyTime);
    }

    public void setModifyTime(Date modifyTime) {
        _setParamBufferColumnValue(IDX_ModifyTime, modifyTime);
    }
}
