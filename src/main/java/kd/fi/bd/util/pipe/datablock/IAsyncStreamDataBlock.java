package kd.fi.bd.util.pipe.datablock;

import kd.fi.bd.indexing.constant.CDCStageEnum;

/**
 * 异步流管道中传递的数据块
 *
 * @param <E> 数据类型
 */
public interface IAsyncStreamDataBlock<E> {

    /**
     * 数据块携带的数据
     */
    E getData();

    /**
     * 数据块完成某个处理阶段时的回调
     *
     * @param completedStageCode 完成的阶段
     * @param success            该阶段是否成功
     */
    void onStageCompleted(CDCStageEnum completedStageCode, boolean success);
}
