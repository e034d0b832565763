/*
 * Process task typed on EvtToXLATaskContext that fills in the base process task's hooks: lock key,
 * batch query iterator, data transfer step and layer save. In the code here each hook either
 * returns null or has an empty body.
 */
package kd.fi.v2.fah.task.xla;

import java.util.Iterator;

import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.engine.processor.SimpleProcessResultCounts;
import kd.fi.v2.fah.storage.tables.impl.AbstractSimpleTableStorage;
import kd.fi.v2.fah.storage.tables.impl.SimpleTableColStorage;
import kd.fi.v2.fah.task.context.EvtToXLATaskContext;
import kd.fi.v2.fah.task.process.AbstractBaseFahProcessTask;

public class EvtToXLAProcessTask extends AbstractBaseFahProcessTask<Object, EvtToXLATaskContext> {

    /**
     * Protected, so instances can only be made from this package or from subclasses.
     */
    protected EvtToXLAProcessTask() {

    }

    protected String getLockKey() {
        return null;
    }

    @Override
    protected void onProcessDataTrans(EvtToXLATaskContext taskContext) {

    }

    protected Iterator<PairTuple<AbstractSimpleTableStorage, Integer>> getQueryBatchIterator() {
        return null;
    }

    protected SimpleProcessResultCounts onSaveLayerData(SimpleTableColStorage dataTable, int dataCnt) {
        return null;
    }
}
