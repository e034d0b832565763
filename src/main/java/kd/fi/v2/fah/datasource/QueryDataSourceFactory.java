/*
 * Returns a new QueryDataSource for the given source entity on every call, with no caching.
 */
package kd.fi.v2.fah.datasource;

/**
 * 按源单实体取帐务数据集查询服务
 */
public class QueryDataSourceFactory {

    /**
     * @param sourceEntityName 源单主实体标识
     */
    public static IQueryDataSource getQueryDataSource(String sourceEntityName) {
        return new QueryDataSource(sourceEntityName);
    }
}
