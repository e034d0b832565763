/*
 * Holds the fixture helpers shared by the four test classes, plus the tests of the scheme form
 * itself. The helpers write straight into the tables behind a scheme through the AI database
 * route: orgs, the scheme row, its org links, condition field sources and rules. Each test then
 * opens the scheme list for a new scheme, or opens a stored scheme by id in edit status. column,
 * caption and rules read back grid values, grid column captions and stored rules for assertions;
 * rules renders them as one flat string. Ids are passed in by the callers, and each test uses its
 * own scheme ids.
 */
package kd.fi.v2.fah.formplugin.eventcenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.example.SampleData;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Search;
import kd.bos.form.control.TreeView;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.fi.ai.enums.PermissonType;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.models.MappingValueTypeOrg;
import kd.fi.v2.fah.models.event.dispatch.EventDispatchRuleData;
import kd.fi.v2.fah.util.PermUtils;

/**
 * The dispatch scheme form (FahEventDispatchSchemePlugin): F12 open, F15 rule rows, F16 orgs, save and enable; the
 * faults mended in it. The schemes are on sample_order, each with a create org of its own.
 */
class FahEventDispatchSchemePluginTest {

    /**
     * The scheme's form id, also used as the entity number in the permission rows and as the
     * target property of the org links.
     */
    static final String SCHEME = "fah_evt_dispatch_scheme";

    @BeforeAll
    static void sampleData() {
        SampleData.load();
        // Grants user 1 every PermissonType item on the scheme for the FAH app at org 0. The
        // not-exists guard stops a second identical row when this setup runs again on the same
        // database.
        for (PermissonType item : PermissonType.values()) {
            exec("insert into t_perm_orgperm select 1, ?, ?, ?, 0 where not exists (select 1 from t_perm_orgperm "
                    + "where fuserid = 1 and fentitynum = ? and fpermitemid = ? and forgid = 0)",
                    PermUtils.FAH_APPID, SCHEME, item.getPermId(), SCHEME, item.getPermId());
        }
    }

    static void exec(String sql, Object... params) {
        // Every fixture insert and every query in these tests goes through this one route.
        DB.execute(FAHCommonConstant.AI, sql, params);
    }

    static void org(long id, String number) {
        // Inserts an enabled business and accounting org under parent 100000, named after its
        // number. 100000 is also the org a new scheme takes when the list is not filtered.
        exec("insert into t_bos_org (fid, fnumber, fname, fparentid, fisbizunit, fisaccounting, fenable) values (?, ?, ?, 100000, '1', '1', '1')",
                id, number, number + "组织");
    }

    /**
     * A stored scheme on sample_order: its zones (JSON list), their condition fields (JSON zone -> db field -> name),
     * the create org among its orgs.
     */
    static void scheme(long id, long createOrg, String zones, String inParams) {
        // The number is S plus the id, the master id equals the id and the check status starts at
        // 0. The source bill is always sample_order.
        exec("insert into t_fah_evt_disp_scheme (fid, fnumber, fsourcebill, fcreateorg, fenable, fmasterid, fdefinedvaluezone, "
                + "fdispatchinparams, fcheckstatus) values (?, ?, 'sample_order', ?, '1', ?, ?, ?, '0')", id, "S" + id, createOrg, id, zones, inParams);
        // Links the create org, so it is among the scheme's orgs from the start.
        orgOf(id, createOrg);
    }

    static void orgOf(long scheme, long org) {
        // Each link row gets a freshly generated id and is flagged custom '1'.
        exec("insert into t_fah_valmap_type_org (fid, fmaptypeid, fownorgid, fiscustom, ftargetbaseprop) values (?, ?, ?, '1', ?)",
                DB.genLongId("t_fah_valmap_type_org"), scheme, org, SCHEME);
    }

    /**
     * The source field of the scheme's condition field ftxtattr1 in a zone of an org.
     */
    static void fieldSource(long scheme, long org, String zone, String source) {
        // Only ftxtattr1 can be given a source through this helper.
        exec("insert into t_fah_evt_disp_paramcfg (fid, fdispatchid, forgid, fvaluezone, fparamfield, fparamvaluesource) values (?, ?, ?, ?, 'ftxtattr1', ?)",
                DB.genLongId("t_fah_evt_disp_paramcfg"), scheme, org, zone, source);
    }

    static void rule(long id, long scheme, long org, String zone, int serial, String status, String value) {
        // The stored hash is what EventDispatchRuleData computes for a key list holding just this
        // one value. The same value is also stored in ftxtattr1.
        EventDispatchRuleData data = new EventDispatchRuleData();
        data.setInParamKey(Arrays.asList(value));
        // Rules are stored enabled. The serial number and status letters, such as C and A in the
        // tests, are stored as given.
        exec("insert into t_fah_evt_disp_rule (fid, fdispatchid, forgid, fvaluezone, fserialnumber, fstatus, fenable, fhashcode, ftxtattr1) "
                + "values (?, ?, ?, ?, ?, ?, '1', ?, ?)", id, scheme, org, zone, serial, status, data.getHashcode(), value);
    }

    /**
     * New on the scheme list, filtered on the org unless null; the list's tree has sample_order focused.
     */
    static FormView openNew(Long filterOrg) {
        ListShowParameter listParameter = new ListShowParameter();
        listParameter.setBillFormId(SCHEME);
        ListView list = ListView.open(listParameter, null);
        if (filterOrg != null) {
            list.setFilterValue("org.id", filterOrg);
        }
        list.itemClick("new");
        // The group custom param has to be on the pending show parameter before openShownForm
        // opens the form from it.
        list.getShownForms().get(0).setCustomParam("group", "sample_order");
        return list.openShownForm(-1);
    }

    static FormView open(long id) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(SCHEME);
        parameter.setPkId(id);
        parameter.setStatus(OperationStatus.EDIT);
        return FormView.open(parameter, null);
    }

    static List<Object> column(FormView form, String field) {
        // Reads one field from every row of the rule grid's model, in row order. The values come
        // from the model, not from what the grid displays.
        return form.getModel().getEntryEntity("entryentity").stream().map(o -> o.get(field)).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    static String caption(FormView form, String field) {
        // Captions come from the grid's control metadata, not from the model. The method returns
        // null when no column has the key, which is how a dropped column shows in the tests.
        for (java.util.Map<String, Object> column : (List<java.util.Map<String, Object>>) form.getControlMetadata("entryentity").get("columns")) {
            if (field.equals(column.get("key"))) {
                return (String) column.get("caption");
            }
        }
        return null;
    }

    static String rules(long scheme) {
        // Rows are ordered by org, then serial. Each row is written as org, a slash, serial,
        // status and ftxtattr1, then a semicolon. For example, org 940006, serial 1, status C and
        // value M001 give 940006/1CM001;.
        return DB.query(FAHCommonConstant.AI, "select forgid, fserialnumber, fstatus, ftxtattr1 from t_fah_evt_disp_rule where fdispatchid = ? "
                + "order by forgid, fserialnumber", new Object[] {scheme}, rs -> {
                    StringBuilder rows = new StringBuilder();
                    while (rs.next()) {
                        rows.append(rs.getLong(1)).append('/').append(rs.getInt(2)).append(rs.getString(3)).append(rs.getString(4)).append(';');
                    }
                    return rows.toString();
                });
    }

    @Test
    void newAndExistingSchemesOpenWithTheirZonesRuleGridAndOrgTree() {
        org(940001L, "F12A");
        org(940002L, "F12B");
        FormView created = openNew(940001L);
        // Filtered on an org, a new scheme takes that org as org_id.
        assertEquals(940001L, created.getModel().getValue("org_id"));
        // A new scheme already carries a positive id before any save, and its rule grid is empty.
        assertTrue((Long) created.getModel().getValue("id") > 0);
        assertTrue(created.getModel().getEntryEntity("entryentity").isEmpty());
        // Without a filter, the new scheme falls back to org 100000.
        assertEquals(100000L, openNew(null).getModel().getValue("org_id"));

        scheme(940101L, 940001L, "[\"sample_order\",\"entryentity\"]",
                "{\"sample_order\":{\"ftxtattr1\":\"客户\"},\"entryentity\":{\"ftxtattr1\":\"物料\"}}");
        orgOf(940101L, 940002L);
        fieldSource(940101L, 940001L, "sample_order", "customer.number");
        fieldSource(940101L, 940001L, "entryentity", "material.number");
        rule(940211L, 940101L, 940001L, "sample_order", 1, "C", "C001");
        rule(940212L, 940101L, 940001L, "entryentity", 1, "C", "M001");
        rule(940213L, 940101L, 940001L, "entryentity", 2, "A", "M002");
        rule(940214L, 940101L, 940002L, "entryentity", 1, "C", "M003");
        // A group G12 is attached to the rule of the second org, and its number is read back on
        // the merged grid at the end.
        exec("insert into t_fah_evt_disp_en (fid, fdispatchid, fnumber, ffullnumber) values (940301, 940101, 'G12', 'SAMPLE_AR_RULE')");
        exec("update t_fah_evt_disp_rule set fdispgrp = 940301 where fid = 940214");
        FormView form = open(940101L);
        // The scheme opens on its first listed zone, sample_order, with that zone's single rule
        // and its caption.
        assertEquals("sample_order", form.getModel().getValue("zone"));
        assertEquals(Arrays.asList("C001"), column(form, "dispatch_ftxtattr1"));
        assertEquals("客户", caption(form, "dispatch_ftxtattr1"));

        form.setValue("zone", "entryentity");
        // Once the zone switch is confirmed, the grid shows the entryentity rules of the create
        // org, serials 1 and 2, under the entry caption.
        form.answerConfirm("valueZoneChange", MessageBoxResult.OK);
        assertEquals(Arrays.asList("M001", "M002"), column(form, "dispatch_ftxtattr1"));
        assertEquals("物料", caption(form, "dispatch_ftxtattr1"));
        // Row 1 holds the rule stored with status A, and its check cell is drawn in red.
        assertEquals("red", ((EntryGrid) form.getControl("entryentity")).getCellStyle("check", 1).getForeColor());

        form.itemClick("bar_custom");
        TreeView tree = form.getControl("treeviewap");
        // The tree root has one child per linked org, two here.
        assertEquals(2, tree.getNode("root").getChildren().size());
        ((Search) form.getControl("searchap")).enter("F12B");
        // Searching an org number focuses that org's node, and the grid then shows only that org's
        // rule.
        assertEquals("940002", tree.getTreeState().getFocusNodeId());
        assertEquals(Arrays.asList("M003"), column(form, "dispatch_ftxtattr1"));
        tree.clickNode("root");
        // Clicking the root shows the rows of every org in org order, and the third row carries
        // the number of its group.
        assertEquals(Arrays.asList("M001", "M002", "M003"), column(form, "dispatch_ftxtattr1"));
        assertEquals("G12", form.getModel().getValue("event_scheme_number", 2));
    }

    @Test
    void ruleRowsAreAddedEditedAndDeletedAndFlushedToTheTempTable() {
        org(940005L, "F15A");
        scheme(940105L, 940005L, "[\"entryentity\"]", "{\"entryentity\":{\"ftxtattr1\":\"物料\"}}");
        fieldSource(940105L, 940005L, "entryentity", "material.number");
        rule(940215L, 940105L, 940005L, "entryentity", 1, "C", "M001");
        FormView form = open(940105L);

        // Edits the stored row, adds a row with M002, adds a third row, deletes it and adds one
        // more, so the grid ends with three rows.
        form.setValue("dispatch_ftxtattr1", "M001X", 0);
        form.click("btn_addrow");
        form.setValue("dispatch_ftxtattr1", "M002", 1);
        form.click("btn_addrow");
        ((EntryGrid) form.getControl("entryentity")).selectRows(2);
        form.click("btn_deleterow");
        form.click("btn_addrow");
        // Serials stay gapless after the delete, and the newest row's org defaults to the create
        // org.
        assertEquals(Arrays.asList("1", "2", "3"), column(form, "serialnumber"));
        assertEquals(940005L, ((DynamicObject) form.getModel().getValue("eorg", 2)).getPkValue());

        // Opening the zone setting flushes the grid to the temp table, under the batch id held in
        // the page cache as UNIQUE_PAGE_ID.
        form.click("btn_zone_setting");
        String batch = form.getPageCache().get("UNIQUE_PAGE_ID");
        // Each temp row is serial, change type and trimmed value. The edited stored row is U and
        // the two new rows are A; the deleted row is absent, and the row left empty has no value.
        assertEquals("1UM001X;2AM002;3A;", DB.query(FAHCommonConstant.AI, "select fserialnumber, fchangetype, ftxtattr1 from t_fah_evt_disp_rule_tmp "
                + "where fdispatchid = 940105 and fbatchid = ? order by fserialnumber", new Object[] {batch}, rs -> {
                    StringBuilder rows = new StringBuilder();
                    while (rs.next()) {
                        rows.append(rs.getInt(1)).append(rs.getString(2)).append(rs.getString(3).trim()).append(';');
                    }
                    return rows.toString();
                }));
    }

    @Test
    void orgsAreAddedAndSavedDuplicateRowsAreFlaggedUntilFixedAndTheSchemeIsDisabledAndEnabled() {
        org(940006L, "F16A");
        org(940007L, "F16B");
        scheme(940106L, 940006L, "[\"entryentity\"]", "{\"entryentity\":{\"ftxtattr1\":\"物料\"}}");
        fieldSource(940106L, 940006L, "entryentity", "material.number");
        rule(940216L, 940106L, 940006L, "entryentity", 1, "C", "M001");
        FormView form = open(940106L);

        form.itemClick("bar_org");
        FormView orgs = form.openShownForm(-1);
        // Both orgs are handed back to the parent as a Base64-serialized ArrayList of
        // MappingValueTypeOrg.
        orgs.returnDataToParent(SerializationUtils.serializeToBase64(new ArrayList<>(Arrays.asList(
                new MappingValueTypeOrg(940006L, "F16A", "F16A组织", null, null, true),
                new MappingValueTypeOrg(940007L, "F16B", "F16B组织", null, null, false)))));
        form.closeChild(orgs);
        form.itemClick("bar_custom");
        form.itemClick("tree_addrow");
        FormView custom = form.openShownForm(-1);
        // F16B is handed back once more, this time through the custom tree's add action, and it
        // has a tree node afterwards.
        custom.returnDataToParent(SerializationUtils.serializeToBase64(new ArrayList<>(Arrays.asList(
                new MappingValueTypeOrg(940007L, "F16B", "F16B组织", null, null, false)))));
        form.closeChild(custom);
        assertTrue(((TreeView) form.getControl("treeviewap")).getNode("940007") != null);
        ((TreeView) form.getControl("treeviewap")).clickNode("940006");

        // A second row with the same value M001 creates a duplicate in the create org's zone.
        form.click("btn_addrow");
        form.setValue("dispatch_ftxtattr1", "M001", 1);
        // The save still succeeds with the duplicate. It reports the duplicates, stores both rules
        // with status A and lists their serials as 1,2 in the duplicate entry.
        assertTrue(form.invokeOperation("save").isSuccess());
        assertTrue(form.getNotifications().get(0).startsWith("维护的映射取值中存在重复项。"));
        assertEquals("940006/1AM001;940006/2AM001;", rules(940106L));
        assertEquals("1,2", form.getModel().getValue("serialnums", 0));

        ((EntryGrid) form.getControl("dupentry")).clickRow(0);
        // After the duplicate row is clicked, row 1 gets M002; the next save stores both rules as
        // C and sets the check status back to 0.
        form.setValue("dispatch_ftxtattr1", "M002", 1);
        form.invokeOperation("save");
        assertEquals("940006/1CM001;940006/2CM002;", rules(940106L));
        assertEquals("0", form.getModel().getValue("checkstatus"));
        // Both org links end up stored as custom.
        assertEquals("940006true;940007true;", DB.query(FAHCommonConstant.AI, "select fownorgid, fiscustom from t_fah_valmap_type_org "
                + "where fmaptypeid = 940106 order by fownorgid", rs -> {
                    StringBuilder rows = new StringBuilder();
                    while (rs.next()) {
                        rows.append(rs.getLong(1)).append(rs.getBoolean(2)).append(';');
                    }
                    return rows.toString();
                }));

        form.itemClick("bar_disable");
        // A second disable is refused with a notification, and the stored flag stays 0 until
        // enable sets it back to 1.
        form.itemClick("bar_disable");
        assertEquals("已禁用的规则不能再次禁用。", form.getNotifications().get(form.getNotifications().size() - 1));
        assertEquals("0", DB.query(FAHCommonConstant.AI, "select fenable from t_fah_evt_disp_scheme where fid = 940106", rs -> rs.next() ? rs.getString(1) : null));
        form.itemClick("bar_enable");
        assertEquals("1", DB.query(FAHCommonConstant.AI, "select fenable from t_fah_evt_disp_scheme where fid = 940106", rs -> rs.next() ? rs.getString(1) : null));
        form.itemClick("bar_close");
        assertTrue(form.isClosed());
    }

    @Test
    void aSchemeWhoseZonesTheBillNoLongerHasStillOpens() {
        org(940008L, "M1047");
        // The only zone of this scheme is not an entity of the bill.
        scheme(940108L, 940008L, "[\"nosuchzone\"]", "{\"nosuchzone\":{}}");

        FormView form = open(940108L);

        // The form still opens, with no zone selected.
        assertNull(form.getModel().getValue("zone"));
    }

    @Test
    void aSchemeWhoseZonesWerePickedEntryFirstReopensOnTheZoneItsColumnsWereBuiltFor() {
        org(940013L, "MZONE");
        // Zones listed entry first: the form opens on entryentity with the entry's single caption,
        // not the head's two fields.
        scheme(940114L, 940013L, "[\"entryentity\",\"sample_order\"]",
                "{\"entryentity\":{\"ftxtattr1\":\"物料\"},\"sample_order\":{\"ftxtattr1\":\"客户\",\"ftxtattr2\":\"部门\"}}");
        fieldSource(940114L, 940013L, "entryentity", "material.number");
        rule(940223L, 940114L, 940013L, "entryentity", 1, "C", "M001");

        FormView form = open(940114L);

        assertEquals("entryentity", form.getModel().getValue("zone"));
        assertEquals(Arrays.asList("M001"), column(form, "dispatch_ftxtattr1"));
        assertEquals("物料", caption(form, "dispatch_ftxtattr1"));
    }

    @Test
    void removingACustomOrgShowsTheRowsOfTheCreateOrg() {
        org(940009L, "M826A");
        org(940010L, "M826B");
        scheme(940109L, 940009L, "[\"entryentity\"]", "{\"entryentity\":{\"ftxtattr1\":\"物料\"}}");
        orgOf(940109L, 940010L);
        fieldSource(940109L, 940009L, "entryentity", "material.number");
        rule(940219L, 940109L, 940009L, "entryentity", 1, "C", "M001");
        rule(940220L, 940109L, 940010L, "entryentity", 1, "C", "M009");
        FormView form = open(940109L);
        form.itemClick("bar_custom");
        ((TreeView) form.getControl("treeviewap")).clickNode("940010");

        // Deleting the custom org's node, once confirmed, leaves the grid on the create org's
        // rule, not on M009.
        form.itemClick("tree_deleterow");
        form.answerConfirm("tree_deleterow", MessageBoxResult.Yes);

        assertEquals(Arrays.asList("M001"), column(form, "dispatch_ftxtattr1"));
    }

    @Test
    void aFailedSaveLeavesTheStoredRulesAsTheyWere() {
        org(940011L, "MSAVE");
        scheme(940111L, 940011L, "[\"entryentity\"]", "{\"entryentity\":{\"ftxtattr1\":\"物料\"}}");
        fieldSource(940111L, 940011L, "entryentity", "material.number");
        rule(940221L, 940111L, 940011L, "entryentity", 1, "C", "M001");
        FormView form = open(940111L);
        form.click("btn_addrow");
        form.setValue("dispatch_ftxtattr1", "M002", 1);
        // A 300-character number makes this save fail, and the new M002 row must not reach the
        // rule table.
        form.setValue("number", String.join("", java.util.Collections.nCopies(300, "N")));

        assertFalse(form.invokeOperation("save").isSuccess());

        assertEquals("940011/1CM001;", rules(940111L));
    }

    @Test
    void rowsEditedBeforeTheConditionFieldsDialogKeepTheirValuesAfterTheRebuild() {
        org(940018L, "MFLD");
        scheme(940118L, 940018L, "[\"entryentity\"]", "{\"entryentity\":{\"ftxtattr1\":\"物料\"}}");
        fieldSource(940118L, 940018L, "entryentity", "material.number");
        rule(940226L, 940118L, 940018L, "entryentity", 1, "C", "M001");
        FormView form = open(940118L);
        form.setValue("dispatch_ftxtattr1", "M001X", 0);
        form.click("btn_addrow");
        form.setValue("dispatch_ftxtattr1", "M002", 1);

        // Saving the field dialog unchanged and confirming rebuilds the grid, and the values typed
        // before the rebuild must survive it.
        form.click("btn_field_setting");
        FormView fields = form.openShownForm(-1);
        fields.click("btn_save");
        form.closeChild(fields);
        form.answerConfirm("fieldSettingChange", MessageBoxResult.OK);

        assertEquals(Arrays.asList("M001X", "M002"), column(form, "dispatch_ftxtattr1"));
    }

    @Test
    void aRebuildWithARowSelectedLeavesEachRowItsOwnEventScheme() {
        org(940019L, "MSEL");
        scheme(940119L, 940019L, "[\"entryentity\"]", "{\"entryentity\":{\"ftxtattr1\":\"物料\"}}");
        fieldSource(940119L, 940019L, "entryentity", "material.number");
        rule(940227L, 940119L, 940019L, "entryentity", 1, "C", "M001");
        rule(940228L, 940119L, 940019L, "entryentity", 2, "C", "M002");
        exec("insert into t_fah_evt_disp_en (fid, fdispatchid, forgid, fvaluezone, fnumber, ffullnumber) values (940302, 940119, 940019, 'entryentity', 'G19', 'SAMPLE_AR_RULE')");
        // Only the second rule belongs to group 940302; the first has none.
        exec("update t_fah_evt_disp_rule set fdispgrp = 940302 where fid = 940228");
        FormView form = open(940119L);
        ((EntryGrid) form.getControl("entryentity")).selectRows(0);

        ((TreeView) form.getControl("treeviewap")).clickNode("940019");

        // Row 0 was selected when the tree node was clicked, yet it keeps an empty scheme id, and
        // row 1 keeps its own 940302.
        assertEquals(Arrays.asList("", "940302"), column(form, "event_scheme_id"));
    }
}
