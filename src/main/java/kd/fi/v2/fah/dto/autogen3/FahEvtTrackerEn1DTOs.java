/*
 * Holds rows of the event tracker table t_fah_evt_tracker_en as a typed view over
 * AbstractBaseDTOCollection. One static SimpleBaseDTOMeta describes the layout, built from the
 * table name, eleven field names and their DataValueTypeEnum kinds, and getDtoMeta hands it to the
 * base class. Each getter and setter reaches one column of the base class's parameter buffer
 * through a fixed IDX constant. Each getter casts the value it reads to its own Java type. All
 * getters, including the entity and table name getters, are marked so that fastjson and Jackson
 * skip them when serializing.
 */
package kd.fi.v2.fah.dto.autogen3;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.dto.AbstractBaseDTOCollection;
import kd.fi.v2.fah.meta.SimpleBaseDTOMeta;

/**
 * 事件血缘：事件追踪表 t_fah_evt_tracker_en
 * 集合类
 */
public class FahEvtTrackerEn1DTOs extends AbstractBaseDTOCollection {
	// region DTO_FieldName
	public static final String DTO_TableName = "t_fah_evt_tracker_en";
	/**
	 * Returned only by getEntityName. Unlike DTO_TableName, it is not passed into dtoMeta, so
	 * changing it leaves the field layout as it is.
	 */
	public static final String DTO_EntityName= "fah_evt_tracker_en";
	// endregion

	// region 字段定义的索引号
	public static final int IDX_Id = 0;
	/**
	 * Every IDX constant equals the position of its field in both arrays of dtoMeta. For example,
	 * IDX_Src_BillType = 1 matches "src_BillType" and DataValueTypeEnum.String at index 1.
	 * Reordering either array without renumbering these constants makes the accessors read and
	 * write the wrong column.
	 */
	public static final int IDX_Src_BillType = 1;
	public static final int IDX_Src_BillId = 2;
	public static final int IDX_SourceEntry = 3;
	public static final int IDX_Src_BillEntryId = 4;
	public static final int IDX_XLA_Header_Id = 5;
	public static final int IDX_XLA_Line_Id = 6;
	public static final int IDX_GL_Header_Id = 7;
	public static final int IDX_GL_Line_Id = 8;
	public static final int IDX_ReverseFlag = 9;
	/**
	 * Last of the eleven slots, 0 through 10. A new field needs a new index here, with entries
	 * appended at the same position in both dtoMeta arrays.
	 */
	public static final int IDX_RequestId = 10;
	// endregion

	// region 字段定义及字段操作策略（数据类型和配置）
	public static final SimpleBaseDTOMeta dtoMeta = SimpleBaseDTOMeta.buildSimpleBaseDTOMeta(DTO_TableName,
		new String[] {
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
			"requestId",
		},
		new DataValueTypeEnum[] {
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
			DataValueTypeEnum.BaseProp,
		});

	// endregion

	// region 构造函数
	public FahEvtTrackerEn1DTOs() {
		super();
	}

	public FahEvtTrackerEn1DTOs(int iniDTOCapacity) {
		// Passes iniDTOCapacity unchanged to the base class; this class adds no sizing logic of
		// its own.
		super(iniDTOCapacity);
	}
	// endregion

	// region getDtoMeta 操作重写
	@Override
	protected SimpleBaseDTOMeta getDtoMeta() {
		// Returns the single static meta instance, so every object of this class shares the same
		// field names, types and table name.
		return dtoMeta;
	}
	// endregion

	// region GetDTO_EntityName、GetDTO_TableName
	@JSONField(serialize=false)
	@JsonIgnore
	public String getEntityName() {
		return DTO_EntityName;
	}

	@JSONField(serialize=false)
	@JsonIgnore
	public String getTableName() {
		return DTO_TableName;
	}
	// endregion

	// region 字段名定义和类型定义
	@JSONField(serialize=false)
	@JsonIgnore
	public Long getId() {
		// Reads slot 0 through the base class accessor and casts it to Long. A value of another
		// type stored in that slot would make the cast throw ClassCastException.
		return (Long)_getParamBufferColumnValue(IDX_Id);
	}

	public void setId(Long id) {
		_setParamBufferColumnValue(IDX_Id, id);
	}

	@JSONField(serialize=false)
	@JsonIgnore
	public String getSrc_BillType() {
		// Slot 1 carries DataValueTypeEnum.String in dtoMeta and is one of the String-typed
		// columns; most others are BaseProp.
		return (String)_getParamBufferColumnValue(IDX_Src_BillType);
	}

	public void setSrc_BillType(String src_BillType) {
		_setParamBufferColumnValue(IDX_Src_BillType, src_BillType);
	}

	@JSONField(serialize=false)
	@JsonIgnore
	public Long getSrc_BillId() {
		return (Long)_getParamBufferColumnValue(IDX_Src_BillId);
	}

	public void setSrc_BillId(Long src_BillId) {
		_setParamBufferColumnValue(IDX_Src_BillId, src_BillId);
	}

	@JSONField(serialize=false)
	@JsonIgnore
	public String getSourceEntry() {
		return (String)_getParamBufferColumnValue(IDX_SourceEntry);
	}

	public void setSourceEntry(String sourceEntry) {
		_setParamBufferColumnValue(IDX_SourceEntry, sourceEntry);
	}

	@JSONField(serialize=false)
	@JsonIgnore
	public Long getSrc_BillEntryId() {
		return (Long)_getParamBufferColumnValue(IDX_Src_BillEntryId);
	}

	public void setSrc_BillEntryId(Long src_BillEntryId) {
		_setParamBufferColumnValue(IDX_Src_BillEntryId, src_BillEntryId);
	}

	@JSONField(serialize=false)
	@JsonIgnore
	public Long getXLA_Header_Id() {
		return (Long)_getParamBufferColumnValue(IDX_XLA_Header_Id);
	}

	public void setXLA_Header_Id(Long xla_Header_Id) {
		_setParamBufferColumnValue(IDX_XLA_Header_Id, xla_Header_Id);
	}

	@JSONField(serialize=false)
	@JsonIgnore
	public Long getXLA_Line_Id() {
		return (Long)_getParamBufferColumnValue(IDX_XLA_Line_Id);
	}

	public void setXLA_Line_Id(Long xla_Line_Id) {
		_setParamBufferColumnValue(IDX_XLA_Line_Id, xla_Line_Id);
	}

	@JSONField(serialize=false)
	@JsonIgnore
	public Long getGL_Header_Id() {
		return (Long)_getParamBufferColumnValue(IDX_GL_Header_Id);
	}

	public void setGL_Header_Id(Long gl_Header_Id) {
		_setParamBufferColumnValue(IDX_GL_Header_Id, gl_Header_Id);
	}

	@JSONField(serialize=false)
	@JsonIgnore
	public Long getGL_Line_Id() {
		return (Long)_getParamBufferColumnValue(IDX_GL_Line_Id);
	}

	public void setGL_Line_Id(Long gl_Line_Id) {
		_setParamBufferColumnValue(IDX_GL_Line_Id, gl_Line_Id);
	}

	@JSONField(serialize=false)
	@JsonIgnore
	public Character getReverseFlag() {
		return (Character)_getParamBufferColumnValue(IDX_ReverseFlag);
	}

	public void setReverseFlag(Character reverseFlag) {
		_setParamBufferColumnValue(IDX_ReverseFlag, reverseFlag);
	}

	@JSONField(serialize=false)
	@JsonIgnore
	public Long getRequestId() {
		return (Long)_getParamBufferColumnValue(IDX_RequestId);
	}

	public void setRequestId(Long requestId) {
		_setParamBufferColumnValue(IDX_RequestId, requestId);
	}
	// endregion
}
