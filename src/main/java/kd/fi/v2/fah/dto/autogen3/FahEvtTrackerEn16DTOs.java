/*
 * Maps the eleven columns of table t_fah_evt_tracker_en onto the column buffer of
 * AbstractBaseDTOCollection, with one typed getter and setter per column. The base class learns
 * the column order and value types from the shared static dtoMeta, which getDtoMeta returns. Every
 * accessor works only through its IDX constant, so each constant must match the position of its
 * name and type in dtoMeta. The getters are annotated so that fastjson and Jackson leave them out
 * when serializing.
 */
package kd.fi.v2.fah.dto.autogen3;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.dto.AbstractBaseDTOCollection;
import kd.fi.v2.fah.meta.SimpleBaseDTOMeta;

public class FahEvtTrackerEn16DTOs extends AbstractBaseDTOCollection {
	public static final String DTO_TableName = "t_fah_evt_tracker_en";
	public static final String DTO_EntityName = "fah_evt_tracker_en";
	/**
	 * Index 0 is also position 0 in both arrays. In general, an IDX value n refers to the nth name
	 * and nth type, so IDX_Src_BillEntryId = 4 means "src_BillEntryId" with BaseProp.
	 */
	public static final int IDX_Id = 0;
	public static final int IDX_Src_BillType = 1;//字符串
	public static final int IDX_Src_BillId = 2;
	public static final int IDX_SourceEntry = 3;//字符串
	public static final int IDX_Src_BillEntryId = 4;
	public static final int IDX_XLA_Header_Id = 5;
	public static final int IDX_XLA_Line_Id = 6;
	public static final int IDX_GL_Header_Id = 7;
	public static final int IDX_GL_Line_Id = 8;
	public static final int IDX_ReverseFlag = 9;//字符串
	public static final int IDX_RequestId = 10;

	/**
	 * The names array and the types array must have the same length and order. Here both have
	 * eleven entries, matching IDX 0 through 10.
	 */
	public static final SimpleBaseDTOMeta dtoMeta = SimpleBaseDTOMeta.buildSimpleBaseDTOMeta(DTO_TableName
			, new String[]{"id","src_BillType","src_BillId","sourceEntry","src_BillEntryId","xla_Header_Id","xla_Line_Id","gl_Header_Id","gl_Line_Id","reverseFlag","requestId"}
			, new DataValueTypeEnum[]{DataValueTypeEnum.BaseProp,DataValueTypeEnum.String,DataValueTypeEnum.BaseProp,DataValueTypeEnum.String,DataValueTypeEnum.BaseProp,DataValueTypeEnum.BaseProp,DataValueTypeEnum.BaseProp,DataValueTypeEnum.BaseProp,DataValueTypeEnum.BaseProp,DataValueTypeEnum.String,DataValueTypeEnum.BaseProp});

	public FahEvtTrackerEn16DTOs() {
		super();
	}

	/**
	 * initialSize is passed to the base class unchanged.
	 */
	public FahEvtTrackerEn16DTOs(int initialSize) {
		super(initialSize);
	}

	/**
	 * Returns the static instance, so all objects of this class report one identical layout.
	 */
	@Override
	protected SimpleBaseDTOMeta getDtoMeta() {
		return dtoMeta;
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public String getEntityName() { return DTO_EntityName; }

	/**
	 * Like the entity name, the table name is excluded from both serializers.
	 */
	@JSONField(serialize = false)
	@JsonIgnore
	public String getTableName() { return DTO_TableName; }

	/**
	 * The buffer value is cast to Long, so null passes through and a mismatched type throws
	 * ClassCastException.
	 */
	@JSONField(serialize = false)
	@JsonIgnore
	public Long getId() {
		return (Long) _getParamBufferColumnValue(IDX_Id);
	}
	public void setId(Long value) {
		_setParamBufferColumnValue(IDX_Id, value);
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public String getSrc_BillType() {
		return (String) _getParamBufferColumnValue(IDX_Src_BillType);
	}
	public void setSrc_BillType(String value) {
		_setParamBufferColumnValue(IDX_Src_BillType, value);
	}

	/**
	 * Column 2 is typed BaseProp in dtoMeta and accessed as Long here.
	 */
	@JSONField(serialize = false)
	@JsonIgnore
	public Long getSrc_BillId() {
		return (Long) _getParamBufferColumnValue(IDX_Src_BillId);
	}
	public void setSrc_BillId(Long value) {
		_setParamBufferColumnValue(IDX_Src_BillId, value);
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public String getSourceEntry() {
		return (String) _getParamBufferColumnValue(IDX_SourceEntry);
	}
	public void setSourceEntry(String value) {
		_setParamBufferColumnValue(IDX_SourceEntry, value);
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public Long getSrc_BillEntryId() {
		return (Long) _getParamBufferColumnValue(IDX_Src_BillEntryId);
	}
	public void setSrc_BillEntryId(Long value) {
		_setParamBufferColumnValue(IDX_Src_BillEntryId, value);
	}

	/**
	 * Columns 5 through 8 all follow this same Long pattern, each using its own IDX.
	 */
	@JSONField(serialize = false)
	@JsonIgnore
	public Long getXLA_Header_Id() {
		return (Long) _getParamBufferColumnValue(IDX_XLA_Header_Id);
	}
	public void setXLA_Header_Id(Long value) {
		_setParamBufferColumnValue(IDX_XLA_Header_Id, value);
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public Long getXLA_Line_Id() {
		return (Long) _getParamBufferColumnValue(IDX_XLA_Line_Id);
	}
	public void setXLA_Line_Id(Long value) {
		_setParamBufferColumnValue(IDX_XLA_Line_Id, value);
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public Long getGL_Header_Id() {
		return (Long) _getParamBufferColumnValue(IDX_GL_Header_Id);
	}
	public void setGL_Header_Id(Long value) {
		_setParamBufferColumnValue(IDX_GL_Header_Id, value);
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public Long getGL_Line_Id() {
		return (Long) _getParamBufferColumnValue(IDX_GL_Line_Id);
	}
	public void setGL_Line_Id(Long value) {
		_setParamBufferColumnValue(IDX_GL_Line_Id, value);
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public Character getReverseFlag() {
		return (Character) _getParamBufferColumnValue(IDX_ReverseFlag);
	}
	public void setReverseFlag(Character value) {
		_setParamBufferColumnValue(IDX_ReverseFlag, value);
	}

	/**
	 * Index 10 is the final entry. Extending the layout means adding IDX 11 along with matching
	 * name and type entries.
	 */
	@JSONField(serialize = false)
	@JsonIgnore
	public Long getRequestId() {
		return (Long) _getParamBufferColumnValue(IDX_RequestId);
	}
	public void setRequestId(Long value) {
		_setParamBufferColumnValue(IDX_RequestId, value);
	}

}
