/*
 * Keeps local copies of the combat, level and VIP boards, and connects players to a global rank
 * service through RankGlobalServiceProxy. Copies are made by writing an entry to the framework
 * output stream and reading it back into a new object, so the stored lists and what the getters
 * return share no entry objects. Event listeners push fresh snapshots of a player to the service.
 * Client requests fetch a board asynchronously and answer in a result callback that carries the
 * player in its context. The award methods fetch a whole board, notify the award service, map each
 * rank to a config sn through the interval tables, mail the items, and then clear an activity
 * flag.
 */
package org.velrerio.demo.worldsrv.rank;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.velrerio.core.InputStream;
import org.velrerio.core.OutputStream;
import org.velrerio.core.Port;
import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.Utils;
import org.velrerio.core.support.observer.Listener;
import org.velrerio.demo.worldsrv.activity.ActivityManager2;
import org.velrerio.demo.worldsrv.award.AwardServiceProxy;
import org.velrerio.demo.battlesrv.stageObj.UnitObject;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.config.ConfActCombatRace;
import org.velrerio.demo.worldsrv.config.ConfActLevelRace;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.entity.RankCombat;
import org.velrerio.demo.worldsrv.entity.RankLevel;
import org.velrerio.demo.worldsrv.entity.RankTower;
import org.velrerio.demo.worldsrv.entity.RankVip;
import org.velrerio.demo.worldsrv.enumType.RankType;
import org.velrerio.demo.worldsrv.mail.MailManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.param.ParamManager;
import org.velrerio.demo.worldsrv.produce.ProduceManager;
import org.velrerio.demo.worldsrv.produce.ProduceVo;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.tower.TowerManager;

public class RankManager extends ManagerBase {
	/**
	 * Written only by the reset methods and read only by the getters; each list holds copies that
	 * no caller holds.
	 */
	private LinkedList<RankCombat> listRankCombat = new LinkedList<>();
	private LinkedList<RankLevel> listRankLevel = new LinkedList<>();
	private LinkedList<RankVip> listRankVip = new LinkedList<>();
	
	public static RankManager inst() {
		return inst(RankManager.class);
	}

	/**
	 * Builds a new list of copies. An entry whose copy throws is printed and left out, so the
	 * result can be shorter than the stored list.
	 */
	public LinkedList<RankCombat> getRankCombat() {
		LinkedList<RankCombat> listRank = new LinkedList<>();
		for (RankCombat rank : listRankCombat) {
			try {
				listRank.add(deepCloneRankCombat(rank));
			} catch (OptionalDataException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return listRank;
	}

	public LinkedList<RankLevel> getRankLevel() {
		LinkedList<RankLevel> listRank = new LinkedList<>();
		for (RankLevel rank : listRankLevel) {
			try {
				listRank.add(deepCloneRankLevel(rank));
			} catch (OptionalDataException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return listRank;
	}
	public LinkedList<RankVip> getRankVip() {
		LinkedList<RankVip> listRank = new LinkedList<>();
		for (RankVip rank : listRankVip) {
			try {
				listRank.add(deepCloneRankVip(rank));
			} catch (OptionalDataException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return listRank;
	}

	/**
	 * The copy holds only what writeTo writes and readFrom reads back. The output stream is closed
	 * only after its chunk has been handed to the input stream.
	 */
	public RankCombat deepCloneRankCombat(RankCombat source) throws IOException, OptionalDataException, ClassNotFoundException {
		OutputStream out = new OutputStream();
		source.writeTo(out);
		RankCombat copy = new RankCombat();
		InputStream in = new InputStream(out.getChunk());
		copy.readFrom(in);
		out.close();
		return copy;
	}

	public RankLevel deepCloneRankLevel(RankLevel source) throws IOException, OptionalDataException, ClassNotFoundException {
		OutputStream out = new OutputStream();
		source.writeTo(out);
		RankLevel copy = new RankLevel();
		InputStream in = new InputStream(out.getChunk());
		copy.readFrom(in);
		out.close();
		return copy;
	}

	public RankVip deepCloneRankVip(RankVip source) throws IOException, OptionalDataException, ClassNotFoundException {
		OutputStream out = new OutputStream();
		source.writeTo(out);
		RankVip copy = new RankVip();
		InputStream in = new InputStream(out.getChunk());
		copy.readFrom(in);
		out.close();
		return copy;
	}

	/**
	 * Clears before copying, so if copies fail the stored list ends up partial rather than keeping
	 * its old contents.
	 */
	public void resetRankCombat(LinkedList<RankCombat> listRank) {
		listRankCombat.clear();
		for (RankCombat rank : listRank) {
			try {
				listRankCombat.add(deepCloneRankCombat(rank));
			} catch (OptionalDataException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void resetRankLevel(LinkedList<RankLevel> listRank) {
		listRankLevel.clear();
		for (RankLevel rank : listRank) {
			try {
				listRankLevel.add(deepCloneRankLevel(rank));
			} catch (OptionalDataException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void resetRankVip(LinkedList<RankVip> listRank) {
		listRankVip.clear();
		for (RankVip rank : listRank) {
			try {
				listRankVip.add(deepCloneRankVip(rank));
			} catch (OptionalDataException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Listener(12289)
	public void _listener_HUMAN_UPGRADE(Param param) {
		// Only the level board gets a full snapshot from here. The other boards are just told the
		// new level by id.
		HumanObject humanObj = param.get("humanObj");
		long humanId = humanObj.getHuman().getId();
		int newLevel = humanObj.getHuman().getLevel();
		rankWithNew(RankType.RankLevel, humanObj);
		RankGlobalServiceProxy proxy = RankGlobalServiceProxy.newInstance();
		proxy.onHumanUpgrade(RankType.RankCombat, humanId, newLevel);
		proxy.onHumanUpgrade(RankType.RankVip, humanId, newLevel);
		// The tower board is told only once the level reaches towerOpenLv. For example, with an
		// open level of 20, upgrading to 19 skips it and upgrading to 20 sends it.
		if (newLevel >= ParamManager.towerOpenLv) {
			proxy.onHumanUpgrade(RankType.RankTower, humanId, newLevel);
		}
	}

	/** 战力变化上战力榜 */
	@Listener(65537)
	public void _listener_HUMAN_COMBAT_CHANGE(Param param) {
		UnitObject unitObj = param.get("unitObj");
		// Units that are not players change no board.
		if (unitObj.isHumanObj()) {
			rankWithNew(RankType.RankCombat, unitObj.getHumanObj());
		}
	}

	/** VIP升级上VIP榜 */
	@Listener(77830)
	public void _listener_VIP_UPGRADE(Param param) {
		// The Param value goes straight through as the player, with no null check.
		rankWithNew(RankType.RankVip, param.get("humanObj"));
	}

	public void _msg_CSCombatRank(HumanObject humanObj) {
		RankGlobalServiceProxy proxy = RankGlobalServiceProxy.newInstance();
		// Requests the first getSize() entries from offset 0. The reply reaches _result_combatRank
		// later, with humanObj carried in the context Param.
		proxy.getRankList(RankType.RankCombat, 0, RankType.RankCombat.getSize());
		proxy.listenResult(this::_result_combatRank, "humanObj", humanObj);
	}

	public void _result_combatRank(Param results, Param context) {
		// The context falls back to null when the key is missing, so the guard below also covers a
		// lost context.
		HumanObject humanObj = Utils.getParamValue(context, "humanObj", null);
		List<RankCombat> rankList = results.get();
		// Either value missing means an error is logged and the client gets no reply at all.
		if (humanObj == null || rankList == null) {
			Log.game.error("===_result_combatRank humanObj={}, rankList={}", humanObj, rankList);
			return;
		}

		Msg.SCCombatRank.Builder msg = Msg.SCCombatRank.newBuilder();
		int selfRank = 0;
		for (RankCombat rank : rankList) {
			if (rank.getId() == humanObj.getHuman().getId()) {
				selfRank = rank.getRank();
			}
			// Every entry is added in the order the service returned, including the requesting
			// player's own entry.
			msg.addRanks(newDRankFrom(rank));
		}
		humanObj.sendMsg(msg);
	}

	public void _msg_CSLevelRank(HumanObject humanObj) {
		RankGlobalServiceProxy proxy = RankGlobalServiceProxy.newInstance();
		// Same flow as the combat request, but for the level board, with the reply handled by
		// _result_LevelRank.
		proxy.getRankList(RankType.RankLevel, 0, RankType.RankLevel.getSize());
		proxy.listenResult(this::_result_LevelRank, "humanObj", humanObj);
	}

	public void _result_LevelRank(Param results, Param context) {
		HumanObject humanObj = Utils.getParamValue(context, "humanObj", null);
		List<RankLevel> rankList = results.get();
		if (humanObj == null || rankList == null) {
			Log.game.error("===_result_LevelRank humanObj={}, rankList={}", humanObj, rankList);
			return;
		}

		Msg.SCLevelRank.Builder msg = Msg.SCLevelRank.newBuilder();
		int selfRank = 0;
		for (RankLevel rank : rankList) {
			if (rank.getId() == humanObj.getHuman().getId()) {
				selfRank = rank.getRank();
			}
			msg.addRanks(newDRankFrom(rank));
		}
		humanObj.sendMsg(msg);
	}
	
    public void rankWithNew(RankType key, HumanObject humanObj) {
    	switch (key) {
    	case RankCombat:
    		// proxy is declared in this case but scoped to the whole switch, so each later case
    		// assigns it again before use. A new proxy is made for every submission.
    		RankGlobalServiceProxy proxy = RankGlobalServiceProxy.newInstance();
    		proxy.addNew(newRankCombat(humanObj.getHuman()));
    		break;
    	case RankLevel:
    		proxy = RankGlobalServiceProxy.newInstance();
    		proxy.addNew(newRankLevel(humanObj.getHuman()));
    		break;
    	case RankVip:
    		proxy = RankGlobalServiceProxy.newInstance();
    		proxy.addNew(newRankVip(humanObj.getHuman()));
    		break;
    	case RankTower:
    		proxy = RankGlobalServiceProxy.newInstance();
    		// Tower entries need the HumanObject rather than Human because the highest layer comes
    		// from TowerManager.
    		proxy.addNew(newRankTower(humanObj));
    		break;
    	default:
    		break;
    	}
    }


    /**
     * Each snapshot stamps the current Port time and an empty guild name. The rank field is left
     * for the service to fill in.
     */
    public RankCombat newRankCombat(Human human) {
    	RankCombat rank = new RankCombat();
    	rank.setId(human.getId());
    	rank.setName(human.getName());
    	rank.setVipLevel(human.getVipLevel());
    	rank.setLevel(human.getLevel());
    	rank.setCombat(human.getCombat());
    	rank.setModelSn(human.getModelSn());
    	rank.setGuildName("");
    	rank.setRankTime(Port.getTime());
    	return rank;
    }

    public RankLevel newRankLevel(Human human) {
    	RankLevel rank = new RankLevel();
    	rank.setId(human.getId());
    	rank.setName(human.getName());
    	rank.setVipLevel(human.getVipLevel());
    	rank.setLevel(human.getLevel());
    	rank.setCombat(human.getCombat());
    	rank.setModelSn(human.getModelSn());
    	rank.setGuildName("");
    	rank.setRankTime(Port.getTime());
    	return rank;
    }

    public RankVip newRankVip(Human human) {
    	RankVip rank = new RankVip();
    	rank.setId(human.getId());
    	rank.setName(human.getName());
    	rank.setVipLevel(human.getVipLevel());
    	rank.setLevel(human.getLevel());
    	rank.setCombat(human.getCombat());
    	rank.setModelSn(human.getModelSn());
    	rank.setGuildName("");
    	rank.setRankTime(Port.getTime());
    	return rank;
    }

    public RankTower newRankTower(HumanObject humanObj) {
    	Human human = humanObj.getHuman();
    	RankTower rank = new RankTower();
    	rank.setId(human.getId());
    	rank.setName(human.getName());
    	rank.setVipLevel(human.getVipLevel());
    	rank.setLevel(human.getLevel());
    	rank.setCombat(human.getCombat());
    	rank.setModelSn(human.getModelSn());
    	rank.setGuildName("");
    	rank.setRankTime(Port.getTime());
    	// The highest tower layer is stored in the rank field of the entry.
    	rank.setRank(TowerManager.inst().getMaxLayer(humanObj));
    	return rank;
    }
    

	public Msg.DRank newDRankFrom(RankCombat rank) {
		Msg.DRank.Builder msg = Msg.DRank.newBuilder();
		// Index is the rank value stored on the entry, not the position in the list being sent.
		msg.setIndex(rank.getRank());
		msg.setHumanId(rank.getId());
		msg.setName(rank.getName());
		msg.setLevel(rank.getLevel());
		msg.setCombat(rank.getCombat());
		msg.setModelSn(rank.getModelSn());
		msg.setGuild(rank.getGuildName());
		return msg.build();
	}

	public Msg.DRank newDRankFrom(RankLevel rank) {
		Msg.DRank.Builder msg = Msg.DRank.newBuilder();
		msg.setIndex(rank.getRank());
		msg.setHumanId(rank.getId());
		msg.setName(rank.getName());
		msg.setLevel(rank.getLevel());
		msg.setCombat(rank.getCombat());
		msg.setModelSn(rank.getModelSn());
		msg.setGuild(rank.getGuildName());
		return msg.build();
	}

	public Msg.DRank newDRankFrom(RankVip rank) {
		Msg.DRank.Builder msg = Msg.DRank.newBuilder();
		msg.setIndex(rank.getRank());
		msg.setHumanId(rank.getId());
		msg.setName(rank.getName());
		msg.setLevel(rank.getLevel());
		msg.setCombat(rank.getCombat());
		msg.setModelSn(rank.getModelSn());
		msg.setGuild(rank.getGuildName());
		return msg.build();
	}

	/**
	 * Tower messages carry no model or guild, and take the layer from getMaxFloor rather than from
	 * the rank field set above.
	 */
	public Msg.DTowerRank newDRankFrom(RankTower rank) {
		Msg.DTowerRank.Builder msg = Msg.DTowerRank.newBuilder();
		msg.setIndex(rank.getRank());
		msg.setHumanId(rank.getId());
		msg.setName(rank.getName());
		msg.setLevel(rank.getLevel());
		msg.setCombat(rank.getCombat());
		msg.setMaxlayer(rank.getMaxFloor());
		return msg.build();
	}

	public void deleteAllRankInfo(long humanId) {
		RankGlobalServiceProxy proxy = RankGlobalServiceProxy.newInstance();
		// One call to the service removes the player from all boards it keeps.
		proxy.deleteAllRankInfo(humanId);
	}

	/**
	 * 角色等级排行榜发奖
	 */
	public void sendLevelRank() {
		RankGlobalServiceProxy proxy = RankGlobalServiceProxy.newInstance();
		// Fetches the whole level board. All award work happens in the callback, once the service
		// replies.
		proxy.getRankList(RankType.RankLevel, 0, RankType.RankLevel.getSize());
		proxy.listenResult(this::_result_sendLevelRank);
	}
	
	public void _result_sendLevelRank(Param results, Param context) {
		List<RankLevel> rankList = results.get();
		// Unlike the combat callback, an empty list passes this check. It then skips both loops
		// and leaves the activity flag set.
		if (rankList == null) {
			Log.game.error("===_result_sendLevelRank rankList=null");
			return;
		}
		
		//通知排行奖励模块  添加奖励
		for (RankLevel rank : rankList) {
			if(rank == null){
				continue;
			}
			// Every non-null entry is reported to the award service, whether or not the interval
			// table gives its rank a reward.
			AwardServiceProxy pxy = AwardServiceProxy.newInstance();
			pxy.addRankLevelAward(rank);
		}
		
		//分配开服排行礼
		Map<Integer, Integer> levelAwardMap = levelAwardMap();
		// Returning here skips the mails and also leaves the activity flag set, even though the
		// award service was already notified above.
		if(levelAwardMap == null || levelAwardMap.isEmpty()){
			Log.game.error("===_result_sendLevelRank levelAwardMap=null");
			return;
		}
		
		boolean hasEntry = false;
		for (RankLevel rank : rankList) {
			if(rank == null){
				continue;
			}
			hasEntry = true; //世界等级排行榜有记录
			List<ProduceVo> itemAward = new ArrayList<ProduceVo>();
			int sn = 0;
			// Ranks not covered by any interval keep sn 0 and get no mail. For example, with a
			// single row of interval [1,3], rank 4 is skipped.
			if(levelAwardMap.containsKey(rank.getRank())){
				sn = levelAwardMap.get(rank.getRank());
			}
			if (sn <= 0) {
				continue;
			}
			// true selects the level table and the level mail text in sendAward.
			sendAward(rank.getId(), sn, rank.getRank(), true);
		}
		
		//不可等级
		if(hasEntry){ 
			// Level is turned off only when the board had at least one non-null entry. An empty
			// list leaves the flag untouched, and so does an empty award table, which returns
			// earlier.
			ActivityManager2.inst().isMayLevel = false;
		}
	}
	
	/**
	 * 角色战斗力排行榜发奖
	 */
	public void sendCombatRank() {
		RankGlobalServiceProxy proxy = RankGlobalServiceProxy.newInstance();
		proxy.getRankList(RankType.RankCombat, 0, RankType.RankCombat.getSize());
		proxy.listenResult(this::_result_sendCombatRank);
	}
	
	public void _result_sendCombatRank(Param results, Param context) {
		List<RankCombat> rankList = results.get();
		// An empty combat board is treated like a missing one: it is logged and nothing is
		// awarded.
		if (rankList == null || rankList.isEmpty()) {
			Log.game.error("===_result_sendCombatRank rankList=null");
			return;
		}
		
		//通知排行奖励模块  添加奖励
		for (RankCombat rank : rankList) {
			if(rank == null){
				continue;
			}
			AwardServiceProxy pxy = AwardServiceProxy.newInstance();
			pxy.addRankCombatAward(rank);
		}
		
		//分配开服排行礼
		Map<Integer, Integer> combatAwardMap = getCombatAwardMap();
		if(combatAwardMap == null || combatAwardMap.isEmpty()){
			Log.game.error("===_result_sendCombatRank combatAwardMap=null");
			return ;
		}
		

		boolean hasEntry = false;
		// Same rank-to-sn lookup as the level callback, but against the combat table.
		for (RankCombat rank : rankList) {
			if(rank == null){
				continue;
			}
			hasEntry = true; //战斗力排行榜有记录
			int sn = 0;
			if(combatAwardMap.containsKey(rank.getRank())){
				sn = combatAwardMap.get(rank.getRank());
			}
			if (sn <= 0) {
				continue;
			}
			// false selects the combat table and the combat mail text.
			sendAward(rank.getId(), sn, rank.getRank(), false);
		}
		
		//不可战斗力
		if(hasEntry){ 
			ActivityManager2.inst().isMayCombat = false;
		}
	}
	
	public void sendAward(long humanId, int sn, int rank, boolean isLevel){
		List<ProduceVo> rankItemProduce = new ArrayList<>();
		// Callers already skip sn <= 0. The guard only matters for direct calls.
		if (sn <= 0) return;
		
		// Every mail uses the same title. The detail is a short code followed by the rank.
		String title = ParamManager.mailMark;
		String detail = "";
		
		if(isLevel){
			ConfActLevelRace conf = ConfActLevelRace.get(sn);
			if (conf == null) {
				Log.table.error("ConfActLevelRace配表错误，no find sn={}", sn);
				return;
			}
			// A missing array or mismatched lengths stop the award before any mail is sent, so
			// nothing is recorded for this player.
			if (conf.itemSn == null || conf.itemCount == null || conf.itemSn.length != conf.itemCount.length) {
				Log.table.error("ConfActLevelRace配表错误，itemSn.length != itemCount.length, sn ={}, itemSn ={}, itemCount = {} ", sn,conf.itemSn,conf.itemCount);
				return;
			}		
			rankItemProduce.addAll(ProduceManager.inst().produceItem(conf.itemSn, conf.itemCount));
			// For example, rank 5 on the level board gives the detail {4|5}. The combat branch
			// uses 3 instead, giving {3|5}.
			detail = "{4|" + rank + "}";
		}else{
			ConfActCombatRace conf = ConfActCombatRace.get(sn);
			if (conf == null) {
				Log.table.error("ConfActCombatRace配表错误，no find sn={}", sn);
				return;
			}
			if (conf.itemSn == null || conf.itemCount == null || conf.itemSn.length != conf.itemCount.length) {
				Log.table.error("ConfActCombatRace配表错误，itemSn.length != itemCount.length, sn ={}", sn);
				return;
			}		
			rankItemProduce.addAll(ProduceManager.inst().produceItem(conf.itemSn, conf.itemCount));
			detail = "{3|" + rank + "}";
		}
		
		//发邮件
		MailManager.inst().sendSysMail(humanId, title, detail, rankItemProduce);
		//分配世界排行礼
		AwardServiceProxy pxy = AwardServiceProxy.newInstance();
		// Records for this player and sn that the award was given, flagged with 1.
		pxy.updateRankAward(humanId, sn, 1, isLevel); //有领奖
	}
	
	/**
	 * 拿世界战斗力配表
	 * @return
	 */
	private Map<Integer, Integer> getCombatAwardMap(){
		Map<Integer, Integer> combatAwardMap = new HashMap<>();
		for(ConfActCombatRace confs : ConfActCombatRace.findAll()){
			if(confs == null){
				continue;
			}
			if (confs.Interval == null) {
				Log.table.error("ConfActCombatRace配表错误：sn={}, interval={}", confs.sn, confs.Interval);
				continue;
			}
			
			int length = confs.Interval.length;
			// Rows whose interval does not have exactly two values are logged and contribute no
			// ranks.
			if(length != 2){
				Log.table.error("ConfActCombatRace配表错误，Interval.length!=2");
				continue;
			}
			int rankFirst = confs.Interval[0];
			int rankLast = confs.Interval[1];
			
			// An interval given in reverse makes size zero or negative, so that row adds nothing.
			int size = rankLast - rankFirst + 1;
			for(int i = 0; i < size; i ++){
				int rank = 0;
				rank = rankFirst + i;
				if(rank > rankLast){
					break;
				}
				// If intervals overlap, the row read later from findAll wins for the shared ranks.
				combatAwardMap.put(rank, confs.sn);
			}
		}
		return combatAwardMap;
	}
	
	/**
	 * 拿角色等级配表
	 * @return
	 */
	private Map<Integer, Integer> levelAwardMap(){
		Map<Integer, Integer> levelAwardMap = new HashMap<>();
		for(ConfActLevelRace confs : ConfActLevelRace.findAll()){
			if(confs == null){
				continue;
			}
			if (confs.Interval == null) {
				Log.table.error("ConfActLevelRace配表错误：sn={}, interval={}", confs.sn, confs.Interval);
				continue;
			}
			
			int length = confs.Interval.length;
			if(length != 2){
				Log.table.error("ConfActLevelRace配表错误，Interval.length!=2");
				continue;
			}
			int rankFirst = confs.Interval[0];
			int rankLast = confs.Interval[1];
			
			int size = rankLast - rankFirst + 1;
			for(int i = 0; i < size; i ++){
				int rank = 0;
				rank = rankFirst + i;
				if(rank > rankLast){
					break;
				}
				levelAwardMap.put(rank, confs.sn);
			}
		}
		return levelAwardMap;
	}
	
	public void rename(HumanObject humanObj) {
		RankGlobalServiceProxy proxy = RankGlobalServiceProxy.newInstance();
		// Pushes the current name to all four boards by id, so each board shows the new name on
		// its next fetch.
		proxy.upgradeRankCombatName(humanObj.id, humanObj.getHuman().getName());
		proxy.upgradeRankLevelName(humanObj.id, humanObj.getHuman().getName());
		proxy.upgradeRankVipName(humanObj.id, humanObj.getHuman().getName());
		proxy.upgradeRankTowerName(humanObj.id, humanObj.getHuman().getName());
	}

	public void markDeleteAllRankInfo(long humanId) {
		RankGlobalServiceProxy.newInstance();
	}
}
