/*
 * Exercises dispatch-scheme rule rows staged under a batch id in t_fah_evt_disp_rule_tmp and read
 * through a merged view. Each test writes committed rows straight into t_fah_evt_disp_rule. It
 * then stages an added or updated rule with insertTempData, using a flex config that puts
 * material.number in column ftxtattr1. The view is read with queryDataSet by scheme, batch, org
 * and value zone. The first test then stages deletion of an org's zone, commits the batch, and
 * checks both the committed and staging tables.
 */
package kd.fi.v2.fah.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.event.DataChangeTypeEnum;
import kd.fi.v2.fah.dao.config.event.FahDispatchRuleDaoImpl;
import kd.fi.v2.fah.models.event.dispatch.EventDispatchRuleData;
import kd.fi.v2.fah.models.flex.FlexFieldCfg;
import kd.fi.v2.fah.models.flex.FlexFieldGrpCfg;

/**
 * D11: rule rows of a dispatch scheme edited through the temp table and committed.
 */
class EventDispatchSchemeUtilsTest {

    private static final long SCHEME = 970001L;

    @Test
    void addedRowShowsInTheBatchViewAndDeletingTheOrgZoneCommitsOnlyThatOrg() {
        // Two committed rows of the scheme in the same zone: 970101 for org 100001 and 970102 for
        // org 100000.
        DB.execute(FAHCommonConstant.AI, "insert into t_fah_evt_disp_rule (fid, fdispatchid, forgid, fvaluezone, fserialnumber, "
                + "fstatus, fenable, ftxtattr1) values (970101, ?, 100001, 'entryentity', 1, 'C', '1', 'M001')", new Object[]{SCHEME});
        DB.execute(FAHCommonConstant.AI, "insert into t_fah_evt_disp_rule (fid, fdispatchid, forgid, fvaluezone, fserialnumber, "
                + "fstatus, fenable, ftxtattr1) values (970102, ?, 100000, 'entryentity', 1, 'C', '1', 'M009')", new Object[]{SCHEME});
        FlexFieldGrpCfg cfg = new FlexFieldGrpCfg();
        FlexFieldCfg field = new FlexFieldCfg(null, "material.number", "物料");
        // The flex field's db column is where the staged key is expected; the view reads 'M002'
        // back from ftxtattr1.
        field.setDbFieldNum("ftxtattr1");
        cfg.add(field);
        EventDispatchRuleData added = new EventDispatchRuleData();
        added.setId(970103L);
        added.setDispatchId(SCHEME);
        added.setOrgId(100001L);
        added.setValueZone("entryentity");
        added.setSerialNumber(2);
        added.setInParamKey(new ArrayList<>(Collections.singletonList("M002")));
        added.setEnable("1");
        added.setStatus("A");
        // The view and the commit below both look up staged rows by this batch id.
        added.setBatchId("B970");
        added.setChangeType(DataChangeTypeEnum.ADD.getCode());
        Map<DataChangeTypeEnum, List<EventDispatchRuleData>> temp = new HashMap<>();
        // The map key must agree with the change type set on the row.
        temp.put(DataChangeTypeEnum.ADD, Collections.singletonList(added));
        FahDispatchRuleDaoImpl.insertTempData(cfg, temp);

        List<String> view = new ArrayList<>();
        // The view for org 100001 and zone entryentity in batch B970 is expected to show that
        // org's committed row plus the staged addition, without org 100000's row.
        try (DataSet rows = FahDispatchRuleDaoImpl.queryDataSet(SCHEME, "B970", 100001L, "entryentity", null, cfg)) {
            for (Row row : rows) {
                view.add(row.getLong("id") + ":" + row.getString("ftxtattr1"));
            }
        }
        assertEquals(List.of("970101:M001", "970103:M002"), view);

        // Stages deletion of org 100001's entryentity rows in batch B970.
        EventDispatchSchemeUtils.gengerateDeleteData(SCHEME, "B970", 100001L, "entryentity");
        // Commits batch B970 to the rule table.
        FahDispatchRuleDaoImpl.insertDisSchemaData(SCHEME, "B970");

        // After the commit, only the other org's row remains; neither 970101 nor the staged 970103
        // is left.
        assertEquals(List.of(970102L), ids("select fid from t_fah_evt_disp_rule where fdispatchid = ?"));
        // Nothing of the scheme is left in the staging table after the commit.
        assertEquals(List.of(), ids("select fid from t_fah_evt_disp_rule_tmp where fdispatchid = ?"));
    }

    @Test
    void rowEditedInTheBatchShowsOnceInTheViewOfAllZonesOfAnOrg() {
        // A separate scheme, 970011, keeps these rows apart from SCHEME's; no parameters are
        // bound.
        DB.execute(FAHCommonConstant.AI, "insert into t_fah_evt_disp_rule (fid, fdispatchid, forgid, fvaluezone, fserialnumber, "
                + "fstatus, fenable, ftxtattr1) values (970111, 970011, 100001, 'entryentity', 1, 'C', '1', 'M001')");
        FlexFieldGrpCfg cfg = new FlexFieldGrpCfg();
        FlexFieldCfg field = new FlexFieldCfg(null, "material.number", "物料");
        field.setDbFieldNum("ftxtattr1");
        cfg.add(field);
        EventDispatchRuleData edited = new EventDispatchRuleData();
        edited.setId(970111L);
        edited.setDispatchId(970011L);
        edited.setOrgId(100001L);
        edited.setValueZone("entryentity");
        edited.setSerialNumber(1);
        edited.setInParamKey(new ArrayList<>(Collections.singletonList("M005")));
        edited.setEnable("1");
        edited.setStatus("A");
        edited.setBatchId("B971");
        // UPDATE of existing row 970111, replacing key M001 with M005.
        edited.setChangeType(DataChangeTypeEnum.UPDATE.getCode());
        Map<DataChangeTypeEnum, List<EventDispatchRuleData>> temp = new HashMap<>();
        temp.put(DataChangeTypeEnum.UPDATE, Collections.singletonList(edited));
        FahDispatchRuleDaoImpl.insertTempData(cfg, temp);

        List<String> view = new ArrayList<>();
        // Zone null asks for every zone of the org.
        try (DataSet rows = FahDispatchRuleDaoImpl.queryDataSet(970011L, "B971", 100001L, null, null, cfg)) {
            for (Row row : rows) {
                view.add(row.getLong("id") + ":" + row.getString("ftxtattr1"));
            }
        }
        // The edited row appears once, with the staged M005 in place of the committed M001.
        assertEquals(List.of("970111:M005"), view);
    }

    /**
     * Reads fid from every row of a query bound to SCHEME alone, so the SQL must have exactly one
     * ? mark.
     */
    private static List<Long> ids(String sql) {
        List<Long> ids = new ArrayList<>();
        try (DataSet rows = DB.queryDataSet("test", FAHCommonConstant.AI, sql, new Object[]{SCHEME})) {
            rows.forEach(row -> ids.add(row.getLong("fid")));
        }
        return ids;
    }
}
