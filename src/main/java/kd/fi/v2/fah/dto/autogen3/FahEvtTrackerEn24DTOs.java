/*
 * Exposes the columns of table t_fah_evt_tracker_en as typed properties backed by fixed slots in
 * the inherited parameter buffer. The IDX constants choose the slots, and dtoMeta lists the
 * matching column names and value types. getDtoMeta passes that list to the base class. Getters
 * read through _getParamBufferColumnValue and cast, and setters write through
 * _setParamBufferColumnValue with no checks of their own.
 */
package kd.fi.v2.fah.dto.autogen3;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.dto.AbstractBaseDTOCollection;
import kd.fi.v2.fah.meta.SimpleBaseDTOMeta;

public class FahEvtTrackerEn24DTOs extends AbstractBaseDTOCollection {

	public final static String DTO_TableName = "t_fah_evt_tracker_en";

	public final static String DTO_EntityName = "fah_evt_tracker_en";

	/**
	 * Indices 0 through 10 have no gaps. Each must match its column's place in both dtoMeta
	 * arrays, or the accessors for that column read and write a neighbouring one.
	 */
	public final static int IDX_Id = 0;

	/* 来源原始单据类型 */
	public final static int IDX_Src_BillType = 1;

	/* 来源原始单据Id */
	public final static int IDX_Src_BillId = 2;

	/* 来源原始单据分录 */
	public final static int IDX_SourceEntry = 3;

	/* 来源原始单据分录Id */
	public final static int IDX_Src_BillEntryId = 4;

	/* 会计分录ID */
	public final static int IDX_XLA_Header_Id = 5;

	/* 会计分录行ID */
	public final static int IDX_XLA_Line_Id = 6;

	/* 总账凭证ID */
	public final static int IDX_GL_Header_Id = 7;

	/* 总账凭证行ID */
	public final static int IDX_GL_Line_Id = 8;

	/* 是否逆序 */
	public final static int IDX_ReverseFlag = 9;

	/* 请求Id */
	public final static int IDX_RequestId = 10;

	/**
	 * Built once at class load and shared by all instances. The names and types are matched by
	 * position, so the two arrays must both keep eleven entries in the same order. For example,
	 * position 6 is xla_Line_Id with type BaseProp, and the String-typed positions are 1, 3 and 9.
	 */
	public final static SimpleBaseDTOMeta dtoMeta = SimpleBaseDTOMeta.buildSimpleBaseDTOMeta(DTO_TableName,
			new String[] { "id", "src_BillType", "src_BillId", "sourceEntry", "src_BillEntryId", "xla_Header_Id",
					"xla_Line_Id", "gl_Header_Id", "gl_Line_Id", "reverseFlag", "requestId" },
			new DataValueTypeEnum[] { DataValueTypeEnum.BaseProp, DataValueTypeEnum.String, DataValueTypeEnum.BaseProp,
					DataValueTypeEnum.String, DataValueTypeEnum.BaseProp, DataValueTypeEnum.BaseProp,
					DataValueTypeEnum.BaseProp, DataValueTypeEnum.BaseProp, DataValueTypeEnum.BaseProp,
					DataValueTypeEnum.String, DataValueTypeEnum.BaseProp });

	public FahEvtTrackerEn24DTOs() {
		super();
	}

	public FahEvtTrackerEn24DTOs(int initialSize) {
		super(initialSize);
	}

	/**
	 * Returns the one static metadata object instead of a per-instance copy, so every instance of
	 * this type reports the same columns.
	 */
	@Override
	protected SimpleBaseDTOMeta getDtoMeta() {
		return dtoMeta;
	}

	@Override
	@JSONField(serialize = false)
	@JsonIgnore
	public String getEntityName() {
		// Hidden from fastjson and Jackson so these constants are not emitted as data fields. The
		// entity name is the table name minus its t_ prefix.
		return DTO_EntityName;
	}

	@Override
	@JSONField(serialize = false)
	@JsonIgnore
	public String getTableName() {
		return DTO_TableName;
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public Long getId() {
		// All getters read their slot and cast it. A null slot comes back as null, while a value
		// of a different type stored at the index throws ClassCastException at the cast.
		return (Long) _getParamBufferColumnValue(IDX_Id);
	}

	public void setId(Long id) {
		_setParamBufferColumnValue(IDX_Id, id);
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public String getSrc_BillType() {
		return (String) _getParamBufferColumnValue(IDX_Src_BillType);
	}

	public void setSrc_BillType(String src_BillType) {
		_setParamBufferColumnValue(IDX_Src_BillType, src_BillType);
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public Long getSrc_BillId() {
		return (Long) _getParamBufferColumnValue(IDX_Src_BillId);
	}

	public void setSrc_BillId(Long src_BillId) {
		_setParamBufferColumnValue(IDX_Src_BillId, src_BillId);
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public String getSourceEntry() {
		return (String) _getParamBufferColumnValue(IDX_SourceEntry);
	}

	public void setSourceEntry(String sourceEntry) {
		_setParamBufferColumnValue(IDX_SourceEntry, sourceEntry);
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public Long getSrc_BillEntryId() {
		return (Long) _getParamBufferColumnValue(IDX_Src_BillEntryId);
	}

	public void setSrc_BillEntryId(Long src_BillEntryId) {
		_setParamBufferColumnValue(IDX_Src_BillEntryId, src_BillEntryId);
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public Long getXLA_Header_Id() {
		return (Long) _getParamBufferColumnValue(IDX_XLA_Header_Id);
	}

	public void setXLA_Header_Id(Long xla_Header_Id) {
		_setParamBufferColumnValue(IDX_XLA_Header_Id, xla_Header_Id);
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public Long getXLA_Line_Id() {
		return (Long) _getParamBufferColumnValue(IDX_XLA_Line_Id);
	}

	public void setXLA_Line_Id(Long xla_Line_Id) {
		_setParamBufferColumnValue(IDX_XLA_Line_Id, xla_Line_Id);
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public Long getGL_Header_Id() {
		return (Long) _getParamBufferColumnValue(IDX_GL_Header_Id);
	}

	public void setGL_Header_Id(Long gl_Header_Id) {
		_setParamBufferColumnValue(IDX_GL_Header_Id, gl_Header_Id);
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public Long getGL_Line_Id() {
		return (Long) _getParamBufferColumnValue(IDX_GL_Line_Id);
	}

	public void setGL_Line_Id(Long gl_Line_Id) {
		_setParamBufferColumnValue(IDX_GL_Line_Id, gl_Line_Id);
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public Character getReverseFlag() {
		return (Character) _getParamBufferColumnValue(IDX_ReverseFlag);
	}

	public void setReverseFlag(Character reverseFlag) {
		_setParamBufferColumnValue(IDX_ReverseFlag, reverseFlag);
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public Long getRequestId() {
		// Reads the last index, 10. A new column belongs after it in the constants and in both
		// dtoMeta arrays.
		return (Long) _getParamBufferColumnValue(IDX_RequestId);
	}

	public void setRequestId(Long requestId) {
		_setParamBufferColumnValue(IDX_RequestId, requestId);
	}

}
