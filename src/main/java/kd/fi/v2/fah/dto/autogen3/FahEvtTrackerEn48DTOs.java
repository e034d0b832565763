/*
 * Exposes the rows of the table named by DTO_TableName as a typed collection, storing each column
 * in the buffer of the inherited AbstractBaseDTOCollection rather than in fields of its own. The
 * IDX constants give each column's position, and the static dtoMeta lists column names and value
 * types in that same order. The base class gets that metadata through getDtoMeta. Every getter and
 * setter passes its IDX constant to the inherited buffer accessors, so a column is reached by
 * position only and never by name.
 */
package kd.fi.v2.fah.dto.autogen3;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.dto.AbstractBaseDTOCollection;
import kd.fi.v2.fah.meta.SimpleBaseDTOMeta;

public class FahEvtTrackerEn48DTOs extends AbstractBaseDTOCollection {

    /**
     * Each index must equal the position of its column in both arrays passed to dtoMeta. For
     * example, IDX_XLA_Header_Id is 5, and position 5 holds "xla_Header_Id" in the names and
     * BaseProp in the types. Renumbering one constant without reordering both arrays makes its
     * accessors read and write another column.
     */
    public final static int    IDX_Id                    = 0;
    public final static int    IDX_Src_BillType          = 1;
    public final static int    IDX_Src_BillId            = 2;
    public final static int    IDX_SourceEntry           = 3;
    public final static int    IDX_Src_BillEntryId       = 4;
    public final static int    IDX_XLA_Header_Id         = 5;
    public final static int    IDX_XLA_Line_Id           = 6;
    public final static int    IDX_GL_Header_Id          = 7;
    public final static int    IDX_GL_Line_Id            = 8;
    public final static int    IDX_ReverseFlag           = 9;
    public final static int    IDX_RequestId             = 10;
    public static final String DTO_TableName             = "t_fah_evt_tracker_en";
    public static final String DTO_EntityName            = "fah_evt_tracker_en";
    /**
     * Built once when the class loads and shared by all instances. The two arrays are matched by
     * position, so each has exactly eleven entries, one per IDX constant from 0 to 10.
     */
    public static final SimpleBaseDTOMeta dtoMeta = SimpleBaseDTOMeta.buildSimpleBaseDTOMeta(DTO_TableName, new String[]{
            "id","src_BillType","src_BillId","sourceEntry","src_BillEntryId","xla_Header_Id","xla_Line_Id","gl_Header_Id","gl_Line_Id","reverseFlag","requestId"},
            new DataValueTypeEnum[]{DataValueTypeEnum.BaseProp, DataValueTypeEnum.String, DataValueTypeEnum.BaseProp, DataValueTypeEnum.String, DataValueTypeEnum.BaseProp, DataValueTypeEnum.BaseProp, DataValueTypeEnum.BaseProp, DataValueTypeEnum.BaseProp, DataValueTypeEnum.BaseProp, DataValueTypeEnum.String, DataValueTypeEnum.BaseProp});

    public FahEvtTrackerEn48DTOs() {
        super();
    }

    /**
     * The capacity is handed unchanged to the base collection's constructor.
     */
    public FahEvtTrackerEn48DTOs(int capacity) {
        super(capacity);
    }

    /**
     * The base collection reaches its column layout only through this method, so it must keep
     * returning the shared dtoMeta.
     */
    protected SimpleBaseDTOMeta getDtoMeta() {
        return dtoMeta;
    }

    /**
     * These annotations keep fastjson and Jackson from treating the entity name as a serialized
     * property. Every getter in the class carries the same pair.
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
	public Long getId(){
		// The cast is unchecked at compile time: if a value of another type was stored at this
		// index, the call throws ClassCastException. An empty slot comes back as null.
		return (Long)this._getParamBufferColumnValue(IDX_Id);
	}

    public void setId(Long cid) {
		this._setParamBufferColumnValue(IDX_Id, cid);
	}

    @JSONField(serialize = false)
    @JsonIgnore
	public String getSrc_BillType(){
		return (String)this._getParamBufferColumnValue(IDX_Src_BillType);
	}

    public void setSrc_BillType(String cid) {
		this._setParamBufferColumnValue(IDX_Src_BillType, cid);
	}

    @JSONField(serialize = false)
    @JsonIgnore
	public Long getSrc_BillId(){
		return (Long)this._getParamBufferColumnValue(IDX_Src_BillId);
	}

    public void setSrc_BillId(Long cid) {
		this._setParamBufferColumnValue(IDX_Src_BillId, cid);
	}

    @JSONField(serialize = false)
    @JsonIgnore
	public String getSourceEntry(){
		return (String)this._getParamBufferColumnValue(IDX_SourceEntry);
	}

    public void setSourceEntry(String cid) {
		this._setParamBufferColumnValue(IDX_SourceEntry, cid);
	}

    @JSONField(serialize = false)
    @JsonIgnore
	public Long getSrc_BillEntryId(){
		return (Long)this._getParamBufferColumnValue(IDX_Src_BillEntryId);
	}

    public void setSrc_BillEntryId(Long cid) {
		this._setParamBufferColumnValue(IDX_Src_BillEntryId, cid);
	}

    @JSONField(serialize = false)
    @JsonIgnore
	public Long getXLA_Header_Id(){
		return (Long)this._getParamBufferColumnValue(IDX_XLA_Header_Id);
	}

    public void setXLA_Header_Id(Long cid) {
		this._setParamBufferColumnValue(IDX_XLA_Header_Id, cid);
	}

    @JSONField(serialize = false)
    @JsonIgnore
	public Long getXLA_Line_Id(){
		return (Long)this._getParamBufferColumnValue(IDX_XLA_Line_Id);
	}

    public void setXLA_Line_Id(Long cid) {
		this._setParamBufferColumnValue(IDX_XLA_Line_Id, cid);
	}

    @JSONField(serialize = false)
    @JsonIgnore
	public Long getGL_Header_Id(){
		return (Long)this._getParamBufferColumnValue(IDX_GL_Header_Id);
	}

    public void setGL_Header_Id(Long cid) {
		this._setParamBufferColumnValue(IDX_GL_Header_Id, cid);
	}

    @JSONField(serialize = false)
    @JsonIgnore
	public Long getGL_Line_Id(){
		return (Long)this._getParamBufferColumnValue(IDX_GL_Line_Id);
	}

    public void setGL_Line_Id(Long cid) {
		this._setParamBufferColumnValue(IDX_GL_Line_Id, cid);
	}

    @JSONField(serialize = false)
    @JsonIgnore
	public Character getReverseFlag(){
		// This getter and its setter use Character, where most columns use Long or String, so the
		// value stored here must be a Character for the cast to succeed.
		return (Character)this._getParamBufferColumnValue(IDX_ReverseFlag);
	}

    public void setReverseFlag(Character cid) {
		this._setParamBufferColumnValue(IDX_ReverseFlag, cid);
	}

    @JSONField(serialize = false)
    @JsonIgnore
	public Long getRequestId(){
		return (Long)this._getParamBufferColumnValue(IDX_RequestId);
	}

    /**
     * Setters have no serialization annotations and store the argument, null included, at the
     * given index with no check of its own.
     */
    public void setRequestId(Long cid) {
		this._setParamBufferColumnValue(IDX_RequestId, cid);
	}

}
