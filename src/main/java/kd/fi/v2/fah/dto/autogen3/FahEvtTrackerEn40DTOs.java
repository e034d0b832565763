/*
 * Gives typed access to the eleven columns of one tracker table on top of the generic, index-based
 * column storage of AbstractBaseDTOCollection. A static block builds a single SimpleBaseDTOMeta
 * from the table name, the column names and the value types, and getDtoMeta hands that shared
 * object to the base class. Each column's getter and setter reads or writes one slot by its IDX
 * position. Getters cast the stored object to their own return type. Their fastjson and Jackson
 * annotations keep them out of serialized output.
 */
package kd.fi.v2.fah.dto.autogen3;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.dto.AbstractBaseDTOCollection;
import kd.fi.v2.fah.meta.SimpleBaseDTOMeta;

public class FahEvtTrackerEn40DTOs extends AbstractBaseDTOCollection{
	
	/**
	 * This is the first argument to buildSimpleBaseDTOMeta below, so the column metadata is built
	 * under this table name.
	 */
	public static final String DTO_TableName = "t_fah_evt_tracker_en";
	
	public static final String DTO_EntityName = "fah_evt_tracker_en"; 
	
	/**
	 * Hidden from both fastjson and Jackson, so the constant table name is not written out as a
	 * property when a collection is serialized.
	 */
	public@JSONField(serialize=false)@JsonIgnore String getTableName()
	{
		return DTO_TableName;
	}
	
	public@JSONField(serialize=false)@JsonIgnore String getEntityName()
	{
		return DTO_EntityName;
	}
	
/**
 * Each IDX value is the position of its column in both arrays of dtoMeta. The accessors below use
 * these constants, so moving a column means changing the constant and both arrays together.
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
 * Built once when the class initializes and shared by every instance. For example, IDX_SourceEntry
 * is 3, which selects the name sourceEntry and the type DataValueTypeEnum.String from the two
 * arrays.
 */
public static final SimpleBaseDTOMeta dtoMeta;static{ dtoMeta = SimpleBaseDTOMeta.buildSimpleBaseDTOMeta(DTO_TableName,
new String[] { "id", "src_BillType", "src_BillId", "sourceEntry", "src_BillEntryId", "xla_Header_Id", "xla_Line_Id", "gl_Header_Id", "gl_Line_Id", "reverseFlag", "requestId",  },
new DataValueTypeEnum[] { DataValueTypeEnum.BaseProp, DataValueTypeEnum.String, DataValueTypeEnum.BaseProp, DataValueTypeEnum.String, DataValueTypeEnum.BaseProp, DataValueTypeEnum.BaseProp, DataValueTypeEnum.BaseProp, DataValueTypeEnum.BaseProp, DataValueTypeEnum.BaseProp, DataValueTypeEnum.String, DataValueTypeEnum.BaseProp,  });
}
	
	public FahEvtTrackerEn40DTOs() { super(); }
	
	public FahEvtTrackerEn40DTOs(int initialSize) { super(initialSize); }
	
	/**
	 * Returns the static meta, not a per-instance copy, so every collection of this class
	 * describes its columns with the same object.
	 */
	protected SimpleBaseDTOMeta getDtoMeta() { return dtoMeta; }


	 /**
	  * The cast needs a Long or null in slot 0. A value of any other type stored there through the
	  * base class fails here with ClassCastException.
	  */
	 public@JSONField(serialize=false)@JsonIgnore Long getId() {
		 return(Long)_getParamBufferColumnValue(IDX_Id) ; }
	 public void setId(Long value) { _setParamBufferColumnValue(IDX_Id,value); }


	 public@JSONField(serialize=false)@JsonIgnore String getSrc_BillType() {
		 return(String)_getParamBufferColumnValue(IDX_Src_BillType) ; }
	 public void setSrc_BillType(String value) { _setParamBufferColumnValue(IDX_Src_BillType,value); }


	 public@JSONField(serialize=false)@JsonIgnore Long getSrc_BillId() {
		 return(Long)_getParamBufferColumnValue(IDX_Src_BillId) ; }
	 public void setSrc_BillId(Long value) { _setParamBufferColumnValue(IDX_Src_BillId,value); }


	 public@JSONField(serialize=false)@JsonIgnore String getSourceEntry() {
		 return(String)_getParamBufferColumnValue(IDX_SourceEntry) ; }
	 public void setSourceEntry(String value) { _setParamBufferColumnValue(IDX_SourceEntry,value); }


	 public@JSONField(serialize=false)@JsonIgnore Long getSrc_BillEntryId() {
		 return(Long)_getParamBufferColumnValue(IDX_Src_BillEntryId) ; }
	 public void setSrc_BillEntryId(Long value) { _setParamBufferColumnValue(IDX_Src_BillEntryId,value); }


	 public@JSONField(serialize=false)@JsonIgnore Long getXLA_Header_Id() {
		 return(Long)_getParamBufferColumnValue(IDX_XLA_Header_Id) ; }
	 public void setXLA_Header_Id(Long value) { _setParamBufferColumnValue(IDX_XLA_Header_Id,value); }


	 public@JSONField(serialize=false)@JsonIgnore Long getXLA_Line_Id() {
		 return(Long)_getParamBufferColumnValue(IDX_XLA_Line_Id) ; }
	 public void setXLA_Line_Id(Long value) { _setParamBufferColumnValue(IDX_XLA_Line_Id,value); }


	 public@JSONField(serialize=false)@JsonIgnore Long getGL_Header_Id() {
		 return(Long)_getParamBufferColumnValue(IDX_GL_Header_Id) ; }
	 public void setGL_Header_Id(Long value) { _setParamBufferColumnValue(IDX_GL_Header_Id,value); }


	 public@JSONField(serialize=false)@JsonIgnore Long getGL_Line_Id() {
		 return(Long)_getParamBufferColumnValue(IDX_GL_Line_Id) ; }
	 public void setGL_Line_Id(Long value) { _setParamBufferColumnValue(IDX_GL_Line_Id,value); }


	 /**
	  * The cast needs a Character or null in slot 9. setReverseFlag stores a Character, so a value
	  * written through this class reads back unchanged.
	  */
	 public@JSONField(serialize=false)@JsonIgnore Character getReverseFlag() {
		 return(Character)_getParamBufferColumnValue(IDX_ReverseFlag) ; }
	 public void setReverseFlag(Character value) { _setParamBufferColumnValue(IDX_ReverseFlag,value); }


	 public@JSONField(serialize=false)@JsonIgnore Long getRequestId() {
		 return(Long)_getParamBufferColumnValue(IDX_RequestId) ; }
	 public void setRequestId(Long value) { _setParamBufferColumnValue(IDX_RequestId,value); }
	

}
