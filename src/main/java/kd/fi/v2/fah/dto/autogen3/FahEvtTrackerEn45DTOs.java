/*
 * Keeps rows of the fah_evt_tracker_en entity in an AbstractBaseDTOCollection, with the column
 * layout taken from the static dtoMeta built from the table name, eleven column names and one
 * value type per column. The base class reaches that layout through getDtoMeta. The typed
 * accessors hand their IDX constant to _getParamBufferColumnValue or _setParamBufferColumnValue,
 * so each property maps to one position in the inherited parameter buffer. An IDX value must match
 * the position of its column in both arrays of dtoMeta, or reads and writes land in the wrong
 * column. The getters are hidden from both fastjson and Jackson serialization.
 */
package kd.fi.v2.fah.dto.autogen3;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.dto.AbstractBaseDTOCollection;
import kd.fi.v2.fah.meta.SimpleBaseDTOMeta;

/**
* A collection for dynamically loaded dto data，which is matched to fah_evt_tracker_en and dynamically loaded.
*/
public class FahEvtTrackerEn45DTOs extends AbstractBaseDTOCollection {
	/**
	 * column index for fah_evt_tracker_en.id
	 */
	public static final int IDX_Id = 0;
	/**
	 * column index for fah_evt_tracker_en.src_BillType
	 */
	public static final int IDX_Src_BillType = 1;
	/**
	 * column index for fah_evt_tracker_en.src_BillId
	 */
	public static final int IDX_Src_BillId = 2;
	/**
	 * column index for fah_evt_tracker_en.sourceEntry
	 */
	public static final int IDX_SourceEntry = 3;
	/**
	 * column index for fah_evt_tracker_en.src_BillEntryId
	 */
	public static final int IDX_Src_BillEntryId = 4;
	/**
	 * column index for fah_evt_tracker_en.xla_Header_Id
	 */
	public static final int IDX_XLA_Header_Id = 5;
	/**
	 * column index for fah_evt_tracker_en.xla_Line_Id
	 */
	public static final int IDX_XLA_Line_Id = 6;
	/**
	 * column index for fah_evt_tracker_en.gl_Header_Id
	 */
	public static final int IDX_GL_Header_Id = 7;
	/**
	 * column index for fah_evt_tracker_en.gl_Line_Id
	 */
	public static final int IDX_GL_Line_Id = 8;
	/**
	 * column index for fah_evt_tracker_en.reverseFlag
	 */
	public static final int IDX_ReverseFlag = 9;
	/**
	 * column index for fah_evt_tracker_en.requestId
	 */
	public static final int IDX_RequestId = 10;

	/**
	 * Physical table name, shared by dtoMeta (it is the first argument to buildSimpleBaseDTOMeta)
	 * and by getTableName.
	 */
	public static final String DTO_TableName = "t_fah_evt_tracker_en";
	/**
	 * entity name of bos business object
	 */
	public static final String DTO_EntityName = "fah_evt_tracker_en";

	/**
	 * This is the Meta object for dynamically loaded dto data.
	 */
	public static final SimpleBaseDTOMeta dtoMeta = SimpleBaseDTOMeta.buildSimpleBaseDTOMeta(DTO_TableName,
			new String[] { "id", "src_BillType", "src_BillId", "sourceEntry", "src_BillEntryId", "xla_Header_Id",
			 "xla_Line_Id", "gl_Header_Id", "gl_Line_Id", "reverseFlag", "requestId" },
			new DataValueTypeEnum[] { DataValueTypeEnum.BaseProp, DataValueTypeEnum.String, DataValueTypeEnum.BaseProp,
			 DataValueTypeEnum.String, DataValueTypeEnum.BaseProp, DataValueTypeEnum.BaseProp,
			 DataValueTypeEnum.BaseProp, DataValueTypeEnum.BaseProp, DataValueTypeEnum.BaseProp, DataValueTypeEnum.String,
			 DataValueTypeEnum.BaseProp });

	/**
	 * Delegates to the base class's default construction with no sizing hint.
	 */
	public FahEvtTrackerEn45DTOs() {
		super();
	}

	/**
	 * Forwards initRows as is to the base class as the initial row capacity; this constructor does
	 * not validate it.
	 */
	public FahEvtTrackerEn45DTOs(int initRows) {
		super(initRows);
	}

	/**
	 * Hands the base class the static dtoMeta, so all instances of this collection share a single
	 * layout object.
	 */
	@Override
	protected SimpleBaseDTOMeta getDtoMeta() {
		return dtoMeta;
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public String getEntityName() {
		return DTO_EntityName;
	}

	/**
	 * Marked to be skipped by fastjson and Jackson, so the table name stays out of serialized
	 * JSON.
	 */
	@JSONField(serialize = false)
	@JsonIgnore
	public String getTableName() {
		return DTO_TableName;
	}

	/**
	 * Casts the value at column 0 to Long; a non-Long, non-null value in that slot makes the cast
	 * throw ClassCastException.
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
		// Column 9 is the tenth name, "reverseFlag"; its value is cast to Character, so only a
		// Character or null can be read back without an exception.
		return (Character) _getParamBufferColumnValue(IDX_ReverseFlag);
	}

	public void setReverseFlag(Character value) {
		_setParamBufferColumnValue(IDX_ReverseFlag, value);
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public Long getRequestId() {
		// Index 10 is the final column, which relies on both meta arrays keeping exactly eleven
		// entries in the same order.
		return (Long) _getParamBufferColumnValue(IDX_RequestId);
	}

	public void setRequestId(Long value) {
		_setParamBufferColumnValue(IDX_RequestId, value);
	}
}
