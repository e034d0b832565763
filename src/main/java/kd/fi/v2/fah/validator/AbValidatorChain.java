/*
 * Holds an ordered list of validators and reports the first failure message for a value.
 */
package kd.fi.v2.fah.validator;

import java.util.LinkedList;
import java.util.List;

import kd.fi.v2.fah.utils.StringUtils;

/**
 * 校验器链
 */
public class AbValidatorChain {

    private List<AbValidator> validators = new LinkedList<>();

    public void addValidator(AbValidator validator) {
        validators.add(validator);
    }

    public String validate(Object value) {
        for (AbValidator validator : validators) {
            String msg = validator.doValidate(value);
            if (!StringUtils.isEmpty(msg)) {//有校验不通过  则直接返回
                return msg;
            }
        }
        // Null means every validator accepted the value; an empty chain also returns null.
        return null;
    }
}
