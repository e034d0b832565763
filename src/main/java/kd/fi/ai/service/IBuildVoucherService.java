package kd.fi.ai.service;

import java.util.Set;

/**
 * 由分录凭证(XLA)生成总账凭证
 */
public interface IBuildVoucherService {

    /**
     * 业务事件的分录凭证一对一生成总账凭证
     *
     * @param eventIds 业务事件ID
     * @return 总账凭证是否全部保存成功
     */
    boolean generateVoucher(Set<Long> eventIds);

    /**
     * 分录凭证按分组合并规则合并后生成总账凭证
     *
     * @param xlaIds 分录凭证ID
     * @return 是否生成成功
     */
    boolean generateMergeVoucher(Set<Long> xlaIds);
}
