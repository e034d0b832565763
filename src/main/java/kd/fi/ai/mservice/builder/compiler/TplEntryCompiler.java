/*
 * Holds everything compiled from one voucher template entry: the entry, the source entity it reads
 * rows from, an optional extension entry, an error flag and one handler per setting. Final
 * handlers (account and debit/credit conditions, expiry date, the dimension groups, common
 * dimensions, expand map) are created empty here and compiled into in place. The other handlers
 * start wrapping null and are replaced whole through setters. getSourceEntityKey gives the key
 * under which SingleTaskResult keeps this entry's rows.
 */
package kd.fi.ai.mservice.builder.compiler;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.fi.ai.builder.VchTemplate;
import kd.fi.ai.builder.VchTemplateEntry;
import kd.fi.ai.mservice.builder.getvaluehandle.AbstractGetValueHandle;
import kd.fi.ai.mservice.builder.getvaluehandle.AccountDirectoryGetHandle;
import kd.fi.ai.mservice.builder.getvaluehandle.AcctGetHandle;
import kd.fi.ai.mservice.builder.getvaluehandle.AsstGetHandle;
import kd.fi.ai.mservice.builder.getvaluehandle.CheckEntryFilterHandle;
import kd.fi.ai.mservice.builder.getvaluehandle.ComAssistGetHandle;
import kd.fi.ai.mservice.builder.getvaluehandle.DCDirectoryGetHandle;
import kd.fi.ai.mservice.builder.getvaluehandle.FormulaGetHandle;
import kd.fi.ai.mservice.builder.getvaluehandle.RateGetHandle;
import kd.fi.ai.mservice.builder.getvaluehandle.TextGetHandle;
import kd.fi.ai.mservice.builder.getvaluehandle.VchExpireDateGetHandle;

/**
 * 凭证模板分录的编译结果：分录选中的源单实体和各项设置的取值处理器。未设置的项是不取值的空处理器；
 * 按条件取值的项、维度和扩展字段直接加到对应处理器的列表或映射中。
 */
public class TplEntryCompiler {

    private final VchTemplateEntry vchTempEntry;

    private final SelectedSourceEntity selectedSourceEntity;

    /**
     * Stays null unless an extension entry is attached through setSelectedCustEntity.
     */
    private SelectedCustEntity selectedCustEntity;

    /**
     * Starts false and changes only through setCompileError.
     */
    private boolean compileError;

    /**
     * Wraps a null inner handler until setAcctGetHandle installs the handler for the chosen
     * account mode.
     */
    private AcctGetHandle acctGetHandle = new AcctGetHandle(null);

    /**
     * The condition-based account and debit/credit handlers are final: compiled conditions are
     * appended to their condition lists rather than replacing the handlers.
     */
    private final AccountDirectoryGetHandle accountGetHandle = new AccountDirectoryGetHandle();

    private final DCDirectoryGetHandle dcGetHandle = new DCDirectoryGetHandle();

    private final VchExpireDateGetHandle expireGetHandle = new VchExpireDateGetHandle();

    private CheckEntryFilterHandle checkFilterHandle = new CheckEntryFilterHandle(null);

    /**
     * Three separate AsstGetHandle instances (asst, bizAssist, mainAsst) each keep their own
     * dimension-code map, so compiling one group leaves the others untouched.
     */
    private final AsstGetHandle asstGetHandle = new AsstGetHandle();

    private final AsstGetHandle bizAssistGetHandle = new AsstGetHandle();

    /**
     * Starts as a RateGetHandle built from null and is replaced whole by setRateGetHandle.
     */
    private RateGetHandle rateGetHandle = new RateGetHandle(null);

    /**
     * oriAmount and amount are separate BigDecimal formula handlers; each has a null formula until
     * its setter installs one, and matchFunction does nothing meanwhile.
     */
    private FormulaGetHandle<BigDecimal> oriAmountGetHandle = new FormulaGetHandle<>(null);

    private FormulaGetHandle<BigDecimal> amountGetHandle = new FormulaGetHandle<>(null);

    /**
     * The cashflow and suppcfitem formula handlers yield Long values; both start with a null
     * formula.
     */
    private FormulaGetHandle<Long> cashflowGetHandle = new FormulaGetHandle<>(null);

    private final ComAssistGetHandle comAssistHandle = new ComAssistGetHandle();

    private final AsstGetHandle mainAsstGetHandle = new AsstGetHandle();

    private FormulaGetHandle<Long> suppcfitemGetHandle = new FormulaGetHandle<>(null);

    /**
     * The explanation and business number text handlers start as TextGetHandle built from null and
     * are replaced by their setters.
     */
    private TextGetHandle expanationGetHandle = new TextGetHandle(null);

    private TextGetHandle businessNumGetHandle = new TextGetHandle(null);

    /**
     * A linked map that keeps entry extension fields in insertion order; it is filled in place
     * through getExpandMap.
     */
    private final Map<String, AbstractGetValueHandle<?>> expandMap = new LinkedHashMap<>();

    public TplEntryCompiler(VchTemplateEntry vchTempEntry, SelectedSourceEntity selectedSourceEntity) {
        this.vchTempEntry = vchTempEntry;
        this.selectedSourceEntity = selectedSourceEntity;
    }

    /**
     * 任务中存放分录主源实体数据行的标识：源单的实体为实体标识；其他单据的实体为"单据编码.实体标识"，
     * 因为不同单据的分录标识可能相同。
     */
    public String getSourceEntityKey(TplEntryCompiler tplEntryCompiler, VchTemplate vchTemplate) {
        SelectedSourceEntity entity = tplEntryCompiler.getSelectedSourceEntity();
        // Example with template source bill billA: an entity of billA keyed entryX gives entryX,
        // an entity of billB keyed entryX gives billB.entryX, and the header of billB gives
        // billB.billB. The argument's entity is used rather than this instance's, and the
        // template's source bill must be non-null because equals is called on it.
        if (vchTemplate.getSourceBill().equals(entity.getBillNumber())) {
            return entity.getEntityKey();
        }
        return entity.getBillNumber() + "." + entity.getEntityKey();
    }

    public VchTemplateEntry getVchTempEntry() {
        return vchTempEntry;
    }

    public SelectedSourceEntity getSelectedSourceEntity() {
        return selectedSourceEntity;
    }

    public SelectedCustEntity getSelectedCustEntity() {
        return selectedCustEntity;
    }

    public void setSelectedCustEntity(SelectedCustEntity selectedCustEntity) {
        this.selectedCustEntity = selectedCustEntity;
    }

    public boolean isCompileError() {
        return compileError;
    }

    public void setCompileError(boolean compileError) {
        this.compileError = compileError;
    }

    public AcctGetHandle getAcctGetHandle() {
        return acctGetHandle;
    }

    public void setAcctGetHandle(AcctGetHandle acctGetHandle) {
        this.acctGetHandle = acctGetHandle;
    }

    public AccountDirectoryGetHandle getAccountGetHandle() {
        return accountGetHandle;
    }

    public DCDirectoryGetHandle getDcGetHandle() {
        return dcGetHandle;
    }

    public VchExpireDateGetHandle getExpireGetHandle() {
        return expireGetHandle;
    }

    public CheckEntryFilterHandle getCheckFilterHandle() {
        return checkFilterHandle;
    }

    public void setCheckFilterHandle(CheckEntryFilterHandle checkFilterHandle) {
        this.checkFilterHandle = checkFilterHandle;
    }

    public AsstGetHandle getAsstGetHandle() {
        return asstGetHandle;
    }

    public AsstGetHandle getBizAssistGetHandle() {
        return bizAssistGetHandle;
    }

    public RateGetHandle getRateGetHandle() {
        return rateGetHandle;
    }

    public void setRateGetHandle(RateGetHandle rateGetHandle) {
        this.rateGetHandle = rateGetHandle;
    }

    public FormulaGetHandle<BigDecimal> getOriAmountGetHandle() {
        return oriAmountGetHandle;
    }

    public void setOriAmountGetHandle(FormulaGetHandle<BigDecimal> oriAmountGetHandle) {
        this.oriAmountGetHandle = oriAmountGetHandle;
    }

    public FormulaGetHandle<BigDecimal> getAmountGetHandle() {
        return amountGetHandle;
    }

    public void setAmountGetHandle(FormulaGetHandle<BigDecimal> amountGetHandle) {
        this.amountGetHandle = amountGetHandle;
    }

    public FormulaGetHandle<Long> getCashflowGetHandle() {
        return cashflowGetHandle;
    }

    public void setCashflowGetHandle(FormulaGetHandle<Long> cashflowGetHandle) {
        this.cashflowGetHandle = cashflowGetHandle;
    }

    public ComAssistGetHandle getComAssistHandle() {
        return comAssistHandle;
    }

    public AsstGetHandle getMainAsstGetHandle() {
        return mainAsstGetHandle;
    }

    public FormulaGetHandle<Long> getSuppcfitemGetHandle() {
        return suppcfitemGetHandle;
    }

    public void setSuppcfitemGetHandle(FormulaGetHandle<Long> suppcfitemGetHandle) {
        this.suppcfitemGetHandle = suppcfitemGetHandle;
    }

    public TextGetHandle getExpanationGetHandle() {
        return expanationGetHandle;
    }

    public void setExpanationGetHandle(TextGetHandle expanationGetHandle) {
        this.expanationGetHandle = expanationGetHandle;
    }

    public TextGetHandle getBusinessNumGetHandle() {
        return businessNumGetHandle;
    }

    public void setBusinessNumGetHandle(TextGetHandle businessNumGetHandle) {
        this.businessNumGetHandle = businessNumGetHandle;
    }

    /**
     * 分录扩展字段 -> 取值处理器
     */
    public Map<String, AbstractGetValueHandle<?>> getExpandMap() {
        return expandMap;
    }
}
