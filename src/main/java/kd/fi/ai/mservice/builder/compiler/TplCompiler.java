/*
 * Stores the compiled header-level settings of one voucher template, which generation steps read
 * through getters. Voucher type, voucher date, business date and the expand map are final objects
 * created here, so compilation adds to them in place. The template filter, reference text and
 * creator formula start as handlers wrapping null and are swapped whole through setters.
 */
package kd.fi.ai.mservice.builder.compiler;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.fi.ai.builder.VchTemplate;
import kd.fi.ai.mservice.builder.getvaluehandle.AbstractGetValueHandle;
import kd.fi.ai.mservice.builder.getvaluehandle.CheckEntryFilterHandle;
import kd.fi.ai.mservice.builder.getvaluehandle.FormulaGetHandle;
import kd.fi.ai.mservice.builder.getvaluehandle.TextGetHandle;
import kd.fi.ai.mservice.builder.getvaluehandle.VchExpireDateGetHandle;
import kd.fi.ai.mservice.builder.getvaluehandle.VchTypeGetHandle;

/**
 * 凭证模板(模板及凭证头设置)的编译结果。未设置的项是不取值的空处理器；按条件取值的项和扩展字段直接加到
 * 对应处理器的列表或映射中。
 */
public class TplCompiler {

    private final VchTemplate vchTemplate;

    /**
     * Starts with a null filter mode, and CheckEntryFilterHandle.matchFunction skips a null mode,
     * so an unset filter does no matching.
     */
    private CheckEntryFilterHandle checkVchTemplateFilterHandle = new CheckEntryFilterHandle(null);

    private final VchTypeGetHandle vchTypeGetHandle = new VchTypeGetHandle();

    private TextGetHandle referenceGetHandle = new TextGetHandle(null);

    /**
     * Voucher date and business date share one handler class but are separate instances, so
     * conditions added to one never reach the other.
     */
    private final VchExpireDateGetHandle vchDateGetHandle = new VchExpireDateGetHandle();

    private final VchExpireDateGetHandle bizDateGetHandle = new VchExpireDateGetHandle();

    /**
     * Its getFormulaMode stays null until setVchCreatorGetHandle installs a handler that has a
     * formula.
     */
    private FormulaGetHandle<Long> vchCreatorGetHandle = new FormulaGetHandle<>(null);

    /**
     * A linked map, so extension fields keep the order in which they were added.
     */
    private final Map<String, AbstractGetValueHandle<?>> expandMap = new LinkedHashMap<>();

    public TplCompiler(VchTemplate vchTemplate) {
        this.vchTemplate = vchTemplate;
    }

    public VchTemplate getVchTemplate() {
        return vchTemplate;
    }

    /**
     * 模板适用条件
     */
    public CheckEntryFilterHandle getCheckVchTemplateFilterHandle() {
        return checkVchTemplateFilterHandle;
    }

    public void setCheckVchTemplateFilterHandle(CheckEntryFilterHandle checkVchTemplateFilterHandle) {
        this.checkVchTemplateFilterHandle = checkVchTemplateFilterHandle;
    }

    public VchTypeGetHandle getVchTypeGetHandle() {
        return vchTypeGetHandle;
    }

    public TextGetHandle getReferenceGetHandle() {
        return referenceGetHandle;
    }

    public void setReferenceGetHandle(TextGetHandle referenceGetHandle) {
        this.referenceGetHandle = referenceGetHandle;
    }

    public VchExpireDateGetHandle getVchDateGetHandle() {
        return vchDateGetHandle;
    }

    public VchExpireDateGetHandle getBizDateGetHandle() {
        return bizDateGetHandle;
    }

    /**
     * 制单人；未按公式取制单人时其公式为 null
     */
    public FormulaGetHandle<Long> getVchCreatorGetHandle() {
        return vchCreatorGetHandle;
    }

    public void setVchCreatorGetHandle(FormulaGetHandle<Long> vchCreatorGetHandle) {
        this.vchCreatorGetHandle = vchCreatorGetHandle;
    }

    /**
     * 单据头扩展字段 -> 取值处理器
     */
    public Map<String, AbstractGetValueHandle<?>> getExpandMap() {
        return expandMap;
    }
}
