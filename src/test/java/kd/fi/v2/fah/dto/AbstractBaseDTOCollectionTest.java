/*
 * Fills two parameter rows of the fail-bills DTO collection and checks the insert statement it
 * builds, the parameter arrays it hands out in batches, and that getters read the row last moved
 * to.
 */
package kd.fi.v2.fah.dto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.fi.v2.fah.dto.autogen.FahFailBillsDTOs;

class AbstractBaseDTOCollectionTest {

    @Test
    void twoRowsGiveTheInsertAndTheirParameterRows() {
        FahFailBillsDTOs dtos = new FahFailBillsDTOs(2);
        // Each row is opened by moveToNextParamRow before its setters run.
        dtos.moveToNextParamRow();
        dtos.setRequestId(7L);
        dtos.setBillType("ar_finarbill");
        dtos.setSrcBillId(101L);
        dtos.setMsg("NoRule");
        dtos.moveToNextParamRow();
        dtos.setRequestId(7L);
        dtos.setSrcBillId(102L);
        dtos.setDispatchVersion(3);

        assertEquals("insert into t_fah_task_fail_bills (fid, frequestId, fbillType, fsrcBillId, fdispatchId,"
                + " fdispatchVersion, fmsg, fmsg_Code) values (?, ?, ?, ?, ?, ?, ?, ?)", dtos.buildSqlStatement());
        // With a batch size of 1 each batch holds one row, so two rows give two batches and then
        // none.
        Iterator<List<Object[]>> batches = dtos.getSqlParams(1);
        // Columns never set stay null, in the order of the insert's column list.
        assertArrayEquals(new Object[] {null, 7L, "ar_finarbill", 101L, null, null, "NoRule", null}, batches.next().get(0));
        assertArrayEquals(new Object[] {null, 7L, null, 102L, null, 3, null, null}, batches.next().get(0));
        assertFalse(batches.hasNext());
        assertEquals(102L, dtos.getSrcBillId());
    }
}
