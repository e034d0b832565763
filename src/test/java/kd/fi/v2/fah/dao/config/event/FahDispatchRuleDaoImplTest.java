/*
 * Seeds a dispatch scheme for sample_bill at org 100000: one value zone over entryentity, one
 * parameter field, one rule group pointing at event-generation rule 55, and two rules, one checked
 * and one not. It then builds the runtime scheme with FahDispatchRuleDaoImpl. The test checks the
 * selector built for the zone, the condition-field alias per org, and the lookup of a rule by its
 * list of condition values. It also checks the map from org to scheme id for the bill type.
 */
package kd.fi.v2.fah.dao.config.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.models.event.dispatch.EventDispatchRuleData;
import kd.fi.v2.fah.models.event.dispatch.EventDispatchScheme;
import kd.fi.v2.fah.models.event.dispatch.ValueZone;

/**
 * D11: the runtime dispatch scheme the event build reads (S2's dispatch step rests on it).
 */
class FahDispatchRuleDaoImplTest {

    private static final long SCHEME = 970201L;

    @Test
    void checkedEnabledRulesAreLookedUpByOrgAndConditionValuesAndLeadToTheirRuleGroup() {
        // The registration row is inserted only when sample_bill has none, so an existing row is
        // kept and no second one is added.
        exec("insert into t_fah_regbill (fid, fsrcbilltype, fsrcbillorgfield, fenable) select 970200, 'sample_bill', 'org', '1' "
                + "where not exists (select 1 from t_fah_regbill where fsrcbilltype = 'sample_bill')");
        exec("insert into t_fah_evt_disp_scheme (fid, fnumber, fsourcebill, fcreateorg, fenable, fdefinedvaluezone, fdispatchinparams) "
                + "values (970201, 'DS1', 'sample_bill', 100000, '1', '[\"entryentity\"]', '{\"entryentity\":{\"ftxtattr1\":\"物料\"}}')");
        // The parameter field ftxtattr1 takes its value from the entry's material.number; it
        // appears in the selector below as entryentity.material.number with alias f1.
        exec("insert into t_fah_evt_disp_paramcfg (fid, fdispatchid, forgid, fvaluezone, fparamfield, fparamvaluesource) "
                + "values (970202, 970201, 100000, 'entryentity', 'ftxtattr1', 'material.number')");
        // Marks org 100000 as custom for map type 970201, which is the scheme id.
        exec("insert into t_fah_valmap_type_org (fid, fmaptypeid, fownorgid, fiscustom) values (970207, 970201, 100000, '1')");
        exec("insert into t_fah_evt_disp_en (fid, fdispatchid, fnumber) values (970203, 970201, 'G1')");
        exec("insert into t_fah_evt_disp_suben (fentryid, fid, fseq, fevtgenruleid) values (970204, 970203, 1, 55)");
        exec("insert into t_fah_evt_disp_rule (fid, fdispatchid, forgid, fvaluezone, fdispgrp, fserialnumber, fstatus, fenable, ftxtattr1) "
                + "values (970205, 970201, 100000, 'entryentity', 970203, 1, 'C', '1', 'M001')");
        // not yet checked (status A): left out of the runtime scheme
        exec("insert into t_fah_evt_disp_rule (fid, fdispatchid, forgid, fvaluezone, fdispgrp, fserialnumber, fstatus, fenable, ftxtattr1) "
                + "values (970206, 970201, 100000, 'entryentity', 970203, 2, 'A', '1', 'M002')");

        EventDispatchScheme scheme = FahDispatchRuleDaoImpl.getEventDispatchScheme(SCHEME);

        ValueZone zone = scheme.getDefinedValueZones().get(0);
        // The bill id, number, org and entry id come first under fixed aliases, then the parameter
        // field as f1.
        assertEquals("id fid,billno billno,org forgid,entryentity.id fentryid,entryentity.material.number f1", zone.getSelector());
        assertEquals("f1", zone.getOrgConditionFieldMap().get(100000L).get(0).getAlias());
        // Rules are looked up per org by the list of their condition values; rule 970205 holds
        // M001 in ftxtattr1.
        EventDispatchRuleData rule = zone.getLookupRuleMap().get(100000L).get(Collections.singletonList("M001"));
        // Rule group 970203 has one sub-entry, pointing at event-generation rule 55.
        assertEquals(List.of(55L), rule.getEventGenRuleGrp().getTargetEvtGenRules());
        // Rule 970206 has status A, so its value M002 finds no rule.
        assertNull(zone.getLookupRuleMap().get(100000L).get(Collections.singletonList("M002")));
        // The collection for sample_bill maps org 100000 to this scheme's id.
        assertEquals(Long.valueOf(SCHEME),
                FahDispatchRuleDaoImpl.getEventDispatchSchemeCollection("sample_bill").getOrgToDispatchScheme().get(100000L));
    }

    private static void exec(String sql) {
        DB.execute(FAHCommonConstant.AI, sql);
    }
}
