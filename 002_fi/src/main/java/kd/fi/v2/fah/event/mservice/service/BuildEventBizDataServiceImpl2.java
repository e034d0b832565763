package kd.fi.v2.fah.event.mservice.service;

import java.util.Set;

import kd.bos.entity.operate.result.OperationResult;

/**
 * 业务数据维度生成的实现：按事件生成业务维度数据，结果记入调用方的 OperationResult
 */
public class BuildEventBizDataServiceImpl2 {

    private final OperationResult opResult;

    public BuildEventBizDataServiceImpl2(OperationResult opResult) {
        this.opResult = opResult;
    }

    /**
     * The business-dimension build comes with the engine issue ([engine], S6); until then the call is refused.
     */
    public void buildEventBizDimData(Set<Long> eventIds) {
        throw new UnsupportedOperationException("Building business dimensions for events " + eventIds
                + " is not in the build yet (the [engine] issue brings it)");
    }
}
