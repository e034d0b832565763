/*
 * Reads extension data model versions into configuration objects and answers the checks the model
 * pages need. loadModelFromCache picks the highest version of a number, and buildModelCfg loads
 * that version's field groups sorted by level, then sequence. Each group's entry rows become field
 * configurations. The other methods are independent existence queries on the model entity, plus
 * row counts against a published model's data table named by getTableName.
 */
package kd.fi.v2.fah.dao.datamodel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.DefaultDataFieldGroupEnum;
import kd.fi.v2.fah.models.modeling.impl.DataModelCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldCollection;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldPropCfg;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.utils.DataModelUtils;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * 扩展数据模型的读取与校验。模型每保存一次是一个版本(fah_ext_datamodel)，同一模型的各版本masterid相同；
 * 版本的字段分组在fah_ext_model_fldgrp，分组的字段是其分录。模型发布后，外部数据引入到模型的数据表
 * (getTableName)，每行以fmodelid记下引入时的模型版本。
 */
public class DataModelDaoImpl {

    private static final String MODEL = "fah_ext_datamodel";

    private static final String FIELD_GROUP = "fah_ext_model_fldgrp";

    /**
     * 模型的数据表(主表)名
     */
    public static String getTableName(String modelNumber) {
        // The table name follows the model number in lower case, so the number "Sales01" maps to
        // t_fah_extdata_sales01.
        return "t_fah_extdata_" + modelNumber.toLowerCase();
    }

    /**
     * 模型的最新版本，编码不存在时返回null
     */
    public static DataModelCfg loadModelFromCache(String number) {
        // Ordering by version descending and taking one row reads only the id of the latest
        // version. The full object is then loaded from the cache by that id.
        DynamicObjectCollection versions = QueryServiceHelper.query(MODEL, "id",
                new QFilter[]{new QFilter("number", "=", number)}, "version desc", 1);
        if (versions.isEmpty()) {
            return null;
        }
        return buildModelCfg(BusinessDataServiceHelper.loadSingleFromCache(versions.get(0).getLong("id"), MODEL));
    }

    private static DataModelCfg buildModelCfg(DynamicObject model) {
        DataModelCfg cfg = new DataModelCfg();
        cfg.setId(model.getLong("id"));
        cfg.setMasterId(model.getLong("masterid"));
        cfg.setNumber(model.getString("number"));
        cfg.setName(model.getString("name"));
        cfg.setVersion(model.getInt("version"));
        // Every group of the version is loaded whatever its parent, so nested groups sit in the
        // same flat collection as their parents.
        List<DynamicObject> groups = new ArrayList<>(BusinessDataServiceHelper.loadFromCache(FIELD_GROUP,
                new QFilter[]{new QFilter("model", "=", cfg.getId())}).values());
        // 上级分组在前，同级按序号
        groups.sort((a, b) -> a.getInt("level") != b.getInt("level") ? a.getInt("level") - b.getInt("level")
                : a.getInt("groupseq") - b.getInt("groupseq"));
        // After the sort, groups with (level, groupseq) of (2,1), (1,2), (1,1) are added as (1,1),
        // (1,2), (2,1), so each parent comes before its children.
        BaseMutableArrayMapStorage<String, DataModelFieldCollection> collections = new BaseMutableArrayMapStorage<>();
        for (DynamicObject group : groups) {
            collections.add(buildGroup(group));
        }
        cfg.setCollections(collections);
        return cfg;
    }

    private static DataModelFieldCollection buildGroup(DynamicObject group) {
        DataModelFieldCollection collection = new DataModelFieldCollection();
        collection.setNumber(group.getString("number"));
        collection.setName(group.getString("name"));
        collection.setParentId(group.getLong("parent"));
        collection.setGroupLevel(group.getInt("level"));
        collection.setGroupSeq(group.getInt("groupseq"));
        collection.setGroupType(DefaultDataFieldGroupEnum.getEnumByKey(group.getString("grouptype")));
        BaseMutableArrayMapStorage<String, DataModelFieldCfg> fields = new BaseMutableArrayMapStorage<>();
        for (DynamicObject row : group.getDynamicObjectCollection("fieldentry")) {
            fields.add(buildField(row));
        }
        collection.setCollections(fields);
        return collection;
    }

    private static DataModelFieldCfg buildField(DynamicObject row) {
        DataModelFieldCfg field = new DataModelFieldCfg();
        field.setNumber(row.getString("number"));
        field.setName(row.getString("name"));
        // 分录行号从1开始，字段序号从0开始
        field.setSeq(row.getInt("seq") - 1);
        String dataType = row.getString("datatype");
        // An empty data type leaves null. Any other text must match a DataValueTypeEnum constant
        // name exactly after trimming; otherwise valueOf throws IllegalArgumentException and the
        // whole model load fails.
        field.setDataType(StringUtils.isEmpty(dataType) ? null : DataValueTypeEnum.valueOf(dataType.trim()));
        field.setRefBaseProp(row.getString("refbaseprop"));
        long refAssistProp = row.getLong("refassistprop");
        // 绑定的辅助资料类别已不存在时记为-1
        if (refAssistProp != 0L && !QueryServiceHelper.exists("bos_assistantdatagroup", refAssistProp)) {
            refAssistProp = -1L;
        }
        field.setRefAssistProp(refAssistProp);
        field.setApifield(row.getString("apifield"));
        field.setRequired(row.getBoolean("required"));
        field.setRequiredCondition(row.getString("requiredcondition"));
        String props = row.getString("props");
        // props holds a JSON object, and OrderedField keeps its keys in text order, so the
        // property configurations follow the saved order. An empty value leaves props unset.
        if (!StringUtils.isEmpty(props)) {
            BaseMutableArrayMapStorage<String, DataModelFieldPropCfg> propCfgs = new BaseMutableArrayMapStorage<>();
            for (Map.Entry<String, Object> prop : JSON.parseObject(props, Feature.OrderedField).entrySet()) {
                propCfgs.add(new DataModelFieldPropCfg(prop.getKey(), prop.getValue()));
            }
            field.setProps(propCfgs);
        }
        return field;
    }

    /**
     * 模型版本是否已发布
     */
    public static boolean isPublished(Long id) {
        // An unknown id also returns false.
        return QueryServiceHelper.exists(MODEL, new QFilter[]{new QFilter("id", "=", id), new QFilter("ispublished", "=", true)});
    }

    /**
     * 模型已有发布的版本时，编码不能改：有编码不同的已发布版本时返回false
     */
    public static boolean numberCheck(DataModelCfg cfg) {
        // A model that was never saved has no master id (null or 0), so no published version can
        // conflict with it.
        if (cfg.getMasterId() == null || cfg.getMasterId() == 0L) {
            return true;
        }
        return !QueryServiceHelper.exists(MODEL, new QFilter[]{new QFilter("masterid", "=", cfg.getMasterId()),
                new QFilter("ispublished", "=", true), new QFilter("number", "!=", cfg.getNumber())});
    }

    /**
     * 其他模型(masterid不同)未使用该编码时返回true
     */
    public static boolean uniqueNumberCheck(Long masterId, String number) {
        // A null masterId is compared as 0. For an unsaved model, every version with this number
        // whose master id is not 0 therefore makes the check fail.
        return !QueryServiceHelper.exists(MODEL, new QFilter[]{new QFilter("number", "=", number),
                new QFilter("masterid", "!=", masterId == null ? 0L : masterId)});
    }

    /**
     * 其他模型(masterid不同)已使用该名称时返回true
     */
    public static boolean uniqueNameCheck(Long masterId, String name) {
        // Unlike uniqueNumberCheck, true here means the name is already taken, so callers must
        // treat true as a failure.
        return QueryServiceHelper.exists(MODEL, new QFilter[]{new QFilter("name", "=", name),
                new QFilter("masterid", "!=", masterId == null ? 0L : masterId)});
    }

    /**
     * 该模型版本下是否引入过外部数据；未发布的版本没有数据表，也就没有外部数据
     */
    public static boolean isHavingExtData(Long id) {
        // The number is read from the published version itself, because the data table name is
        // derived from it.
        DynamicObject model = QueryServiceHelper.queryOne(MODEL, "number",
                new QFilter[]{new QFilter("id", "=", id), new QFilter("ispublished", "=", true)});
        if (model == null) {
            return false;
        }
        // Only rows imported under this version's id are counted. Rows of other versions with the
        // same number live in the same table.
        return hasRows("select count(1) cnt from " + getTableName(model.getString("number")) + " where fmodelid = ?",
                new Object[]{id});
    }

    /**
     * 该模型(任一版本)下是否引入过外部数据；模型没有已发布的版本时没有数据表，也就没有外部数据
     */
    public static boolean isHavingExtData(String number) {
        if (!QueryServiceHelper.exists(MODEL, new QFilter[]{new QFilter("number", "=", number),
                new QFilter("ispublished", "=", true)})) {
            return false;
        }
        // Any row in the table counts, whichever version imported it.
        return hasRows("select count(1) cnt from " + getTableName(number), null);
    }

    private static boolean hasRows(String sql, Object[] params) {
        try (DataSet dataSet = DB.queryDataSet(DataModelDaoImpl.class.getName(), FAHCommonConstant.AI, sql, params)) {
            // count(1) returns one row. hasNext guards against an empty result, and cnt > 0 means
            // at least one data row exists.
            return dataSet.hasNext() && dataSet.next().getInteger("cnt") > 0;
        }
    }

    /**
     * 模型某版本的分组编码(长编码的最后一段)和字段编码，版本不存在时返回null
     */
    public static PairTuple<Set<String>, Set<String>> getGroupAndFieldNumberSet(String number, int version) {
        DynamicObject model = QueryServiceHelper.queryOne(MODEL, "id",
                new QFilter[]{new QFilter("number", "=", number), new QFilter("version", "=", version)});
        if (model == null) {
            return null;
        }
        // Builds the full configuration from the cached version, so groups and fields are read the
        // same way as in loadModelFromCache.
        DataModelCfg cfg = buildModelCfg(BusinessDataServiceHelper.loadSingleFromCache(model.getLong("id"), MODEL));
        Set<String> groupNumbers = new HashSet<>(8);
        Set<String> fieldNumbers = new HashSet<>(8);
        for (DataModelFieldCollection group : cfg.getCollections()) {
            // Only the last segment of each group's long number is kept, so two groups whose long
            // numbers end alike produce a single set entry.
            groupNumbers.add(DataModelUtils.getNumber(group.getNumber()));
            for (DataModelFieldCfg field : group.getCollections()) {
                fieldNumbers.add(field.getNumber());
            }
        }
        return new PairTuple<>(groupNumbers, fieldNumbers);
    }

    /**
     * 用户的名称、电话和部门，用户不存在时返回null
     */
    public static DynamicObject queryUserInfo(Long userId) {
        // The returned object exposes its values under the selected property paths, for example
        // "entryentity.dpt.name" for the department.
        return QueryServiceHelper.queryOne("bos_user", "name,phone,entryentity.dpt.name",
                new QFilter[]{new QFilter("id", "=", userId)});
    }
}
