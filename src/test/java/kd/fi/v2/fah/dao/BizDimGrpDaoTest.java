/*
 * Seeds one dimension-group type over two dimension types, with a standard entry set (custom group
 * 0) and a custom set (custom group 8499), links the custom set to org 100001 through a value-map
 * org record, and reads the config back through BizDimGrpDao. The test expects each dimension to
 * be listed once even though there are four entry rows. Org 100001 should get the custom set, and
 * an org with no link should get the standard one. An event-line rule entry should also resolve to
 * its dimension-group config collection.
 */
package kd.fi.v2.fah.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.example.SampleData;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.models.event.eventrule.BizDimGrpItemDTO;
import kd.fi.v2.fah.models.event.eventrule.BizDimGrpTypeCfgDTO;
import kd.fi.v2.fah.models.event.eventrule.BizDimTypeCustomCfgDTO;

/**
 * D2: the dimension-group config of a combination, with the custom config that applies to an org.
 */
class BizDimGrpDaoTest {

    @Test
    void configListsEachDimensionOnceAndPicksTheCustomConfigOfTheOrg() {
        SampleData.load();
        // Rows with fcustgrpid 0 form the standard set and rows with 8499 the custom set, and both
        // repeat the same seq and dimension ids. The last two rows tie event-line rule entry 8450
        // to group type 8400.
        String[] sqls = {
                "insert into t_ai_asstacttype (fid, fnumber, fname, fdatatype, fvaluesource, findex) values (8401, 'D2T', 'T', '3', ' ', 5)",
                "insert into t_ai_asstacttype (fid, fnumber, fname, fdatatype, fvaluesource, findex) values (8402, 'D2O', 'O', '1', 'bos_org', 6)",
                "insert into t_fah_dimgrp_type (fid, fnumber, fname, fenable, fmasterid, fissysreserved) values (8400, 'D2GRP', 'G', '1', 8400, '0')",
                "insert into t_fah_dimgrp_type_en (fid, fseq, fbizdimtypeid, fisenabled, fisrequired, fcustgrpid) values (8400, 1, 8401, '1', '1', 0)",
                "insert into t_fah_dimgrp_type_en (fid, fseq, fbizdimtypeid, fisenabled, fisrequired, fcustgrpid) values (8400, 2, 8402, '1', '0', 0)",
                "insert into t_fah_dimgrp_type_en (fid, fseq, fbizdimtypeid, fisenabled, fisrequired, fcustgrpid) values (8400, 1, 8401, '1', '0', 8499)",
                "insert into t_fah_dimgrp_type_en (fid, fseq, fbizdimtypeid, fisenabled, fisrequired, fcustgrpid) values (8400, 2, 8402, '0', '0', 8499)",
                "insert into t_fah_evtline_gen_rule (fid, fentryid, fdimgrptypeid) values (8440, 8450, 8400)",
                "insert into t_fah_evtline_dimgrp_cfg (fdetailid, fentryid, fdiminnerid) values (8451, 8450, 1)"};
        for (String sql : sqls) {
            DB.execute(DBRoute.of("ai"), sql);
        }
        // In the seeded data this record is the only link between org 100001 and custom group
        // 8499, for target fah_biz_dim_combine.
        DynamicObject orgOfCustom = BusinessDataServiceHelper.newDynamicObject("fah_valmap_type_org");
        orgOfCustom.set("maptype", 8499L);
        orgOfCustom.set("ownorg", BusinessDataServiceHelper.loadSingle(100001L, "bos_org"));
        orgOfCustom.set("targetbaseprop", "fah_biz_dim_combine");
        SaveServiceHelper.save(new DynamicObject[]{orgOfCustom});

        BizDimGrpDao dao = new BizDimGrpDao();
        BizDimGrpTypeCfgDTO cfg = dao.getBizDimGrpTypeCfgDTO(8400L);
        assertTrue(cfg.isEnable());
        // Four entry rows but only two dimension types: items are keyed by dimension type id, so
        // the repeated rows collapse into 8401 and 8402.
        assertEquals(2, cfg.getItems().size());
        BizDimGrpItemDTO orgItem = cfg.getItems().get(8402L);
        // The row with data type '1' and value source bos_org is expected back as base data that
        // refers to bos_org.
        assertEquals(DataValueTypeEnum.BaseProp, orgItem.getDataType());
        assertEquals("f1", orgItem.getAlias());
        assertEquals("bos_org", orgItem.getRefEntityNum());

        // The index passed to isDimEnabled and isDimRequired counts from 0 in seq order. In set
        // 8499, seq 2 (index 1) is disabled and seq 1 (index 0) is not required, so both checks
        // give false.
        BizDimTypeCustomCfgDTO custom = cfg.getCustomCfgByOrg(100001L);
        assertEquals(8499L, custom.getId());
        assertFalse(custom.isDimEnabled(1));
        assertFalse(custom.isDimRequired(0));
        // Org 100000 has no value-map org row, so it gets the set with id 0. There both dimensions
        // are enabled and seq 1 is required.
        BizDimTypeCustomCfgDTO standard = cfg.getCustomCfgByOrg(100000L);
        assertEquals(0L, standard.getId());
        assertTrue(standard.isDimEnabled(1));
        assertTrue(standard.isDimRequired(0));

        // Rule entry 8450 has one dimension-group config row (detail 8451), and the collection
        // reports the entry id as its event-line rule id.
        assertEquals(8450L, dao.getEvtLineDimGrpCfgCollection(8450L).getEvtLineRuleId());
    }
}
