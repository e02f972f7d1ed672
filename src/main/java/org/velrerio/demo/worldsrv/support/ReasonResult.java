/*
 * Holds a pass flag and a reason that starts empty.
 */
package org.velrerio.demo.worldsrv.support;

/** 检查结果：是否成功，失败原因 */
public class ReasonResult {
	public boolean success;
	public String reason = "";

	public ReasonResult(boolean success) {
		this.success = success;
	}
}
