/*
 * Gives a new account-system book value service on every call, whatever type is passed.
 */
package kd.fi.v2.fah.getvaluehandle;

/**
 * 账簿工厂
 */
public class AccountBookFactory {

    /**
     * 获取账簿集合
     */
    public static IAccountBookGetValueService getGetValueHandle(Object type) {
        return new AccountSystemGetValueServiceImpl();
    }
}
