/*
 * Keeps four ranking lists in memory, one per RankType, each loaded from its table at init and
 * always sorted, trimmed to size and numbered. Remote calls add or update an entry with addNew,
 * remove entries by deleting rows or by setting the delete flag, return a page of a list, and
 * change a level or a name. The four entity classes share no accessor type, so small instanceof
 * helpers read and write the fields that ranking needs. Every change that affects order ends in
 * resort, which restores sort order, the size cap and rank numbers together.
 */
package org.velrerio.demo.worldsrv.rank;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.velrerio.core.Record;
import org.velrerio.core.dbsrv.DBServiceProxy;
import org.velrerio.core.entity.EntityBase;
import org.velrerio.core.gen.proxy.DistrClass;
import org.velrerio.core.gen.proxy.DistrMethod;
import org.velrerio.core.support.Param;
import org.velrerio.demo.worldsrv.common.GamePort;
import org.velrerio.demo.worldsrv.common.GameServiceBase;
import org.velrerio.demo.worldsrv.entity.RankCombat;
import org.velrerio.demo.worldsrv.entity.RankLevel;
import org.velrerio.demo.worldsrv.entity.RankTower;
import org.velrerio.demo.worldsrv.entity.RankVip;
import org.velrerio.demo.worldsrv.enumType.RankType;
import org.velrerio.demo.worldsrv.support.Log;

/**
 * 排行榜服务：战力、等级、VIP、爬塔四个榜（rank_*表），每榜最多RankType.getSize()条。
 * 按战力/等级/VIP等级/最高层数从高到低排，相同时先达到（rankTime小）的在前；rank为名次，从1起。
 */
@DistrClass(servId = "rank", importClass = {EntityBase.class, RankType.class})
public class RankGlobalService extends GameServiceBase {
	// Holds one list per type, in ranked order after each resort. The entities are the same
	// objects that persist, setRank, setDeleteRole and remove act on.
	private Map<RankType, List<EntityBase>> ranks = new EnumMap<>(RankType.class);

	public RankGlobalService(GamePort port) {
		super(port);
	}

	@Override
	protected void init() {
		for (RankType type : RankType.values()) {
			List<EntityBase> list = new ArrayList<>();
			ranks.put(type, list);

			// Each table is loaded with a blocking waitForResult, one type after another, so init
			// finishes only when all four are in memory.
			DBServiceProxy prx = DBServiceProxy.newInstance();
			prx.findAll(tableName(type));
			Param param = prx.waitForResult();
			List<Record> records = param.get();
			for (Record r : records) {
				EntityBase e = newEntity(type, r);
				// 已标记删除的角色不上榜
				if (getDeleteRole(e) == 0) {
					list.add(e);
				}
			}
			// Resort also trims a loaded list to getSize, removing the extra rows.
			resort(type);
			Log.game.info("===RankGlobalService init: type={}, size={}", type, list.size());
		}
	}

	//---------------------------------------------各榜实体的读写--------------------------------------------------

	private static String tableName(RankType type) {
		// Any type not named here falls through to the tower table. newEntity and the field
		// helpers below follow the same fallback.
		switch (type) {
		case RankCombat: return RankCombat.tableName;
		case RankLevel: return RankLevel.tableName;
		case RankVip: return RankVip.tableName;
		default: return RankTower.tableName;
		}
	}

	private static EntityBase newEntity(RankType type, Record r) {
		switch (type) {
		case RankCombat: return new RankCombat(r);
		case RankLevel: return new RankLevel(r);
		case RankVip: return new RankVip(r);
		default: return new RankTower(r);
		}
	}

	private static RankType typeOf(EntityBase e) {
		if (e instanceof RankCombat) return RankType.RankCombat;
		if (e instanceof RankLevel) return RankType.RankLevel;
		if (e instanceof RankVip) return RankType.RankVip;
		if (e instanceof RankTower) return RankType.RankTower;
		// null marks an entity that is not a rank entity, and addNew rejects it.
		return null;
	}

	/** 排名依据 */
	private static int score(EntityBase e) {
		if (e instanceof RankCombat) return ((RankCombat) e).getCombat();
		if (e instanceof RankLevel) return ((RankLevel) e).getLevel();
		if (e instanceof RankVip) return ((RankVip) e).getVipLevel();
		return ((RankTower) e).getMaxFloor();
	}

	private static long getRankTime(EntityBase e) {
		if (e instanceof RankCombat) return ((RankCombat) e).getRankTime();
		if (e instanceof RankLevel) return ((RankLevel) e).getRankTime();
		if (e instanceof RankVip) return ((RankVip) e).getRankTime();
		return ((RankTower) e).getRankTime();
	}

	private static int getRank(EntityBase e) {
		if (e instanceof RankCombat) return ((RankCombat) e).getRank();
		if (e instanceof RankLevel) return ((RankLevel) e).getRank();
		if (e instanceof RankVip) return ((RankVip) e).getRank();
		return ((RankTower) e).getRank();
	}

	private static void setRank(EntityBase e, int rank) {
		if (e instanceof RankCombat) ((RankCombat) e).setRank(rank);
		else if (e instanceof RankLevel) ((RankLevel) e).setRank(rank);
		else if (e instanceof RankVip) ((RankVip) e).setRank(rank);
		else ((RankTower) e).setRank(rank);
	}

	private static int getDeleteRole(EntityBase e) {
		if (e instanceof RankCombat) return ((RankCombat) e).getDeleteRole();
		if (e instanceof RankLevel) return ((RankLevel) e).getDeleteRole();
		if (e instanceof RankVip) return ((RankVip) e).getDeleteRole();
		return ((RankTower) e).getDeleteRole();
	}

	private static void setDeleteRole(EntityBase e, int deleteRole) {
		if (e instanceof RankCombat) ((RankCombat) e).setDeleteRole(deleteRole);
		else if (e instanceof RankLevel) ((RankLevel) e).setDeleteRole(deleteRole);
		else if (e instanceof RankVip) ((RankVip) e).setDeleteRole(deleteRole);
		else ((RankTower) e).setDeleteRole(deleteRole);
	}

	private static void setName(EntityBase e, String name) {
		if (e instanceof RankCombat) ((RankCombat) e).setName(name);
		else if (e instanceof RankLevel) ((RankLevel) e).setName(name);
		else if (e instanceof RankVip) ((RankVip) e).setName(name);
		else ((RankTower) e).setName(name);
	}

	private static void setLevel(EntityBase e, int level) {
		if (e instanceof RankCombat) ((RankCombat) e).setLevel(level);
		else if (e instanceof RankLevel) ((RankLevel) e).setLevel(level);
		else if (e instanceof RankVip) ((RankVip) e).setLevel(level);
		else ((RankTower) e).setLevel(level);
	}

	/** 把新数据写到已在榜上的记录；排名依据变化时才更新rankTime */
	private static void copyTo(EntityBase from, EntityBase to) {
		// The score is compared before any setter runs, because the copy overwrites the score
		// field.
		boolean scoreChanged = score(from) != score(to);
		if (to instanceof RankCombat) {
			RankCombat f = (RankCombat) from, t = (RankCombat) to;
			t.setName(f.getName()); t.setVipLevel(f.getVipLevel()); t.setLevel(f.getLevel()); t.setCombat(f.getCombat());
			t.setModelSn(f.getModelSn()); t.setGuildName(f.getGuildName());
			// rankTime moves only when the score changed. For example, a name change with combat
			// still at 5000 keeps the old rankTime, so the entry keeps its place among ties.
			if (scoreChanged) t.setRankTime(f.getRankTime());
		} else if (to instanceof RankLevel) {
			RankLevel f = (RankLevel) from, t = (RankLevel) to;
			t.setName(f.getName()); t.setVipLevel(f.getVipLevel()); t.setLevel(f.getLevel()); t.setCombat(f.getCombat());
			t.setModelSn(f.getModelSn()); t.setGuildName(f.getGuildName());
			if (scoreChanged) t.setRankTime(f.getRankTime());
		} else if (to instanceof RankVip) {
			RankVip f = (RankVip) from, t = (RankVip) to;
			t.setName(f.getName()); t.setVipLevel(f.getVipLevel()); t.setLevel(f.getLevel()); t.setCombat(f.getCombat());
			t.setModelSn(f.getModelSn()); t.setGuildName(f.getGuildName());
			if (scoreChanged) t.setRankTime(f.getRankTime());
		} else {
			RankTower f = (RankTower) from, t = (RankTower) to;
			t.setName(f.getName()); t.setVipLevel(f.getVipLevel()); t.setLevel(f.getLevel()); t.setCombat(f.getCombat());
			// Tower also copies maxFloor, which is its score.
			t.setModelSn(f.getModelSn()); t.setGuildName(f.getGuildName()); t.setMaxFloor(f.getMaxFloor());
			if (scoreChanged) t.setRankTime(f.getRankTime());
		}
	}

	// A linear scan by id, bounded by the list cap.
	private EntityBase find(RankType type, long humanId) {
		for (EntityBase e : ranks.get(type)) {
			if (e.getId() == humanId) {
				return e;
			}
		}
		return null;
	}

	/** 重新排序并写名次，超出榜长的记录删除 */
	private void resort(RankType type) {
		List<EntityBase> list = ranks.get(type);
		// Sorts by score high to low, then by smaller rankTime, then by smaller id, so no two
		// entries tie. For example, two scores of 100 with rankTime 5 and 9 put the one with
		// rankTime 5 first.
		list.sort(Comparator.<EntityBase>comparingInt(RankGlobalService::score).reversed()
				.thenComparingLong(RankGlobalService::getRankTime)
				.thenComparingLong(EntityBase::getId));
		while (list.size() > type.getSize()) {
			// The dropped entity is also removed as a row, not just taken out of the list.
			list.remove(list.size() - 1).remove();
		}
		for (int i = 0; i < list.size(); i++) {
			// Ranks start at 1 and are written only when they differ, which avoids setter calls on
			// unchanged entries.
			if (getRank(list.get(i)) != i + 1) {
				setRank(list.get(i), i + 1);
			}
		}
	}

	//---------------------------------------------远程方法定义--------------------------------------------------

	/**
	 * 新数据上榜（已在榜上则更新）。爬塔榜的新数据把最高层数放在rank中（RankManager.newRankTower）。
	 */
	@DistrMethod
	public void addNew(EntityBase entity) {
		RankType type = typeOf(entity);
		if (type == null) {
			Log.game.error("===RankGlobalService.addNew 不是排行榜数据: {}", entity);
			return;
		}
		// New tower data carries the floor in its rank field. For example, rank 37 with maxFloor 0
		// becomes maxFloor 37 before it is compared.
		if (entity instanceof RankTower && ((RankTower) entity).getMaxFloor() == 0) {
			((RankTower) entity).setMaxFloor(getRank(entity));
		}
		List<EntityBase> list = ranks.get(type);
		EntityBase old = find(type, entity.getId());
		if (old != null) {
			copyTo(entity, old);
		} else {
			// When the list is full a newcomer must beat the last score strictly. For example,
			// with the list at its cap and a last score of 500, a newcomer scoring 500 is dropped
			// and never persisted.
			if (list.size() >= type.getSize() && score(entity) <= score(list.get(list.size() - 1))) {
				return;
			}
			// Only new entries are persisted. An existing entry is changed through the setters in
			// copyTo.
			entity.persist();
			list.add(entity);
		}
		// Adding to a full list makes it one too long, so this resort removes the former last
		// entry.
		resort(type);
	}

	/** 删除角色在各榜上的记录 */
	@DistrMethod
	public void deleteAllRankInfo(long humanId) {
		for (RankType type : RankType.values()) {
			EntityBase e = find(type, humanId);
			if (e != null) {
				ranks.get(type).remove(e);
				e.remove();
				// The remaining entries move up and get new rank numbers.
				resort(type);
			}
		}
	}

	/** 榜上从start到end（不含）的记录，单个返回值 */
	@DistrMethod
	public void getRankList(RankType rankType, int start, int end) {
		List<EntityBase> list = ranks.get(rankType);
		// Bounds are clamped to the list. For example, with 30 entries, start 20 and end 50 give
		// entries 20 to 29, and start 40 gives an empty list.
		int from = Math.max(0, Math.min(start, list.size()));
		int to = Math.max(from, Math.min(end, list.size()));
		// subList is a view of the live list, so it is copied before being returned.
		port.returns(new ArrayList<>(list.subList(from, to)));
	}

	/** 标记角色在各榜上的记录为已删除，并从榜上拿下 */
	@DistrMethod
	public void markDeleteAllRankInfo(long humanId) {
		for (RankType type : RankType.values()) {
			EntityBase e = find(type, humanId);
			if (e != null) {
				ranks.get(type).remove(e);
				// The row keeps its data with the flag set, and init later skips flagged rows when
				// it reloads.
				setDeleteRole(e, 1);
				resort(type);
			}
		}
	}

	/** 角色升级：更新其在rankType榜上的等级 */
	@DistrMethod
	public void onHumanUpgrade(RankType rankType, long humanId, int upgrade) {
		EntityBase e = find(rankType, humanId);
		if (e == null) {
			return;
		}
		// Level is the score only on the RankLevel list, so only that list is resorted.
		setLevel(e, upgrade);
		if (rankType == RankType.RankLevel) {
			resort(rankType);
		}
	}

	@DistrMethod
	public void upgradeRankCombatName(long humanId, String name) {
		upgradeName(RankType.RankCombat, humanId, name);
	}

	@DistrMethod
	public void upgradeRankLevelName(long humanId, String name) {
		upgradeName(RankType.RankLevel, humanId, name);
	}

	@DistrMethod
	public void upgradeRankTowerName(long humanId, String name) {
		upgradeName(RankType.RankTower, humanId, name);
	}

	@DistrMethod
	public void upgradeRankVipName(long humanId, String name) {
		upgradeName(RankType.RankVip, humanId, name);
	}

	// The name plays no part in ordering, so no resort is needed.
	private void upgradeName(RankType type, long humanId, String name) {
		EntityBase e = find(type, humanId);
		if (e != null) {
			setName(e, name);
		}
	}
}
