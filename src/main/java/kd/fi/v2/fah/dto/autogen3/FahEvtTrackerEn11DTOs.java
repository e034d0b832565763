/*
 * Holds rows of the t_fah_evt_tracker_en table as an indexed column collection. Each getter and
 * setter passes a fixed IDX_ position to the inherited buffer accessors, and getDtoMeta gives the
 * base class one static metadata object whose name and type arrays use those same positions.
 * Getters cast whatever the buffer holds to their declared type and are hidden from fastjson and
 * Jackson serialization; setters carry no annotations.
 */
package kd.fi.v2.fah.dto.autogen3;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.dto.AbstractBaseDTOCollection;
import kd.fi.v2.fah.meta.SimpleBaseDTOMeta;

public class FahEvtTrackerEn11DTOs extends AbstractBaseDTOCollection {
	//region constants
	public static final String DTO_TableName = "t_fah_evt_tracker_en";
	/**
	 * The entity name is the table name without its leading "t_"; getEntityName and getTableName
	 * return these two constants.
	 */
	public static final String DTO_EntityName="fah_evt_tracker_en";
	/**
	 * Positions 0 to 10 index both metadata arrays below, so IDX_Src_BillType = 1 lines up with
	 * "src_BillType" and DataValueTypeEnum.String; inserting a column shifts every later index.
	 */
	public static final int IDX_Id = 0;
	public static final int IDX_Src_BillType = 1;
	public static final int IDX_Src_BillId = 2;
	public static final int IDX_SourceEntry = 3;
	public static final int IDX_Src_BillEntryId = 4;
	public static final int IDX_XLA_Header_Id = 5;
	public static final int IDX_XLA_Line_Id = 6;
	public static final int IDX_GL_Header_Id = 7;
	public static final int IDX_GL_Line_Id = 8;
	public static final int IDX_ReverseFlag = 9;
	public static final int IDX_RequestId = 10;

	/**
	 * Built once at class load and shared by every instance. The table literal repeats
	 * DTO_TableName, so the two must change together, and both arrays must keep eleven entries in
	 * IDX_ order.
	 */
	public static final SimpleBaseDTOMeta dtoMeta= kd.fi.v2.fah.meta.SimpleBaseDTOMeta.buildSimpleBaseDTOMeta(
			"t_fah_evt_tracker_en",
			new String[]{
					"id",
					"src_BillType",
					"src_BillId",
					"sourceEntry",
					"src_BillEntryId",
					"xla_Header_Id",
					"xla_Line_Id",
					"gl_Header_Id",
					"gl_Line_Id",
					"reverseFlag",
					"requestId"
			},
			new DataValueTypeEnum[]{
					DataValueTypeEnum.BaseProp,
					DataValueTypeEnum.String,
					DataValueTypeEnum.BaseProp,
					DataValueTypeEnum.String,
					DataValueTypeEnum.BaseProp,
					DataValueTypeEnum.BaseProp,
					DataValueTypeEnum.BaseProp,
					DataValueTypeEnum.BaseProp,
					DataValueTypeEnum.BaseProp,
					DataValueTypeEnum.String,
					DataValueTypeEnum.BaseProp
			}

	);

	//endregion

	public FahEvtTrackerEn11DTOs() {
	}

	/**
	 * initSize goes straight to the base collection; the no-argument constructor relies on the
	 * base default instead.
	 */
	public FahEvtTrackerEn11DTOs(int initSize) {
		super(initSize);
	}

	//region implemented
	protected SimpleBaseDTOMeta getDtoMeta(){
		// Returns the shared static metadata, so the base class sees one column layout for every
		// object of this class.
		return dtoMeta;
	}
	//endregion

	//region column access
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

	/**
	 * serialize = false and JsonIgnore stop fastjson and Jackson from emitting this getter as a
	 * JSON property.
	 */
	@JSONField(serialize = false)
	@JsonIgnore
	public Long getId() {
		// A null buffer value passes the cast and comes back as null; a value of another type
		// throws ClassCastException here.
		return (Long)_getParamBufferColumnValue(IDX_Id);
	}

	public void setId(Long value) {
		_setParamBufferColumnValue(IDX_Id,value);
	}


	@JSONField(serialize = false)
	@JsonIgnore
	public String getSrc_BillType() {
		return (String)_getParamBufferColumnValue(IDX_Src_BillType);
	}

	public void setSrc_BillType(String value) {
		_setParamBufferColumnValue(IDX_Src_BillType,value);
	}


	@JSONField(serialize = false)
	@JsonIgnore
	public Long getSrc_BillId() {
		return (Long)_getParamBufferColumnValue(IDX_Src_BillId);
	}

	public void setSrc_BillId(Long value) {
		_setParamBufferColumnValue(IDX_Src_BillId,value);
	}


	@JSONField(serialize = false)
	@JsonIgnore
	public String getSourceEntry() {
		return (String)_getParamBufferColumnValue(IDX_SourceEntry);
	}

	public void setSourceEntry(String value) {
		_setParamBufferColumnValue(IDX_SourceEntry,value);
	}


	@JSONField(serialize = false)
	@JsonIgnore
	public Long getSrc_BillEntryId() {
		return (Long)_getParamBufferColumnValue(IDX_Src_BillEntryId);
	}

	public void setSrc_BillEntryId(Long value) {
		_setParamBufferColumnValue(IDX_Src_BillEntryId,value);
	}


	@JSONField(serialize = false)
	@JsonIgnore
	public Long getXLA_Header_Id() {
		return (Long)_getParamBufferColumnValue(IDX_XLA_Header_Id);
	}

	public void setXLA_Header_Id(Long value) {
		_setParamBufferColumnValue(IDX_XLA_Header_Id,value);
	}


	@JSONField(serialize = false)
	@JsonIgnore
	public Long getXLA_Line_Id() {
		return (Long)_getParamBufferColumnValue(IDX_XLA_Line_Id);
	}

	public void setXLA_Line_Id(Long value) {
		_setParamBufferColumnValue(IDX_XLA_Line_Id,value);
	}


	@JSONField(serialize = false)
	@JsonIgnore
	public Long getGL_Header_Id() {
		return (Long)_getParamBufferColumnValue(IDX_GL_Header_Id);
	}

	public void setGL_Header_Id(Long value) {
		_setParamBufferColumnValue(IDX_GL_Header_Id,value);
	}


	@JSONField(serialize = false)
	@JsonIgnore
	public Long getGL_Line_Id() {
		return (Long)_getParamBufferColumnValue(IDX_GL_Line_Id);
	}

	public void setGL_Line_Id(Long value) {
		_setParamBufferColumnValue(IDX_GL_Line_Id,value);
	}


	@JSONField(serialize = false)
	@JsonIgnore
	public Character getReverseFlag() {
		// The buffer value must be a Character, or this cast fails at run time.
		return (Character)_getParamBufferColumnValue(IDX_ReverseFlag);
	}

	public void setReverseFlag(Character value) {
		_setParamBufferColumnValue(IDX_ReverseFlag,value);
	}


	@JSONField(serialize = false)
	@JsonIgnore
	public Long getRequestId() {
		// This is the last column, index 10, which matches the final entries of both metadata
		// arrays.
		return (Long)_getParamBufferColumnValue(IDX_RequestId);
	}

	public void setRequestId(Long value) {
		_setParamBufferColumnValue(IDX_RequestId,value);
	}


	//endregion

}
