package kd.fi.v2.fah.voucherprocess.service;

/**
 * 分录凭证(XLA)合并为接口凭证的服务
 */
public interface IVoucherDataMergeService {

    /**
     * 合并并写入接口凭证表 t_fah_voucher_if / t_fah_voucherentry_if
     *
     * @return 是否合并成功
     */
    Boolean doMerge();
}
