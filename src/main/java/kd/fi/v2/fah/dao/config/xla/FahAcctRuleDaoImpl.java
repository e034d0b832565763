/*
 * Saves and reloads an accounting rule configuration: a header row plus purpose groups,
 * public-info rows and accounting lines, all linked back to the rule by the acctrule field. save
 * takes a distributed lock on the rule number, opens its own transaction and delegates to
 * saveNewAcctRuleCfg. That method upserts the header and reconciles each child table by collecting
 * the ids already stored, updating rows whose id reappears in the config, creating the rest and
 * deleting whatever is left over. loadFromDBById rebuilds the AcctRuleCfg from the same tables and
 * collects the dynamic extract-field value sets its ids refer to, with setValueData handling the
 * line fields.
 */
package kd.fi.v2.fah.dao.config.xla;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.dlock.DLock;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.fi.v2.fah.dao.event.FahEventRuleCfgDAO;
import kd.fi.v2.fah.models.event.acctrule.AcctInfo;
import kd.fi.v2.fah.models.event.acctrule.AcctPurposeCollection;
import kd.fi.v2.fah.models.event.acctrule.AcctRuleCfg;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.utils.ExtractFieldUtils;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * The type Fah acct rule dao.
 */
public class FahAcctRuleDaoImpl {

    /**
     * The lock key is derived from the rule number, so two saves of the same number cannot
     * overlap, while saves of different numbers proceed independently. Header and child writes run
     * in one new transaction, so they are kept or discarded together.
     */
    public static long save(AcctRuleCfg acctRuleCfg) {
        String lockKey = "lockKey$AcctRule$" + acctRuleCfg.getNumber();
        try (DLock lock = DLock.create(lockKey).fastMode()) {
            // When the lock is not obtained the save aborts with a business exception instead of
            // writing without the lock.
            if (!lock.tryLock()) {
                throw new KDBizException(ResManager.loadKDString(
                    "分布式事务锁加锁失败。",
                    "FahAcctRuleDao_0", "fi-ai-common", new Object[0]));
            }
            // requiresNew gives the save a transaction of its own, separate from any transaction
            // the caller may already hold.
            try (TXHandle handle = TX.requiresNew("FahAcctRuleDao.save")) {
                try {
                    return saveNewAcctRuleCfg(acctRuleCfg);
                } catch (Exception e) {
                    // Marking rollback before rethrowing makes the closing handle discard the
                    // header and child writes already made in this transaction.
                    handle.markRollback();
                    throw e;
                }
            }
        } catch (Exception e) {
            // Resources of a try-with-resources block are closed before its catch runs, so the
            // lock is already released when the exception propagates.
            throw e;
        }
    }

    /**
     * 保存规则结构
     *
     * @param acctRuleCfg 规则配置
     * @return 规则id
     */
    public static long saveNewAcctRuleCfg(AcctRuleCfg acctRuleCfg) {
        // The id is taken from the config, not generated here. It becomes the header id whether
        // the header is new or existing, and every child row stores it as acctrule, so the caller
        // must set it before saving.
        Long id = acctRuleCfg.getId();
        // 根据acctRuleCfg的参数更新到原有的模板上,不重新生成dy
        /* store the header */
        DynamicObject head;
        Date now = new Date();
        // An existing header is loaded and updated in place, keeping its original creator and
        // createtime; only a new header gets the current user and time as creator and createtime.
        if (QueryServiceHelper.exists("fah_acctrule", id)) {
            head = BusinessDataServiceHelper.loadSingle(id, "fah_acctrule");
        } else {
            head = BusinessDataServiceHelper.newDynamicObject("fah_acctrule");
            head.set("creator", UserServiceHelper.getCurrentUserId());
            head.set("createtime", now);
        }
        // The config id is set even on a newly created object, so the stored header uses the same
        // id the children are linked to.
        head.set("id", id);
        head.set("name", acctRuleCfg.getName());
        head.set("number", acctRuleCfg.getNumber());
        head.set("eventrule", acctRuleCfg.getEventRuleId());
        head.set("modifier", UserServiceHelper.getCurrentUserId());
        head.set("modifytime", now);
        // Every save resets status to "A", whatever the stored value was.
        head.set("status", "A");
        // An empty enable value defaults to "1"; for example null or "" is stored as "1", while
        // "0" is kept as given.
        head.set("enable", StringUtils.isEmpty(acctRuleCfg.getEnable()) ? "1" : acctRuleCfg.getEnable());
        // The header is written first, inside the same transaction as the child writes below.
        SaveServiceHelper.save(new DynamicObject[] {head});

        // begin check if existed, new or modify
        List<DynamicObject> acctGroupSaveList = new LinkedList<>();
        List<DynamicObject> acctPubInfoSaveList = new LinkedList<>();
        List<DynamicObject> acctLineSaveList = new LinkedList<>();
        // 找出应该删掉的id
        DynamicObjectCollection acctGroupCoolection = QueryServiceHelper.query("fah_evt_acctgroup", "id",
            new QFilter("acctrule", "=", id).toArray());
        // All three child tables are read by the rule id alone, so the sets below hold every
        // stored child of this rule.
        DynamicObjectCollection acctPubInfoCoolection = QueryServiceHelper.query("fah_evt_acctpublicinfo", "id",
            new QFilter("acctrule", "=", id).toArray());
        DynamicObjectCollection acctLineCoolection = QueryServiceHelper.query("fah_evt_acctline", "id",
            new QFilter("acctrule", "=", id).toArray());
        // 用于取余走删的
        Set<Long> acctPurposeneedDelIdSet = new HashSet<>(4);
        // Each set starts with all stored ids and loses every id the config reuses, so what
        // remains after the loop is the set to delete. Example: stored {11, 12, 13}, config {11,
        // 14}: 11 is loaded and updated, 14 is created, and 12 and 13 are deleted.
        acctGroupCoolection.stream().forEach(o -> acctPurposeneedDelIdSet.add(o.getLong("id")));
        Set<Long> acctPubInfoneedDelIdSet = new HashSet<>(4);
        acctPubInfoCoolection.stream().forEach(o -> acctPubInfoneedDelIdSet.add(o.getLong("id")));
        Set<Long> acctLineneedDelIdSet = new HashSet<>(4);
        acctLineCoolection.stream().forEach(o -> acctLineneedDelIdSet.add(o.getLong("id")));

        for (AcctPurposeCollection acctPurpose : acctRuleCfg.getCollections()) {
            Long acctPurposeId = acctPurpose.getId();
            DynamicObject acctPurposeDynamicObject;
            // remove returns true only for an id still in the set, so a stored id is loaded and
            // updated, and an unknown or null id takes the new-object branch. A second occurrence
            // of the same id finds it already removed and also takes the new-object branch with
            // that id.
            if (acctPurposeneedDelIdSet.remove(acctPurposeId)) {
                acctPurposeDynamicObject = BusinessDataServiceHelper.loadSingle(acctPurposeId, "fah_evt_acctgroup");
            } else {
                acctPurposeDynamicObject = BusinessDataServiceHelper.newDynamicObject("fah_evt_acctgroup");
            }
            // The group id from the config is set even on new objects, and the child rows below
            // store that same value as their acctgroup.
            acctPurposeDynamicObject.set("id", acctPurposeId);
            acctPurposeDynamicObject.set("dseq", acctPurpose.getSeq());
            // Groups link to the rule by id; their order is kept in dseq, which the load sorts on.
            acctPurposeDynamicObject.set("acctrule", id);
            acctPurposeDynamicObject.set("acctpurpose", acctPurpose.getAcctPurposeId());
            acctGroupSaveList.add(acctPurposeDynamicObject);

            // Each entry of a group is routed by its seq to one of two tables.
            for (AcctInfo acctInfo : acctPurpose.getValues()) {
                Long acctInfoId = acctInfo.getId();
                // Seq 0 sends the entry to the public-info table and any other seq to the line
                // table. The load mirrors this by forcing seq 0 on every public-info row.
                if (0 == acctInfo.getSeq()) {
                    DynamicObject acctPubInfoDynamicObject;
                    // Public-info rows follow the same rule: a stored id is reused, any other id
                    // creates a new row.
                    if (acctPubInfoneedDelIdSet.remove(acctInfoId)) {
                        acctPubInfoDynamicObject = BusinessDataServiceHelper.loadSingle(acctInfoId, "fah_evt_acctpublicinfo");
                    } else {
                        acctPubInfoDynamicObject = BusinessDataServiceHelper.newDynamicObject("fah_evt_acctpublicinfo");
                    }
                    // The public-info row points at the config's group id, not at a stored group,
                    // so it matches the group saved in the same pass.
                    acctPubInfoDynamicObject.set("acctgroup", acctPurposeId);
                    acctPubInfoDynamicObject.set("acctorg", acctInfo.getAcctOrg());
                    acctPubInfoDynamicObject.set("acctbook", acctInfo.getAcctBook());
                    acctPubInfoDynamicObject.set("acctdate", acctInfo.getAcctDate());
                    acctPubInfoDynamicObject.set("acctperiod", acctInfo.getAcctPeriod());
                    acctPubInfoDynamicObject.set("vouchertype", acctInfo.getVoucherType());
                    acctPubInfoDynamicObject.set("creator", acctInfo.getCreator()); // 制单人
                    acctPubInfoDynamicObject.set("bizdate", acctInfo.getBizDate());
                    acctPubInfoDynamicObject.set("acctrule", id);
                    acctPubInfoDynamicObject.set("attachment", acctInfo.getAttachment());
                    acctPubInfoDynamicObject.set("groupmergerule", acctInfo.getGroupmergerule());
                    acctPubInfoDynamicObject.set("referenceinformation", acctInfo.getReferenceInformation());
                    acctPubInfoSaveList.add(acctPubInfoDynamicObject);
                } else {
                    DynamicObject acctLineDynamicObject;
                    // Lines are matched against the stored line ids in the same way as groups and
                    // public-info rows.
                    if (acctLineneedDelIdSet.remove(acctInfoId)) {
                        acctLineDynamicObject = BusinessDataServiceHelper.loadSingle(acctInfoId, "fah_evt_acctline");
                    } else {
                        acctLineDynamicObject = BusinessDataServiceHelper.newDynamicObject("fah_evt_acctline");
                    }
                    acctLineDynamicObject.set("acctgroup", acctPurposeId);
                    // The seq is stored as dseq, which the load sorts on to restore line order.
                    acctLineDynamicObject.set("dseq", acctInfo.getSeq());
                    acctLineDynamicObject.set("eventlineruleid", acctInfo.getEventLineRuleId());
                    acctLineDynamicObject.set("acctdirection", acctInfo.getAcctDirection());
                    acctLineDynamicObject.set("amount", acctInfo.getAmount());
                    acctLineDynamicObject.set("currency", acctInfo.getCurrency());
                    acctLineDynamicObject.set("exchangerate", acctInfo.getExchangeRate());
                    acctLineDynamicObject.set("account", acctInfo.getAccount());
                    acctLineDynamicObject.set("assgrp", acctInfo.getAssGrp());
                    acctLineDynamicObject.set("summary", acctInfo.getSummary());
                    acctLineDynamicObject.set("cashflowitem", acctInfo.getCashFlowItem());
                    acctLineDynamicObject.set("cashflowsupitem", acctInfo.getCashFlowsupItem());
                    acctLineDynamicObject.set("cashflowitemassgrp", acctInfo.getCashFlowItemAssgrp());
                    acctLineDynamicObject.set("quantity", acctInfo.getQuantity());
                    acctLineDynamicObject.set("measurement", acctInfo.getMeasurement());
                    acctLineDynamicObject.set("unitprice", acctInfo.getUnitprice());
                    acctLineDynamicObject.set("biznumber", acctInfo.getBiznumber());
                    acctLineDynamicObject.set("expiredate", acctInfo.getExpiredate());
                    acctLineDynamicObject.set("acctrule", id);
                    acctLineDynamicObject.set("isneedmerge", acctInfo.getIsneedmerge());
                    acctLineSaveList.add(acctLineDynamicObject);
                }
            }
        }
        // Leftover groups are deleted by id and also filtered on this rule, so the delete cannot
        // reach groups of another rule; an empty set skips the call.
        if (acctPurposeneedDelIdSet.size() > 0) {
            DeleteServiceHelper.delete("fah_evt_acctgroup",
                new QFilter[] {new QFilter("id", "in", acctPurposeneedDelIdSet),
                    new QFilter("acctrule", "=", id)});
        }
        // Groups are written after their stale rows are removed and before the public-info rows
        // and lines that point at them.
        SaveServiceHelper.save(acctGroupSaveList.toArray(new DynamicObject[0]));

        // Stale public-info rows and lines are deleted on the same id-plus-rule filter before the
        // new lists are written.
        if (acctPubInfoneedDelIdSet.size() > 0) {
            DeleteServiceHelper.delete("fah_evt_acctpublicinfo",
                new QFilter[] {new QFilter("id", "in", acctPubInfoneedDelIdSet),
                    new QFilter("acctrule", "=", id)});
        }
        if (acctLineneedDelIdSet.size() > 0) {
            DeleteServiceHelper.delete("fah_evt_acctline",
                new QFilter[] {new QFilter("id", "in", acctLineneedDelIdSet),
                    new QFilter("acctrule", "=", id)});
        }
        // The updated and new child rows are written last, inside the same transaction as the
        // deletes.
        SaveServiceHelper.save(acctPubInfoSaveList.toArray(new DynamicObject[0]));
        SaveServiceHelper.save(acctLineSaveList.toArray(new DynamicObject[0]));

        // 保存动态字段配置
        DynamicExtractFieldValueSetData[] values = acctRuleCfg.getDynamicExtractFieldCfgs().getValues();
        // Stored value sets for this rule are replaced only when the config carries at least one;
        // a null or empty array leaves them untouched. getDynamicExtractFieldCfgs itself is
        // dereferenced, so it must not be null.
        if (values != null && values.length > 0) {
            FahEventRuleCfgDAO.deleteDynExtFieldValueSet(id);
            ExtractFieldUtils.saveExtractFieldValueSet(Arrays.asList(values));
        }
        // Returns the config's own id, the same value used as the header id.
        return id;
    }

    /**
     * load from DB
     *
     * @return AcctRuleCfg
     */
    public static AcctRuleCfg loadFromDBById(Long id) {
        // The header must exist: the queryOne result is dereferenced without a null check. Groups
        // are added before any row, because rows are attached later through acctRuleCfg.get with
        // the purpose id.
        AcctRuleCfg acctRuleCfg = new AcctRuleCfg();
        DynamicObject acctRuleHead = QueryServiceHelper.queryOne("fah_acctrule",
            "id,number,name,enable,eventrule.id eventrule", new QFilter[] {new QFilter("id", "=", id)});
        // The eventrule.id alias lets the event rule id be read as a plain long.
        Long eventRuleId = acctRuleHead.getLong("eventrule");
        acctRuleCfg.setNumber(acctRuleHead.getString("number"));
        acctRuleCfg.setName(acctRuleHead.getString("name"));
        acctRuleCfg.setEnable(acctRuleHead.getString("enable"));
        acctRuleCfg.setEventRuleId(eventRuleId);
        acctRuleCfg.setId(id);

        // Sorting by dseq adds the groups in their saved order.
        DynamicObjectCollection acctPurposeColloction = QueryServiceHelper.query("fah_evt_acctgroup",
                "id,acctpurpose.id acctpurpose,acctpurpose.name acctpurposename,dseq,acctpurpose.name name", new QFilter[] {new QFilter("acctrule", "=", id)},
            "dseq asc");
        for (DynamicObject acctPurpose : acctPurposeColloction) {
            AcctPurposeCollection acctPurposeCollection = new AcctPurposeCollection();
            acctPurposeCollection.setId(acctPurpose.getLong("id"));
            acctPurposeCollection.setSeq(acctPurpose.getInt("dseq"));
            acctPurposeCollection.setName(acctPurpose.getString("acctpurposename"));
            acctPurposeCollection.setAcctPurposeId(acctPurpose.getLong("acctpurpose"));
            acctPurposeCollection.setName(acctPurpose.getString("name"));
            // Each group is registered under its purpose id, which is the key the public-info and
            // line loops use to find it.
            acctRuleCfg.add(acctPurposeCollection);
        }

        // Public-info rows are read without ordering and attached to their group by purpose id.
        DynamicObjectCollection acctPubInfoColloction = QueryServiceHelper.query("fah_evt_acctpublicinfo",
            "id,acctgroup.acctpurpose.id acctpurpose,acctgroup.id acctgroup,acctorg,acctbook,acctdate,acctperiod,vouchertype, creator,bizdate,attachment,acctrule,groupmergerule,referenceinformation",
                new QFilter[] {new QFilter("acctrule", "=", id)});
        // Every value set found while reading rows is gathered here and becomes the config's
        // dynamic field configuration at the end.
        BaseMutableArrayMapStorage<Long, DynamicExtractFieldValueSetData> dynamicExtractFieldCfgs =
            new BaseMutableArrayMapStorage<>();
        for (DynamicObject acctPubInfo : acctPubInfoColloction) {
            AcctInfo acctInfo = new AcctInfo();
            acctInfo.setSeq(0);
            acctInfo.setId(acctPubInfo.getLong("id"));
            acctInfo.setAcctGroupId(acctPubInfo.getLong("acctgroup"));
            acctInfo.setAcctOrg(acctPubInfo.getLong("acctorg"));
            acctInfo.setAcctBook(acctPubInfo.getLong("acctbook"));
            acctInfo.setAcctDate(acctPubInfo.getLong("acctdate"));
            acctInfo.setAcctPeriod(acctPubInfo.getLong("acctperiod"));
            acctInfo.setBizDate(acctPubInfo.getLong("bizdate"));
            // These five stored values are each treated as an id that may name a value set; an id
            // with no value set returns null and is skipped.
            for (Long cfgId : new Long[] {acctInfo.getAcctOrg(), acctInfo.getAcctBook(), acctInfo.getAcctDate(),
                acctInfo.getAcctPeriod(), acctInfo.getBizDate()}) {
                DynamicExtractFieldValueSetData cfgData = ExtractFieldUtils.loadDynamicExtractFieldValueSetData(cfgId);
                if (cfgData != null) {
                    dynamicExtractFieldCfgs.add(cfgData);
                }
            }
            // Voucher type, creator, attachment and reference information are stored as plain ids
            // and also checked for a matching value set.
            Long vouchertype = acctPubInfo.getLong("vouchertype");
            acctInfo.setVoucherType(vouchertype);
            DynamicExtractFieldValueSetData vouchertypeData =
                ExtractFieldUtils.loadDynamicExtractFieldValueSetData(vouchertype);
            if (vouchertypeData != null) {
                dynamicExtractFieldCfgs.add(vouchertypeData);
            }
            Long creator = acctPubInfo.getLong("creator");
            acctInfo.setCreator(creator); // 制单人
            DynamicExtractFieldValueSetData creatorData =
                ExtractFieldUtils.loadDynamicExtractFieldValueSetData(creator);
            if (creatorData != null) {
                dynamicExtractFieldCfgs.add(creatorData);
            }
            Long attachment = acctPubInfo.getLong("attachment");
            acctInfo.setAttachment(attachment);
            DynamicExtractFieldValueSetData attachmentData =
                ExtractFieldUtils.loadDynamicExtractFieldValueSetData(attachment);
            if (attachmentData != null) {
                dynamicExtractFieldCfgs.add(attachmentData);
            }
            Long referenceInformation = acctPubInfo.getLong("referenceinformation");
            acctInfo.setReferenceInformation(referenceInformation);
            DynamicExtractFieldValueSetData referenceInformationData =
                    ExtractFieldUtils.loadDynamicExtractFieldValueSetData(referenceInformation);
            if (referenceInformationData != null) {
                dynamicExtractFieldCfgs.add(referenceInformationData);
            }
            // groupmergerule is copied as-is, without a value-set lookup.
            Long groupmergerule = acctPubInfo.getLong("groupmergerule");
            acctInfo.setGroupmergerule(groupmergerule);
            // The row is attached through its group's purpose id, so it lands in the collection
            // registered above.
            acctRuleCfg.get(acctPubInfo.getLong("acctpurpose")).add(acctInfo);
            acctInfo.setAcctRuleId(id);
        }

        // Lines are sorted by dseq so that each group receives its lines in seq order.
        DynamicObjectCollection acctLineColloction = QueryServiceHelper.query("fah_evt_acctline",
            "id,acctgroup.acctpurpose.id acctpurpose,acctgroup.id acctgroup,dseq,eventlineruleid,acctdirection,amount,currency,exchangerate,account,assgrp,summary,cashflowitem,cashflowsupitem,cashflowitemassgrp,quantity,measurement,unitprice,biznumber,expiredate,isneedmerge",
                new QFilter[] {new QFilter("acctrule", "=", id)}, "dseq asc");
        for (DynamicObject acctLine : acctLineColloction) {
            AcctInfo acctInfo = new AcctInfo();
            acctInfo.setSeq(acctLine.getInt("dseq"));
            acctInfo.setId(acctLine.getLong("id"));
            acctInfo.setAcctGroupId(acctLine.getLong("acctgroup"));
            acctInfo.setAcctDirection(acctLine.getString("acctdirection"));
            // Direction and merge flag are plain values and take no part in the value-set lookup.
            acctInfo.setIsneedmerge(acctLine.getBoolean("isneedmerge"));
            // Each call copies one line field into acctInfo and adds that field's value set, if
            // any, to the shared storage.
            setValueData(acctLine, acctInfo, dynamicExtractFieldCfgs, "account");
            setValueData(acctLine, acctInfo, dynamicExtractFieldCfgs, "cashflowitem");
            setValueData(acctLine, acctInfo, dynamicExtractFieldCfgs, "cashflowsupitem");
            setValueData(acctLine, acctInfo, dynamicExtractFieldCfgs, "cashflowitemassgrp");
            setValueData(acctLine, acctInfo, dynamicExtractFieldCfgs, "amount");
            setValueData(acctLine, acctInfo, dynamicExtractFieldCfgs, "currency");
            setValueData(acctLine, acctInfo, dynamicExtractFieldCfgs, "exchangerate");
            setValueData(acctLine, acctInfo, dynamicExtractFieldCfgs, "assgrp");
            setValueData(acctLine, acctInfo, dynamicExtractFieldCfgs, "quantity");
            setValueData(acctLine, acctInfo, dynamicExtractFieldCfgs, "measurement");
            setValueData(acctLine, acctInfo, dynamicExtractFieldCfgs, "unitprice");
            setValueData(acctLine, acctInfo, dynamicExtractFieldCfgs, "biznumber");
            setValueData(acctLine, acctInfo, dynamicExtractFieldCfgs, "expiredate");
            setValueData(acctLine, acctInfo, dynamicExtractFieldCfgs, "summary");
            // The event line rule id is copied directly, without a value-set lookup.
            acctInfo.setEventLineRuleId(acctLine.getLong("eventlineruleid"));
            acctRuleCfg.get(acctLine.getLong("acctpurpose")).add(acctInfo);
            acctInfo.setAcctRuleId(id);
        }
        // The storage gathered from all public-info rows and lines is attached once, after both
        // loops.
        acctRuleCfg.setDynamicExtractFieldCfgs(dynamicExtractFieldCfgs);
        return acctRuleCfg;
    }

    /**
     * Reads the named field as a long, passes it to the setter chosen by the field number, then
     * looks up a value set for that id. A field number without a case sets nothing but still
     * triggers the lookup. A zero id skips the lookup, so unset fields cost no query; for example
     * account 0 stores 0 and adds nothing.
     */
    private static void setValueData(DynamicObject acctLine, AcctInfo acctInfo,
        BaseMutableArrayMapStorage<Long, DynamicExtractFieldValueSetData> valueSetDatas,
        String fieldNumber) {
        Long fieldId = acctLine.getLong(fieldNumber);
        switch (fieldNumber) {
            case "assgrp":
                acctInfo.setAssGrp(fieldId);
                break;
            case "account":
                acctInfo.setAccount(fieldId);
                break;
            case "cashflowitem":
                acctInfo.setCashFlowItem(fieldId);
                break;
            case "cashflowsupitem":
                acctInfo.setCashFlowsupItem(fieldId);
                break;
            case "cashflowitemassgrp":
                acctInfo.setCashFlowItemAssgrp(fieldId);
                break;
            case "amount":
                acctInfo.setAmount(fieldId);
                break;
            case "currency":
                acctInfo.setCurrency(fieldId);
                break;
            case "exchangerate":
                acctInfo.setExchangeRate(fieldId);
                break;
            case "quantity":
                acctInfo.setQuantity(fieldId);
                break;
            case "measurement":
                acctInfo.setMeasurement(fieldId);
                break;
            case "unitprice":
                acctInfo.setUnitprice(fieldId);
                break;
            case "biznumber":
                acctInfo.setBiznumber(fieldId);
                break;
            case "expiredate":
                acctInfo.setExpiredate(fieldId);
                break;
            case "summary":
                acctInfo.setSummary(fieldId);
                break;
            default:
                break;
        }
        // Unlike the public-info loop, which looks up every id, lines check for zero first and
        // only query non-zero ids.
        if (fieldId != 0L) {
            DynamicExtractFieldValueSetData accountData =
                ExtractFieldUtils.loadDynamicExtractFieldValueSetData(fieldId);
            if (accountData != null) {
                valueSetDatas.add(accountData);
            }
        }
    }

}
