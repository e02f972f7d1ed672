package org.velrerio.demo.worldsrv.enumType;

/**
 * 贴身提示业务
 */
public enum PocketLineType {
	/** 关系-申请关系被删除 */
	RELATION_FRIEND_APPLY_DEL,
	/** 关系-关系被删除 */
	RELATION_FRIEND_DEL,
	/** 黑名单被添加 */
	RELATION_BLACK_ADDED,
	/*关系 升级*/
	RELATION_FRIEND_UPGRADE,
	//邮件提醒
	MAIL_REMIND,
	/** 联盟站 */
	UNION_JOIN,

}
