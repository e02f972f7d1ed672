/*
 * Keeps every player's Award record in memory and answers remote calls that query, create and
 * update those records. At init it loads all rows from the award table. Each Award carries two
 * JSON strings, one for the level race and one for the combat race, and each string holds
 * AwardRankData. During loading, an entry with draw state 2 is passed to RankManager to send the
 * reward. An entry with state 1 sets the matching ActivityManager2 flag.
 */
package org.velrerio.demo.worldsrv.award;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.velrerio.core.Record;
import org.velrerio.core.dbsrv.DBServiceProxy;
import org.velrerio.core.gen.proxy.DistrClass;
import org.velrerio.core.gen.proxy.DistrMethod;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.Utils;
import org.velrerio.demo.worldsrv.activity.ActivityManager2;
import org.velrerio.demo.worldsrv.common.GamePort;
import org.velrerio.demo.worldsrv.common.GameServiceBase;
import org.velrerio.demo.worldsrv.entity.Award;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.entity.RankCombat;
import org.velrerio.demo.worldsrv.entity.RankLevel;
import org.velrerio.demo.worldsrv.rank.RankManager;

//定义分布类型为服务
@DistrClass(servId = "award", importClass = {Human.class, Award.class, RankLevel.class, RankCombat.class})
public class AwardService extends GameServiceBase {
	
	// Static, so it is shared by every AwardService instance in the process; it is the check that
	// decides whether a new Award gets persisted.
	private static Set<Long> setHumanId = new HashSet<>();											//该服务器中存在数据的用户id集合
	// Keyed by humanId, which is also the Award entity id.
	private Map<Long, Award> mapAward = new HashMap<>();	
	
	public AwardService(GamePort port) {
		super(port);
	}
	
	@Override
	protected void init() {		
		// init blocks on waitForResult until every award row has arrived.
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.findAll("award");
		Param awardAll = prx.waitForResult();
		List<Record> records = awardAll.get();
		for(Record r : records) {
			Award award = new Award(r);
			if(award != null) {
				// Both races are checked for each record, the level race first.
				reissueAward(award, true);
				reissueAward(award, false);
				setHumanId.add(award.getId());
				mapAward.put(award.getId(), award);
			}
		}
	}
	
	//根据领奖状态补发排行奖励或标记活动状态
	private void reissueAward(Award award, boolean isLevel) {
		JSONObject joRace = null;
		if(isLevel) {
			joRace = Utils.toJSONObject(award.getActLevelRace());
		} else {
			joRace = Utils.toJSONObject(award.getActCombatRace());
		}
		// Only a non-empty race entry is acted on; draw states other than 1 and 2 are left alone.
		if(!joRace.isEmpty()) {
			AwardRankData data = new AwardRankData(joRace);
			if(data != null) {
				if(data.isDraw == 2) {
					RankManager.inst().sendAward(award.getId(), data.sn, data.rank, isLevel);
				} else if(data.isDraw == 1) {
					if(isLevel) {
						ActivityManager2.inst().isMayLevel = true;
					} else {
						ActivityManager2.inst().isMayCombat = true;
					}
				}
			}
		}
	}
	
	private void addMapAward(Award award) {
		setHumanId.add(award.getId());
		mapAward.put(award.getId(), award);
	}
	
	//---------------------------------------------远程方法定义--------------------------------------------------	
	
	//查询该玩家是否已有奖励数据
	@DistrMethod
	public void getIsExist(long humanId) {
		// Answers under the key repate with true once the id has been loaded or added.
		port.returns("repate", setHumanId.contains(humanId));
	}
	
	//根据humanId获取奖励数据
	@DistrMethod
	public void getAward(long humanId) {
		// Returns null under the key award when the player has no record.
		port.returns("award", mapAward.get(humanId));
	}
	
	//为玩家创建奖励数据
	@DistrMethod
	public void addAward(long humanId) {
		// A second call for the same id does nothing, so the record is persisted only once.
		if(!setHumanId.contains(humanId)) {
			Award award = new Award();
			award.setId(humanId);
			award.persist();
			addMapAward(award);
		}
	}
	
	@DistrMethod
	public void addRankCombatAward(RankCombat rank) {
		// An existing record gets the rank, a new one is created with it. With sn 0 and isDraw 2,
		// the next init resends the reward through reissueAward.
		if(rank != null) {
			Award award = mapAward.get(rank.getId());
			if(award == null) {
				award = new Award();
				award.setId(rank.getId());
			}
			AwardRankData data = new AwardRankData(0, rank.getRank(), 2);
			JSONObject jo = AwardRankData.getJSONObject(data);
			award.setActCombatRace(jo.toJSONString());
			if(!setHumanId.contains(rank.getId())) {
				award.persist();
			}
			addMapAward(award);
		}
	}
	
	@DistrMethod
	public void addRankLevelAward(RankLevel rank) {
		// Same flow as addRankCombatAward but writes the level race field; any earlier level entry
		// is overwritten with sn 0 and draw state 2.
		if(rank != null) {
			Award award = mapAward.get(rank.getId());
			if(award == null) {
				award = new Award();
				award.setId(rank.getId());
			}
			AwardRankData data = new AwardRankData(0, rank.getRank(), 2);
			JSONObject jo = AwardRankData.getJSONObject(data);
			award.setActLevelRace(jo.toJSONString());
			if(!setHumanId.contains(rank.getId())) {
				award.persist();
			}
			addMapAward(award);
		}
	}

	@DistrMethod
	public void updateRankAward(long humanId, int sn, int isDraw, boolean isLevel) {
		Award award = mapAward.get(humanId);
		if(award != null) {
			// The entry's stored rank is kept; only sn and isDraw are replaced.
			JSONObject jo = Utils.toJSONObject(isLevel ? award.getActLevelRace() : award.getActCombatRace());
			AwardRankData data = new AwardRankData(jo);
			data.sn = sn;
			data.isDraw = isDraw;
			JSONObject newJo = AwardRankData.getJSONObject(data);
			if(isLevel) {
				award.setActLevelRace(newJo.toJSONString());
			} else {
				award.setActCombatRace(newJo.toJSONString());
			}
			addMapAward(award);
		}
	}
	
	// Puts the given object in the cache for its id, replacing any earlier one, and records the
	// id.
	public void updateAward(Award award) {
		addMapAward(award);
	}
}
