/*
 * Checks an external data model configuration before it is saved and turns the problems found into
 * user-facing messages. validateCanSave first runs local checks on the model, its groups and its
 * fields, plus database lookups for table-name conflicts and base data that does not exist. If any
 * group, duplicate or table problem turns up, it passes them to appendErrorMsg and returns early.
 * Only otherwise does it run the DataModelDaoImpl checks on number, name and published state, and
 * then fieldChangeCheckForUsedModelPerSave, which compares the model with its cached saved copy.
 * getMsgOfResult and getFieldNameByNumber build a message that lists the fields voucher templates
 * use. All methods are static and share no state.
 */
package kd.fi.v2.fah.util;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.DefaultDataFieldGroupEnum;
import kd.fi.v2.fah.constant.enums.FieldPropEnum;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;
import kd.fi.v2.fah.dao.datamodel.DataModelDaoImpl;
import kd.fi.v2.fah.models.modeling.impl.DataModelCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldCollection;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldPropCfg;
import kd.fi.v2.fah.utils.DataModelUtils;
import kd.fi.v2.fah.utils.ParamUtils;
import kd.fi.v2.fah.utils.StringUtils;

public class ExtDataModelUtils {

    /**
     * 校验是否能暂存
     */
    public static List<String> validateCanSave(DataModelCfg extDataModel) {
        // Model-level messages go here first; each is formatted with a trailing "\r\n" through the
        // %1$s placeholder.
        List<String> errorMsgList = new LinkedList<>();
        // Maps a group name to (row, message) pairs, where the row is the field seq plus one;
        // appendErrorMsg later renders each group's pairs as one block.
        Map<String, List<PairTuple<Integer, String>>> errorMsg = new HashMap<>();
        // These three model-level checks only add messages; they do not cause the early return
        // taken further down.
        if(!DataModelUtils.isNumberMatch(extDataModel.getNumber())){
            errorMsgList.add(String.format(ResManager.loadKDString("模型编码仅支持字母开头，且由字母、数字和下划线组成。%1$s", "DataModelDaoImpl_39", "fi-ai-common"), "\r\n"));
        }
        if (StringUtils.isEmpty(extDataModel.getName())) {
            errorMsgList.add(String.format(ResManager.loadKDString("请按要求填写“名称”。%1$s", "DataModelDaoImpl_40", "fi-ai-common"), "\r\n"));
        }
        if (extDataModel.getNumber().length() > 20) {
            errorMsgList.add(String.format(ResManager.loadKDString("模型编码长度超过20个字段，请修改。%1$s", "DataModelDaoImpl_41", "fi-ai-common"), "\r\n"));
        }
        // numbers holds the model number and each field number lowercased, plus each group number
        // as DataModelUtils.getNumber returns it (not lowercased), so any duplicates among them
        // can be found in one pass.
        List<String> numbers = new LinkedList<>();
        // Interface (API) field codes are kept with their original case, so duplicates are
        // detected case-sensitively.
        List<String> interfaceNumbers = new LinkedList<>();
        numbers.add(extDataModel.getNumber().toLowerCase());
        // groupNames collects non-root groups that have no fields; allGroupNames collects the
        // short numbers of all non-root groups, for the clash check with interface codes.
        List<String> groupNames = new LinkedList<>();
        Set<String> allGroupNames = new HashSet<>(1);
        // tableNames collects entry groups whose derived table name is already used by another
        // model.
        List<String> tableNames = new LinkedList<>();
        // Valid base data references are grouped by referenced entity number so that existence is
        // checked with a single query after the loop; LinkedHashMap keeps the first-seen order.
        Map<String, List<PairTuple<DataModelFieldCollection, DataModelFieldCfg>>> baseNumberMap = new LinkedHashMap<>(4);
        for (DataModelFieldCollection group : extDataModel.getCollections()) {
            numbers.add(DataModelUtils.getNumber(group.getNumber()));
            List<PairTuple<Integer, String>> errorList = new LinkedList<>();


            // An empty group is reported only when it is not a root group (non-zero parent id and
            // level); root groups may be empty.
            if (group.getCollections() == null || group.getCollections().isEmpty()) {
                if (group.getParentId() != 0L && group.getGroupLevel() != 0) {
                    groupNames.add(group.getName());
                }
            } else {

                for (DataModelFieldCfg field : group.getCollections()) {
                    // When a required value is missing, the type-specific branches are skipped,
                    // but the checks after this if/else chain still run for the same field.
                    if (StringUtils.isEmpty(field.getNumber()) || StringUtils.isEmpty(field.getName()) || field.getDataType() == null) {
                        errorList.add(new PairTuple<>(field.getSeq() + 1, ResManager.loadKDString("存在必填字段未填", "DataModelDaoImpl_20", "fi-ai-common")));
                    } else if (DataValueTypeEnum.BaseProp == field.getDataType()) {
                        if (StringUtils.isEmpty(field.getRefBaseProp())) {
                            String errorDetail = ResManager.loadKDString("数据类型为基础资料时，基础资料字段必填", "DataModelDaoImpl_21", "fi-ai-common");
                            errorList.add(new PairTuple<>(field.getSeq() + 1, errorDetail));
                        } else {
                            // The existence check for the referenced base data is deferred; the
                            // (group, field) pair is kept so the error can be filed under the
                            // right group and row.
                            baseNumberMap.computeIfAbsent(field.getRefBaseProp(), v -> new LinkedList<>())
                                    .add(new PairTuple<>(group, field));
                        }
                    } else if (DataValueTypeEnum.AssistProp == field.getDataType()) {
                        if (field.getRefAssistProp() == null || field.getRefAssistProp() == 0) {
                            String errorDetail = ResManager.loadKDString("数据类型为辅助资料时，辅助资料字段必填", "DataModelDaoImpl_22", "fi-ai-common");
                            errorList.add(new PairTuple<>(field.getSeq() + 1, errorDetail));
                        } else {
                            // A refAssistProp of -1 is reported as a binding to assist data that
                            // does not exist; 0 or null is reported as missing above.
                            if(field.getRefAssistProp() == -1){
                                errorList.add(new PairTuple<>(field.getSeq() + 1, String.format(ResManager.loadKDString("“%s”绑定的辅助资料不存在", "DataModelDaoImpl_38", "fi-ai-common"), field.getName())));
                            }
                        }
                    }
                    // The reserved code is matched without regard to case, so "BillStatus" is
                    // rejected too.
                    if("billstatus".equalsIgnoreCase(field.getNumber())){
                        errorList.add(new PairTuple<>(field.getSeq() + 1, ResManager.loadKDString("billStatus编码为系统预置字段，无法添加","DataModelDaoImpl_23","fi-ai-common")));
                    }
                    if (!DataModelUtils.isNumberMatch(field.getNumber())){
                        errorList.add(new PairTuple<>(field.getSeq() + 1, ResManager.loadKDString("字段编码仅支持小写字母开头，且由字母、下划线和数字组成","DataModelDaoImpl_24","fi-ai-common")));
                    }
                    if (StringUtils.isNotEmpty(field.getApifield()) && DataModelUtils.isContainChinese(field.getApifield())) {
                        errorList.add(new PairTuple<>(field.getSeq() + 1, ResManager.loadKDString("接口字段编码不可包含中文字符或者汉字。", "DataModelDaoImpl_53", "fi-ai-common")));
                    }
                    // Bool and Int are the only data types allowed to have no field properties.
                    if (DataValueTypeEnum.Bool != field.getDataType() && DataValueTypeEnum.Int != field.getDataType() && (field.getProps() == null || field.getProps().isEmpty())) {
                        errorList.add(new PairTuple<>(field.getSeq() + 1, ResManager.loadKDString("字段属性不能为空，请填写字段属性字段","DataModelDaoImpl_25","fi-ai-common")));
                    }
                    // Only when ParamUtils.isMustInput() is true must Decimal fields be required
                    // and have an empty required condition.
                    if (DataValueTypeEnum.Decimal == field.getDataType() && ParamUtils.isMustInput() && (!StringUtils.isEmpty(field.getRequiredCondition()) || !field.isRequired())) {
                        errorList.add(new PairTuple<>(field.getSeq() + 1, ResManager.loadKDString("数据类型为数值时，必须选择必录且必录条件需要设置为空","DataModelDaoImpl_26","fi-ai-common")));
                    }
                    // A required field must carry an interface field code.
                    if (field.isRequired() && StringUtils.isEmpty(field.getApifield())) {
                        errorList.add(new PairTuple<>(field.getSeq() + 1, String.format(ResManager.loadKDString("字段必录的情况下，接口字段编码不可为空。", "DataModelDaoImpl_52", "fi-ai-common"))));
                    }
                    // A null field number is left out of the duplicate check; it was already
                    // reported as a missing required value.
                    if (field.getNumber() != null) {
                        numbers.add(field.getNumber().toLowerCase());
                    }
                    String apifield = field.getApifield();
                    if (!StringUtils.isEmpty(apifield)) {
                        interfaceNumbers.add(apifield);
                    }
                }

            }
            // Non-root group numbers are recorded whether or not the group has fields.
            if (group.getParentId() != 0L && group.getGroupLevel() != 0) {
                allGroupNames.add(DataModelUtils.getNumber(group.getNumber()));
            }
            // For entry groups the derived table-name suffix is checked. At level 1 it is model
            // number plus group seq, e.g. "abc" and seq 2 give "abc_2". Deeper levels insert the
            // parent's seq, where the parent is found by cutting the group number at its last '|'.
            // For example, parent seq 1 and own seq 3 give "abc_1_3".
            if (DefaultDataFieldGroupEnum.ENTRY == group.getGroupType() && group.getGroupLevel() >= 1) {
                String checkNumber;
                if (group.getGroupLevel() == 1) {
                    checkNumber = extDataModel.getNumber() + "_" + group.getGroupSeq();
                } else {
                    String longNumber = group.getNumber();
                    checkNumber = extDataModel.getNumber() + "_" + extDataModel.get(longNumber.substring(0, longNumber.lastIndexOf('|'))).getGroupSeq() + "_" + group.getGroupSeq();
                }
                QFilter tableNameUniqueFilter = new QFilter("number", "=", checkNumber);
                // Excluding the model's own number keeps a model from clashing with itself.
                tableNameUniqueFilter.and(new QFilter("number", "!=", extDataModel.getNumber()));
                if (QueryServiceHelper.exists("fah_ext_datamodel", new QFilter[]{tableNameUniqueFilter})) {
                    tableNames.add(group.getName());
                    // The continue skips storing this group's row errors, so only the table-name
                    // problem is reported for it.
                    continue;
                }
            }

            if (!errorList.isEmpty()) {
                errorMsg.put(group.getName(), errorList);
            }
        }
        // A single query returns the BaseFormModel entities among the referenced numbers. Each one
        // found is removed from the map, so the map is left holding only missing references.
        DynamicObjectCollection baseDatas = QueryServiceHelper.query("bos_entityobject", "number", new QFilter[]{new QFilter("modeltype", "=", "BaseFormModel").and(new QFilter("number", "in", baseNumberMap.keySet()))});
        baseDatas.stream().forEach(o -> {
            baseNumberMap.remove(o.getString("number"));
        });
        String errorMsgDetial = ResManager.loadKDString("“%s”绑定的基础资料不存在", "DataModelDaoImpl_37", "fi-ai-common");
        if (!baseNumberMap.values().isEmpty()) {
            baseNumberMap.values().forEach(v -> {
                v.forEach(e -> {
                    // computeIfAbsent appends to any row errors the group already has instead of
                    // replacing them.
                    errorMsg.computeIfAbsent(e.getKey().getName(), k -> new LinkedList<>())
                            .add(new PairTuple<>(e.getValue().getSeq() + 1, String.format(errorMsgDetial, e.getValue().getName())));
                });
            });
        }
        // The main table name derived from the model number must not be used by a field group of
        // another model.
        String modelTableName = DataModelDaoImpl.getTableName(extDataModel.getNumber());
        String tableNameMessge = null;
        QFilter tableNameUniqueFilter = new QFilter("tablename", "=", modelTableName);
        tableNameUniqueFilter.and(new QFilter("model.number", "!=", extDataModel.getNumber()));
        if (QueryServiceHelper.exists("fah_ext_model_fldgrp",
                new QFilter[]{tableNameUniqueFilter})) {
            tableNameMessge = ResManager.loadKDString("当前模型主表重复，请修改模型编码。", "DataModelDaoImpl_27", "fi-ai-common");
        }
        Set<String> showedNumbers = new HashSet<>(16);
        Set<String> multiNumbers = new HashSet<>(1);
        Set<String> showedInterfaceNumbers = new HashSet<>(16);
        Set<String> multiInterfaceNumbers = new HashSet<>(1);
        //接口字段编码与分组编码相同，视为编码重复
        Set<String> multiApiNumbers = new HashSet<>(1);
        // The first occurrence of a number is recorded and later ones mark it duplicate, so each
        // repeated value appears once. For example ["a","b","a","a"] gives {"a"}.
        for (String number : numbers) {
            if (showedNumbers.contains(number)) {
                multiNumbers.add(number);
                continue;
            }
            showedNumbers.add(number);
        }
        // Each interface code is also compared, case-sensitively, with the non-root group numbers;
        // a match counts as a duplicate code.
        for (String interfaceNumber : interfaceNumbers) {
            if (showedInterfaceNumbers.contains(interfaceNumber)) {
                multiInterfaceNumbers.add(interfaceNumber);
            } else {
                showedInterfaceNumbers.add(interfaceNumber);
            }
            if (allGroupNames.contains(interfaceNumber)) {
                multiApiNumbers.add(interfaceNumber);
            }
        }
        // Any local problem returns before the database checks below, so those checks and the
        // change comparison run only on a model that passed them. The three model-level messages
        // added at the top are returned along with the others.
        if (!errorMsg.isEmpty() || !multiNumbers.isEmpty() || !multiInterfaceNumbers.isEmpty() || !groupNames.isEmpty() || !tableNames.isEmpty() || !StringUtils.isEmpty(tableNameMessge) || (!multiApiNumbers.isEmpty())) {
            appendErrorMsg(errorMsgList, errorMsg, multiNumbers, multiInterfaceNumbers, groupNames, tableNames, tableNameMessge, multiApiNumbers);
            return errorMsgList;
        }
        // The DataModelDaoImpl checks report problems through their boolean results and add
        // messages to the same list without returning early.
        if (!DataModelDaoImpl.numberCheck(extDataModel)) {
            errorMsgList.add(String.format(ResManager.loadKDString("无法修改已发布模型的编码。%1$s", "DataModelDaoImpl_42", "fi-ai-common"), "\r\n"));
        }
        if (!DataModelDaoImpl.uniqueNumberCheck(extDataModel.getMasterId(), extDataModel.getNumber())) {
            errorMsgList.add(String.format(ResManager.loadKDString("存在相同编码的数据模型。%1$s", "DataModelDaoImpl_43", "fi-ai-common"), "\r\n"));
        }
        // Unlike the number check, this result is not negated: a true result is what adds the
        // duplicate-name message.
        if (DataModelDaoImpl.uniqueNameCheck(extDataModel.getMasterId(), extDataModel.getName())) {
            errorMsgList.add(String.format(ResManager.loadKDString("存在相同名称的数据模型。%1$s", "DataModelDaoImpl_44", "fi-ai-common"), "\r\n"));
        }
        if (DataModelDaoImpl.isPublished(extDataModel.getId())) {
            errorMsgList.add(String.format(ResManager.loadKDString("无法保存发布状态的模型。%1$s", "DataModelDaoImpl_45", "fi-ai-common"), "\r\n"));
        }
        // Change checks against the saved copy append to the same list, so the caller gets every
        // message together.
        fieldChangeCheckForUsedModelPerSave(extDataModel, errorMsgList);

        return errorMsgList;
    }

    /**
     * Builds one message per group that lists its rows, then one combined message per category, in
     * a fixed order: duplicate numbers, duplicate interface codes, group/interface clashes, empty
     * groups, table-name clashes, main-table clash.
     */
    public static void appendErrorMsg(List<String> errorMsgList, Map<String, List<PairTuple<Integer, String>>> errorMsg,
                                      Set<String> multiNumbers, Set<String> multiInterfaceNumbers, List<String> groupNames, List<String> tableNames, String tableNameMessge, Set<String> multiApiNumbers) {
        StringBuilder errorText = new StringBuilder();
        // The group map is a HashMap, so the order of the group blocks is not fixed.
        for (Map.Entry<String, List<PairTuple<Integer, String>>> entry : errorMsg.entrySet()) {
            for (PairTuple<Integer, String> pair : entry.getValue()) {
                errorText.append(String.format(ResManager.loadKDString("第%1$d行，%2$s", "DataModelDaoImpl_29", "fi-ai-common"), pair.getKey(), pair.getValue()))
                        .append("\r\n");
            }
            String formatErrorText = String.format(ResManager.loadKDString("分组“%1$s”下：%2$s%3$s", "DataModelDaoImpl_28", "fi-ai-common"), entry.getKey(), "\r\n", errorText);
            errorMsgList.add(formatErrorText);
            // errorText is reset after each block so the next message does not carry earlier text.
            errorText = new StringBuilder();
        }

        if (!multiNumbers.isEmpty()) {
            for (String multiNumber : multiNumbers) {
                errorText.append(multiNumber).append("、");
            }
            if (errorText.length() > 0) {
                // Drops the trailing separator, e.g. "a、b、" becomes "a、b".
                errorText.deleteCharAt(errorText.lastIndexOf("、"));
            }
            String formatErrorText = String.format(ResManager.loadKDString("当前模型编码、分组编码及字段编码中存在重复编码：%1$s。", "DataModelDaoImpl_30", "fi-ai-common"), errorText);
            errorMsgList.add(formatErrorText);
            errorText = new StringBuilder();
        }
        if (!multiInterfaceNumbers.isEmpty()) {
            for (String interfaceNumber : multiInterfaceNumbers) {
                errorText.append(interfaceNumber).append("、");
            }
            errorText.deleteCharAt(errorText.lastIndexOf("、"));
            // These two category messages end with "\n" instead of having no line ending.
            String messgeText = String.format(ResManager.loadKDString("存在重复的接口字段编码：【%1$s】。", "DataModelDaoImpl_51", "fi-ai-common"), errorText) + "\n";
            errorMsgList.add(messgeText);
            errorText = new StringBuilder();
        }
        if (!multiApiNumbers.isEmpty()) {
            for (String interfaceNumber : multiApiNumbers) {
                errorText.append(interfaceNumber).append("、");
            }
            errorText.deleteCharAt(errorText.lastIndexOf("、"));
            String messgeText = String.format(ResManager.loadKDString("存在分组编码和接口字段编码重复：【%1$s】。", "DataModelDaoImpl_54", "fi-ai-common"), errorText) + "\n";
            errorMsgList.add(messgeText);
            errorText = new StringBuilder();
        }
        if (groupNames.size() > 0) {
            for (String groupName : groupNames) {
                errorText.append(groupName).append("、");
            }
            if (errorText.length() > 0) {
                errorText.deleteCharAt(errorText.lastIndexOf("、"));
            }
            String formatErrorText = String.format(ResManager.loadKDString("以下分组分录为空：%1$s。", "DataModelDaoImpl_31", "fi-ai-common"), errorText);
            errorMsgList.add(formatErrorText);
            errorText = new StringBuilder();
        }
        if (tableNames.size() > 0) {
            for (String tableName : tableNames) {
                errorText.append(tableName).append("、");
            }
            if (errorText.length() > 0) {
                errorText.deleteCharAt(errorText.lastIndexOf("、"));
            }
            String formatErrorText = String.format(ResManager.loadKDString("以下分组分录表名重复，需要修改模型编码：%1$s。", "DataModelDaoImpl_32", "fi-ai-common"), errorText);
            errorMsgList.add(formatErrorText);
            errorText = new StringBuilder();
        }
        // The main-table message is already complete, so it is added unchanged.
        if (!StringUtils.isEmpty(tableNameMessge)) {
            errorText.append(tableNameMessge);
            errorMsgList.add(errorText.toString());
        }
    }

    /**
     * result maps a voucher template id to the field numbers it uses. For each template found, the
     * fields are rendered as "code<name>" pairs joined by "、" and followed by the template's
     * number and name. The sentences are joined with "；" and wrapped in a closing instruction. An
     * empty string is returned when no templates match.
     */
    public static String getMsgOfResult(Map<Long, Set<String>> result, String modelNum) {
        // The cached model is used only to look up display names for field numbers.
        DataModelCfg extDataModel = DataModelDaoImpl.loadModelFromCache(modelNum);
        StringBuilder resultInfo = new StringBuilder();
        String resultStr = "";
        DynamicObjectCollection vchTemplates = QueryServiceHelper.query("ai_vchtemplate", "name,number,id", new QFilter("id", "in", result.keySet()).toArray());
        if (null != vchTemplates && !vchTemplates.isEmpty()) {
            String numberFormat = ResManager.loadKDString("【字段编码：%s】",
                    "ExtDataModelPlugin_70", "fi-ai-formplugin");
            String nameFormat = ResManager.loadKDString("<字段名称：%s>",
                    "ExtDataModelPlugin_71", "fi-ai-formplugin");
            String vchTemplateFormat = ResManager.loadKDString("【%1$s（编码），%2$s（名称）】",
                    "ExtDataModelPlugin_72", "fi-ai-formplugin");
            for (DynamicObject template : vchTemplates) {
                String vchTempInfo = String.format(vchTemplateFormat, template.getString("number"), template.getString("name"));
                Set<String> fields = result.get(template.getLong("id"));
                // Templates whose id has no field set in result are skipped.
                if (null != fields) {
                    StringBuilder fieldStringBuilder = new StringBuilder();
                    for (String field : fields) {
                        // getFieldNameByNumber returns a single space for unknown numbers, so the
                        // name part is never null.
                        String fieldName = String.format(nameFormat, getFieldNameByNumber(field, extDataModel));
                        field = String.format(numberFormat, field);
                        fieldStringBuilder.append(field).append(fieldName).append("、");
                    }
                    fieldStringBuilder.deleteCharAt(fieldStringBuilder.lastIndexOf("、"));
                    resultInfo.append(String.format(ResManager.loadKDString("%1$s被凭证模板%2$s引用%3$s", "ExtDataModelPlugin_73", "fi-ai-formplugin"), fieldStringBuilder, vchTempInfo, "；"));
                }
            }
            // Removes the separator after the last template sentence.
            resultInfo.deleteCharAt(resultInfo.lastIndexOf("；"));
            resultStr = String.format(ResManager.loadKDString("%1$s，请删除凭证模板中的引用后再修改字段。", "ExtDataModelPlugin_74", "fi-ai-formplugin"), resultInfo);
        }
        return resultStr;
    }

    /**
     * Scans groups and then fields in order and returns the name of the first field whose number
     * matches exactly, case included. It returns a single space when nothing matches.
     */
    public static String getFieldNameByNumber(String number, DataModelCfg extDataModel) {
        for (DataModelFieldCollection collection : extDataModel.getCollections()) {
            for (DataModelFieldCfg fieldCfg : collection.getCollections()) {
                if (number.equals(fieldCfg.getNumber())) {
                    return fieldCfg.getName();
                }
            }
        }
        return " ";
    }

    /**
     * 保存前对已接入外部数据的模型进行分组及字段变更校验
     */
    public static void fieldChangeCheckForUsedModelPerSave(DataModelCfg saveCfg, List<String> errorMsgList) {
        // The cached copy stands for the saved state; when none exists the model is new and there
        // is nothing to compare.
        DataModelCfg backUpCfg = DataModelDaoImpl.loadModelFromCache(saveCfg.getNumber());
        if (backUpCfg == null) return;

        // havingExtData tells whether the saved version itself has external data.
        boolean havingExtData = DataModelDaoImpl.isHavingExtData(backUpCfg.getId());
        Set<String> groupNums = new HashSet<>(8);
        Set<String> fieldNums = new HashSet<>(8);
        // If the saved version has none but the model number has some, only the groups and fields
        // of the previous version (version minus one) are protected. If neither has data, the sets
        // stay empty, and every deletion or change below is skipped.
        if (!havingExtData && DataModelDaoImpl.isHavingExtData(backUpCfg.getNumber())) {
            PairTuple<Set<String>, Set<String>> result =
                    DataModelDaoImpl.getGroupAndFieldNumberSet(backUpCfg.getNumber(), ObjectConverterFactory.getInteger(backUpCfg.getVersion()) - 1);
            if (result != null) {
                groupNums = result.getKey();
                fieldNums = result.getValue();
            }
        }
        for (DataModelFieldCollection backUpGroup : backUpCfg.getCollections()) {
            // The built-in SYSTEM, HEAD and ENTRY groups are never compared.
            if (DefaultDataFieldGroupEnum.SYSTEM.getKey().equals(backUpGroup.getNumber()) ||
                    DefaultDataFieldGroupEnum.HEAD.getKey().equals(backUpGroup.getNumber()) ||
                    DefaultDataFieldGroupEnum.ENTRY.getKey().equals(backUpGroup.getNumber())) {
                continue;
            }
            // Saved groups are matched by their full number.
            DataModelFieldCollection saveGroup = saveCfg.get(backUpGroup.getNumber());
            if (saveGroup == null) {
                // A deleted group is reported when the saved version has external data, or when
                // the previous version's group set contains its short number.
                if (!havingExtData) {
                    if (!groupNums.contains(DataModelUtils.getNumber(backUpGroup.getNumber()))) {
                        continue;
                    }
                    errorMsgList.add(String.format(ResManager.loadKDString("模型已接入外部数据，无法删除历史分组：“%s”。", "DataModelDaoImpl_9", "fi-ai-common"), DataModelUtils.getNumber(backUpGroup.getNumber())) + "\r\n");
                    continue;
                }
                errorMsgList.add(String.format(ResManager.loadKDString("模型已接入外部数据，无法删除历史分组：“%s”。", "DataModelDaoImpl_9", "fi-ai-common"), DataModelUtils.getNumber(backUpGroup.getNumber())) + "\r\n");
                continue;
            }
            for (DataModelFieldCfg backUpField : backUpGroup.getCollections()) {
                DataModelFieldCfg saveField = saveGroup.get(backUpField.getNumber());
                // Deleted fields follow the same rule, using the previous version's field set.
                if (saveField == null) {
                    if (!havingExtData) {
                        if (!fieldNums.contains(backUpField.getNumber())) {
                            continue;
                        }
                        errorMsgList.add(String.format(ResManager.loadKDString("模型已接入外部数据，无法删除历史字段：“%s”。", "DataModelDaoImpl_10", "fi-ai-common"), backUpField.getNumber()) + "\r\n");
                        continue;
                    }
                    errorMsgList.add(String.format(ResManager.loadKDString("模型已接入外部数据，无法删除历史字段：“%s”。", "DataModelDaoImpl_10", "fi-ai-common"), backUpField.getNumber()) + "\r\n");
                } else {
                    // When only an earlier version has data, fields that version did not have may
                    // change freely.
                    if (!havingExtData && !fieldNums.contains(saveField.getNumber())) {
                        continue;
                    }
                    // A type change is reported alone; the continue skips the reference and
                    // property checks for that field.
                    if (backUpField.getDataType() != saveField.getDataType()) {
                        errorMsgList.add(String.format(ResManager.loadKDString("模型已接入外部数据，无法更改字段“%s”的类型。", "DataModelDaoImpl_11", "fi-ai-common"), backUpField.getNumber()) + "\r\n");
                        continue;
                    }
                    // Only one of the two reference changes is reported: the base data change wins
                    // over the assist data change.
                    if (!Objects.equals(backUpField.getRefBaseProp(), saveField.getRefBaseProp())) {
                        errorMsgList.add(String.format(ResManager.loadKDString("模型已接入外部数据，无法更改字段“%s”的基础资料类型。", "DataModelDaoImpl_35", "fi-ai-common"), backUpField.getNumber()) + "\r\n");
                    } else if (!Objects.equals(backUpField.getRefAssistProp(), saveField.getRefAssistProp())) {
                        errorMsgList.add(String.format(ResManager.loadKDString("模型已接入外部数据，无法更改字段“%s”的辅助资料类型。", "DataModelDaoImpl_36", "fi-ai-common"), backUpField.getNumber()) + "\r\n");
                    }
                    // Properties are compared as JSON of their values first. The per-property
                    // check runs only when they differ and the saved copy has properties.
                    String backUpFieldPropJson = backUpField.getProps() == null ? "" : JSON.toJSONString(backUpField.getProps().getValues());
                    String saveFieldPropJson = saveField.getProps() == null ? "" : JSON.toJSONString(saveField.getProps().getValues());
                    if (!backUpFieldPropJson.equals(saveFieldPropJson) && backUpField.getProps() != null) {
                        for (DataModelFieldPropCfg fieldCfg : backUpField.getProps()) {
                            String number = fieldCfg.getName();
                            // Properties matching FieldPropEnum DEFVALUE, DEFVALUEDESIGN, DISPLAY
                            // or SCALE may change freely. The match uses the property name, while
                            // the lookups below use the item key.
                            if (number.equals(FieldPropEnum.DEFVALUE.getNumber()) ||
                                    number.equals(FieldPropEnum.DEFVALUEDESIGN.getNumber()) ||
                                    number.equals(FieldPropEnum.DISPLAY.getNumber())||
                                    number.equals(FieldPropEnum.SCALE.getNumber())) {
                                continue;
                            }
                            // A property present before but missing now counts as a change.
                            if (saveField.getProps() == null || saveField.getProps().get(fieldCfg.getItemKey()) == null) {
                                errorMsgList.add(String.format(ResManager.loadKDString("模型已接入外部数据，无法更改字段“%1$s”的字段属性“%2$s”。", "DataModelDaoImpl_12", "fi-ai-common"), backUpField.getNumber(), FieldPropEnum.getEnumByNumber(fieldCfg.getItemKey()).getName()) + "\r\n");
                                continue;
                            }
                            // Values are compared as strings; MAXLENGTH is left out here and
                            // handled below.
                            if (!StringUtils.isEquals(String.valueOf(fieldCfg.getPropValue()), String.valueOf(saveField.getProps().get(fieldCfg.getItemKey()).getPropValue()))
                                    && !number.equals(FieldPropEnum.MAXLENGTH.getNumber())) {
                                errorMsgList.add(String.format(ResManager.loadKDString("模型已接入外部数据，无法更改字段“%1$s”的字段属性“%2$s”。", "DataModelDaoImpl_12", "fi-ai-common"), backUpField.getNumber(), FieldPropEnum.getEnumByNumber(fieldCfg.getItemKey()).getName()) + "\r\n");
                                continue;
                            }
                            // MAXLENGTH may grow but not shrink: 100 to 200 passes, while 100 to
                            // 50 adds the length message.
                            if (number.equals(FieldPropEnum.MAXLENGTH.getNumber())) {
                                int length = Integer.parseInt(String.valueOf(saveField.getProps().get(fieldCfg.getItemKey()).getPropValue()));
                                if (length < Integer.parseInt(String.valueOf(fieldCfg.getPropValue()))) {
                                    errorMsgList.add(String.format(ResManager.loadKDString("模型已有外部数据，“%1$s”字段长度不能减小。", "DataModelDaoImpl_50", "fi-ai-common"), backUpField.getNumber()) + "\r\n");
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
