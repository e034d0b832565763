/*
 * Stores rows of table t_fah_evt_tracker_en as an eleven-column collection built on
 * AbstractBaseDTOCollection. The static dtoMeta lists column names and value types in slot order,
 * and getDtoMeta hands it to the superclass. Each getter and setter pair forwards to
 * _getParamBufferColumnValue or _setParamBufferColumnValue with a fixed IDX constant, so each
 * constant, name and type must stay at the same position. Getters cast the stored Object to their
 * Java type, so a non-null value of another type in a slot throws ClassCastException when read.
 */
package kd.fi.v2.fah.dto.autogen3;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.dto.AbstractBaseDTOCollection;
import kd.fi.v2.fah.meta.SimpleBaseDTOMeta;

public class FahEvtTrackerEn37DTOs extends AbstractBaseDTOCollection {
    /**
     * Also the first argument to buildSimpleBaseDTOMeta, so dtoMeta and getTableName carry the
     * same table name.
     */
    public static final String DTO_TableName = "t_fah_evt_tracker_en";
    public static final String DTO_EntityName = "fah_evt_tracker_en";

     
    /**
     * These positions must match the order of the name and type arrays in dtoMeta; the accessors
     * below read these constants.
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
    
    /**
     * Slot 10 is the last one, so a new column needs index 11 plus a name and a type appended to
     * the end of both dtoMeta arrays.
     */
    public static final int IDX_RequestId = 10;
    

    /**
     * Built once when the class loads, from the table name, eleven field names and eleven
     * DataValueTypeEnum entries matched by position. For example, position 2 pairs "src_BillId"
     * with BaseProp, and getSrc_BillId reads that slot as a Long.
     */
    public static final SimpleBaseDTOMeta dtoMeta = SimpleBaseDTOMeta.buildSimpleBaseDTOMeta(DTO_TableName, 
                      new String[]{"id", "src_BillType", "src_BillId", "sourceEntry", "src_BillEntryId", "xla_Header_Id", "xla_Line_Id", "gl_Header_Id", "gl_Line_Id", "reverseFlag", "requestId"},
                      new DataValueTypeEnum[]{DataValueTypeEnum.BaseProp, DataValueTypeEnum.String, DataValueTypeEnum.BaseProp, DataValueTypeEnum.String, DataValueTypeEnum.BaseProp, DataValueTypeEnum.BaseProp, DataValueTypeEnum.BaseProp, DataValueTypeEnum.BaseProp, DataValueTypeEnum.BaseProp, DataValueTypeEnum.String, DataValueTypeEnum.BaseProp});

    /**
     * Every instance returns the same static metadata object, so all collections of this class
     * share one column layout.
     */
    @Override
    protected SimpleBaseDTOMeta getDtoMeta() {
        return dtoMeta;
    }

    public FahEvtTrackerEn37DTOs() {super();}
    /**
     * The requested capacity goes straight to the superclass constructor, with no sizing logic of
     * its own.
     */
    public FahEvtTrackerEn37DTOs(int initialSize) {super(initialSize);}
    
    /**
     * Both annotations keep the entity name out of fastjson and Jackson output, so it is not
     * written as a property of the collection.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public String getEntityName() {
        return DTO_EntityName;
    } 
    
    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public String getTableName() {
        return DTO_TableName;
    }

	@JSONField(serialize = false)
    @JsonIgnore
    public Long getId ( ) {
        // Slot 0 is cast to Long, and a null from the buffer comes back as null.
        return (Long) _getParamBufferColumnValue(IDX_Id);
    }
	
	public void setId(Long id) {
        // No check is made here; the parameter type alone keeps slot 0 holding a Long.
        _setParamBufferColumnValue(IDX_Id, id);
	}
    
	@JSONField(serialize = false)
    @JsonIgnore
    public String getSrc_BillType ( ) {
        return (String) _getParamBufferColumnValue(IDX_Src_BillType);
    }
	
	public void setSrc_BillType(String src_BillType) {
        _setParamBufferColumnValue(IDX_Src_BillType, src_BillType);
	}
    
	@JSONField(serialize = false)
    @JsonIgnore
    public Long getSrc_BillId ( ) {
        return (Long) _getParamBufferColumnValue(IDX_Src_BillId);
    }
	
	public void setSrc_BillId(Long src_BillId) {
        _setParamBufferColumnValue(IDX_Src_BillId, src_BillId);
	}
    
	@JSONField(serialize = false)
    @JsonIgnore
    public String getSourceEntry ( ) {
        return (String) _getParamBufferColumnValue(IDX_SourceEntry);
    }
	
	public void setSourceEntry(String sourceEntry) {
        _setParamBufferColumnValue(IDX_SourceEntry, sourceEntry);
	}
    
	@JSONField(serialize = false)
    @JsonIgnore
    public Long getSrc_BillEntryId ( ) {
        return (Long) _getParamBufferColumnValue(IDX_Src_BillEntryId);
    }
	
	public void setSrc_BillEntryId(Long src_BillEntryId) {
        _setParamBufferColumnValue(IDX_Src_BillEntryId, src_BillEntryId);
	}
    
	@JSONField(serialize = false)
    @JsonIgnore
    public Long getXLA_Header_Id ( ) {
        return (Long) _getParamBufferColumnValue(IDX_XLA_Header_Id);
    }
	
	public void setXLA_Header_Id(Long xla_Header_Id) {
        _setParamBufferColumnValue(IDX_XLA_Header_Id, xla_Header_Id);
	}
    
	@JSONField(serialize = false)
    @JsonIgnore
    public Long getXLA_Line_Id ( ) {
        return (Long) _getParamBufferColumnValue(IDX_XLA_Line_Id);
    }
	
	public void setXLA_Line_Id(Long xla_Line_Id) {
        _setParamBufferColumnValue(IDX_XLA_Line_Id, xla_Line_Id);
	}
    
	@JSONField(serialize = false)
    @JsonIgnore
    public Long getGL_Header_Id ( ) {
        return (Long) _getParamBufferColumnValue(IDX_GL_Header_Id);
    }
	
	public void setGL_Header_Id(Long gl_Header_Id) {
        _setParamBufferColumnValue(IDX_GL_Header_Id, gl_Header_Id);
	}
    
	@JSONField(serialize = false)
    @JsonIgnore
    public Long getGL_Line_Id ( ) {
        return (Long) _getParamBufferColumnValue(IDX_GL_Line_Id);
    }
	
	public void setGL_Line_Id(Long gl_Line_Id) {
        _setParamBufferColumnValue(IDX_GL_Line_Id, gl_Line_Id);
	}
    
	@JSONField(serialize = false)
    @JsonIgnore
    public Character getReverseFlag ( ) {
        // Only a Character or null can be read back through this cast; any other stored type
        // throws.
        return (Character) _getParamBufferColumnValue(IDX_ReverseFlag);
    }
	
	public void setReverseFlag(Character reverseFlag) {
        _setParamBufferColumnValue(IDX_ReverseFlag, reverseFlag);
	}
    
	@JSONField(serialize = false)
    @JsonIgnore
    public Long getRequestId ( ) {
        // Reads slot 10, the last position in both dtoMeta arrays, and casts it to Long.
        return (Long) _getParamBufferColumnValue(IDX_RequestId);
    }
	
	public void setRequestId(Long requestId) {
        _setParamBufferColumnValue(IDX_RequestId, requestId);
	}
    
}
