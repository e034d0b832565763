/*
 * Gives typed access to the id, seq, createTime and modifyTime columns of t_fah_event_seq, held in
 * the parameter buffer inherited from AbstractBaseDTOCollection. The static dtoMeta lists those
 * columns by name and value type and reaches the base class through getDtoMeta. Each getter and
 * setter reads or writes one column by its IDX constant. Getters are annotated so that fastjson
 * and Jackson skip them when serializing.
 */
package kd.fi.v2.fah.dto.autogen3;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.dto.AbstractBaseDTOCollection;
import kd.fi.v2.fah.meta.SimpleBaseDTOMeta;

public class FahEventSeq6DTOs extends AbstractBaseDTOCollection{

    /**
     * The same table and entity literals appear again in dtoMeta, getTableName and getEntityName,
     * so a rename must change every copy.
     */
    public static final String DTO_TableName = "t_fah_event_seq";
    public static final String DTO_EntityName = "fah_event_seq";

    /**
     * Each IDX value must equal the column's position in both dtoMeta arrays; the accessors below
     * use these constants.
     */
    public static final int IDX_Id = 0;

    public static final int IDX_Seq = 1;

    public static final int IDX_CreateTime = 2;

    public static final int IDX_ModifyTime = 3;

    /**
     * Every instance shares the one static layout. Because dtoMeta is static, it is set before any
     * constructor runs, even though it is declared below this method.
     */
    @Override
    protected SimpleBaseDTOMeta getDtoMeta() {
        return dtoMeta;
    }

    /**
     * The getters cast slot 0 to Long, slot 1 to Integer, and slots 2 and 3 to Date, so a value
     * type changed here must also change there.
     */
    public static final SimpleBaseDTOMeta dtoMeta = SimpleBaseDTOMeta.buildSimpleBaseDTOMeta("t_fah_event_seq"
        , new String[]{
            "id","seq","createTime","modifyTime"
        },new DataValueTypeEnum[]{
            DataValueTypeEnum.BaseProp,DataValueTypeEnum.Int,DataValueTypeEnum.Date,DataValueTypeEnum.Date
        }
    );


    public FahEventSeq6DTOs() {
        super();
    }

    public FahEventSeq6DTOs(int _capacity) {
        super(_capacity);
    }
    @JSONField(serialize=false)
    @com.fasterxml.jackson.annotation.JsonIgnore
    public String getEntityName(){
        return "fah_event_seq";
    }

    @JSONField(serialize=false)
    @com.fasterxml.jackson.annotation.JsonIgnore
    public String getTableName(){
        return "t_fah_event_seq";
    }

    /**
     * A null slot comes back as null. A stored value in slot 0 that is not a Long makes the cast
     * throw ClassCastException.
     */
    @JSONField(serialize=false)
    @com.fasterxml.jackson.annotation.JsonIgnore
    public Long getId() {
        return (Long)(_getParamBufferColumnValue(IDX_Id));
    }

    public void setId(Long id) {
        this._setParamBufferColumnValue(IDX_Id, id);
    }

    /**
     * 序号
     */
    @JSONField(serialize=false)
    @com.fasterxml.jackson.annotation.JsonIgnore
    public Integer getSeq() {
        return (Integer)(_getParamBufferColumnValue(IDX_Seq));
    }

    /**
     * 序号
     */
    public void setSeq(Integer seq) {
        this._setParamBufferColumnValue(IDX_Seq, seq);
    }

    /**
     * 创建时间
     */
    @JSONField(serialize=false)
    @com.fasterxml.jackson.annotation.JsonIgnore
    public Date getCreateTime() {
        return (Date)(_getParamBufferColumnValue(IDX_CreateTime));
    }

    /**
     * 创建时间
     */
    public void setCreateTime(Date createTime) {
        this._setParamBufferColumnValue(IDX_CreateTime, createTime);
    }

    /**
     * 修改时间
     */
    @JSONField(serialize=false)
    @com.fasterxml.jackson.annotation.JsonIgnore
    public Date getModifyTime() {
        return (Date)(_getParamBufferColumnValue(IDX_ModifyTime));
    }

    /**
     * 修改时间
     */
    public void setModifyTime(Date modifyTime) {
        this._setParamBufferColumnValue(IDX_ModifyTime, modifyTime);
    }
}
