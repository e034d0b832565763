/*
 * Tests business-dimension search and text lookup against rows inserted once for the class. The
 * setup defines a text and an org dimension type in one combination type, one text value, and two
 * combinations of that text with different orgs. It adds event lines on heads of different orgs.
 * The test fills the query form with both dimension values and a head-org filter, and runs the
 * search under a batch id. It then checks the result in the distributed cache, that the batch's
 * temporary rows are gone, and the display texts of one combination.
 */
package kd.fi.v2.fah.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.example.SampleData;
import kd.bos.mvc.FormDataModel;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * D2: business-dimension search from the query form, and the display texts of a combination.
 */
class BizDimDaoTest {

    /**
     * The route used by both the fixtures and the checks.
     */
    private static final DBRoute AI = DBRoute.of("ai");

    @BeforeAll
    static void data() {
        SampleData.load();
        String[] sqls = {
                "insert into t_ai_asstacttype (fid, fnumber, fname, fdatatype, fvaluesource) values (8301, 'D2TXT', '文本', '3', ' ')",
                "insert into t_ai_asstacttype (fid, fnumber, fname, fdatatype, fvaluesource) values (8302, 'D2ORG', '组织', '1', 'bos_org')",
                "insert into t_fah_dimgrp_type (fid) values (8300)",
                "insert into t_fah_dimgrp_type_en (fid, fbizdimtypeid, fseq, fcustgrpid) values (8300, 8301, 1, 0)",
                "insert into t_fah_dimgrp_type_en (fid, fbizdimtypeid, fseq, fcustgrpid) values (8300, 8302, 2, 0)",
                "insert into t_fah_reg_dimval_txt (fid, fbizdimtypeid, fdimvalue, fstatus) values (8311, 8301, 'D2-X', '1')",
                "insert into t_fah_dimgrp_values (fid, fdimgrptypeid, fidvalue1, fidvalue2) values (8321, 8300, 8311, 100001)",
                "insert into t_fah_dimgrp_values (fid, fdimgrptypeid, fidvalue1, fidvalue2) values (8322, 8300, 8311, 100000)",
                "insert into t_fah_event_header (fid, forgid) values (8331, 100001)",
                "insert into t_fah_event_header (fid, forgid) values (8332, 100000)",
                "insert into t_fah_event_line (fentryid, fid, fdimgrpvalid) values (8341, 8331, 8321)",
                "insert into t_fah_event_line (fentryid, fid, fdimgrpvalid) values (8342, 8331, 8322)",
                "insert into t_fah_event_line (fentryid, fid, fdimgrpvalid) values (8343, 8332, 8321)"};
        for (String sql : sqls) {
            DB.execute(AI, sql);
        }
    }

    private static void dimFilter(FormDataModel model, long dimTypeId, Object value) {
        // Adds one dimension filter row, with its value serialized as a one-element list in
        // Base64.
        int row = model.createNewEntryRow("asstacttypeentry");
        model.setValue("asstacttype", dimTypeId, row);
        model.setValue("valuejson", SerializationUtils.serializeToBase64(new ArrayList<>(Collections.singletonList(value))), row);
    }

    @Test
    void searchFindsTheLinesWhoseCombinationMatchesEveryDimensionAndTheHeadFilters() {
        FormDataModel model = new FormDataModel(EntityMetadataCache.getDataEntityType("fah_bizdataquery"));
        dimFilter(model, 8301L, "D2-X");
        dimFilter(model, 8302L, 100001L);
        ((DynamicObjectCollection) model.getValue("headorg")).addNew()
                .set("fbasedataid", BusinessDataServiceHelper.loadSingle(100001L, "bos_org"));

        // 8350 is the batch id: it appears in the cache key and in the temporary table's batch
        // column.
        BizDimDao.queryBizDimDateSet(model, 8350L);

        Map<String, Object> status = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("fah_task_status")
                .get("FahBizDataQuery#8350");
        assertEquals(99, status.get("status"));
        Map<String, Object> payload = SerializationUtils.deSerializeFromBase64((String) status.get("data"));
        assertEquals(Collections.singletonList(8341L), payload.get("ids"));
        // The batch's rows in the temporary query table are expected to be removed after the
        // search.
        assertEquals(0L, (long) DB.query(AI, "select count(*) from t_fah_dim_query_data where fbatchid = 8350", rs -> {
            rs.next();
            return rs.getLong(1);
        }));

        // Texts are keyed by lower-case dimension-type number; the org shows as its number and
        // name.
        Map<String, String> texts = new HashMap<>();
        texts.put("d2txt", "D2-X");
        texts.put("d2org", "SAMPLE-SH 样例上海公司");
        List<Long> grpIds = Arrays.asList(8321L);
        // Only combination 8321 is asked for, so the map has a single key.
        assertEquals(Collections.singletonMap(8321L, texts), BizDimDao.queryDimData(grpIds));
    }
}
