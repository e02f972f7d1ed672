/*
 * Declares the columns of the Instance entity, stored in table instance, with each row carrying
 * the indexed humanId and a chapterSn. Star totals and box flags are ints, while per-dungeon star,
 * remaining and reset counts are packed into 512-character String maps defaulting to "{}".
 */
package org.velrerio.demo.worldsrv.entity;

import org.velrerio.core.gen.entity.Column;
import org.velrerio.core.gen.entity.Entity;

@Entity(
		entityName = "Instance",
		tableName = "instance"
		)
public enum EntityInstance {
	@Column(type = long.class, comment = "所属用户", index = true)
	humanId,
	@Column(type = int.class, comment = "章节SN")
	chapterSn, //章节SN
	
	/**
	 * Each claimed box is one bit of this int, so at most 32 boxes can be tracked per chapter.
	 * hardChapterBox applies the same scheme to elite boxes.
	 */
	@Column(type = int.class, comment = "章节普通宝箱领取，用位操作的", defaults = "0")
	normalChapterBox,
	@Column(type = int.class, comment = "章节精英宝箱领取，用位操作的", defaults = "0")
	hardChapterBox,
	
	@Column(type = String.class, length = 512, comment = "此章节各副本对应获得的星星repItem:num", defaults = "{}")
	repProgressStar,	//此章节各副本对应获得的星星repItem:num
	@Column(type = int.class, comment = "本章节普通副本的星星总数", defaults = "0")
	normalStarNum,	//本章节普通副本的星星总数
	@Column(type = int.class, comment = "此章节精英副本的星星总数", defaults = "0")
	hardStarNum,	//此章节精英副本的星星总数
	@Column(type = String.class, length = 512, comment = "章节副本对应剩余次数存放的是repconfig:num", defaults = "{}")
	repSurplusNum,	//章节副本对应剩余次数存放的是repconfig:num
	@Column(type = String.class, length = 512, comment = "章节副本对应花钱次数（副本重置次数）repItem:num", defaults = "{}")
	repProgressAddNum,	//章节副本对应花钱次数（副本重置次数）repItem:num
	@Column(type = int.class, comment = "是否是已删除的玩家，0 未删除，1 已删除", defaults = "0")
	deleteRole//是否是已删除的玩家，0 未删除，1 已删除
	;
}
