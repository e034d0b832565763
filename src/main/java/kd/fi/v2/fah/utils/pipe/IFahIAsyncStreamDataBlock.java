/*
 * Adds claim, release and completion checks to the stream block contract pipe consumers use.
 */
package kd.fi.v2.fah.utils.pipe;

import kd.fi.bd.util.pipe.datablock.IAsyncStreamDataBlock;

public interface IFahIAsyncStreamDataBlock<E> extends IAsyncStreamDataBlock<E> {

    boolean lock();

    void unlock();

    boolean isCompleted();
}
