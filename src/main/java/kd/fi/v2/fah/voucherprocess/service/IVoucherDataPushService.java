/*
 * A single-method contract whose implementations take no input and return no result.
 */
package kd.fi.v2.fah.voucherprocess.service;

/**
 * 接口凭证推送到目标系统(总账)的服务
 */
public interface IVoucherDataPushService {

    void pushVoucher();
}
