/*
 * Creates an event with its XLA through VoucherTestData.eventAndXla, asks the voucher service to
 * generate vouchers for that event id, and checks the voucher head and its two entries in the GL
 * tables.
 */
package kd.fi.v2.fah.event.mservice.service;

import static kd.fi.v2.fah.event.mservice.service.VoucherTestData.eventAndXla;
import static kd.fi.v2.fah.event.mservice.service.VoucherTestData.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.example.SampleData;
import kd.bos.service.ServiceFactory;
import kd.fi.ai.service.IBuildVoucherService;

/**
 * S4: the XLA of an event becomes a saved GL voucher of the same id, numbered by the gl_voucher code rule, its lines
 * marked as made by the hub.
 */
class BuildGLVoucherServiceImplTest {

    @BeforeAll
    static void sampleData() {
        SampleData.load();
    }

    @Test
    void buildsTheGLVoucherOfAnEventsXla() {
        eventAndXla(962011L, 962020L, 962001L, 962000L, "2031-01-15", 80);

        // generateVoucher takes a set of event ids and reports whether vouchers were built.
        boolean built = ServiceFactory.getService(IBuildVoucherService.class).generateVoucher(Collections.singleton(962011L));

        assertTrue(built);
        // The number carries year and month 203101 of the date passed above; the voucher's source
        // bill is 962001.
        assertEquals(Arrays.asList(Arrays.asList("GL-203101-0001", "A", 80L, 962001L, "4001")),
                rows("select fnumber, fbillstatus, fdebitlocamount, fsourcebillid, fsourcesys from t_gl_voucher where fid = 962020"));
        // Entries in id order: account 6081 debits 80 and account 6082 debits 0.
        assertEquals(Arrays.asList(Arrays.asList(962021L, 6081L, 80L, "1", 100001L), Arrays.asList(962022L, 6082L, 0L, "1", 100001L)),
                rows("select fentryid, faccountid, flocaldebit, fisdap, forgid from t_gl_voucherentry where fid = 962020 order by fentryid"));
    }
}
