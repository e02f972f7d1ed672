/*
 * Column declarations for the mail table, indexed by recipient humanId; attachments are stored as
 * JSON text.
 */
package org.velrerio.demo.worldsrv.entity;

import org.velrerio.core.gen.entity.Column;
import org.velrerio.core.gen.entity.Entity;

/**
 * 邮件
 */
@Entity(
		entityName = "Mail",
		tableName = "mail"
		)
public enum EntityMail {
	@Column(type = long.class, comment = "收件人ID", index = true)
	humanId,	//收件人ID
	@Column(type = String.class, comment = "标题")
	title,	//标题
	@Column(type = String.class, comment = "内容")
	detail,	//内容
	/**
	 * Length 1024 caps the attachment JSON, and the default "[]" gives new mail an empty
	 * attachment list.
	 */
	@Column(type = String.class, length = 1024, comment = "附件[{sn,num},...]", defaults = "[]")
	itemsJSON,	//附件
	@Column(type = boolean.class, comment = "是否已读")
	read,	//是否已读
	/**
	 * Tracked apart from read, so a mail can be read while its attachments are still unclaimed.
	 */
	@Column(type = boolean.class, comment = "附件是否已领取")
	picked,	//附件是否已领取
	@Column(type = long.class, comment = "创建时间")
	createdAt,	//创建时间
	@Column(type = String.class, comment = "发件人名字，系统邮件为空")
	senderName	//发件人名字
	;
}
