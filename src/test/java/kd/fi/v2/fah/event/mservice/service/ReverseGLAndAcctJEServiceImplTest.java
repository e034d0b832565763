package kd.fi.v2.fah.event.mservice.service;

import static kd.fi.v2.fah.event.mservice.service.VoucherTestData.eventAndXla;
import static kd.fi.v2.fah.event.mservice.service.VoucherTestData.exec;
import static kd.fi.v2.fah.event.mservice.service.VoucherTestData.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.example.SampleData;
import kd.bos.service.ServiceFactory;
import kd.fi.ai.service.IReverseGLAndAcctJEService;
import kd.fi.v2.fah.constant.enums.event.EventReverseStatusEnum;

/**
 * S3 with GL (groups 43, 42, 41, 44): a bill whose XLA went to a GL voucher is reversed: a reversal event and XLA are
 * made and pushed to GL as a red voucher, and the original event, XLA and trackers are marked reversed.
 */
class ReverseGLAndAcctJEServiceImplTest {

    private static final long FIRST_REQUEST = 963000L;

    @BeforeAll
    static void sampleData() {
        SampleData.load();
    }

    @Test
    void reversesTheBillsGLVoucherXlaAndEvent() {
        eventAndXla(963011L, 963020L, 963001L, FIRST_REQUEST, "2031-03-10", 70);
        new VoucherGroupMergePushService(FIRST_REQUEST, EventReverseStatusEnum.DEFAULT).doExecute();

        String result = ServiceFactory.getService(IReverseGLAndAcctJEService.class)
                .reverseGLAndAcctJE("sample_bill", Collections.singletonList(963001L), "43,42,41,44");

        long request = JSON.parseObject(result).getLongValue("requestId");
        assertEquals(Arrays.asList(Arrays.asList("GL-203103-0001", 70L), Arrays.asList("GL-203103-0002", -70L)),
                rows("select fnumber, fdebitlocamount from t_gl_voucher where fsourcebillid = 963001 order by fnumber"), result);
        assertEquals(Arrays.asList(Arrays.asList("2", -70L, "1", "2")),
                rows("select h.freversestatus, h.floc_debitamt, h.fvoucherstatus, t.freverseflag from t_fah_ae_headers h "
                        + "join t_fah_evt_tracker t on t.fxla_header_id = h.fid where h.frequestid = ?", request));
        assertEquals(Arrays.asList(Arrays.asList("1", "1", "1")),
                rows("select h.freversestatus xla, e.freversestatus event, t.freverseflag tracker from t_fah_ae_headers h join t_fah_event_header e "
                        + "on e.fid = h.fsrceventid join t_fah_evt_tracker t on t.fxla_header_id = h.fid where h.fid = 963020"));
    }

    /**
     * GL refuses the red voucher of a bill (its XLA does not balance): the bill is recorded failed under its bill type,
     * so the write-back takes its reversal back and leaves its XLA, event and tracker unreversed.
     */
    @Test
    void aBillWhoseRedVoucherGLRefusesStaysUnreversed() {
        eventAndXla(964011L, 964020L, 964001L, 964000L, "2031-05-10", 70);
        exec("update t_fah_ae_lines set fori_credit = 60, flocal_credit = 60 where fentryid = 964022");
        exec("insert into t_fah_evt_tracker (fid, fsrc_billtype, fsrc_billid, fxla_header_id, freverseflag) values (964030, 'sample_bill', 964001, 964020, '0')");

        String result = ServiceFactory.getService(IReverseGLAndAcctJEService.class)
                .reverseGLAndAcctJE("sample_bill", Collections.singletonList(964001L), "43,42,41,44");

        long request = JSON.parseObject(result).getLongValue("requestId");
        assertEquals(Arrays.asList(Arrays.asList("sample_bill", 964001L)),
                rows("select fbilltype, fsrcbillid from t_fah_task_fail_bills where frequestid = ?", request), result);
        assertEquals(Arrays.asList(), rows("select fid from t_fah_ae_headers where frequestid = ?", request));
        assertEquals(Arrays.asList(Arrays.asList("0", "0", "0")),
                rows("select h.freversestatus xla, e.freversestatus event, t.freverseflag tracker from t_fah_ae_headers h join t_fah_event_header e "
                        + "on e.fid = h.fsrceventid join t_fah_evt_tracker t on t.fxla_header_id = h.fid where h.fid = 964020"));
    }
}
