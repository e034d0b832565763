/*
 * Input parameter for the accounting-engine reversal step. Beside the inherited fields it carries
 * a bill type, a set of source bill ids and an array of id-to-id maps. These are the same three
 * values ReverseEventSubTask sets on its output through setBillType, setIds and setMaps.
 */
package kd.fi.v2.fah.task.params.input;

import java.util.Map;
import java.util.Set;

import kd.fi.v2.fah.constant.enums.task.BackgroundTaskTypeEnum;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;

/**
 * 反会计引擎参数模型
 *
 */
public class ReverseXLASubTaskInputParam extends AbstractProcessBillDataTaskInputParam {

    private String billType;

    private Set<Long> ids;

    /**
     * Array of id maps in the shape returned by ReverseBillDataTaskDaoImpl.saveReverseEvent; that
     * DAO fixes what each index holds.
     */
    private Map<Long, Long>[] maps;

    public Map<Long, Long>[] getMaps() {
        return maps;
    }

    public void setMaps(Map<Long, Long>[] maps) {
        this.maps = maps;
    }

    @Override
    public FahTaskGrpTypeEnum getTaskGrpType() {
        return FahTaskGrpTypeEnum.Reverse_XLA_TaskGrp;
    }

    public BackgroundTaskTypeEnum getOwnerTaskType() {
        throw new IllegalArgumentException("Not Implement Yet!");
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public Set<Long> getIds() {
        return ids;
    }

    public void setIds(Set<Long> ids) {
        this.ids = ids;
    }
}
