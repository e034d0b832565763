package kd.fi.v2.fah.validator;

/**
 * 校验器
 *
 * @param <T> 被校验值的类型
 */
public abstract class AbValidator<T> {

    /**
     * 校验值
     *
     * @return 校验不通过时的提示信息，通过时返回null或空串
     */
    protected abstract String doValidate(T value);
}
