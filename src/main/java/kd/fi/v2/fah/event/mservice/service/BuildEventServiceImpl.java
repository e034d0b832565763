/*
 * Implements the event-build service entry: the JSON parameter string is parsed into a map, and
 * JobManagerCenter3 builds events for the given bill type and bill ids.
 */
package kd.fi.v2.fah.event.mservice.service;

import java.util.Collection;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.ai.service.BuildEventService;
import kd.fi.v2.fah.event.job.JobManagerCenter3;

/**
 * 业务事件生成-服务实现
 */
public class BuildEventServiceImpl implements BuildEventService {

    /**
     * Overwritten on every buildEvt call with the latest parsed parameters, so one instance keeps
     * only the last call's map.
     */
    private Map<String, Object> params;

    private static final Log logger = LogFactory.getLog(BuildEventServiceImpl.class);

    @Override
    public String buildEvt(String billType, Collection<Long> billIds, String paramStr) {
        return buildEvtInnerV3(billType, billIds, paramStr);
    }

    private String buildEvtInnerV3(String billType, Collection<Long> billIds, String paramStr) {
        // The parsed map is passed whole to JobManagerCenter3, and the string it returns is passed
        // back to the caller unchanged.
        params = (Map) SerializationUtils.fromJsonString(paramStr, Map.class);
        return new JobManagerCenter3(params).buildEvtV3(billType, billIds);
    }
}
