/*
 * Holds the compiled union-key text handler for the source bill; it starts as a handler built from
 * null, and the setter replaces it whole.
 */
package kd.fi.ai.mservice.builder.compiler;

import kd.fi.ai.mservice.builder.getvaluehandle.TextGetHandle;

/**
 * 源单设置的编译结果
 */
public class SourceBillCompiler {

    /** 公共字段(合并凭证的关键字)；未设置时不取值 */
    private TextGetHandle unionKeyGetHandle = new TextGetHandle(null);

    public TextGetHandle getUnionKeyGetHandle() {
        return unionKeyGetHandle;
    }

    public void setUnionKeyGetHandle(TextGetHandle unionKeyGetHandle) {
        this.unionKeyGetHandle = unionKeyGetHandle;
    }
}
