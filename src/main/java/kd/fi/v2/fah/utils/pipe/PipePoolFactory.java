package kd.fi.v2.fah.utils.pipe;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import kd.bos.logging.LogFactory;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.bd.util.pipe.datablock.IAsyncStreamDataBlock;

/**
 * 管道池的创建工厂类
 * 创建并持有对应的FahAsyncStreamPipe，和用于执行任务的ThreadPool
 */
public class PipePoolFactory {
    private static PipePoolFactory instance = new PipePoolFactory();
    /**
     * Keyed by the enum's name(), the same key used by hasPipeInstance, getPipe and stopAndRemove.
     * The map is created lazily, and a null map counts as "no pipes registered".
     */
    private Map<Object, PairTuple<FahAsyncStreamPipe, ThreadPool>> pipeStorage;

    public static PipePoolFactory getInstance(){
        return instance;
    }

    protected PipePoolFactory(){}

    /**
     * 线程池对象创建的入口函数
     * 子类可以通过继承替换线程池的实现方式
     * @param name     线程池名称
     * @param coreCnt  核心线程数量
     * @param maxCnt   最大线程数量
     * @return
     */
    protected ThreadPool createThreadPoolFunc(final String name, final int coreCnt, final int maxCnt){
        return ThreadPools.newCachedThreadPool(name, coreCnt, maxCnt);
    }

    /**
     * 注册对应类型PIPE的实例化函数
     * @param pipeType
     * @return
     */
    protected FahAsyncStreamPipe registerPipeInstance(final FahRegisteredAsyncPipeEnum pipeType){
        if(null == pipeType){
            return null;
        }
        if(null == pipeStorage){
            pipeStorage = new HashMap<>(4);
        }
        String pipeName = pipeType.name();
        // A core count of 0 with the enum's default maximum.
        ThreadPool pool = this.createThreadPoolFunc(pipeName, 0, pipeType.getDefaultMaxThreadCnt());
        // The pipe gets the same max count as its pool. Every runner it starts is submitted to
        // this pipe's own pool.
        // Each block's data is a task (Runnable) that the pipe's consumer runs. The pipe is
        // started here, so puts are accepted instead of waiting on its initial lock.
        FahAsyncStreamPipe<Object> pipe = new FahAsyncStreamPipe<>(pipeType.getDefaultMaxThreadCnt(), runner->{
            return pool.submit(runner);
        }, (idx, dataBlock) -> ((Runnable) dataBlock.getData()).run());
        pipe.setLogger(LogFactory.getLog(PipePoolFactory.class)::error);
        pipe.startPipe();
        pipeStorage.put(pipeType.name(), new PairTuple<>(pipe, pool));
        return pipe;
    }

    /**
     * 关闭对应的PIPE实例，并且删除资源
     * @param pipeType
     * @param force
     */
    public void stopAndRemove(final FahRegisteredAsyncPipeEnum pipeType, final boolean force){
        // Does nothing for a null or unregistered type.
        if(this.hasPipeInstance(pipeType)){
            // The entry is removed before closing, so a later access registers a fresh pipe and
            // pool instead of reusing closed ones.
            PairTuple<FahAsyncStreamPipe, ThreadPool> pairTuple = this.pipeStorage.remove(pipeType.name());
            // The pipe is closed before its pool, so the pool can still run tasks while the pipe
            // shuts down according to force.
            pairTuple.getKey().close(force);
            pairTuple.getValue().close();
        }
    }

    /**
     * 检验对应类型的pipe是否已经实例化
     * @param pipeType
     * @return
     */
    protected boolean hasPipeInstance(final FahRegisteredAsyncPipeEnum pipeType){
        return this.pipeStorage != null && pipeType != null && this.pipeStorage.containsKey(pipeType.name());
    }

    /**
     * 通过FUNC的方式访问PipeInstance
     * @param pipeType
     * @param accessFunc
     * @param <T>
     * @return
     */
    protected<T> T accessPipeInstance(final FahRegisteredAsyncPipeEnum pipeType, Function<FahAsyncStreamPipe, T> accessFunc){
        if(null == pipeType){
            return null;
        }
        FahAsyncStreamPipe pipe;
        // The first access to an unregistered type creates its pipe and pool. This happens even
        // for read-only calls such as getWaitingDataBlockCnt.
        synchronized (this) {
        if(!this.hasPipeInstance(pipeType)){
            if(null == (pipe = this.registerPipeInstance(pipeType))){
                throw new IllegalArgumentException(String.format("Failed on Register Pipe Type [%s]!", pipeType));
            }
        }else{
            pipe = this.getPipe(pipeType);
        }
        }
        return accessFunc.apply(pipe);
    }

    /**
     * 直接获得对应类型的管道
     * @param pipeType
     * @param <E>
     * @return
     */
    public<E> FahAsyncStreamPipe<E> getPipe(final FahRegisteredAsyncPipeEnum pipeType){
        // This does not register the pipe. It returns null when the type is null or not yet
        // registered.
        return this.hasPipeInstance(pipeType) ? (FahAsyncStreamPipe<E>)this.pipeStorage.get(pipeType.name()).getKey() : null;
    }

    /**
     * 推送数据进管道
     * @param pipeType
     * @param srcData
     * @param wait
     * @param <E>
     * @return
     */
    public<E> IAsyncStreamDataBlock<E> putToQueue(final FahRegisteredAsyncPipeEnum pipeType, final E srcData, final boolean wait){
        return this.<IAsyncStreamDataBlock<E>>accessPipeInstance(pipeType, (final FahAsyncStreamPipe pipe) -> {
            return pipe.putToQueue(srcData, wait);
        });
    }

    /**
     * 等待管道中，数据执行完毕
     * @param pipeType
     */
    public void waitQueueDataCompleted(final FahRegisteredAsyncPipeEnum pipeType){
        this.accessPipeInstance(pipeType, (FahAsyncStreamPipe pipe)->{
            pipe.waitQueueDataCompleted();
            return null;
        });
    }

    /**
     * 获得对应PIPE中，等待处理的数据区块
     * @param pipeType
     * @return
     */
    public int getWaitingDataBlockCnt(final FahRegisteredAsyncPipeEnum pipeType){
        // A null pipeType makes accessPipeInstance return null, and unboxing that to int throws
        // NullPointerException.
        return this.<Integer>accessPipeInstance(pipeType, (FahAsyncStreamPipe pipe)->{
            return pipe.getWaitingDataBlockCnt();
        });
    }

    /**
     * 直接获得正在执行的任务数量
     * @param pipeType
     * @return
     */
    public int getActiveConsumerCnt(final FahRegisteredAsyncPipeEnum pipeType){
        return accessPipeInstance(pipeType, (FahAsyncStreamPipe pipe)->{
            return pipe.getActiveConsumerCnt();
        });
    }
}
