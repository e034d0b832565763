/*
 * Exposes the four columns id, seq, createTime and modifyTime of a positional value buffer held by
 * AbstractBaseDTOCollection as typed properties. Each getter and setter reaches its value through
 * _getParamBufferColumnValue or _setParamBufferColumnValue with one of the IDX_ constants, so the
 * slot number is the only link between a property and its stored value. The static dtoMeta
 * describes the same slots by name and type, and getDtoMeta passes it to the base class.
 */
package kd.fi.v2.fah.dto.autogen3;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.dto.AbstractBaseDTOCollection;
import kd.fi.v2.fah.meta.SimpleBaseDTOMeta;

/**
 * fah_event_seq 相关DTO集合类 \
 */
public class FahEventSeq20DTOs extends AbstractBaseDTOCollection {

    //数据持久化表名
    public static final String DTO_TableName = "t_fah_event_seq";
    //对应实体全名
    public static final String DTO_EntityName = "fah_event_seq";

    //索引定义 id
    public static final int IDX_Id = 0;
    //索引定义 seq
    public static final int IDX_Seq = 1;
    //索引定义 创建时间
    public static final int IDX_CreateTime = 2;
    //索引定义 修改时间
    public static final int IDX_ModifyTime = 3;

	/**
	 * Built once at class load and shared by all instances. Names and types pair by position, so
	 * "seq" at index 1 gets Int, which matches IDX_Seq = 1.
	 */
	public final static SimpleBaseDTOMeta dtoMeta = SimpleBaseDTOMeta.buildSimpleBaseDTOMeta(FahEventSeq20DTOs.DTO_TableName,
        new String[] { "id",
            "seq",
            "createTime",
            "modifyTime"
},
        new DataValueTypeEnum[] {
        DataValueTypeEnum.BaseProp,
        DataValueTypeEnum.Int,
        DataValueTypeEnum.Date,
        DataValueTypeEnum.Date}
);

    /**
     * 构造函数
     */
    public FahEventSeq20DTOs() {
        super();
    }

    /**
     * 构造函数
     */
    public FahEventSeq20DTOs(int initLength) {
        // Hands initLength to the base constructor unchanged; this class makes no range check on
        // it.
        super(initLength);
    }

    /**
     * Every instance returns the same static layout object to the base class.
     */
    @Override
    protected SimpleBaseDTOMeta getDtoMeta() {
        return dtoMeta;
    }

    /**
     * 重写方法，获得DTO实体名称
     * @return
     */
    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public String getEntityName() {
        // Constant entity name, equal to the table name without its "t_" prefix; the annotations
        // keep it out of fastjson and Jackson output.
        return FahEventSeq20DTOs.DTO_EntityName;
    }

    /**
     * 重写方法，获得DTO持久化表名
     * @return
     */
    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public String getTableName() {
        return FahEventSeq20DTOs.DTO_TableName;
    }

	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    //字段 id
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    @JSONField(serialize = false)
    @JsonIgnore
    public Long getId() {
        // The cast throws ClassCastException if a non-Long was stored, and a null slot comes back
        // as null.
        return (Long)_getParamBufferColumnValue(IDX_Id);
    }

    public void setId(Long id) {
        // Stores the argument in slot 0 with no conversion or null check in this class.
        _setParamBufferColumnValue(IDX_Id,id);
    }

	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    //字段 seq
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    @JSONField(serialize = false)
    @JsonIgnore
    public Integer getSeq() {
        // A null slot returns null, so unboxing the result straight into an int would throw
        // NullPointerException.
        return (Integer)_getParamBufferColumnValue(IDX_Seq);
    }

    public void setSeq(Integer seq) {
        _setParamBufferColumnValue(IDX_Seq,seq);
    }

	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    //字段 创建时间
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    @JSONField(serialize = false)
    @JsonIgnore
    public Date getCreateTime() {
        return (Date)_getParamBufferColumnValue(IDX_CreateTime);
    }

    public void setCreateTime(Date createTime) {
        _setParamBufferColumnValue(IDX_CreateTime,createTime);
    }

	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    //字段 修改时间
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    @JSONField(serialize = false)
    @JsonIgnore
    public Date getModifyTime() {
        return (Date)_getParamBufferColumnValue(IDX_ModifyTime);
    }

    public void setModifyTime(Date modifyTime) {
        // Nothing here keeps modifyTime at or after createTime; each timestamp is written exactly
        // as given.
        _setParamBufferColumnValue(IDX_ModifyTime,modifyTime);
    }

}
