package kd.fi.v2.fah.models.groupmerge;

import java.util.Date;

/**
 * 合并凭证时逐张接收来源凭证的头字段值，按重算规则得出合并后凭证的值
 */
public interface IRebuildFieldHandle {

    /**
     * @param newValue 来源凭证的制单人
     */
    void rebuildCreator(Long newValue, Object... extparam);

    /**
     * @param newValue 来源凭证的附件数
     * @param extparam [来源单据ID, 来源事件ID]
     */
    void rebuildAttment(int newValue, Object... extparam);

    /**
     * @param newValue 来源凭证的记账日期
     * @param extparam [期间ID]
     */
    void rebuildBookedDate(Date newValue, Object... extparam);

    /**
     * @param newValue 来源凭证的业务日期
     * @param extparam [期间ID]
     */
    void rebuildBizDate(Date newValue, Object... extparam);
}
