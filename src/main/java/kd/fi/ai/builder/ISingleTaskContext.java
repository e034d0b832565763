package kd.fi.ai.builder;

/**
 * 单个凭证模板生成任务的上下文：模板、源单及当前处理的单据
 */
public interface ISingleTaskContext {

    /**
     * 任务使用的凭证模板
     */
    VchTemplate getTemplate();

    /**
     * 任务处理的源单(单据类型及其事件类别)
     */
    SourceBillInfo getSourceBill();

    /**
     * 当前单据所属组织是否启用了业务凭证
     */
    boolean isEnableBizVoucherByOrg();

    /**
     * 是否由中间阶段(延后生成)发起的业务凭证生成
     */
    boolean isBuildBizvoucherFromMidle();

    /**
     * 任务当前处理的单据
     */
    SingleBillContext getBillContext();
}
