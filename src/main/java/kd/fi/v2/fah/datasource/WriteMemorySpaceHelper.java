/*
 * Static helpers that copy query rows into positional storage: either one array per row, or a
 * shared SQL parameter buffer that is advanced row by row.
 */
package kd.fi.v2.fah.datasource;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.models.event.eventrule.EventRuleModelCfg;
import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;
import kd.fi.v2.fah.sqlbuilder.ISqlParamBuffer;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;

public class WriteMemorySpaceHelper {

    public static Object[] writeDataToSpace(Row row, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        // The array size is the alias count, and each value goes to its alias's writePos, so
        // positions must lie in 0..size-1; if a position repeats, the later value wins.
        Object[] result = new Object[fieldAliasInfos.size()];
        for (FieldAliasInfo alias : fieldAliasInfos) {
            String alterName = alias.getAlias();
            int writePos = alias.getWritePos();
            result[writePos] = row.get(alterName);
        }
        return result;
    }

    public static void writeDataToSpace(DataSet data, EventRuleModelCfg rule, ISqlParamBuffer space, int maxSize) {
        if(null == rule || data.isEmpty()) return;
        Collection<PairTuple<String,Integer>> dictionary = new LinkedList<>();
        Iterator<Row> iterator = data.iterator();
        int index = 0;
        // maxSize == -1 means no row limit
        while(iterator.hasNext() && (index < maxSize || maxSize == -1)) {
            Row row = iterator.next();
            for(PairTuple<String,Integer> pt : dictionary) {
                String key = pt.getKey();
                int index_value = pt.getValue();
                space.set(index_value, row.get(key));
            }
            index ++;
            space.moveToNextParamRow();
        }

    }

}
