package kd.fi.ai.mservice.builder.getvaluehandle;

/**
 * 按条件取科目
 */
public class AccountDirectoryGetHandle extends AbstractConditionGetHandle<Long> {
}
