/*
 * Custom-field tracker that returns 0L when no config is given and null otherwise, without reading
 * any data.
 */
package kd.fi.v2.fah.getvaluehandle;

import kd.fi.v2.fah.models.event.eventrule.FahEventTrackerConfig;

/**
 * 自定义字段关联关系取值服务
 */
public class CommonFieldTrackerGetBillEntityService implements ITrackerGetBillEntityService {
    @Override
    public Object getTrackerEntityData(FahEventTrackerConfig config, String src_billEntity, String sourceEntry, Long src_billEntityId) {
        if (config == null) {
            return 0L;
        }

        return null;
    }
}
