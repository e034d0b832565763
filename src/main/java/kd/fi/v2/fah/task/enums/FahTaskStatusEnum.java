/*
 * Enumerates four task run states, each tied to a fixed integer code from 0 to 3 that getCode
 * returns.
 */
package kd.fi.v2.fah.task.enums;

/**
 * 任务执行状态:开始执行、执行中、执行完成、取消
 */
public enum FahTaskStatusEnum {
	/**
	 * 开始执行: 0
	 */
	Start(0),
	/**
	 * 运行中: 1
	 */
	Running(1),
	/**
	 * 执行完成: 2
	 */
	Complete(2),
	/**
	 * 取消: 3
	 */
	Cancel(3);
	private final int code;

	private FahTaskStatusEnum(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

}
