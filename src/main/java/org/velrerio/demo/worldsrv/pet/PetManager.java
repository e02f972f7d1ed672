/*
 * Manages a player's pets: loading rows from the pet table, activating pets from items, raising
 * level, star and skills, and placing pets into numbered groups of two slots. HumanObject.pets, a
 * map from pet id to PetObject, is the live set. The Human entity holds the derived strings
 * petGetSn, petGroup, usePetGroup, petUse and usePetJSON. Any change to the group in use, or to a
 * pet's level or star, passes through refreshUsePet, which rebuilds petUse and usePetJSON and
 * recalculates the owner. Costs go through pay, indexed by current level, star or purchase count.
 * Skill points refill lazily in settleSkillPoint.
 */
package org.velrerio.demo.worldsrv.pet;

import java.util.List;

import com.alibaba.fastjson.JSONObject;

import org.velrerio.core.Port;
import org.velrerio.core.Record;
import org.velrerio.core.dbsrv.DBServiceProxy;
import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.observer.Listener;
import org.velrerio.demo.battlesrv.enumType.PropType;
import org.velrerio.demo.battlesrv.manager.UnitManager;
import org.velrerio.demo.battlesrv.skill.SkillManager;
import org.velrerio.demo.battlesrv.support.PropCalc;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.character.PetObject;
import org.velrerio.demo.worldsrv.config.ConfItem;
import org.velrerio.demo.worldsrv.config.ConfPet;
import org.velrerio.demo.worldsrv.config.ConfSkill;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.entity.ItemBag;
import org.velrerio.demo.worldsrv.entity.Pet;
import org.velrerio.demo.worldsrv.enumType.LogMoneyReduceType;
import org.velrerio.demo.worldsrv.enumType.MoneyType;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.item.ItemBagManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.param.ParamManager;
import org.velrerio.demo.worldsrv.quest.QuestManager;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.Utils;

/**
 * 宠物（幻灵）。数据：pet表（每只宠物一行），玩家的宠物列：
 * petGetSn 激活过的宠物sn（逗号分隔），petGroup 阵容（PetGroupData的JSON数组），usePetGroup 使用中的阵容，
 * petUse 使用中阵容的上阵宠物{宠物id:位置}，usePetJSON 上阵宠物简要信息（PetData的JSON数组，给其他玩家查看），
 * petSkillPoint 技能点，petSkillPointAllTime 技能点上次结算回复的时间。
 */
public class PetManager extends ManagerBase {
	/** 一个阵容的位置数（PetGroupData的pet1Id、pet2Id） */
	private static final int GROUP_POS_MAX = 2;

	public static PetManager inst() {
		return inst(PetManager.class);
	}

	// ====================================== 事件 ======================================

	/** 进入地图前：宠物还没加载时从pet表加载 */
	@Listener(24577)
	public void _listener_HUMAN_STAGE_ENTER_BEFORE(Param param) {
		HumanObject humanObj = param.get("humanObj");
		// An empty map counts as not loaded, so a player who owns no pets is queried again on
		// every stage entry.
		if (!humanObj.pets.isEmpty()) {
			return;
		}
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.findBy(false, Pet.tableName, "humanID", humanObj.id);
		// Loading is asynchronous; until _result_loadPets runs, the map holds only pets activated
		// in the meantime.
		prx.listenResult(this::_result_loadPets, "humanObj", humanObj);
	}

	/**
	 * Builds one PetObject per row, then recalculates every pet and finally the owner once all
	 * pets are present.
	 */
	private void _result_loadPets(Param results, Param context) {
		HumanObject humanObj = context.get("humanObj");
		List<Record> records = results.get();
		// A null result leaves the map as it was, so the next stage entry retries if the map is
		// still empty.
		if (records == null) {
			return;
		}
		for (Record r : records) {
			// putIfAbsent on the next line keeps a PetObject already created by activatePet during
			// the query instead of replacing it with the freshly read row.
			Pet pet = new Pet(r);
			// 加载期间激活的宠物已在map中，不覆盖
			humanObj.pets.putIfAbsent(pet.getId(), new PetObject(humanObj, pet));
		}
		for (PetObject petObj : humanObj.pets.values()) {
			UnitManager.inst().propCalc(petObj);
		}
		// The owner is recalculated last, after every pet's properties are in place.
		UnitManager.inst().propCalc(humanObj);
	}

	/** 进入地图：告诉客户端按VIP开启的助战位个数 */
	@Listener(24578)
	public void _listener_HUMAN_STAGE_ENTER(Param param) {
		HumanObject humanObj = param.get("humanObj");
		sendSCPetGroupNum(humanObj);
	}

	/** 下线：保存上阵宠物的简要信息和宠物数据 */
	@Listener(16389)
	public void _listener_HUMAN_LOGOUT(Param param) {
		HumanObject humanObj = param.get("humanObj");
		// 宠物还没加载完时不改动玩家的上阵数据
		if (humanObj.pets.isEmpty()) {
			return;
		}
		// Rebuilds petUse and usePetJSON from the group in use before each pet row is written, so
		// the stored summary matches the pets' final state.
		refreshUsePet(humanObj);
		for (PetObject petObj : humanObj.pets.values()) {
			// Existing rows are saved with update; new rows were inserted with persist in
			// activatePet.
			petObj.getPet().update();
		}
	}

	/** 每日4点：购买技能点的次数清零 */
	@Listener(20487)
	public void _listener_HUMAN_RESET_FOUR(Param param) {
		HumanObject humanObj = param.get("humanObj");
		// Only the purchase count resets; the skill points themselves keep refilling through
		// settleSkillPoint.
		humanObj.getHuman().setPetSkillPointBuyNum(0);
	}

	/** 使用宠物道具：激活ConfPet.itemSn为该道具的宠物，扣除一个道具。在ListenerInit中注册为"49160$子类型" */
	public void _listener_ITEM_USE_sub(Param param) {
		// The player is read under the key humanObject, unlike the humanObj key the other
		// listeners use.
		HumanObject humanObj = param.get("humanObject");
		ItemBag itemBag = param.get("itemBag");
		ConfItem confItem = param.get("confItem");
		ConfPet confPet = ConfPet.getBy("itemSn", confItem.sn);
		if (confPet == null) {
			Log.table.error("ConfPet配表错误，no find itemSn={}", confItem.sn);
			return;
		}
		// When the pet is already owned the item is kept rather than consumed.
		if (ownSn(humanObj.getHuman(), confPet.sn)) {
			Log.item.info("宠物已激活，道具不使用: humanId={}, itemSn={}, petSn={}", humanObj.id, confItem.sn, confPet.sn);
			return;
		}
		// The item is removed before activatePet, which repeats the config and ownership checks
		// that already passed here.
		ItemBagManager.inst().remove(humanObj, itemBag, 1);
		activatePet(humanObj, confPet.sn);
	}

	// ====================================== 激活、查询 ======================================

	/** 激活宠物：新建pet表的一行，记入petGetSn，通知客户端。已激活的不重复激活 */
	public void activatePet(HumanObject humanObj, int petSn) {
		ConfPet conf = ConfPet.get(petSn);
		if (conf == null) {
			Log.table.error("ConfPet配表错误，no find sn={}", petSn);
			return;
		}
		Human human = humanObj.getHuman();
		// ownSn reads petGetSn, so ownership is known even before the pet rows have been loaded
		// into the map.
		if (ownSn(human, petSn)) {
			Log.human.info("宠物已激活: humanId={}, petSn={}", human.getId(), petSn);
			return;
		}
		Pet pet = new Pet();
		// The applied id is the row id and also the key in humanObj.pets, the id that group and
		// upgrade requests refer to.
		pet.setId(Port.applyId());
		pet.setHumanID(human.getId());
		pet.setSn(petSn);
		if (conf.skills != null) {
			// conf.skills becomes the pet's starting skill list, stored as a string of skill sns
			// that _msg_CSPetSkillAddLevel later rewrites.
			pet.setSkillAllSn(Utils.arrayIntToStr(conf.skills));
		}
		PetObject petObj = new PetObject(humanObj, pet);
		UnitManager.inst().propCalc(petObj);
		pet.persist();
		humanObj.pets.put(pet.getId(), petObj);

		// petSn is appended to the comma-separated list, so "3,5" becomes "3,5,8" when sn 8 is
		// activated.
		List<Integer> sns = Utils.strToIntList(human.getPetGetSn());
		sns.add(petSn);
		human.setPetGetSn(Utils.intListToStr(sns));

		// The client receives the new pet alone in an SCPetInfo message.
		humanObj.sendMsg(Msg.SCPetInfo.newBuilder().addPet(createDPet(pet)));
		Log.human.info("激活宠物: humanId={}, petSn={}, petId={}", human.getId(), petSn, pet.getId());
	}

	/** 是否激活过该sn的宠物 */
	public boolean ownSn(Human human, int petSn) {
		// Parses the whole petGetSn string on every call.
		return Utils.strToIntList(human.getPetGetSn()).contains(petSn);
	}

	/** 所有宠物回满血 */
	public void recoverHp(HumanObject humanObj) {
		// Sets current hp to max on the Pet entities only; nothing is sent to the client here.
		for (PetObject petObj : humanObj.pets.values()) {
			Pet pet = petObj.getPet();
			pet.setHpCur(pet.getHpMax());
		}
	}

	/** 宠物的属性：1级0星的值 + 每级、每星的成长 */
	public PropCalc getPetProp(Pet pet) {
		ConfPet conf = ConfPet.get(pet.getSn());
		if (conf == null || conf.property == null) {
			Log.table.error("ConfPet配表错误，no find sn={}", pet.getSn());
			return new PropCalc();
		}
		int[] values = new int[conf.property.length];
		for (int i = 0; i < values.length; i++) {
			// Each value is base + per-level growth × (level − 1) + per-star growth × star. With
			// base 100, level growth 10, star growth 20, level 5 and star 2, that is 100 + 40 + 40
			// = 180. A level 1, star 0 pet gets the base alone. propertyValue, levelValue and
			// starValue are read at every index of property.
			values[i] = conf.propertyValue[i] + conf.levelValue[i] * (pet.getLevel() - 1) + conf.starValue[i] * pet.getPetStar();
		}
		return new PropCalc().plus(conf.property, values);
	}

	/** 出战宠物给主人的属性：出战宠物的属性之和 × ParamManager.addPetPropToHuman */
	public PropCalc getUsePetProp(HumanObject humanObj) {
		PropCalc sum = new PropCalc();
		// petUse maps pet id strings to slot numbers, so only the keys are read; ids with no
		// loaded pet are skipped.
		for (String id : Utils.toJSONObject(humanObj.getHuman().getPetUse()).keySet()) {
			PetObject petObj = humanObj.pets.get(Utils.longValue(id));
			if (petObj != null) {
				sum.plus(getPetProp(petObj.getPet()));
			}
		}
		PropCalc share = new PropCalc();
		for (PropType key : PropType.values()) {
			// Each property is scaled and then truncated by the int cast: a summed attack of 1000
			// with a factor of 0.1 gives the owner 100.
			share.plus(key, (int) (sum.get(key) * ParamManager.addPetPropToHuman));
		}
		return share;
	}

	/** 发送按VIP等级开启的助战位个数 */
	public void sendSCPetGroupNum(HumanObject humanObj) {
		humanObj.sendMsg(Msg.SCPetGroupNum.newBuilder().setNum(getPetGroupNum(humanObj.getHuman())));
	}

	/** 按VIP等级开启的助战位个数（ParamManager.petGroupVipNum，超出配置的VIP取最后一个） */
	public int getPetGroupNum(Human human) {
		int[] nums = ParamManager.petGroupVipNum;
		if (nums.length == 0) {
			return 0;
		}
		// The VIP level is clamped into the table: VIP 9 with a 5-entry table reads nums[4], and a
		// negative level reads nums[0].
		int vip = Math.max(0, Math.min(human.getVipLevel(), nums.length - 1));
		return nums[vip];
	}

	/** 进阶：true为等级不够，功能未开放 */
	public boolean isPetAdvancedLocked(int level) {
		// A level strictly below the opening level is locked; a level equal to it is open.
		return level < ParamManager.openLvPetAdvanced;
	}

	/** 升级：true为等级不够，功能未开放 */
	public boolean isPetAddLevelLocked(int level) {
		return level < ParamManager.openLvPetAddLevel;
	}

	/** 技能升级：true为等级不够，功能未开放 */
	public boolean isPetSkillPointLocked(int level) {
		return level < ParamManager.openLvPetSkillPoint;
	}

	// ====================================== 消息 ======================================

	/** 已激活的宠物、阵容和使用中的阵容 */
	public void _msg_CSPetActiveInfo(HumanObject humanObj) {
		Human human = humanObj.getHuman();
		Msg.SCPetActiveInfo.Builder msg = Msg.SCPetActiveInfo.newBuilder();
		for (PetObject petObj : humanObj.pets.values()) {
			msg.addPet(createDPet(petObj.getPet()));
		}
		// Groups come from the stored petGroup JSON rather than the pet map, so they may list ids
		// of pets not yet loaded.
		msg.addAllGroup(PetGroupData.getListPetUse(human.getPetGroup()));
		msg.setUseGroup(human.getUsePetGroup());
		humanObj.sendMsg(msg);
	}

	/** 上阵：宠物放到阵容group的位置petPos（同一阵容中只占一个位置） */
	public void _msg_CSPetOn(HumanObject humanObj, long petId, int petPos, int group) {
		Human human = humanObj.getHuman();
		if (!humanObj.pets.containsKey(petId)) {
			Log.human.warn("上阵的宠物不存在: humanId={}, petId={}", human.getId(), petId);
			return;
		}
		// The slot must be 1 or 2 and no higher than the VIP-opened slot count, so with one opened
		// slot only petPos 1 is accepted. Group numbers have no upper limit here.
		if (group < 1 || petPos < 1 || petPos > GROUP_POS_MAX || petPos > getPetGroupNum(human)) {
			Log.human.warn("上阵位置不可用: humanId={}, group={}, petPos={}", human.getId(), group, petPos);
			return;
		}
		PetGroupData data = PetGroupData.getPetGroupData(human.getPetGroup(), group);
		// The pet is cleared from both slots first, so moving it from slot 2 to slot 1 empties
		// slot 2 instead of placing it twice.
		if (data.pet1Id == petId) {
			data.pet1Id = 0L;
		}
		if (data.pet2Id == petId) {
			data.pet2Id = 0L;
		}
		// The chosen slot is overwritten, so a different pet already sitting there drops out of
		// the group.
		if (petPos == 1) {
			data.pet1Id = petId;
		} else {
			data.pet2Id = petId;
		}
		// The edited group is written back into the petGroup JSON string.
		human.setPetGroup(PetGroupData.updateOrAddPetGroupData(human.getPetGroup(), data));
		// Only the group in use feeds petUse, usePetJSON and the owner's properties; editing any
		// other group just saves it.
		if (group == human.getUsePetGroup()) {
			refreshUsePet(humanObj);
		}
		humanObj.sendMsg(Msg.SCPetOn.newBuilder().setGroup(createDPetGroup(data)));
	}

	/** 下阵：宠物从阵容group中移出 */
	public void _msg_CSPetUp(HumanObject humanObj, long petId, int group) {
		Human human = humanObj.getHuman();
		PetGroupData data = PetGroupData.getPetGroupData(human.getPetGroup(), group);
		// When the pet is in neither slot, nothing is changed or sent beyond the log line.
		if (data.pet1Id != petId && data.pet2Id != petId) {
			Log.human.warn("下阵的宠物不在阵容中: humanId={}, petId={}, group={}", human.getId(), petId, group);
			return;
		}
		if (data.pet1Id == petId) {
			data.pet1Id = 0L;
		}
		if (data.pet2Id == petId) {
			data.pet2Id = 0L;
		}
		human.setPetGroup(PetGroupData.updateOrAddPetGroupData(human.getPetGroup(), data));
		if (group == human.getUsePetGroup()) {
			refreshUsePet(humanObj);
		}
		humanObj.sendMsg(Msg.SCPetUp.newBuilder().setGroup(createDPetGroup(data)));
	}

	/** 切换使用中的阵容 */
	public void _msg_CSUsePetGroup(HumanObject humanObj, int group) {
		// Any positive number is accepted as the active group.
		if (group < 1) {
			Log.human.warn("阵容不可用: humanId={}, group={}", humanObj.id, group);
			return;
		}
		humanObj.getHuman().setUsePetGroup(group);
		refreshUsePet(humanObj);
		humanObj.sendMsg(Msg.SCUsePetGroup.newBuilder().setUseGroup(group));
	}

	/** 当前技能点（先结算自然回复） */
	public void _msg_CSPetSkillPointNum(HumanObject humanObj) {
		// Refill is settled first, so the count includes points earned since the last read.
		int num = settleSkillPoint(humanObj.getHuman());
		humanObj.sendMsg(Msg.SCPetSkillPointNumSult.newBuilder().setNum(num));
	}

	/** 进阶：星级+1，消耗ConfPet.advancedCoin的铜钱 */
	public void _msg_CSPetAdvanced(HumanObject humanObj, long petId) {
		PetObject petObj = getPetObj(humanObj, petId);
		if (petObj != null) {
			// addStar indexes advancedCoin by the current star, so going from star 0 to 1 costs
			// advancedCoin[0] copper.
			addStar(humanObj, petObj, MoneyType.coin.getType(), ConfPet.get(petObj.getPet().getSn()).advancedCoin);
		}
	}

	/** 升级：等级+1，不超过主人等级，消耗ConfPet.levelCoin的铜钱 */
	public void _msg_CSPetAddLevel(HumanObject humanObj, long petId) {
		PetObject petObj = getPetObj(humanObj, petId);
		if (petObj == null) {
			return;
		}
		Pet pet = petObj.getPet();
		// The pet's level is capped at the owner's level: a level 30 owner's pet stops at 30.
		if (pet.getLevel() >= humanObj.getHuman().getLevel()) {
			humanObj.sendSysMsg(34);
			return;
		}
		// The cost index is level − 1, so going from level 1 to 2 costs levelCoin[0]; levels past
		// the table reuse the last entry.
		if (!pay(humanObj, MoneyType.coin.getType(), ConfPet.get(pet.getSn()).levelCoin, pet.getLevel() - 1, LogMoneyReduceType.PETACTIVE)) {
			return;
		}
		pet.setLevel(pet.getLevel() + 1);
		changed(humanObj, petObj);
		QuestManager.inst().listen_PetUpdate(humanObj);
		humanObj.sendMsg(Msg.SCPetAddLevelsult.newBuilder().setPet(createDPet(pet)));
	}

	/** 技能升级：消耗petSkillAddLevelConsumePoint个技能点，skillSn同基础sn的技能升一级（ConfSkill有下一级时） */
	public void _msg_CSPetSkillAddLevel(HumanObject humanObj, long petId, int skillSn) {
		PetObject petObj = getPetObj(humanObj, petId);
		if (petObj == null) {
			return;
		}
		Pet pet = petObj.getPet();
		SkillManager skillMgr = SkillManager.inst();
		List<Integer> skills = Utils.strToIntList(pet.getSkillAllSn());
		int index = -1;
		for (int i = 0; i < skills.size(); i++) {
			// Skills match on sn minus its level, so the client may send any level of the skill.
			// When several entries match, the last one wins.
			if (skills.get(i) - skillMgr.getSkillLv(skills.get(i)) == skillSn - skillMgr.getSkillLv(skillSn)) {
				index = i;
			}
		}
		if (index < 0) {
			Log.human.warn("宠物没有该技能: humanId={}, petId={}, skillSn={}", humanObj.id, petId, skillSn);
			return;
		}
		// The next level is the current sn plus one, and it exists only if ConfSkill has that sn.
		int newSn = skills.get(index) + 1;
		if (ConfSkill.get(newSn) == null) {
			humanObj.sendSysMsg(390106);// 学满了
			return;
		}
		Human human = humanObj.getHuman();
		// Points earned up to now are settled before the cost is compared and spent.
		int point = settleSkillPoint(human);
		if (point < ParamManager.petSkillAddLevelConsumePoint) {
			humanObj.sendSysMsg(17);
			return;
		}
		human.setPetSkillPoint(point - ParamManager.petSkillAddLevelConsumePoint);
		skills.set(index, newSn);
		pet.setSkillAllSn(Utils.intListToStr(skills));
		// LogMoneyReduceType only labels the log line here; no money is deducted for a skill
		// upgrade.
		Log.human.info("宠物技能升级: humanId={}, petId={}, skillSn={}, log={}", humanObj.id, petId, newSn, LogMoneyReduceType.PETSKILLUPGRADE);
		humanObj.sendMsg(Msg.SCPetSkillAddLevelSult.newBuilder().setPet(createDPet(pet)));
		// The new point total is sent after the pet because the upgrade spent points.
		humanObj.sendMsg(Msg.SCPetSkillPointNumSult.newBuilder().setNum(human.getPetSkillPoint()));
	}

	/** 购买技能点：按今日已购买次数扣buySkillPointConsume的元宝，获得buySkillPointNum点 */
	public void _msg_CSBuyPetSkillPoint(HumanObject humanObj) {
		Human human = humanObj.getHuman();
		int buyNum = human.getPetSkillPointBuyNum();
		if (ParamManager.buySkillPointConsume.length == 0) {
			Log.table.error("ConfParam配表错误，no find sn=buySkillPointConsume");
			return;
		}
		// The price index is today's purchase count: the first purchase costs
		// buySkillPointConsume[0], and after the last entry the price stays at the last value.
		if (!pay(humanObj, MoneyType.gold.getType(), ParamManager.buySkillPointConsume, buyNum, LogMoneyReduceType.PETSKILLPOINT)) {
			return;
		}
		human.setPetSkillPointBuyNum(buyNum + 1);
		// Refill up to now is settled before the bought points are added. The total can exceed
		// petSkillPointlimitMax, which only caps refill.
		human.setPetSkillPoint(settleSkillPoint(human) + ParamManager.buySkillPointNum);
		humanObj.sendMsg(Msg.SCBuyPetSkillPointSult.newBuilder().setNum(human.getPetSkillPoint()).setPetSkillPointBuyNum(buyNum + 1));
	}

	/** 激活宠物，消耗1个伙伴道具（ConfPet.itemSn）；已激活的升星，消耗ConfPet.starItemNum个 */
	public void _msg_CSActivePet(HumanObject humanObj, int sn) {
		ConfPet conf = ConfPet.get(sn);
		if (conf == null) {
			Log.table.error("ConfPet配表错误，no find sn={}", sn);
			return;
		}
		// A pet whose config has no item sn can neither be activated nor starred here.
		if (conf.itemSn <= 0) {
			Log.human.warn("宠物没有激活升星道具: humanId={}, petSn={}", humanObj.id, sn);
			humanObj.sendSysMsg(17);
			return;
		}
		// The first request for an sn activates the pet; later requests take the star branch
		// below.
		if (!ownSn(humanObj.getHuman(), sn)) {
			// A cost table of {1} at index 0 charges one item, with the item sn passed where pay
			// otherwise takes a money type.
			if (pay(humanObj, conf.itemSn, new int[] { 1 }, 0, LogMoneyReduceType.PETACTIVE)) {
				activatePet(humanObj, sn);
			}
			return;
		}
		// The pet is found by sn in the loaded map; if its row is not loaded yet, no star is
		// added.
		for (PetObject petObj : humanObj.pets.values()) {
			if (petObj.getPet().getSn() == sn) {
				addStar(humanObj, petObj, conf.itemSn, conf.starItemNum);
				return;
			}
		}
	}

	// ====================================== 内部 ======================================

	private PetObject getPetObj(HumanObject humanObj, long petId) {
		PetObject petObj = humanObj.pets.get(petId);
		if (petObj == null) {
			Log.human.warn("宠物不存在: humanId={}, petId={}", humanObj.id, petId);
		}
		return petObj;
	}

	/** 升星：不超过ConfPet.starMax，消耗costs[当前星级]个costSn */
	private void addStar(HumanObject humanObj, PetObject petObj, int costSn, int[] costs) {
		Pet pet = petObj.getPet();
		int star = pet.getPetStar();
		// At ConfPet.starMax the player only gets a system message.
		if (star >= ConfPet.get(pet.getSn()).starMax) {
			humanObj.sendSysMsg(360101);// 星级已满
			return;
		}
		// Costs are indexed by the current star, so star 0 to 1 costs costs[0].
		if (!pay(humanObj, costSn, costs, star, LogMoneyReduceType.PETACTIVE)) {
			return;
		}
		pet.setPetStar(star + 1);
		changed(humanObj, petObj);
		QuestManager.inst().listen_PetAdvanced(humanObj);
		humanObj.sendMsg(Msg.SCPetAdvancedsult.newBuilder().setPet(createDPet(pet)));
	}

	/** 扣costs[index]个costSn（index超出取最后一个），不够时发系统消息17并返回false */
	private boolean pay(HumanObject humanObj, int costSn, int[] costs, int index, LogMoneyReduceType log) {
		// An index past the table uses the last entry: index 7 with 3 entries reads costs[2].
		int num = costs[Math.min(index, costs.length - 1)];
		// Affordability is checked before reduceMoney, so a failed check deducts nothing.
		if (!HumanManager.inst().canProduceReduce(humanObj, costSn, num).success) {
			humanObj.sendSysMsg(17);
			return false;
		}
		HumanManager.inst().reduceMoney(humanObj, costSn, num, log);
		return true;
	}

	/** 宠物等级、星级变了：重算宠物属性，刷新出战信息和主人属性 */
	private void changed(HumanObject humanObj, PetObject petObj) {
		// The pet is recalculated first; refreshUsePet then recalculates the owner using the new
		// pet values.
		UnitManager.inst().propCalc(petObj);
		refreshUsePet(humanObj);
	}

	/** 按使用中的阵容重写petUse和usePetJSON */
	private void refreshUsePet(HumanObject humanObj) {
		Human human = humanObj.getHuman();
		int group = human.getUsePetGroup();
		PetGroupData data = PetGroupData.getPetGroupData(human.getPetGroup(), group);
		// Slot order sets positions 1 and 2; ids that are 0 or missing from the map are skipped.
		long[] ids = { data.pet1Id, data.pet2Id };
		JSONObject petUse = new JSONObject();
		String usePetJSON = "";
		for (int i = 0; i < ids.length; i++) {
			PetObject petObj = humanObj.pets.get(ids[i]);
			if (petObj == null) {
				continue;
			}
			petUse.put(String.valueOf(ids[i]), i + 1);
			usePetJSON = PetData.getUsePetJSON(usePetJSON, new PetData(petObj.getPet(), group, i + 1));
		}
		// Both strings are rebuilt from scratch, so pets that left the group disappear from them.
		human.setPetUse(petUse.toJSONString());
		human.setUsePetJSON(usePetJSON);
		UnitManager.inst().propCalc(humanObj);
	}

	/**
	 * 结算技能点的自然回复：每ParamManager.petSkillPointRecover秒回复一点，到petSkillPointlimitMax为止；
	 * petSkillPointAllTime为上次结算的时间（0为还没开始计时）。返回结算后的技能点
	 */
	private int settleSkillPoint(Human human) {
		long now = Port.getTime();
		int point = human.getPetSkillPoint();
		long interval = ParamManager.petSkillPointRecover * 1000L;
		long last = human.getPetSkillPointAllTime();
		// In these cases the clock restarts at now and points are unchanged: already at the cap,
		// no refill interval, never timed, or a last time later than now.
		if (point >= ParamManager.petSkillPointlimitMax || interval <= 0 || last <= 0 || last > now) {
			human.setPetSkillPointAllTime(now);
			return point;
		}
		// Whole intervals since the last settlement: with a 60 s interval and 150 s elapsed, add
		// is 2.
		long add = (now - last) / interval;
		if (add <= 0) {
			return point;
		}
		// Reaching the cap restarts the clock at now, so time spent at the cap earns nothing
		// later.
		if (point + add >= ParamManager.petSkillPointlimitMax) {
			point = ParamManager.petSkillPointlimitMax;
			human.setPetSkillPointAllTime(now);
		} else {
			point += (int) add;
			// Advancing last by whole intervals keeps the remainder: in the example above, last
			// moves 120 s, leaving 30 s toward the next point.
			human.setPetSkillPointAllTime(last + add * interval);
		}
		human.setPetSkillPoint(point);
		return point;
	}

	private Msg.DPet createDPet(Pet pet) {
		// Copies the entity's stored fields as they stand; nothing is recalculated here.
		return Msg.DPet.newBuilder().setId(pet.getId()).setSn(pet.getSn()).setLevel(pet.getLevel())
				.setStar(pet.getPetStar()).setHpCur(pet.getHpCur()).setHpMax(pet.getHpMax()).setAtk(pet.getAtk())
				.setDef(pet.getDef()).setCombat(pet.getCombat()).setSkillAllSn(pet.getSkillAllSn()).build();
	}

	private Msg.DPetGroup createDPetGroup(PetGroupData data) {
		// data.sn is sent as the group number.
		return Msg.DPetGroup.newBuilder().setGroup(data.sn).setPet1Id(data.pet1Id).setPet2Id(data.pet2Id).build();
	}
}
