/*
 * Static query helpers that load accounting rule data, each through QueryServiceHelper with
 * filters built by the caller: the rule head, its accounting purpose group rows and its accounting
 * lines. The selectors alias reference ids (for example eventrule.id as eventrule), so callers
 * read flat columns rather than nested objects.
 */
package kd.fi.v2.fah.dao;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 加载会计规则数据DAO
 */
public class FahAcctRuleDataDao {

    /**
     * 按条件加载会计规则主表
     *
     * @param qFilters 查询条件
     */
    public static DynamicObject querySingleAcctRuleHead(QFilter[] qFilters) {
        // 通过QueryServiceHelper.queryOne获取DynamicObject对象
        String selector = "id,number,name,status,enable,eventrule.id eventrule,creator.id creator,modifier.id modifier,createtime,modifytime,eventrule.group.id sourcebill";
        // Only one head comes back; sourcebill is the event rule's group id under an alias.
        DynamicObject acctRuleHead = QueryServiceHelper.queryOne("fah_acctrule", selector, qFilters);

        // 返回DynamicObject对象
        return acctRuleHead;
    }

    /**
     * 按条件加载会计用途分录
     * @param qFilters 查询条件
     */
    public static DynamicObjectCollection queryAcctPurpGroup(QFilter[] qFilters) {
        // 查询会计用途分录
        String selector = "id,acctgroup.acctpurpose.id acctpurpose,acctgroup.id acctgroup,acctorg,acctbook,acctdate,acctperiod,vouchertype, creator,bizdate,attachment,acctrule.id acctrule,groupmergerule.id groupmergerule,referenceinformation";
        DynamicObjectCollection acctPurpGroup = QueryServiceHelper.query("fah_evt_acctpublicinfo", selector, qFilters);

        // 返回结果
        return acctPurpGroup;
    }

    /**
     * 按条件加载会计行
     * @param qFilters 查询条件
     */
    public static DynamicObjectCollection queryAcctRuleLineData(QFilter qFilters[]) {
        //查询会计行
        String selector = "id,acctgroup.acctpurpose.id acctpurpose,acctgroup.id acctgroup,dseq,eventlineruleid,acctdirection," +
            "amount,account,assgrp,summary,cashflowitem,quantity,measurement,unitprice,acctrule.id acctrule," +
            "biznumber,expiredate,currency,exchangerate,cashflowsupitem,cashflowitemassgrp,isneedmerge";
        // Lines are ordered by dseq ascending, so callers receive them in their defined sequence.
        DynamicObjectCollection acctRuleLineData = QueryServiceHelper.query("fah_evt_acctline", selector, qFilters, "dseq asc");
        //返回结果
        return acctRuleLineData;
    }
}
