/*
 * Shared SLF4J loggers, one per fixed category name, so logging configuration can route each
 * module separately. Stage code writes to stageCommon and the word filter writes to table.
 */
package org.velrerio.demo.worldsrv.support;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 游戏日志，按模块分 */
public final class Log {
	public static final Logger table = LoggerFactory.getLogger("TABLE");
	public static final Logger game = LoggerFactory.getLogger("GAME");
	public static final Logger human = LoggerFactory.getLogger("HUMAN");
	public static final Logger item = LoggerFactory.getLogger("ITEM");
	public static final Logger fight = LoggerFactory.getLogger("FIGHT");
	public static final Logger skill = LoggerFactory.getLogger("SKILL");
	public static final Logger quest = LoggerFactory.getLogger("QUEST");
	public static final Logger stageCommon = LoggerFactory.getLogger("STAGE_COMMON");
}
