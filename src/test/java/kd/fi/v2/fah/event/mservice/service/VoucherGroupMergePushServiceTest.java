package kd.fi.v2.fah.event.mservice.service;

import static kd.fi.v2.fah.event.mservice.service.VoucherTestData.eventAndXla;
import static kd.fi.v2.fah.event.mservice.service.VoucherTestData.exec;
import static kd.fi.v2.fah.event.mservice.service.VoucherTestData.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.example.SampleData;
import kd.fi.v2.fah.constant.enums.event.EventReverseStatusEnum;
import kd.fi.v2.fah.models.context.FahVoucherTrackerContext;
import kd.fi.v2.fah.task.context.BuildVoucherReportInfoContext;
import kd.fi.v2.fah.voucherprocess.service.VoucherDataProcessFactory;

/**
 * S5: two XLA of a request, one book, period, type and booked date, are summed by the sample group/merge rule into one
 * interface voucher, which is pushed to GL as a submitted voucher numbered by the gl_voucher code rule; both XLA are
 * marked generated and tracked to it.
 */
class VoucherGroupMergePushServiceTest {

    private static final long REQUEST = 961000L;

    @BeforeAll
    static void sampleData() {
        SampleData.load();
    }

    @Test
    void mergesTheRequestsXlaIntoOneInterfaceVoucherAndPushesItToGL() {
        eventAndXla(961011L, 961020L, 961001L, REQUEST, "2031-02-27", 100);
        eventAndXla(961012L, 961030L, 961002L, REQUEST, "2031-02-27", 50);

        new VoucherGroupMergePushService(REQUEST, EventReverseStatusEnum.DEFAULT).doExecute();

        assertEquals(Arrays.asList(Arrays.asList(961020L, 150L, 150L, 961001L)),
                rows("select fid, fdebitlocamount, fcreditlocamount, fsourcebillid from t_fah_voucher_if where frequestid = ?", REQUEST));
        assertEquals(Arrays.asList(Arrays.asList(6081L, 150L, 0L), Arrays.asList(6082L, 0L, 150L)),
                rows("select faccountid, flocaldebit, flocalcredit from t_fah_voucherentry_if where fid = 961020 order by faccountid"));
        assertEquals(Arrays.asList(Arrays.asList("GL-203102-0001", "B", 150L, "4001")),
                rows("select fnumber, fbillstatus, fdebitlocamount, fsourcesys from t_gl_voucher where fid = 961020"));
        assertEquals(Arrays.asList(Arrays.asList(6081L, 150L), Arrays.asList(6082L, 0L)),
                rows("select faccountid, flocaldebit from t_gl_voucherentry where fid = 961020 order by faccountid"));
        // both XLA, not only the one whose id the voucher took, are marked generated
        assertEquals(Arrays.asList(Arrays.asList(961020L, "1", 961020L), Arrays.asList(961030L, "1", 961020L)),
                rows("select h.fid, h.fvoucherstatus, t.fgl_header_id from t_fah_ae_headers h join t_fah_evt_tracker t "
                        + "on t.fxla_header_id = h.fid where h.frequestid = ? order by h.fid", REQUEST));
    }

    /**
     * GL refuses the unbalanced voucher of a batch (40/35): it alone fails, with GL's message; the balanced one is
     * submitted and its XLA and event marked success.
     */
    @Test
    void gLRefusingOneVoucherOfTheBatchFailsThatOneAlone() {
        eventAndXla(961211L, 961220L, 961201L, 961200L, "2031-06-10", 70);
        eventAndXla(961212L, 961230L, 961202L, 961200L, "2031-06-20", 40);
        exec("update t_fah_ae_lines set fori_credit = 35, flocal_credit = 35 where fentryid = 961232");

        new VoucherGroupMergePushService(961200L, EventReverseStatusEnum.DEFAULT).doExecute();

        assertEquals(Arrays.asList(Arrays.asList(961220L, "B")), rows("select fid, fbillstatus from t_gl_voucher where fid in (961220, 961230)"));
        assertEquals(Arrays.asList(Arrays.asList("1", "2"), Arrays.asList("9", "3")), rows("select h.fvoucherstatus, e.fcreatestatus "
                + "from t_fah_ae_headers h join t_fah_event_header e on e.fid = h.fsrceventid where h.frequestid = 961200 order by h.fid"));
        assertEquals(Arrays.asList(Arrays.asList(961202L, "凭证借贷不平衡：借方 40，贷方 35。")),
                rows("select fsrcbillid, fmsg from t_fah_task_fail_bills where frequestid = 961200"));
    }

    /**
     * A big XLA (more event lines than a batch holds) is merged alone, its lines read page by page until the last; the
     * voucher it gives is merged a second time with that of the rule's other batch.
     */
    @Test
    void aBigXlaIsMergedPageByPageAndThenWithTheRulesOtherBatch() {
        eventAndXla(961111L, 961120L, 961101L, 961100L, "2031-04-27", 100);
        eventAndXla(961112L, 961130L, 961102L, 961100L, "2031-04-27", 30);
        exec("update t_fah_event_header set fevtlinecnt = 1000000 where fid = 961112");

        assertTimeoutPreemptively(Duration.ofSeconds(30),
                () -> new VoucherGroupMergePushService(961100L, EventReverseStatusEnum.DEFAULT).doExecute());

        assertEquals(Arrays.asList(Arrays.asList(961120L, 130L)),
                rows("select fid, fdebitlocamount from t_fah_voucher_if where frequestid = 961100"));
        assertEquals(Arrays.asList(Arrays.asList(6081L, 130L, 0L), Arrays.asList(6082L, 0L, 130L)),
                rows("select faccountid, flocaldebit, flocalcredit from t_gl_voucherentry where fid = 961120 order by faccountid"));
    }

    /**
     * A big XLA of more entries than are held in memory (100 001 unmerged lines): the entries written ahead to the
     * interface entry table stay there once the voucher is saved.
     */
    @Test
    void theEntriesOfAVeryBigXlaWrittenAheadStayOnTheSavedVoucher() {
        eventAndXla(961311L, 961320L, 961301L, 961300L, "2031-05-27", 1);
        exec("insert into t_fah_ae_lines (fentryid, fid, fseq, faccountid, fneedmerge, flocal_debit) "
                + "select 97000000 + x, 961320, 2 + x, 6081, '0', 1 from system_range(1, 99999)");

        VoucherDataProcessFactory.getVoucherMergeService(false, new FahVoucherTrackerContext(961300L), true, 7001L,
                Arrays.asList(961320L), new BuildVoucherReportInfoContext(961300L, "sample_bill",
                        BuildVoucherReportInfoContext.ReportBuildType.GROUPMERGEVOUCHER)).doMerge();

        assertEquals(Arrays.asList(Arrays.asList(100001L)), rows("select count(*) from t_fah_voucherentry_if where fid = 961320"));
    }
}
