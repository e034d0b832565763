/*
 * Checks source bill type numbers against register bill type definitions, which are built from the
 * rows returned by EventGenTaskUtils.getRegisterDateOrgFiled. Each number lands either in a valid
 * list, holding the clone() of the matching definition, or in an invalid list. One shared instance
 * is exposed through getInstance. checkValidateBillType gets the lookup collection from the
 * synchronized getter, then walks the input in order.
 */
package kd.fi.v2.fah.services.cache;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.fi.v2.fah.models.register.RegisterBillType;
import kd.fi.v2.fah.models.register.RegisterBillTypeCollection;
import kd.fi.v2.fah.util.EventGenTaskUtils;

public class RegisterBillTypeCheckService {
    /**
     * Created eagerly when the class loads, and shared by every caller through getInstance.
     */
    private static final RegisterBillTypeCheckService instance = new RegisterBillTypeCheckService();

    public static RegisterBillTypeCheckService getInstance() {
        return instance;
    }

    /**
     * Read only through the synchronized getter, which builds a fresh collection from the register
     * rows whenever this is null.
     */
    private volatile RegisterBillTypeCollection _registerBillTypeCollection_cache;


    /**
     * Builds one RegisterBillType per register row, with one enabled status: that row's
     * srcbillstatus value. Field numbers are ordered [org field, date field].
     */
    protected RegisterBillTypeCollection reload_RegisterBillTypeCollection_cache() {
        RegisterBillTypeCollection registerBillTypeCollection = new RegisterBillTypeCollection();
// 源单类型，源单组织字段，单据状态
        DynamicObjectCollection registerInfoCollection = EventGenTaskUtils.getRegisterDateOrgFiled();

        registerInfoCollection.forEach(registerInfo -> {

            RegisterBillType registerBillType = new RegisterBillType();

            registerBillType.setBillType(registerInfo.getString("srcbilltype"));

            String srcBillStatus = registerInfo.getString("srcbillstatus");

            Set<String> enabledBillStatusSet = new HashSet<>();

            enabledBillStatusSet.add(srcBillStatus);

            registerBillType.setEnabledBillStatus(enabledBillStatusSet);

            registerBillType.setRegisterFieldNumbers(new String[]{
                    registerInfo.getString("srcbillorgfield"),
                    registerInfo.getString("srcbilldatefield")
            });

            registerBillTypeCollection.addRegisterBillType(registerBillType);
        });
        return registerBillTypeCollection;
    }


    /**
     * While the field is null, every call runs the reload, so each check queries the register rows
     * again and gets its own new collection.
     */
    protected synchronized RegisterBillTypeCollection getRegisterBillTypeCollection_cache() {
        return this._registerBillTypeCollection_cache == null ? this.reload_RegisterBillTypeCollection_cache() : this._registerBillTypeCollection_cache;
    }


    /**
     * Input order is kept, and a duplicate number is looked up again and appears twice in the same
     * list. An empty input gives an empty result whose hasValidBillType is false.
     */
    public RegisterBillTypeCheckService.RegisterBillTypeCheckResult checkValidateBillType(Collection<String> srcBillTypes) {
        RegisterBillTypeCollection _lookup_cache = this.getRegisterBillTypeCollection_cache();
        RegisterBillTypeCheckService.RegisterBillTypeCheckResult result = new RegisterBillTypeCheckService.RegisterBillTypeCheckResult();

        for (String billType : srcBillTypes) {
            RegisterBillType billTypeInfo;
            // For input [A, X] with only A registered, the valid list gets A's definition through
            // clone(), and X goes to the invalid list as the raw number.
            if ((billTypeInfo = _lookup_cache.getRegisterBillType(billType)) != null) {
                result.addValidBillType(billTypeInfo.clone());
            } else {
                result.addInvalidBillType(billType);
            }
        }

        return result;
    }


    public RegisterBillTypeCheckService.RegisterBillTypeCheckResult checkValidateBillType(String srcBillType) {
        // Wraps the one number in a single-element set so it runs through the same loop.
        return this.checkValidateBillType(Collections.singleton(srcBillType));
    }

    /**
     * Both lists are LinkedLists filled in input order, and the getters return the lists
     * themselves rather than copies.
     */
    public static class RegisterBillTypeCheckResult implements Serializable {
        List<RegisterBillType> validBillType = new LinkedList();
        List<String> invalidBillType = new LinkedList();

        public RegisterBillTypeCheckResult() {
        }

        public boolean hasValidBillType() {
            return !this.validBillType.isEmpty();
        }

        public boolean addValidBillType(RegisterBillType srcBillTypeInfo) {
            return this.validBillType.add(srcBillTypeInfo);
        }

        public boolean addInvalidBillType(String srcBillTypeNum) {
            return this.invalidBillType.add(srcBillTypeNum);
        }

        public List<RegisterBillType> getValidBillType() {
            return this.validBillType;
        }

        public List<String> getInvalidBillType() {
            return this.invalidBillType;
        }
    }

}
