/*
 * Checks the entity metadata helpers against the sample bill, loaded once before all tests. The
 * first test builds the bill's field tree at reference depth 1 and then 0, runs a query through
 * the entry primary-key filters, and checks the table-qualified select fields. The second expects
 * entry ids without an entry key to be refused. The third parses a field path that starts with the
 * bill name into one span per segment.
 */
package kd.fi.v2.fah.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.tree.TreeNode;
import kd.bos.example.SampleData;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.ai.util.EntityTreeUtil;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.meta.FieldMetaPos;

/**
 * D10: metadata field trees and entity paths of the sample bill.
 */
class FahEntityMetaHelperTest {

    @BeforeAll
    static void sampleData() {
        // Runs once before any test, so every test reads the same sample bill. JUnit needs this
        // method to be static under its default per-method test lifecycle.
        SampleData.load();
    }

    @Test
    void fieldTreeExpandsReferencesUpToTheLevelAndEntryFiltersFindTheEntryRow() {
        Map<String, Object> param = new HashMap<>();
        param.put("entityType", "sample_bill");
        param.put("maxLevel", 1);
        TreeNode root = EntityTreeUtil.getEntityFieldNodes(param);
        TreeNode customer = root.getTreeNode("customer");
        // The test expects the customer field to hang under the header group node, not directly
        // under the root.
        assertEquals("headField", customer.getParentid());
        assertNotNull(customer.getTreeNode("customer.name"));
        // Entry fields are expected under their entry's node, so qty is looked up through
        // entryentity and not on the root.
        assertNotNull(root.getTreeNode("entryentity").getTreeNode("qty"));
        param.put("maxLevel", 0);
        assertNull(EntityTreeUtil.getEntityFieldNodes(param).getTreeNode("customer.name"));

        List<QFilter> filters = FahEntityMetaHelper.buildEntryPKQueryFilter("sample_bill",
                Collections.singletonList(10001L), "entryentity", Collections.singletonList(20002L));
        DynamicObjectCollection rows = QueryServiceHelper.query("sample_bill", "billno, entryentity.qty qty, customer.name",
                filters.toArray(new QFilter[0]));
        assertEquals(1, rows.size());
        assertEquals("AR-0001", rows.get(0).getString("billno"));
        // compareTo is used because BigDecimal.equals also compares scale, so 1 and 1.00 would not
        // be equal.
        assertEquals(0, BigDecimal.ONE.compareTo(rows.get(0).getBigDecimal("qty")));
        assertEquals("样例客户甲", rows.get(0).getString("customer.name"));

        // The expected order is the bill id, then the entry id, then the requested field. Each
        // name is qualified with its own table, and entry fields use the entry's table.
        assertArrayEquals(new String[] {"sample_bill.id", "sample_bill_en.id", "sample_bill_en.qty"},
                FahEntityMetaHelper.getEntitySelectFields("sample_bill", "entryentity", "qty"));
    }

    @Test
    void entryIdsWithoutTheirEntryAreRefused() {
        // Entry ids passed with a null entry key are expected to raise IllegalArgumentException
        // rather than build a filter.
        assertThrows(IllegalArgumentException.class, () -> FahEntityMetaHelper.buildEntryPKQueryFilter("sample_bill",
                Arrays.asList(10001L), null, Collections.singletonList(20002L)));
    }

    @Test
    void fieldPathStartingWithTheBillKeepsTheBillNameAndEachSpanPointsAtItsSegment() {
        List<PairTuple<FieldMetaPos.FieldPathTypeEnum, int[]>> spans = new ArrayList<>();
        // The call fills spans as a side effect and returns the path. Here the path is expected
        // back unchanged, leading bill name included.
        String path = FahEntityMetaHelper.getFieldPathPosInfos(EntityMetadataCache.getDataEntityType("sample_bill"),
                "sample_bill.customer.name", spans);
        assertEquals("sample_bill.customer.name", path);
        // Span 1 is the second segment, after the bill name. Each span holds a start and an
        // exclusive end, so substring gives back "customer".
        int[] customer = spans.get(1).getValue();
        assertEquals("customer", path.substring(customer[0], customer[1]));
    }
}
