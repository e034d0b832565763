/*
 * Describes rows of table t_fah_evt_tracker_en as an AbstractBaseDTOCollection with eleven typed
 * columns. A static dtoMeta, made from the table name plus parallel arrays of column names and
 * value types, reaches the base class through getDtoMeta. The IDX constants locate each column in
 * those arrays. Every getter and setter hands its IDX constant to _getParamBufferColumnValue or
 * _setParamBufferColumnValue, so all values are held by the base class and this class has no
 * instance fields.
 */
package kd.fi.v2.fah.dto.autogen3;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.dto.AbstractBaseDTOCollection;
import kd.fi.v2.fah.meta.SimpleBaseDTOMeta;

/**
 * XLA凭证分录引用表,源表t_fah_evt_tracker_en[字段 11]
 */
public class FahEvtTrackerEn30DTOs extends AbstractBaseDTOCollection
{
	/**
	 * Shared by getTableName and the dtoMeta builder, so the metadata and callers read the same
	 * table string.
	 */
	public static final String DTO_TableName = "t_fah_evt_tracker_en";
	public static final String DTO_EntityName = "fah_evt_tracker_en";
	/**
	 * Each IDX value indexes both arrays passed to buildSimpleBaseDTOMeta. For example,
	 * IDX_ReverseFlag = 9 picks "reverseFlag" and String. Adding or moving a column means
	 * renumbering later constants and editing both arrays in step.
	 */
	public static final int IDX_Id = 0; // 主键
	public static final int IDX_Src_BillType = 1; // 业务系统编码
	public static final int IDX_Src_BillId = 2; // 业务id
	public static final int IDX_SourceEntry = 3; // 业务单据体
	public static final int IDX_Src_BillEntryId = 4; // 业务分录id
	public static final int IDX_XLA_Header_Id = 5; // 源凭证id
	public static final int IDX_XLA_Line_Id = 6; // 源凭证行id
	public static final int IDX_GL_Header_Id = 7; // 目标凭证id
	public static final int IDX_GL_Line_Id = 8; // 目标凭证行id
	public static final int IDX_ReverseFlag = 9; // 分录状态
	public static final int IDX_RequestId = 10; // 请求id
	/**
	 * Created once when the class loads. The name and type arrays each list eleven entries ordered
	 * like the IDX constants, since one index addresses a column in both.
	 */
	public static final SimpleBaseDTOMeta dtoMeta = SimpleBaseDTOMeta.buildSimpleBaseDTOMeta(
			DTO_TableName,
			new String[]{"id","src_BillType","src_BillId","sourceEntry","src_BillEntryId","xla_Header_Id","xla_Line_Id","gl_Header_Id","gl_Line_Id","reverseFlag","requestId"},
			new DataValueTypeEnum[]{DataValueTypeEnum.BaseProp,DataValueTypeEnum.String,DataValueTypeEnum.BaseProp,DataValueTypeEnum.String,DataValueTypeEnum.BaseProp,DataValueTypeEnum.BaseProp,DataValueTypeEnum.BaseProp,DataValueTypeEnum.BaseProp,DataValueTypeEnum.BaseProp,DataValueTypeEnum.String,DataValueTypeEnum.BaseProp}
	);

	public FahEvtTrackerEn30DTOs()
	{
		super();
	}

	/**
	 * Passes initialCapacity unchanged to the base collection constructor.
	 */
	public FahEvtTrackerEn30DTOs(int initialCapacity)
	{
		super(initialCapacity);
	}

	/**
	 * Hands the base class the static dtoMeta, so every instance shares one column layout.
	 */
	@Override
	protected SimpleBaseDTOMeta getDtoMeta() {
		return dtoMeta;
	}

	/**
	 * The fastjson and Jackson annotations exclude these getters from serialization, so none of
	 * these values is emitted through them.
	 */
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
	public java.lang.Long getId()
	{
		// A null in slot 0 is returned as null, while a stored object of another type fails this
		// cast with ClassCastException.
		return (java.lang.Long)_getParamBufferColumnValue(IDX_Id);
	}
	
	/**
	 * Stores into slot 0 via the base class with no check here, so null is passed on as is.
	 */
	public void setId(java.lang.Long val)
	{
		_setParamBufferColumnValue(IDX_Id, val);
	}
	@JSONField(serialize = false)
	@JsonIgnore
	public java.lang.String getSrc_BillType()
	{
		return (java.lang.String)_getParamBufferColumnValue(IDX_Src_BillType);
	}
	
	public void setSrc_BillType(java.lang.String val)
	{
		_setParamBufferColumnValue(IDX_Src_BillType, val);
	}
	@JSONField(serialize = false)
	@JsonIgnore
	public java.lang.Long getSrc_BillId()
	{
		return (java.lang.Long)_getParamBufferColumnValue(IDX_Src_BillId);
	}
	
	public void setSrc_BillId(java.lang.Long val)
	{
		_setParamBufferColumnValue(IDX_Src_BillId, val);
	}
	@JSONField(serialize = false)
	@JsonIgnore
	public java.lang.String getSourceEntry()
	{
		return (java.lang.String)_getParamBufferColumnValue(IDX_SourceEntry);
	}
	
	public void setSourceEntry(java.lang.String val)
	{
		_setParamBufferColumnValue(IDX_SourceEntry, val);
	}
	@JSONField(serialize = false)
	@JsonIgnore
	public java.lang.Long getSrc_BillEntryId()
	{
		return (java.lang.Long)_getParamBufferColumnValue(IDX_Src_BillEntryId);
	}
	
	public void setSrc_BillEntryId(java.lang.Long val)
	{
		_setParamBufferColumnValue(IDX_Src_BillEntryId, val);
	}
	@JSONField(serialize = false)
	@JsonIgnore
	public java.lang.Long getXLA_Header_Id()
	{
		return (java.lang.Long)_getParamBufferColumnValue(IDX_XLA_Header_Id);
	}
	
	public void setXLA_Header_Id(java.lang.Long val)
	{
		_setParamBufferColumnValue(IDX_XLA_Header_Id, val);
	}
	@JSONField(serialize = false)
	@JsonIgnore
	public java.lang.Long getXLA_Line_Id()
	{
		return (java.lang.Long)_getParamBufferColumnValue(IDX_XLA_Line_Id);
	}
	
	public void setXLA_Line_Id(java.lang.Long val)
	{
		_setParamBufferColumnValue(IDX_XLA_Line_Id, val);
	}
	@JSONField(serialize = false)
	@JsonIgnore
	public java.lang.Long getGL_Header_Id()
	{
		return (java.lang.Long)_getParamBufferColumnValue(IDX_GL_Header_Id);
	}
	
	public void setGL_Header_Id(java.lang.Long val)
	{
		_setParamBufferColumnValue(IDX_GL_Header_Id, val);
	}
	@JSONField(serialize = false)
	@JsonIgnore
	public java.lang.Long getGL_Line_Id()
	{
		return (java.lang.Long)_getParamBufferColumnValue(IDX_GL_Line_Id);
	}
	
	public void setGL_Line_Id(java.lang.Long val)
	{
		_setParamBufferColumnValue(IDX_GL_Line_Id, val);
	}
	@JSONField(serialize = false)
	@JsonIgnore
	public java.lang.Character getReverseFlag()
	{
		// The stored object must be a Character or null for this cast to succeed.
		return (java.lang.Character)_getParamBufferColumnValue(IDX_ReverseFlag);
	}
	
	public void setReverseFlag(java.lang.Character val)
	{
		_setParamBufferColumnValue(IDX_ReverseFlag, val);
	}
	@JSONField(serialize = false)
	@JsonIgnore
	public java.lang.Long getRequestId()
	{
		// Slot 10 is the highest index the eleven-entry metadata arrays reach.
		return (java.lang.Long)_getParamBufferColumnValue(IDX_RequestId);
	}
	
	public void setRequestId(java.lang.Long val)
	{
		_setParamBufferColumnValue(IDX_RequestId, val);
	}
	


}
