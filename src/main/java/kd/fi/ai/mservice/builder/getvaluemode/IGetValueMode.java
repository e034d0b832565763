package kd.fi.ai.mservice.builder.getvaluemode;

/**
 * 取值方式：凭证模板一项设置的值按什么方式取得
 *
 * @param <T> 取得的值的类型
 */
public interface IGetValueMode<T> {
}
