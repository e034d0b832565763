/*
 * Stores t_fah_event_seq rows of id, seq, createTime and modifyTime in AbstractBaseDTOCollection's
 * column buffer, and exposes them as typed properties. Column names and value types are fixed once
 * in the static dtoMeta, which reaches the base class through getDtoMeta. Accessors use the IDX
 * constants as buffer positions and cast on read. Getters are excluded from both fastjson and
 * Jackson serialization.
 */
package kd.fi.v2.fah.dto.autogen3;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.dto.AbstractBaseDTOCollection;
import kd.fi.v2.fah.meta.SimpleBaseDTOMeta;

public class FahEventSeq33DTOs extends AbstractBaseDTOCollection{
   	public final static String DTO_TableName = "t_fah_event_seq";
   	public final static String DTO_EntityName = "fah_event_seq";
	/**
	 * These positions must stay in line with dtoMeta. For example, IDX_ModifyTime = 3 is the
	 * fourth name, "modifyTime", whose type is DataValueTypeEnum.Date.
	 */
	public static final int IDX_Id = 0;
	public static final int IDX_Seq = 1;
	public static final int IDX_CreateTime = 2;
	public static final int IDX_ModifyTime = 3;
	
	
    public static final SimpleBaseDTOMeta dtoMeta = 
        		SimpleBaseDTOMeta.buildSimpleBaseDTOMeta(
	              DTO_TableName, 
	              new String[] { "id", "seq", "createTime", "modifyTime"}, 
	              new DataValueTypeEnum[] { DataValueTypeEnum.BaseProp, DataValueTypeEnum.Int, DataValueTypeEnum.Date, DataValueTypeEnum.Date });
	
	public FahEventSeq33DTOs() {
		super();
	}
    public FahEventSeq33DTOs(int initSize) {
    	super(initSize);
	}
	/**
	 * Returns the static meta, so the base class sees one column layout shared by all instances.
	 */
	@Override
	protected SimpleBaseDTOMeta getDtoMeta() {
		return dtoMeta;
	}

	@Override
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
    public Long getId() 
    {
        return (Long)_getParamBufferColumnValue(IDX_Id);
    }

    public void setId(Long id)  
    {
        _setParamBufferColumnValue(IDX_Id, id);
    }
 
	@JSONField(serialize = false)
	@JsonIgnore
    public Integer getSeq() 
    {
        return (Integer)_getParamBufferColumnValue(IDX_Seq);
    }

    public void setSeq(Integer seq)  
    {
        _setParamBufferColumnValue(IDX_Seq, seq);
    }
 
	@JSONField(serialize = false)
	@JsonIgnore
    public Date getCreateTime() 
    {
        return (Date)_getParamBufferColumnValue(IDX_CreateTime);
    }

    public void setCreateTime(Date createTime)  
    {
        _setParamBufferColumnValue(IDX_CreateTime, createTime);
    }
 
	@JSONField(serialize = false)
	@JsonIgnore
    public Date getModifyTime() 
    {
        // Casts column 3 to Date. This fails with ClassCastException if another type was stored
        // there, and yields null for a null value.
        return (Date)_getParamBufferColumnValue(IDX_ModifyTime);
    }

    public void setModifyTime(Date modifyTime)  
    {
        _setParamBufferColumnValue(IDX_ModifyTime, modifyTime);
    }
 
}
