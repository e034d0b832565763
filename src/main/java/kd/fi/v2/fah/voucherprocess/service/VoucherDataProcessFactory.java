/*
 * Chooses the service implementation for the merge and push steps. The merge service is picked by
 * the second-merge flag, and the push service by the runtime type of the context.
 */
package kd.fi.v2.fah.voucherprocess.service;

import java.util.List;

import kd.fi.v2.fah.models.context.FahVoucherTrackerContext;
import kd.fi.v2.fah.models.context.GLTaskVoucherPushContext;
import kd.fi.v2.fah.models.context.ITaskVoucherPushContext;
import kd.fi.v2.fah.task.context.BuildVoucherReportInfoContext;
import kd.fi.v2.fah.voucherprocess.service.impl.GLVoucherDataPushServiceImpl;
import kd.fi.v2.fah.voucherprocess.service.impl.VoucherDataMergeServiceImpl;
import kd.fi.v2.fah.voucherprocess.service.impl.VoucherDataSecondMergeServiceImpl;

public class VoucherDataProcessFactory {


    public static IVoucherDataMergeService getVoucherMergeService(Boolean secondMerge, FahVoucherTrackerContext tracker, Boolean isBigEntry, Long mergeId, List<Long> xlaIds, BuildVoucherReportInfoContext reportContext) {
        // secondMerge is unboxed, so a null value throws NullPointerException.
        if (!secondMerge) {
            return new VoucherDataMergeServiceImpl(isBigEntry, mergeId, tracker, xlaIds, reportContext);
        } else {
            // The second-merge service receives only the tracker and report context; isBigEntry,
            // mergeId and xlaIds go unused.
            return new VoucherDataSecondMergeServiceImpl(tracker, reportContext);
        }
    }

    public static IVoucherDataPushService getVoucherPushService(ITaskVoucherPushContext context) {
        if (context instanceof GLTaskVoucherPushContext) {
            return new GLVoucherDataPushServiceImpl((GLTaskVoucherPushContext) context);
        } else {
            // Any context other than GLTaskVoucherPushContext gets null, so callers must check
            // before use.
            return null;
        }
    }


}
