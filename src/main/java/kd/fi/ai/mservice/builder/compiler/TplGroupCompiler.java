/*
 * Wraps the list of entry compilers that one bill uses; the list is stored as passed, so later
 * changes to it show through the getter.
 */
package kd.fi.ai.mservice.builder.compiler;

import java.util.List;

/**
 * 一组凭证模板分录的编译结果：一张单据按这一组分录生成凭证
 */
public class TplGroupCompiler {

    private final List<TplEntryCompiler> tplEntryCompilers;

    public TplGroupCompiler(List<TplEntryCompiler> tplEntryCompilers) {
        this.tplEntryCompilers = tplEntryCompilers;
    }

    /**
     * 各分录的编译结果，按分录顺序
     */
    public List<TplEntryCompiler> getTplEntryCompilers() {
        return tplEntryCompilers;
    }
}
