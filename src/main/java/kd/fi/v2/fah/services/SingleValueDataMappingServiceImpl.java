/*
 * Maps input values to a target id in two steps. searchTargetNumber finds the target number in the
 * value-mapping table: it matches the rule id, each input column compared as text, and, when a
 * date is given, a validity range containing that date, and it takes the latest effective row. A
 * public method then resolves that number to an id in the account, auxiliary source entity or
 * cash-flow item entity. Each method returns null when no mapping row or target record exists.
 */
package kd.fi.v2.fah.services;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.models.flex.FlexFieldCfg;
import kd.fi.v2.fah.models.mapping.MappingSearchParam;

/**
 * 按映射规则把输入值映射为目标：映射值(t_fah_valmap_value)中，规则相同、各输入参数列与输入值相同、在日期当天有效的
 * 一行(有多行时取生效日期最晚的)给出目标编码，再按编码找到目标资料的id
 */
public class SingleValueDataMappingServiceImpl {

    /**
     * 映射到科目表(accountTableId)中的科目
     */
    public Long searchAcctMapping(Date bookDate, Long mappingRuleId, Long accountTableId, MappingSearchParam param) {
        String number = searchTargetNumber(bookDate, mappingRuleId, param);
        if (number == null) {
            return null;
        }
        // Account numbers are looked up only within the given account table.
        return queryIdByNumber("bd_accountview", number, new QFilter("accounttable", "=", accountTableId));
    }

    /**
     * 映射到辅助核算项目(bd_asstacttype)取值来源中的资料
     */
    public Long searchAsstDimMapping(Date bookDate, Long mappingRuleId, Long asstActId, MappingSearchParam param) {
        String number = searchTargetNumber(bookDate, mappingRuleId, param);
        if (number == null) {
            return null;
        }
        // valuesource holds the name of the entity that supplies the auxiliary type's values, and
        // it becomes the lookup entity for the number.
        DynamicObject asstActType = QueryServiceHelper.queryOne("bd_asstacttype", "valuesource",
            new QFilter[] {new QFilter("id", "=", asstActId)});
        if (asstActType == null || asstActType.getString("valuesource") == null) {
            return null;
        }
        // No extra filter is applied here, so the first record whose number matches in that entity
        // is used.
        return queryIdByNumber(asstActType.getString("valuesource").trim(), number, null);
    }

    /**
     * 映射到现金流量项目
     */
    public Long searchCashFlowItemMapping(Date bookDate, Long mappingRuleId, MappingSearchParam param) {
        String number = searchTargetNumber(bookDate, mappingRuleId, param);
        if (number == null) {
            return null;
        }
        return queryIdByNumber("gl_cashflowitem", number, null);
    }

    private String searchTargetNumber(Date date, Long mappingRuleId, MappingSearchParam param) {
        SqlBuilder sql = new SqlBuilder();
        sql.append("select ftargetnumber from t_fah_valmap_value where fmaptypeid = ?", mappingRuleId);
        // With a null date no validity filter is added, so rows from every period compete, and the
        // latest effective date still wins.
        if (date != null) {
            sql.append(" and feffectdate <= ? and fexpiredate >= ?", date, date);
        }
        Object[] values = param.getValues();
        for (FlexFieldCfg inputParam : param.getStructureMeta().getInputParamMeta()) {
            // A parameter whose seq falls outside the values array, or a null array, is compared
            // as an empty string. For example, seq 2 with two values compares "".
            Object value = values != null && inputParam.getSeq() < values.length ? values[inputParam.getSeq()] : null;
            // The column name comes from the parameter's configuration, and the value is bound as
            // a ? parameter.
            sql.append(" and " + inputParam.getDbFieldNum() + " = ?", toText(value));
        }
        sql.append(" order by feffectdate desc");
        // Only the first row of the newest-first order is read, so among several matches the
        // latest effective one wins.
        return DB.query(FAHCommonConstant.FI, sql, rs -> rs.next() ? rs.getString(1) : null);
    }

    private static Long queryIdByNumber(String entityName, String number, QFilter filter) {
        QFilter numberFilter = new QFilter("number", "=", number.trim());
        DynamicObject target = QueryServiceHelper.queryOne(entityName, "id",
            filter == null ? new QFilter[] {numberFilter} : new QFilter[] {numberFilter, filter});
        // queryOne returns one matching record or null, and this yields that record's id or null.
        return target == null ? null : target.getLong("id");
    }

    /**
     * 输入值按映射值中保存的文本比较：日期为 yyyy-MM-dd，数值不带多余的0，引用为其id，空为空串
     */
    private static String toText(Object value) {
        // Null becomes an empty string, which matches rows whose column holds an empty string.
        if (value == null) {
            return "";
        }
        if (value instanceof Date) {
            // A new SimpleDateFormat per call formats in the JVM default time zone.
            return new SimpleDateFormat("yyyy-MM-dd").format((Date) value);
        }
        if (value instanceof BigDecimal) {
            // stripTrailingZeros with toPlainString turns 1.500 into 1.5 and 100.00 into 100,
            // avoiding exponent notation.
            return ((BigDecimal) value).stripTrailingZeros().toPlainString();
        }
        if (value instanceof DynamicObject) {
            // Reference data is compared by its primary key value.
            return String.valueOf(((DynamicObject) value).getPkValue());
        }
        return value.toString().trim();
    }
}
