package kd.fi.ai.mservice.builder.getvaluehandle;

/**
 * 取值处理器：凭证模板一项设置编译后的取值对象，持有该设置的取值方式
 *
 * @param <T> 取得的值的类型
 */
public abstract class AbstractGetValueHandle<T> {
}
