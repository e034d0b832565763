/*
 * Records rule changes and reads them back. save writes a change-history row and a backup row
 * linked by one id from a sequence. getRuleBackup loads a stored backup by key. getRuleLastChange
 * queries the history table for one rule and returns the newest entries first.
 */
package kd.fi.v2.fah.dao.config.rulechange;

import java.util.LinkedList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.orm.sequence.SequenceReader;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.revisionlog.ChangeRuleType;
import kd.fi.v2.fah.constant.enums.revisionlog.ChangeType;
import kd.fi.v2.fah.models.rulechange.RuleBackupHistoryDTO;
import kd.fi.v2.fah.models.rulechange.RuleChangeHistoryDTO;

public class RuleChangeHisDaoImpl {

    /**
     * Both records are filled before either is saved, then saved in two separate calls with the
     * change record first, so the backup's changehisrec refers to a row already written.
     */
    public static void save(RuleChangeHistoryDTO ruleChangeHistoryDTO, RuleBackupHistoryDTO ruleBackupHistoryDTO) {
        DynamicObject ruleChange = BusinessDataServiceHelper.newDynamicObject("fah_rule_change");
        SequenceReader sReader = new SequenceReader(new DBRoute("ai"));
        // One id is allocated from the "fah_ext_datamodel" sequence on the "ai" route; it serves
        // as the change record's id and as the backup's link.
        Long[] sequences = sReader.getSequences(new Long[1], "fah_ext_datamodel", 1);
        ruleChange.set("id", sequences[0]);
        ruleChange.set("modifyuser", ruleChangeHistoryDTO.getModifyUserId());
        ruleChange.set("modifytime", ruleChangeHistoryDTO.getModifyTime());
        ruleChange.set("changetype", ruleChangeHistoryDTO.getChangeType().getCode());
        ruleChange.set("seqno", ruleChangeHistoryDTO.getSeqNo());
        ruleChange.set("srcruletype", ruleChangeHistoryDTO.getChangeRuleType().getNumber());
        ruleChange.set("srcruleid", ruleChangeHistoryDTO.getSrcRuleId());
        ruleChange.set("ruledataseqno", ruleChangeHistoryDTO.getRuleDataSeqNo());
        ruleChange.set("rulebackupseqno", ruleChangeHistoryDTO.getRuleBackupSeqNo());

        DynamicObject ruleBackup = BusinessDataServiceHelper.newDynamicObject("fah_rule_backup");
        ruleBackup.set("changehisrec", sequences[0]);
        ruleBackup.set("srcruletype", ruleBackupHistoryDTO.getChangeRuleType().getNumber());
        // The rule id comes from the change DTO, so both rows name the same source rule.
        ruleBackup.set("srcruleid", ruleChangeHistoryDTO.getSrcRuleId());
        ruleBackup.set("rulebackupseqno", ruleBackupHistoryDTO.getRuleBackupSeqNo());
        String changeInfo = ruleBackupHistoryDTO.getChangeInfo();
        // Longer text is cut to 507 characters plus "...", giving exactly 510; for example, 600
        // characters are stored as 510.
        if (changeInfo.length() > 510) {
            changeInfo = changeInfo.substring(0, 507) + "...";
        }
        ruleBackup.set("changeinfo", changeInfo);
        // The change JSON and the full backup go to the tag fields, which are not shortened.
        ruleBackup.set("changeinfo_tag", ruleBackupHistoryDTO.getChangeJson());
        ruleBackup.set("rulebackup_tag", ruleBackupHistoryDTO.getChangeBackup());

        SaveServiceHelper.save(new DynamicObject[]{ruleChange});
        SaveServiceHelper.save(new DynamicObject[]{ruleBackup});
    }

    /**
     * The record is read through the cache, keyed by the backup's primary key.
     */
    public static DynamicObject getRuleBackup(Object pk){
        return BusinessDataServiceHelper.loadSingleFromCache(pk,
                "fah_rule_backup");
    }

    /**
     * Returns at most count changes for the given rule type and id, ordered by fSeqNo from highest
     * to lowest; rule type and id in each DTO come from the arguments, not the row.
     */
    public static List<RuleChangeHistoryDTO> getRuleLastChange(ChangeRuleType changeRuleType, Long ruleId, int count){
        SqlBuilder sqlBuilder = new SqlBuilder();
        List<RuleChangeHistoryDTO> result = new LinkedList<>();
        sqlBuilder.append("select fid,fSeqNo,fSrcRuleType,fSrcRuleId,fModifyTime,fModifyUserId,fChangeType," +
                        "fRuleBackupSeqNo,fRuleDataSeqNo from t_fah_rule_change_his where fSrcRuleType = ?",
                changeRuleType.getNumber());
        sqlBuilder.append("and fSrcRuleId = ?", ruleId)
                .append("order by fSeqNo desc ");
        // limit(0, count) keeps the first count rows of the descending order; try-with-resources
        // closes the DataSet.
        try (DataSet rows = DB.queryDataSet("RuleChangeHisDao.getRuleLastChange", FAHCommonConstant.AI, sqlBuilder).limit(0, count)) {
            while (rows.hasNext()){
                Row row = rows.next();
                RuleChangeHistoryDTO ruleChangeHistoryDTO = new RuleChangeHistoryDTO(row.getLong("fModifyUserId"),
                        row.getDate("fModifyTime"), ChangeType.getChangeTypeByCode(row.getString("fChangeType")),
                        changeRuleType, ruleId);
                ruleChangeHistoryDTO.setId(row.getLong("fid"));
                ruleChangeHistoryDTO.setSeqNo(row.getInteger("fSeqNo"));
                ruleChangeHistoryDTO.setRuleDataSeqNo(row.getInteger("fRuleDataSeqNo"));
                ruleChangeHistoryDTO.setRuleBackupSeqNo(row.getInteger("fRuleBackupSeqNo"));
                result.add(ruleChangeHistoryDTO);
            }
        }
        return result;
    }



}
