/*
 * Column declarations for the guild table. Several columns hold JSON text in a String, and the
 * member and applicant counts are stored as their own int columns.
 */
package org.velrerio.demo.worldsrv.entity;

import org.velrerio.core.gen.entity.Column;
import org.velrerio.core.gen.entity.Entity;

/**
 * 公会
 */
@Entity(
		entityName = "Guild",
		tableName = "guild"
		)
public enum EntityGuild {
	@Column(type = String.class, comment = "公会名称")
	guildName,	//公会名称
	@Column(type = int.class, comment = "公会等级")
	guildLevel,	//公会等级
	@Column(type = int.class, comment = "入会最低等级")
	initiationMinLevel,	//入会最低等级
	@Column(type = int.class, comment = "公会活跃度")
	guildLiveness,	//公会活跃度
	@Column(type = long.class, comment = "会长ID")
	guildCDRId,	//会长ID
	@Column(type = String.class, comment = "会长名称")
	guildCDRName,	//会长名称
	@Column(type = int.class, comment = "成员数量")
	guildOwnNum,	//成员数量
	@Column(type = int.class, comment = "入会方式，1可直接加入")
	guildStatus,	//入会方式，1可直接加入
	@Column(type = String.class, comment = "公会宣言")
	guildDeclare,	//公会宣言
	@Column(type = String.class, comment = "公会公告")
	guildNotice,	//公会公告
	@Column(type = int.class, comment = "公会总贡献")
	guildTotalContribute,	//公会总贡献
	@Column(type = int.class, comment = "公会经验")
	guildExp,	//公会经验
	/**
	 * Defaults to "{}" while the list columns below default to "[]", so a new row holds an empty
	 * JSON object here and empty arrays there.
	 */
	@Column(type = String.class, comment = "职位成员JSON", defaults = "{}")
	guildPostMember,	//职位成员JSON
	@Column(type = String.class, comment = "成员列表JSON", defaults = "[]")
	guildHuman,	//成员列表JSON
	@Column(type = String.class, comment = "申请列表JSON", defaults = "[]")
	guildApplyHuman,	//申请列表JSON
	/**
	 * Stored apart from guildApplyHuman; nothing here derives one from the other.
	 */
	@Column(type = int.class, comment = "申请人数")
	guildApplyNum	//申请人数
	;
}
