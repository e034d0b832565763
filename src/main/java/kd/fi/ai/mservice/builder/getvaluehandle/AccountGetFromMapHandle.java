/*
 * Holds the ordered, initially empty list of expression handlers for the account mapping inputs;
 * the list is filled in place through the getter, and this class computes nothing itself.
 */
package kd.fi.ai.mservice.builder.getvaluehandle;

import java.util.ArrayList;
import java.util.List;

/**
 * 按科目映射取科目：映射的各输入由表达式算出
 */
public class AccountGetFromMapHandle extends AbstractGetValueHandle<Long> {

    private final List<AccGetFromMappingExpHandel> accGetFromMappingExpHandel = new ArrayList<>();

    /**
     * 映射输入的表达式处理器
     */
    public List<AccGetFromMappingExpHandel> getAccGetFromMappingExpHandel() {
        return accGetFromMappingExpHandel;
    }
}
