/*
 * Validation step of the general-ledger generation chain, run between loading and transforming.
 * Both doAction and pollingTask have empty bodies, so passing through it leaves the context
 * unchanged.
 */
package kd.fi.v2.fah.voucherprocess.service.impl;

import kd.fi.v2.fah.models.context.ITaskVoucherPushContext;
import kd.fi.v2.fah.voucherprocess.service.AbstractVoucherDataPushService;

public class GLValidateVoucherDataService extends AbstractVoucherDataPushService {


    public GLValidateVoucherDataService(AbstractVoucherDataPushService next) {
        super(next);
    }

    public GLValidateVoucherDataService() {

    }

    @Override
    public void doAction(ITaskVoucherPushContext context) {

    }

    @Override
    public void pollingTask(ITaskVoucherPushContext context) {

    }
}
