/*
 * Keeps the arena ladder in memory: a list indexed by rank minus one and a map keyed by player id
 * point at the same CompeteHuman objects. init loads all rows, sorts them and renumbers ranks 1..n
 * without gaps, and seeds robots when the table is empty. Remote calls first join or refresh the
 * caller's snapshot, then read or change the ladder and answer through port.returns. Every rank
 * change must update both the object's rank and its list slot, or getByRank and getRank disagree.
 */
package org.velrerio.demo.worldsrv.compete;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velrerio.core.Port;
import org.velrerio.core.Record;
import org.velrerio.core.dbsrv.DBServiceProxy;
import org.velrerio.core.gen.proxy.DistrClass;
import org.velrerio.core.gen.proxy.DistrMethod;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.RandomUtils;
import org.velrerio.demo.worldsrv.common.GamePort;
import org.velrerio.demo.worldsrv.common.GameServiceBase;
import org.velrerio.demo.worldsrv.entity.CompeteHistory;
import org.velrerio.demo.worldsrv.entity.CompeteHuman;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.entity.Pet;
import org.velrerio.demo.worldsrv.param.ParamManager;
import org.velrerio.demo.worldsrv.pet.PetManager;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.NameFix;

/**
 * 竞技场排名服务：持有全部参赛者（compete_human表，含机器人），名次从1起连续。
 * 玩家打开竞技场或挑战时加入（排在最后），并更新其快照；挑战胜利且对手名次更高时交换名次。
 */
@DistrClass(servId = "compete", importClass = {Human.class, Pet.class, CompeteHuman.class})
public class CompeteService extends GameServiceBase {
	/** 竞技场面板上的对手数 */
	private static final int HIGH_RANK_NUM = 4;

	/** 按名次排列，下标为名次-1 */
	private List<CompeteHuman> ranks = new ArrayList<>();
	// Holds the same objects as ranks, keyed by player id; every add puts a player into both
	// collections.
	private Map<Long, CompeteHuman> humans = new HashMap<>();

	public CompeteService(GamePort port) {
		super(port);
	}

	@Override
	protected void init() {
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.findAll(CompeteHuman.tableName);
		// Blocks until the database answers, so init finishes only after the whole table has
		// loaded.
		Param param = prx.waitForResult();
		List<Record> records = param.get();
		for (Record r : records) {
			CompeteHuman cp = new CompeteHuman(r);
			ranks.add(cp);
			humans.put(cp.getId(), cp);
		}
		ranks.sort(Comparator.comparingInt(CompeteHuman::getRank));
		// 名次连续
		for (int i = 0; i < ranks.size(); i++) {
			// Renumbering closes gaps and duplicates in the stored data: stored ranks 1, 3, 3
			// become 1, 2, 3, and the stable sort keeps tied rows in load order.
			if (ranks.get(i).getRank() != i + 1) {
				ranks.get(i).setRank(i + 1);
			}
		}
		if (ranks.isEmpty()) {
			createRobots();
		}
		Log.game.info("===CompeteService init: competeHumans={}", ranks.size());
	}

	/** 首次启动：机器人占据前competeRobotNum名 */
	private void createRobots() {
		long now = Port.getTime();
		// Robots take ranks 1 to competeRobotNum in order, each with a best rank equal to its
		// starting rank and the arena opening level.
		for (int rank = 1; rank <= ParamManager.competeRobotNum; rank++) {
			int sex = RandomUtils.nextInt(2);
			CompeteHuman cp = new CompeteHuman();
			cp.setId(Port.applyId());
			cp.setIsRobot(true);
			cp.setName(NameFix.randomName(sex == 1));
			cp.setSex(sex);
			cp.setLevel(ParamManager.openLvCompete);
			cp.setRank(rank);
			cp.setRankTop(rank);
			cp.setEnterTime(now);
			cp.persist();
			ranks.add(cp);
			humans.put(cp.getId(), cp);
		}
	}

	/** 玩家的竞技数据，没有时加入到最后一名 */
	private CompeteHuman join(String propJSON, Human human, Map<Integer, Pet> mapPet) {
		CompeteHuman cp = humans.get(human.getId());
		if (cp != null) {
			snapshot(cp, propJSON, human, mapPet);
			return cp;
		}
		cp = new CompeteHuman();
		cp.setId(human.getId());
		// A newcomer's rank and best rank are both size+1: with 50 entries the player becomes rank
		// 51.
		cp.setRank(ranks.size() + 1);
		cp.setRankTop(ranks.size() + 1);
		cp.setEnterTime(Port.getTime());
		snapshot(cp, propJSON, human, mapPet);
		// The snapshot is filled before the first persist, so the stored row includes it.
		cp.persist();
		ranks.add(cp);
		humans.put(cp.getId(), cp);
		return cp;
	}

	/** 更新玩家快照（外观、属性、技能、出战宠物），供镜像使用 */
	private void snapshot(CompeteHuman cp, String propJSON, Human human, Map<Integer, Pet> mapPet) {
		cp.setName(human.getName());
		cp.setProfession(human.getProfession());
		cp.setSex(human.getSex());
		cp.setLevel(human.getLevel());
		cp.setCombat(human.getCombat());
		cp.setModelSn(human.getModelSn());
		cp.setFashionShow(human.isFashionShow());
		cp.setFashionWeaponSn(human.getFashionWeaponSn());
		cp.setFashionClothesSn(human.getFashionClothesSn());
		cp.setEquipWeaponSn(human.getEquipWeaponSn());
		cp.setEquipWeaponStrthLv(human.getEquipWeaponStrthLv());
		cp.setEquipClothesSn(human.getEquipClothesSn());
		cp.setEquipClothesStrthLv(human.getEquipClothesStrthLv());
		cp.setSkillSet1(human.getSkillSet1());
		cp.setSkillSet2(human.getSkillSet2());
		cp.setPropJSON(propJSON);
		cp.setMagicWeaponUse(human.getMagicWeaponUse());
		cp.setUseMWJSON(human.getUseMWJSON());
		cp.setTitleShow(human.isTitleShow());
		cp.setTitleSN(human.getTitleSN());

		// Pet slots 1 and 2 are read from the map; a missing map or slot stores zeros and empty
		// strings.
		Pet pet = mapPet == null ? null : mapPet.get(1);
		cp.setPetId(pet == null ? 0 : pet.getId());
		cp.setPetSn(pet == null ? 0 : pet.getSn());
		cp.setPetLv(pet == null ? 0 : pet.getLevel());
		cp.setPetStar(pet == null ? 0 : pet.getPetStar());
		cp.setPetSkillAllSn(pet == null ? "" : pet.getSkillAllSn());
		cp.setPetPropJSON(pet == null ? "" : PetManager.inst().getPetProp(pet).toJSONStr());
		Pet pet2 = mapPet == null ? null : mapPet.get(2);
		cp.setPet2Id(pet2 == null ? 0 : pet2.getId());
		cp.setPet2Sn(pet2 == null ? 0 : pet2.getSn());
		cp.setPet2Lv(pet2 == null ? 0 : pet2.getLevel());
		cp.setPet2Star(pet2 == null ? 0 : pet2.getPetStar());
		cp.setPet2SkillAllSn(pet2 == null ? "" : pet2.getSkillAllSn());
		cp.setPet2PropJSON(pet2 == null ? "" : PetManager.inst().getPetProp(pet2).toJSONStr());
	}

	private CompeteHuman getByRank(int rank) {
		// Ranks outside 1..size return null instead of throwing.
		if (rank < 1 || rank > ranks.size()) {
			return null;
		}
		return ranks.get(rank - 1);
	}

	//---------------------------------------------远程方法定义--------------------------------------------------

	/** 挑战排名fightRank：对手存在且不是自己时可挑战，结果"result"、"tarHumanId" */
	@DistrMethod
	public void challenge(int fightRank, String propJSON, Human human, Map<Integer, Pet> mapPet) {
		// The challenger is added or refreshed even when the challenge is then refused.
		join(propJSON, human, mapPet);
		CompeteHuman tar = getByRank(fightRank);
		// Refuses a missing rank or the challenger's own rank, answering result false and
		// tarHumanId 0.
		if (tar == null || tar.getId() == human.getId()) {
			port.returns("result", false, "tarHumanId", 0L);
			return;
		}
		port.returns("result", true, "tarHumanId", tar.getId());
	}

	/** 竞技场面板：名次紧挨在前的HIGH_RANK_NUM个对手（前面不够时取后面的）和自己，结果"result" */
	@DistrMethod
	public void getHighRankInfos(String propJSON, Human human, Map<Integer, Pet> mapPet) {
		CompeteHuman self = join(propJSON, human, mapPet);
		// Shows up to five entries, the player plus four ranks ahead, limited to the ladder size.
		int size = Math.min(HIGH_RANK_NUM + 1, ranks.size());
		// start is the player's rank minus 4, pulled back so that size entries fit and never below
		// 1. With 100 entries, rank 50 gives 46..50 and rank 2 gives 1..5; with 3 entries the
		// result is 1..3.
		int start = Math.max(1, Math.min(self.getRank() - HIGH_RANK_NUM, ranks.size() - size + 1));
		List<CompeteHuman> result = new ArrayList<>();
		for (int rank = start; rank < start + size; rank++) {
			result.add(getByRank(rank));
		}
		port.returns("result", result);
	}

	/** 排行榜：前competeRankTop名 */
	@DistrMethod
	public void getAllRankInfos() {
		int size = Math.min(ParamManager.competeRankTop, ranks.size());
		// Copies the sublist, so the result does not follow later changes to the ranks list.
		// Unlike the other calls, the result is returned without a key.
		port.returns(new ArrayList<>(ranks.subList(0, size)));
	}

	/** 改名 */
	@DistrMethod
	public void onHumanUpgradeName(long humanId, String name) {
		CompeteHuman cp = humans.get(humanId);
		if (cp != null) {
			cp.setName(name);
		}
	}

	/**
	 * 挑战结束：胜利且对手名次更高时交换名次，记录历史。
	 * 结果"rankMe"、"rankRival"、"nameRival"、"modelSnRival"
	 */
	@DistrMethod
	public void swapRank(long fireId, long defId, int defRank, boolean isWin) {
		CompeteHuman me = humans.get(fireId);
		CompeteHuman rival = humans.get(defId);
		if (me == null || rival == null) {
			Log.game.error("===swapRank fireId={}, defId={}, defRank={}", fireId, defId, defRank);
			// An unknown player or rival answers -1 ranks and an empty name, and no history is
			// recorded.
			port.returns("rankMe", -1, "rankRival", -1, "nameRival", "", "modelSnRival", -1);
			return;
		}
		// Taken before any swap and stored as the history's beRank.
		int rankBefore = me.getRank();
		// Ranks are swapped only on a win against a better rank. If rank 12 beats rank 5, the
		// challenger becomes 5 and the rival 12; a win against rank 20 leaves both unchanged.
		if (isWin && me.getRank() > rival.getRank()) {
			int rankMe = me.getRank();
			int rankRival = rival.getRank();
			me.setRank(rankRival);
			rival.setRank(rankMe);
			// Both list slots are rewritten so that ranks.get(r - 1).getRank() still equals r.
			ranks.set(rankRival - 1, me);
			ranks.set(rankMe - 1, rival);
		}
		// A best rank of 0 counts as unset and is replaced by the current rank.
		if (me.getRankTop() == 0 || me.getRank() < me.getRankTop()) {
			me.setRankTop(me.getRank());
		}

		CompeteHistory history = new CompeteHistory();
		history.setId(Port.applyId());
		history.setHumanIdFight(fireId);
		history.setHumanIdBeFight(defId);
		history.setHumanNameFight(me.getName());
		history.setHumanNameBeFight(rival.getName());
		// rank为挑战者战后的名次，beRank为战前的名次（历史记录按二者比较和差值显示升降）
		history.setRank(me.getRank());
		history.setBeRank(rankBefore);
		history.setWin(isWin);
		history.setCreatedAt(Port.getTime());
		history.persist();

		port.returns("rankMe", me.getRank(), "rankRival", rival.getRank(),
				"nameRival", rival.getName(), "modelSnRival", rival.getModelSn());
	}
}
