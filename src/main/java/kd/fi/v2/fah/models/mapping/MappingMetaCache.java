/*
 * Loads a mapping rule's input parameters once per thread and caches the resulting structure under
 * the class name plus the rule ID. Parameters are read in parameter-entry order and numbered
 * consecutively. Each parameter is bound to its own text value column.
 */
package kd.fi.v2.fah.models.mapping;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.v2.fah.models.flex.FlexFieldCfg;
import kd.fi.v2.fah.models.flex.FlexFieldGrpCfg;
import kd.fi.v2.fah.models.mapping.impl.MappingStructureMeta;

/**
 * 映射规则结构的线程级缓存
 */
public class MappingMetaCache {

    /**
     * 映射规则的结构：输入参数按行序编号0、1、2…，第n个参数的输入值保存在映射值的 ftxtattr(n+1) 列
     */
    public static MappingStructureMeta getMappingMetaCached(Long mappingRuleId) {
        // The cache key for rule 42 is kd.fi.v2.fah.models.mapping.MappingMetaCache.42. A null ID
        // gives the suffix null.
        return ThreadCache.get(MappingMetaCache.class.getName() + "." + mappingRuleId, () -> {
            FlexFieldGrpCfg inputParamMeta = new FlexFieldGrpCfg();
            inputParamMeta.setTypeId(mappingRuleId);
            int seq = 0;
            for (DynamicObject param : QueryServiceHelper.query("fah_valmap_typenew",
                "paramentry.id id,paramentry.number number,paramentry.name name",
                new QFilter[] {new QFilter("id", "=", mappingRuleId)}, "paramentry.seq")) {
                // Rows whose entry ID is 0 are skipped without advancing seq, so the numbering
                // stays contiguous. For example, entries with IDs 0, 7 and 9 get seq 0 and 1,
                // which map to columns ftxtattr1 and ftxtattr2.
                if (param.getLong("id") == 0L) {
                    continue;
                }
                FlexFieldCfg fieldCfg = new FlexFieldCfg(param.getLong("id"), param.getString("number"), param.getString("name"));
                fieldCfg.setSeq(seq);
                fieldCfg.setDbFieldNum("ftxtattr" + (seq + 1));
                inputParamMeta.add(fieldCfg);
                seq++;
            }
            return new MappingStructureMeta(mappingRuleId, inputParamMeta);
        });
    }
}
