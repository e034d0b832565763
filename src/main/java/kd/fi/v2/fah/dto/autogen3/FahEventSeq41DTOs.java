/*
 * Holds rows of the t_fah_event_seq table as a typed collection with four columns: id, seq,
 * createTime and modifyTime. The static dtoMeta lists the column names and value types in index
 * order. Each accessor reads or writes one column slot through the inherited buffer methods, using
 * the matching IDX constant. Entity and table names come from constants and are kept out of JSON
 * output.
 */
package kd.fi.v2.fah.dto.autogen3;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.dto.AbstractBaseDTOCollection;
import kd.fi.v2.fah.meta.SimpleBaseDTOMeta;

public class FahEventSeq41DTOs extends AbstractBaseDTOCollection
{

    public static final String DTO_TableName    = "t_fah_event_seq";
    public static final String DTO_EntityName   = "fah_event_seq";
    /**
     * Each index must equal the column's position in both dtoMeta arrays, e.g. IDX_Seq = 1 pairs
     * with "seq" and Int; reordering only one side sends accessors to the wrong slot.
     */
    public static final int     IDX_Id          = 0;
    public static final int     IDX_Seq         = 1;
    public static final int     IDX_CreateTime  = 2;
    public static final int     IDX_ModifyTime  = 3;


    /**
     * Built once per class and shared by all instances through getDtoMeta; both arrays hold four
     * entries, since the trailing commas add no element.
     */
    public final static SimpleBaseDTOMeta dtoMeta =
        SimpleBaseDTOMeta.buildSimpleBaseDTOMeta(
                               DTO_TableName,
                               new String[] {
                                       "id",
                                       "seq",
                                       "createTime",
                                       "modifyTime",

                               },
                               new DataValueTypeEnum[] {
                                       DataValueTypeEnum.BaseProp,
                                       DataValueTypeEnum.Int,
                                       DataValueTypeEnum.Date,
                                       DataValueTypeEnum.Date,

                               }
        );

    public FahEventSeq41DTOs() {
    }

    public FahEventSeq41DTOs(int initialSize)
    {
        super(initialSize);
    }

    @Override
    protected SimpleBaseDTOMeta getDtoMeta() {
        return dtoMeta;
    }

    /**
     * Excluded from JSON output, as is getTableName below.
     */
    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public String getEntityName() {
        return DTO_EntityName;
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public String getTableName()
    {
        return DTO_TableName;
    }


    /**
     * Getters are hidden from fastjson and Jackson, but setters are not. Each getter casts the
     * stored value, so null comes back as null, and a value of another type at that index throws
     * ClassCastException.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public Long     getId           ()                             {  return  (Long)_getParamBufferColumnValue(IDX_Id  ) ;                               };
    public void   setId           (Long id)                      {  _setParamBufferColumnValue(IDX_Id, id) ;      };

    @JSONField(serialize = false)
    @JsonIgnore
    public Integer    getSeq           ()                             {  return  (Integer)_getParamBufferColumnValue(IDX_Seq  ) ;                               };
    public void   setSeq           (Integer seq)                      {  _setParamBufferColumnValue(IDX_Seq, seq) ;      };

    @JSONField(serialize = false)
    @JsonIgnore
    public Date     getCreateTime   ()                      				{  return (Date) _getParamBufferColumnValue(IDX_CreateTime ) ;                      			};
    public void   setCreateTime   (Date createTime)                     {  _setParamBufferColumnValue(IDX_CreateTime, createTime) ;	};

    @JSONField(serialize = false)
    @JsonIgnore
    public Date     getModifyTime   ()                      				{  return (Date) _getParamBufferColumnValue(IDX_ModifyTime ) ;                      			};
    public void   setModifyTime   (Date modifyTime)                     {  _setParamBufferColumnValue(IDX_ModifyTime, modifyTime) ;	};

}
