package org.velrerio.demo.battlesrv.enumType;

/** AI的行为状态 */
public enum AIBehaviorType {
	/** 没有目标：巡逻/待机 */
	NORMAL,
	/** 有目标：攻击目标 */
	FIGHT,
}
