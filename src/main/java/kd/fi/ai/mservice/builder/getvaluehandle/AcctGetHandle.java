/*
 * Wraps whichever handler the account mode compiled to, typed only as AbstractGetValueHandle;
 * TplEntryCompiler starts with one whose inner handler is null.
 */
package kd.fi.ai.mservice.builder.getvaluehandle;

/**
 * 分录科目的取值：按设置的方式(公式、科目映射、弹性映射)取科目的处理器
 */
public class AcctGetHandle extends AbstractGetValueHandle<Long> {

    /** 按科目取值方式编译出的处理器；未设置时为 null */
    private final AbstractGetValueHandle<?> handler;

    public AcctGetHandle(AbstractGetValueHandle<?> handler) {
        this.handler = handler;
    }

    public AbstractGetValueHandle<?> getHandler() {
        return handler;
    }
}
