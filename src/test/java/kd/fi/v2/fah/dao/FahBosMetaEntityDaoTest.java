/*
 * Reads the host metadata of sample_bill through FahBosMetaEntityDao and checks the map from
 * entity key to table id: the head plus its one entry. The entry's id must match
 * EntityMetadataCache, and a table id must lead back to both its entity and its bill type.
 */
package kd.fi.v2.fah.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.entity.EntityMetadataCache;

/**
 * D10: the host's table ids of a bill's head and entries, both ways.
 */
class FahBosMetaEntityDaoTest {

    @Test
    void tableIdsOfABillTypeLeadBackToTheirEntityAndBillType() {
        Map<String, Long> tableIds = FahBosMetaEntityDao.getAllTableIdFromEntity("sample_bill");
        assertEquals(2, tableIds.size());
        long entryTable = tableIds.get("entryentity");
        assertEquals(EntityMetadataCache.loadTableDefine("sample_bill", "entryentity").getTableId(), entryTable);
        assertEquals(tableIds.get("sample_bill"), FahBosMetaEntityDao.getTableIdFromEntity("sample_bill"));
        assertEquals("entryentity", FahBosMetaEntityDao.getEntityFromTableId(entryTable));
        assertEquals("sample_bill", FahBosMetaEntityDao.getBillTypeFromTableId(entryTable));
        // Table id 0 belongs to no entity, and the bill-type lookup is expected to give an empty
        // string rather than null.
        assertEquals("", FahBosMetaEntityDao.getBillTypeFromTableId(0L));
    }
}
