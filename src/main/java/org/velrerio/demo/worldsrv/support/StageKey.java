package org.velrerio.demo.worldsrv.support;

/**
 * 游戏服务器关键阶段事件主键 游戏在关键的事件，如服务器启动、关闭、用户登陆、退出等唯一的主键，无状态
 */
public class StageKey {

}
