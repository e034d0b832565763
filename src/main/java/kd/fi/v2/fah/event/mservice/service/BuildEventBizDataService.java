/*
 * Times one build of business-dimension data for the given event ids, which
 * BuildEventBizDataServiceImpl2 does with the shared operation result, and logs the elapsed
 * milliseconds.
 */
package kd.fi.v2.fah.event.mservice.service;

import java.util.Set;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 业务数据维度生成
 */
public class BuildEventBizDataService {

    private static final Log logger = LogFactory.getLog(BuildEventBizDataService.class);

    private final OperationResult opResult;

    /**
     * The result object is handed unchanged to each BuildEventBizDataServiceImpl2 created in
     * buildEventBizDimData, so messages from the build land in the caller's result.
     */
    public BuildEventBizDataService(OperationResult opResult) {
        this.opResult = opResult;
    }

    public void buildEventBizDimData(Set<Long> eventIds) {
        long start = System.currentTimeMillis();
        new BuildEventBizDataServiceImpl2(opResult).buildEventBizDimData(eventIds);
        long end = System.currentTimeMillis();
        logger.info("buildEventData_cost_bizData: " + (end - start) + " ms;");
    }

}
