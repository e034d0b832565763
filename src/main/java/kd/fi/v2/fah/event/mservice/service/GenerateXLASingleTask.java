/*
 * For each accounting-purpose group of a rule, walks every source row, derives bill, entry and
 * sub-entry ids through the field aliases, then writes one entry header and one line per rule line
 * into the context's header and line builders. Rows are walked once per purpose, so 2 purposes
 * over 100 rows produce 200 header calls, with all rows of the first purpose handled first.
 */
package kd.fi.v2.fah.event.mservice.service;

import kd.fi.v2.fah.event.mservice.context.SingleXLATaskContext;
import kd.fi.v2.fah.event.mservice.context.XLADataContext;
import kd.fi.v2.fah.event.mservice.util.BuildXLADataUtil;
import kd.fi.v2.fah.models.MainEntityKey;
import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;
import kd.fi.v2.fah.models.xla.XLARuleAcctPurpGroup;
import kd.fi.v2.fah.models.xla.XLARuleLineConfig;
import kd.fi.v2.fah.models.xla.XLARuleSourceDataGroup;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;

/**
 * 一批源数据生成分录：按核算用途逐个处理，每行源数据先生成分录头，再按该用途的各分录行规则生成分录行。
 * 一个核算用途处理完再处理下一个，分录行取用的是同一用途下分录头缓存的账簿
 */
public class GenerateXLASingleTask {

    private final SingleXLATaskContext context;

    public GenerateXLASingleTask(SingleXLATaskContext context) {
        this.context = context;
    }

    public void generateXLAData() {
        XLARuleSourceDataGroup ruleGroup = context.getRuleGroup();
        BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos = ruleGroup.getFieldAliasInfos();
        MainEntityKey key = ruleGroup.getKey();
        XLADataContext xlaContext = context.getXlaContext();
        for (XLARuleAcctPurpGroup apGroup : ruleGroup.getXlaRuleAcctPurpCol()) {
            for (Object[] data : context.getSourceData()) {
                // 单据id；分录id为单据体行id(没有单据体字段时同单据id)；实际行id为子单据体行id(没有时同分录id)
                Long srcId = getId(data, key.getMainKey(), fieldAliasInfos);
                // Without an entry key the entry id equals the bill id, and without a sub-entry
                // key the real id equals the entry id.
                Long srcEntryId = key.getEntryKey() == null ? srcId : getId(data, key.getEntryKey(), fieldAliasInfos);
                Long realEntryId = key.getSubEntryKey() == null ? srcEntryId : getId(data, key.getSubEntryKey(), fieldAliasInfos);
                BuildXLADataUtil.generateXLAHead(srcId, srcEntryId, xlaContext, context.getXLAHeadData(), apGroup, data,
                        fieldAliasInfos, context.getIsPreview(), context.getRequestId());
                for (XLARuleLineConfig ruleLine : apGroup.getXlaRuleLineCol()) {
                    BuildXLADataUtil.generateXLALine(srcId, srcEntryId, realEntryId, xlaContext, context.getXLALineData(),
                            ruleLine, data, fieldAliasInfos, apGroup.getAcctPurposeId());
                }
            }
        }
    }

    /**
     * 按主键字段的读取位置取行中的id；取数字段中没有该主键或值为空时为0(不生成分录)
     */
    private static Long getId(Object[] data, String keyField, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        // The alias read position indexes the row array; the value is parsed from its text, so an
        // Integer 123 becomes 123L.
        FieldAliasInfo aliasInfo = keyField == null ? null : fieldAliasInfos.get(keyField);
        Object value = aliasInfo == null ? null : data[aliasInfo.getReadPos()];
        return value == null ? 0L : Long.valueOf(value.toString());
    }
}
