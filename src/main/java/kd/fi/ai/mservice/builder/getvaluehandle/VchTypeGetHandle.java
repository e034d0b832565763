package kd.fi.ai.mservice.builder.getvaluehandle;

/**
 * 按条件取凭证类型
 */
public class VchTypeGetHandle extends AbstractConditionGetHandle<Long> {
}
