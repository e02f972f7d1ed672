package org.velrerio.demo.worldsrv.enumType;

/**
 * 0:优先消耗绑定
 * 1:仅消耗绑定
 * 2:仅消耗非绑定
 *
 */
public enum ItemReduceType {
	/**
	 * The 0, 1, 2 in the header match ordinal(), so they hold only while this order stays.
	 */
	FIRST_BIND_YES,// 优先绑定
	ONLY_BIND_YES,// 仅绑定
	ONLY_BIND_NO;// 仅非绑定
}
