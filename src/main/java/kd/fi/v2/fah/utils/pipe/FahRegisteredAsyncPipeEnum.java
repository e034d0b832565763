/*
 * Names the registered pipes; each constant carries an index, a default maximum thread count and a
 * default maximum queued count per thread.
 */
package kd.fi.v2.fah.utils.pipe;

public enum FahRegisteredAsyncPipeEnum {
    FahBgTaskLog(0, 5, 100),
    FahRequestTask_FailBills(1, 5, 100),


    ;


    int index;

    int defaultMaxThreadCnt;
    int defaultMaxQueuePreThread;

    FahRegisteredAsyncPipeEnum(int index, int defaultMaxThreadCnt, int defaultMaxQueuePreThread) {
        this.index = index;
        this.defaultMaxThreadCnt = defaultMaxThreadCnt;
        this.defaultMaxQueuePreThread = defaultMaxQueuePreThread;
    }

    public int getIndex() {
        return index;
    }

    public int getDefaultMaxThreadCnt() {
        return defaultMaxThreadCnt;
    }

    public int getDefaultMaxQueuePreThread() {
        return defaultMaxQueuePreThread;
    }
}
