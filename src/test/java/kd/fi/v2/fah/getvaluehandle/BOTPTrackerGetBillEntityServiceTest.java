package kd.fi.v2.fah.getvaluehandle;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.EvtRelationEnum;
import kd.fi.v2.fah.models.event.eventrule.FahEventTrackerConfig;

/**
 * D7: the order row a bill row was made from. The bill's entry key "entryentity" is also an entry of other entities,
 * so its table must be looked up under the bill.
 */
class BOTPTrackerGetBillEntityServiceTest {

    @Test
    void tracesTheBillEntryToItsOrderEntry() {
        long billEntryTable = EntityMetadataCache.loadTableDefine("sample_bill", "entryentity").getTableId();
        long orderEntryTable = EntityMetadataCache.loadTableDefine("sample_order", "entryentity").getTableId();
        DB.execute(FAHCommonConstant.FI, "insert into t_sample_bill_lk (fid, ftbillid, fttableid, ftid, fsbillid, fstableid, fsid) values (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{976001L, 976101L, billEntryTable, 976111L, 976201L, orderEntryTable, 976211L});

        Object orderEntry = BOTPTrackerGetBillEntityService.getInstance().getTrackerEntityData(
                new FahEventTrackerConfig(1L, 1L, "sample_order", EvtRelationEnum.BOTP), "sample_bill", "entryentity", 976111L);

        assertEquals(976211L, orderEntry);
    }
}
