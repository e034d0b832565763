/*
 * Loads business dimension combination configuration and assembles it into DTOs.
 * getBizDimGrpTypeCfgDTO drives the main path: it reads the combination head through
 * queryBizDimGrp and the entry rows, ordered by fseq, through queryBizDimGrpEn. It turns each
 * entry row into an item DTO and groups each row's enabled and required flags by custom group id.
 * It then calls queryBizDimGrpOrg once for all those group ids to attach owning organizations, and
 * finally builds the organization lookup index. Separately, getEvtLineDimGrpCfgCollection reads an
 * event line rule entry through the raw SQL join in getDimGrpEntryInfo.
 */
package kd.fi.v2.fah.dao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.models.event.eventrule.BizDimGrpItemDTO;
import kd.fi.v2.fah.models.event.eventrule.BizDimGrpTypeCfgDTO;
import kd.fi.v2.fah.models.event.eventrule.BizDimTypeCustomCfgDTO;
import kd.fi.v2.fah.models.event.eventrule.EvtLineDimGrpGetValueCfgCollection;

/**
 *业务维度组合
 */
public class BizDimGrpDao {

    /**
     * 获取事件行生成规则,查询业务维度组合CfgDO
     * @param evtLineFId 事件行生成规则FId
     * @return 业务维度组合CfgDO
     */
    public EvtLineDimGrpGetValueCfgCollection getEvtLineDimGrpCfgCollection(final Long evtLineFId) {
        // The collection is returned even when the query yields no rows; in that case no rule id
        // is ever set on it.
        EvtLineDimGrpGetValueCfgCollection dimGetValueCfgDTOS = new EvtLineDimGrpGetValueCfgCollection();
        //查询业务维度取值规则DTO
        try (DataSet dataSet = getDimGrpEntryInfo(evtLineFId)) {
            while (dataSet.hasNext()) {
                // The join condition gives every row the same fentryid, and each row overwrites
                // the rule id, so the value from the last row read is what remains.
                final Row row = dataSet.next();
                //分录id
                dimGetValueCfgDTOS.setEvtLineRuleId(row.getLong("fentryid"));
            }
        }
        return dimGetValueCfgDTOS;
    }

    /**
     * 进行业务维度组合查询
     * 根据入参事件行生成规则FId,查询业务维度组合数据
     * 利用DB.queryDataSet()执行SQL语句
     * @param evtLineRuleId 事件行生成规则FId
     * @return 业务维度组合数据集
     */
    public static DataSet getDimGrpEntryInfo(Long evtLineRuleId) {
        SqlBuilder sql = new SqlBuilder();
        // Selects the rule columns from the generation rule table alongside the detail columns
        // from the dimension-group config table.
        sql.append("select a.fid,a.fentryid,a.fseq,a.fenable,a.fevtlinetypeid,a.fDimGrpTypeId,b.fdetailid," +
            "b.fdiminnerid,b.fsyspresetcfgid,b.fcustomcfgid", new Object[0]
        );
        // The entry id is bound as a parameter inside the join condition, so only rows for that
        // single rule entry come back.
        sql.append("from t_fah_evtline_gen_rule a " +
            "join t_fah_evtline_dimgrp_cfg b on a.fentryid = b.fentryid and a.fentryid = ?", new Object[]{ evtLineRuleId });
        // The caller owns the returned DataSet and must close it, as getEvtLineDimGrpCfgCollection
        // does with try-with-resources.
        return DB.queryDataSet(BizDimGrpDao.class.getName(), FAHCommonConstant.AI, sql);
    }


    /**
     * 查询业务维度Id、编码、名称,返回一个业务维度组合对象
     */
    public BizDimGrpTypeCfgDTO getBizDimGrpTypeCfgDTO(Long bizDimGrpId) {
        DynamicObject bizDimGrp = this.queryBizDimGrp(bizDimGrpId);
        // A missing combination yields null rather than an empty DTO, so callers must check for
        // null.
        if (bizDimGrp == null) {
            return null;
        }

        //创建BizDimGrpTypeCfgDTO对象
        BizDimGrpTypeCfgDTO dimGrpTypeCfgDTO = new BizDimGrpTypeCfgDTO(bizDimGrp.getLong("id"),
            bizDimGrp.getString("number"), bizDimGrp.getString("name"));
        dimGrpTypeCfgDTO.setMasterId(bizDimGrp.getLong("masterid"));
        dimGrpTypeCfgDTO.setSysReserved(bizDimGrp.getBoolean("issysreserved"));
        dimGrpTypeCfgDTO.setEnable(bizDimGrp.getBoolean("enable"));
        //查询业务维度分录
        DynamicObjectCollection objectCollection = this.queryBizDimGrpEn(bizDimGrpId);
        //定义一个LinkedHashMap对象
        Map<Long, BizDimTypeCustomCfgDTO> map = new LinkedHashMap<>();
        //遍历objectCollection
        for (DynamicObject dynamicObject : objectCollection) {
            //获取value为“fCustGrpID”的值
            long custGrpID = dynamicObject.getLong("fCustGrpID");
            //value为“fSeq”的值-1;如 fSeq - 1 表示将字段 fSeq 的值减1
            int seq = dynamicObject.getInt("fSeq") - 1;
            //value为"fBizDimTypeId.datatype"的DataValueTypeEnum中getEnumByAsstActType()的返回值
            DataValueTypeEnum dataType =
                DataValueTypeEnum.getEnumByAsstActType(dynamicObject.getString("fBizDimTypeId.datatype"));
            //"fBizDimTypeId.asstacttype" 为"2"时返回true (数据度量)
            boolean isMeasure = "2".equals(dynamicObject.getString("fBizDimTypeId.asstacttype"));
            //创建biz_dim_typ对象
            BizDimGrpItemDTO dimItemDTO =
                new BizDimGrpItemDTO(dynamicObject.getLong("fBizDimTypeId.id"), dynamicObject.getString(
                    "fBizDimTypeId.number"), dynamicObject.getString("fBizDimTypeId.name"), dataType, isMeasure);
            //各字段依次赋值
            dimItemDTO.setIndex(dynamicObject.getInt("fBizDimTypeId.index"));
            // seq is fSeq minus one, turning the 1-based entry sequence into a 0-based position.
            // For fSeq 3 the item gets seq 2 and alias "f2", and the same position indexes the
            // custom config's enabled and required flags below.
            dimItemDTO.setSeq(seq);
            //维度别名"f" + 维度序号
            dimItemDTO.setAlias("f" + seq);
            // Only BaseProp and AssistProp items get a reference entity number: BaseProp takes the
            // dimension type's value source and AssistProp takes its assistant type, while other
            // data types leave it unset.
            dimItemDTO.setDimInnerId(dynamicObject.getLong("fDimInnerId"));
            //如果是基础资料类型
            if (DataValueTypeEnum.BaseProp == dataType) {
                // 基础字段，设置其实体为对应实体
                dimItemDTO.setRefEntityNum(dynamicObject.getString("fBizDimTypeId.valuesource"));
                //如果值来源辅助属性
            } else if (DataValueTypeEnum.AssistProp == dataType) {
                //辅助资料
                dimItemDTO.setRefEntityNum(dynamicObject.getString("fBizDimTypeId.assistanttype"));
            }
            //将biz_dim_typ保存到dimGrpTypeCfgDTO中
            dimGrpTypeCfgDTO.add(dimItemDTO);
            //获取valueId为“custGrpID”的BizDimTypeCustomCfgDTO对象,如果没有就重新创建一个新的BizDimTypeCustomCfgDTO
            BizDimTypeCustomCfgDTO customCfgDTO =
                map.computeIfAbsent(custGrpID, k -> new BizDimTypeCustomCfgDTO());
            //customCfgDTO的id设为custGrpID
            customCfgDTO.setId(custGrpID);
            //设置dimEnabledValue的值
            customCfgDTO.setDimEnabledValue(seq, dynamicObject.getBoolean("fIsEnabled"));
            //设置dimRequiredValue的值
            customCfgDTO.setDimRequiredValue(seq, dynamicObject.getBoolean("fIsRequired"));
        }
        //如果map不为空，就进行下列操作
        if (!map.isEmpty()) {
            //   {0=[0]}
            Map<Long, Set<Long>> orgMap = new LinkedHashMap<>();
            //key=0 的 orgMap 中的 value 对应的 set 集合中包含了 value=0 的元素
            orgMap.computeIfAbsent(0L, k -> new HashSet<>()).add(0L);
            //查询fah_valmap_type_org<业务维度组合>两个字段
            DynamicObjectCollection collection = this.queryBizDimGrpOrg(new LinkedList<>(map.keySet()));
            //遍历变量collection,将"maptype"字段作为key,将"ownorg.id"字段作为value,通过所属组织的id映射，赋值给orgMap
            for (DynamicObject dynamicObject : collection) {
                // Each row adds its owning org to the set for its custom group id. Group 0 is
                // pre-seeded with org 0, so a custom group id of 0 always matches org 0 as well. A
                // group with no returned rows gets null from orgMap.get below.
                orgMap.computeIfAbsent(dynamicObject.getLong("maptype"), k -> new HashSet<>())
                    .add(dynamicObject.getLong("ownorg.id"));
            }
            //遍历查询出的BizDimTypeCustomCfgDTO对象
            for (BizDimTypeCustomCfgDTO customCfgDTO : map.values()) {
                //通过映射关系把setMatchOrgIds的值赋值给各个业务维度
                customCfgDTO.setMatchOrgIds(orgMap.get(customCfgDTO.getId()));
            }
        }
        //将自定义配置列表设置到dimGrpTypeCfgDTO中
        dimGrpTypeCfgDTO.setCustomCfgDTOS(new ArrayList<>(map.values()));
        //构建自定义配置的组织查找索引
        dimGrpTypeCfgDTO.buildCustOrgLookupIdx();
        // customCfgDTOS follows the first-seen order of custom group ids from the fseq-ordered
        // entries, and the lookup index is built only after matchOrgIds are filled. With no
        // entries, the DTO carries an empty custom config list.
        return dimGrpTypeCfgDTO;
    }

    /**
     * 根据条件构造 QFilter数组,fid查询出业务维度组合的六个属性
     * id, number, name, enable, masterid, issysreserved
     */
    public DynamicObject queryBizDimGrp(Long fid) {
        // A null result here is what getBizDimGrpTypeCfgDTO treats as a combination that was not
        // found.
        return QueryServiceHelper.queryOne("fah_biz_dim_combine", "id,number,name,enable,masterid,issysreserved",
            new QFilter[]{ new QFilter("id", "=", fid) });
    }

    /**
     * 查询业务维度分录
     * 根据条件构造 QFilter数组,查询出业务维度的16个属性
     * fid, fSeq,fBizDimTypeId.id,fBizDimTypeId.number,fBizDimTypeId.name，fBizDimTypeId.asstacttype,
     * fBizDimTypeId.datatype,fBizDimTypeId.valuesource,fBizDimTypeId.assistanttype,
     * fBizDimTypeId.index,fbizdimtypenum,fIsEnabled,fIsRequired,fCustGrpID,fDimInnerId,fissysreserved
     * 最后返回 query 方法返回的 DynamicObjectCollection 对象
     */
    public DynamicObjectCollection queryBizDimGrpEn(Long fid) {
        // Rows are sorted by fseq, which fixes the order of items and custom configs in
        // getBizDimGrpTypeCfgDTO; the dotted fields read through the fBizDimTypeId reference.
        return QueryServiceHelper.query("fah_biz_dimgrp_en",
            "fid,fSeq,fBizDimTypeId.id,fBizDimTypeId.number,fBizDimTypeId.name,fBizDimTypeId.asstacttype,fBizDimTypeId.datatype,fBizDimTypeId.valuesource,fBizDimTypeId.assistanttype," +
                "fBizDimTypeId.index," +
                "fbizdimtypenum" +
                ",fIsEnabled,fIsRequired,fCustGrpID,fDimInnerId,fissysreserved",
            new QFilter[]{ new QFilter("fid", "=", fid) }, "fseq");
    }

    /**
     * 查询业务维度组合自定义配置对应的组织
     */
    public DynamicObjectCollection queryBizDimGrpOrg(List<Long> groupIds) {
        // Only org mappings whose target base property is fah_biz_dim_combine are returned, so
        // mappings with the same maptype ids that belong to other base data are excluded.
        return QueryServiceHelper.query("fah_valmap_type_org",
            "maptype,ownorg.id", new QFilter[]{ new QFilter("maptype", "in", groupIds), new QFilter("targetbaseprop", "=", "fah_biz_dim_combine") });
    }


}
