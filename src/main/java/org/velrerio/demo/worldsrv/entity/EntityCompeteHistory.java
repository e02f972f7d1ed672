/*
 * Column declarations for the compete_history table behind CompeteHistory; each constant gives a
 * column's type and comment, and both player id columns are indexed so records can be found by
 * either side.
 */
package org.velrerio.demo.worldsrv.entity;

import org.velrerio.core.gen.entity.Column;
import org.velrerio.core.gen.entity.Entity;

/**
 * 竞技场挑战记录
 */
@Entity(
		entityName = "CompeteHistory",
		tableName = "compete_history"
		)
public enum EntityCompeteHistory {
	@Column(type = long.class, comment = "挑战者ID", index = true)
	humanIdFight,	//挑战者ID
	@Column(type = long.class, comment = "被挑战者ID", index = true)
	humanIdBeFight,	//被挑战者ID
	@Column(type = String.class, comment = "挑战者名称")
	humanNameFight,	//挑战者名称
	@Column(type = String.class, comment = "被挑战者名称")
	humanNameBeFight,	//被挑战者名称
	@Column(type = int.class, comment = "挑战者排名")
	rank,	//挑战者排名
	@Column(type = int.class, comment = "被挑战者排名")
	beRank,	//被挑战者排名
	/**
	 * Declared boolean, while CompeteHistory writes it as 1 or 0.
	 */
	@Column(type = boolean.class, comment = "挑战者是否胜利")
	win,	//挑战者是否胜利
	@Column(type = long.class, comment = "创建时间")
	createdAt	//创建时间
	;
}
