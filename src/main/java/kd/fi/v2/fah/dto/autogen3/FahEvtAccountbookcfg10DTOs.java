/*
 * Gives typed access to the single id column of t_fah_evt_accountbookcfg, held in the parameter
 * buffer inherited from AbstractBaseDTOCollection. The static dtoMeta reaches the base class
 * through getDtoMeta, and getId and setId use slot IDX_Id.
 */
package kd.fi.v2.fah.dto.autogen3;

import com.alibaba.fastjson.annotation.JSONField;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.dto.AbstractBaseDTOCollection;
import kd.fi.v2.fah.meta.SimpleBaseDTOMeta;

public class FahEvtAccountbookcfg10DTOs extends AbstractBaseDTOCollection{

    /**
     * These literals appear again in dtoMeta, getTableName and getEntityName, so a rename must
     * change every copy.
     */
    public static final String DTO_TableName = "t_fah_evt_accountbookcfg";
    public static final String DTO_EntityName = "fah_evt_accountbookcfg";

    public static final int IDX_Id = 0;

    /**
     * All instances share the one static layout, which is set before any constructor runs.
     */
    @Override
    protected SimpleBaseDTOMeta getDtoMeta() {
        return dtoMeta;
    }

    /**
     * Names and value types pair up by position; IDX_Id, which the accessors use, depends on "id"
     * staying first.
     */
    public static final SimpleBaseDTOMeta dtoMeta = SimpleBaseDTOMeta.buildSimpleBaseDTOMeta("t_fah_evt_accountbookcfg"
        , new String[]{
            "id"
        },new DataValueTypeEnum[]{
            DataValueTypeEnum.BaseProp
        }
    );


    public FahEvtAccountbookcfg10DTOs() {
        super();
    }

    public FahEvtAccountbookcfg10DTOs(int _capacity) {
        super(_capacity);
    }
    @JSONField(serialize=false)
    @com.fasterxml.jackson.annotation.JsonIgnore
    public String getEntityName(){
        return "fah_evt_accountbookcfg";
    }

    @JSONField(serialize=false)
    @com.fasterxml.jackson.annotation.JsonIgnore
    public String getTableName(){
        return "t_fah_evt_accountbookcfg";
    }

    /**
     * A null slot comes back as null. Any stored value that is not a Long makes the cast throw
     * ClassCastException.
     */
    @JSONField(serialize=false)
    @com.fasterxml.jackson.annotation.JsonIgnore
    public Long getId() {
        return (Long)(_getParamBufferColumnValue(IDX_Id));
    }

    public void setId(Long id) {
        this._setParamBufferColumnValue(IDX_Id, id);
    }
}
