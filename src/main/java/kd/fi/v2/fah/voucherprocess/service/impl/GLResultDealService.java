/*
 * Turns the voucher submit outcome held in the context into status updates for XLA records and
 * their events. Voucher ids are split into successes and errors, then mapped to XLA ids through
 * the tracker's voucher-to-XLA map, and both lists go to the DAO status changes.
 */
package kd.fi.v2.fah.voucherprocess.service.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.fi.v2.fah.dao.FahGroupMergeDataDao;
import kd.fi.v2.fah.models.context.GLTaskVoucherPushContext;
import kd.fi.v2.fah.models.context.ITaskVoucherPushContext;
import kd.fi.v2.fah.voucherprocess.service.AbstractVoucherDataPushService;

/**
 * @Description 凭证生成后的数据处理
 */
public class GLResultDealService extends AbstractVoucherDataPushService {

    public GLResultDealService(AbstractVoucherDataPushService next) {
        super(next);
    }

    public GLResultDealService() {
    }

    @Override
    public void doAction(ITaskVoucherPushContext context) {
        GLTaskVoucherPushContext glContext = (GLTaskVoucherPushContext) context;
        // The push step clears this flag when a batch fails as a whole.
        if (glContext.isAllTaskStatus()) {
            // 更新事件及事务
            List<Long> succIds = context.getOpation().getSuccessPkIds().stream().map(m -> Long.parseLong(m.toString())).collect(Collectors.toList());
            // Error ids are all interface ids minus the successes, e.g. {1,2,3} minus {2} gives
            // {1,3}.
            List<Long> errorIds = new ArrayList<>(context.getInterFaceTableIds());
            // Success pk ids were parsed to Long so that removeAll, which compares by equals,
            // matches them against the Long interface ids.
            errorIds.removeAll(succIds);
            succIds = toXlaIds(glContext, succIds);
            errorIds = toXlaIds(glContext, errorIds);

            FahGroupMergeDataDao.changeXLAStatus(succIds, errorIds);
            FahGroupMergeDataDao.changeEventStatus(succIds, errorIds);
        } else {
            // A failed batch marks every interface id as an error, including vouchers that
            // submitted.
            FahGroupMergeDataDao.changeXLAStatus(new ArrayList<>(), toXlaIds(glContext, context.getInterFaceTableIds()));
            FahGroupMergeDataDao.changeEventStatus(new ArrayList<>(), toXlaIds(glContext, context.getInterFaceTableIds()));
        }
    }

    /**
     * 接口凭证ID换为合并进这些凭证的分录凭证(XLA)ID
     */
    private List<Long> toXlaIds(GLTaskVoucherPushContext context, List<Long> voucherIds) {
        List<Long> xlaIds = new ArrayList<>();
        // A voucher merged from several XLA ids adds all of them, and ids absent from the map add
        // nothing.
        voucherIds.forEach(f -> xlaIds.addAll(context.getTracker().getVoucherIdAndXlaIdMap().getOrDefault(f, Collections.emptySet())));
        return xlaIds;
    }

    @Override
    public void pollingTask(ITaskVoucherPushContext context) {

    }
}
