/*
 * Stores registered bill types in a LinkedHashMap keyed by bill type code.
 */
package kd.fi.v2.fah.models.register;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 已登记源单类型的集合，按单据类型查找；同一单据类型后加入的替换先加入的
 */
public class RegisterBillTypeCollection implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, RegisterBillType> registerBillTypes = new LinkedHashMap<>();

    public void addRegisterBillType(RegisterBillType registerBillType) {
        // When put replaces an entry, the key keeps its original position. A null bill type is
        // accepted as a key by LinkedHashMap.
        registerBillTypes.put(registerBillType.getBillType(), registerBillType);
    }

    /**
     * 未登记的单据类型返回null
     */
    public RegisterBillType getRegisterBillType(String billType) {
        return registerBillTypes.get(billType);
    }
}
