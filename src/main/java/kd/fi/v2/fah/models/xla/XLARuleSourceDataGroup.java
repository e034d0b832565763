/*
 * Groups the source data settings shared by a set of accounting purposes: the field aliases to
 * query, the main entity key, and one XLARuleAcctPurpGroup per purpose. getSqlPrefix turns the
 * alias storage into a select list.
 */
package kd.fi.v2.fah.models.xla;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import kd.bos.dataentity.utils.StringUtils;
import kd.fi.v2.fah.models.MainEntityKey;
import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;

public class XLARuleSourceDataGroup implements Serializable {

    private static final long serialVersionUID = 379424474786714438L;

    /**
     * Filled by callers; its iteration order sets the column order in getSqlPrefix.
     */
    private BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos;

    private List<XLARuleAcctPurpGroup> xlaRuleAcctPurpCol = new LinkedList<XLARuleAcctPurpGroup>();
    
    /**
     * Starts as a new MainEntityKey, so getKey does not return null unless setKey is given null.
     */
    private MainEntityKey key; 
    
    public XLARuleSourceDataGroup() {
        fieldAliasInfos = new BaseMutableArrayMapStorage<>();
        key = new MainEntityKey();
    }
    public BaseMutableArrayMapStorage<String, FieldAliasInfo> getFieldAliasInfos() {
        return fieldAliasInfos;
    }
    public void setFieldAliasInfos(BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        this.fieldAliasInfos = fieldAliasInfos;
    }
    public List<XLARuleAcctPurpGroup> getXlaRuleAcctPurpCol() {
        return xlaRuleAcctPurpCol;
    }
    public void setXlaRuleAcctPurpCol(List<XLARuleAcctPurpGroup> xlaRuleAcctPurpCol) {
        this.xlaRuleAcctPurpCol = xlaRuleAcctPurpCol;
    }
    public void addXlaRuleAcctPurpCol(XLARuleAcctPurpGroup xlaRuleAcctPurp) {
        this.xlaRuleAcctPurpCol.add(xlaRuleAcctPurp);
    }
    public MainEntityKey getKey() {
        return key;
    }
    public void setKey(MainEntityKey key) {
        this.key = key;
    }
    
    // builds the select list "field alias,field alias,..."
    public String getSqlPrefix() {
        List<String> list = new LinkedList<>();
        for (Iterator iterator = fieldAliasInfos.iterator(); iterator.hasNext();) {
            // The raw Iterator needs this cast; an element of another type would throw
            // ClassCastException.
            FieldAliasInfo fieldAliasInfo = (FieldAliasInfo)iterator.next();
            list.add(fieldAliasInfo.getQueryFieldNumber()+" "+fieldAliasInfo.getAlias());
        }
        // Example: billno with alias f1 and amount with alias f2 give billno f1,amount f2, joined
        // by commas with no spaces.
        String selector = StringUtils.join(list.toArray(), ",");
        return selector;
        
    }
}
