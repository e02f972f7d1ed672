/*
 * Manages each player's magic weapons, which are held in humanObj.dataPers.mapMagicWeapon and
 * keyed by weapon id. It creates them on exchange, raises their level and star for table-defined
 * material costs, rerolls their skill sets by weighted random draws, and selects the one in use.
 * Human stores three JSON strings: magicWeaponUse maps the selected weapon id to a flag,
 * magicWeaponGroup maps group sn to a computed group star, and useMWJSON holds the selected weapon
 * as a one-element array. Most handlers run in the same order: check config, check materials with
 * isItemEnough, deduct money or bag items, change the weapon, recompute combat, message the
 * client, then refresh group bonuses and call UnitManager.propCalc. On login the weapons are
 * loaded asynchronously, and the init messages are sent from the result callback.
 */
package org.velrerio.demo.worldsrv.magicWeapon;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velrerio.core.Port;
import org.velrerio.core.Record;
import org.velrerio.core.db.OrderBy;
import org.velrerio.core.dbsrv.DBServiceProxy;
import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.observer.Listener;
import org.velrerio.demo.battlesrv.enumType.PropType;
import org.velrerio.demo.battlesrv.manager.UnitManager;
import org.velrerio.demo.battlesrv.skill.SkillManager;
import org.velrerio.demo.battlesrv.stageObj.UnitPropPlusMap;
import org.velrerio.demo.battlesrv.support.PropCalc;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.config.ConfItem;
import org.velrerio.demo.worldsrv.config.ConfMWChikonsai;
import org.velrerio.demo.worldsrv.config.ConfMWForge;
import org.velrerio.demo.worldsrv.config.ConfMWGroup;
import org.velrerio.demo.worldsrv.config.ConfMWLevel;
import org.velrerio.demo.worldsrv.config.ConfMWSkill;
import org.velrerio.demo.worldsrv.config.ConfMWSkillWeight;
import org.velrerio.demo.worldsrv.config.ConfMagicWeapon;
import org.velrerio.demo.worldsrv.config.ConfSkill;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.entity.MagicWeapon;
import org.velrerio.demo.worldsrv.enumType.LogMoneyReduceType;
import org.velrerio.demo.worldsrv.enumType.MoneyType;
import org.velrerio.demo.worldsrv.human.HumanManager;
import org.velrerio.demo.worldsrv.item.ItemBagManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.param.ParamManager;
import org.velrerio.demo.worldsrv.stage.StageManager;
import org.velrerio.demo.worldsrv.support.HumanInfoChange;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.Utils;

/** 
 * 描述: 法宝管理器 
 */
public class MagicWeaponManager extends ManagerBase{
	/**
	 * Returns the shared manager instance that ManagerBase looks up by class.
	 */
	public static MagicWeaponManager inst(){
		return inst(MagicWeaponManager.class);
	}
	
	/**
	 * 创建法宝
	 * @param humanObj
	 * @param sn
	 * @param buffSn
	 * @return
	 */
	private MagicWeapon createMagicWeapon(HumanObject humanObj, int sn, int buffSn) {
		// Builds a weapon at level 1 and star 0 with an empty skill JSON, persists it, and
		// registers it in the player's map, so later lookups such as getMWLevel see it at once.
		// The caller fills in combat afterwards.
		MagicWeapon newmagicWeapon = new MagicWeapon();
		newmagicWeapon.setId(Port.applyId());
		newmagicWeapon.setHumanId(humanObj.getHuman().getId());;
		newmagicWeapon.setMagicWeaponLevel(1);
		newmagicWeapon.setMagicWeaponSn(sn);;
		newmagicWeapon.setMagicWeaponStarLevel(0);
		newmagicWeapon.setPropSn(0);
		newmagicWeapon.setSkillSet("");;
		newmagicWeapon.setBuffSn(buffSn);
		newmagicWeapon.setHumanName(humanObj.name);
		newmagicWeapon.persist();
		humanObj.dataPers.mapMagicWeapon.put(newmagicWeapon.getId(), newmagicWeapon);
		return newmagicWeapon;
	}
	
	/**
	 * 新增 法宝
	 * @param humanObj
	 * @param sn
	 */
	public void addMagicWeapon(HumanObject humanObj, int sn){
		// Granting a weapon the player already owns is ignored without any message. Created
		// weapons start at level 1, so a level above 0 from getMWLevel means one with this sn
		// exists.
		ConfMagicWeapon confmagicweapon = ConfMagicWeapon.get(sn);
		if (confmagicweapon == null) {
			Log.table.error("ConfMagicWeapon配表错误，no find sn={}",sn);
			return;
		}
		int level = getMWLevel(humanObj, sn);
		if(level > 0){
			return;
		}
		MagicWeapon newMW = createMagicWeapon(humanObj, sn, confmagicweapon.buffId);
		// Combat is computed with isUse false, so the in-use property JSON in unitPropPlus is left
		// as it was.
		newMW.setCombat(getMagicWeaponCombat(humanObj, newMW , false));
		
		Msg.SCMWExchangeResult.Builder  msg = Msg.SCMWExchangeResult.newBuilder();
		msg.setMagicWeapon(dMagicWeaponInfo(newMW, humanObj));
		msg.setResult(true);
		humanObj.sendMsg(msg);
		
		// The new weapon may complete a group, so groups are checked before propCalc; this lets
		// the group bonus be part of the recalculated properties.
		checkMWGroupActive(humanObj);
		//属性计算
		UnitManager.inst().propCalc(humanObj);
	}
	
	/**
	 * 检测阵法激活  或   属性改变
	 * @param humanObj
	 */
	private void checkMWGroupActive(HumanObject humanObj){
		// Only groups missing from the stored JSON are evaluated here; groups already recorded
		// keep their stored star and are re-evaluated by checkMWGroupChange. For example, with
		// stored {"3":1}, a group 5 whose weapons are all owned at stars 2 and 0 is written as
		// "5":0 and marks a change.
		Human human = humanObj.getHuman();
		//阵法
		Msg.SCMWGroup.Builder msgMWGroup = Msg.SCMWGroup.newBuilder();
		String jsonMWGroup = human.getMagicWeaponGroup();
		JSONObject jo = Utils.toJSONObject(jsonMWGroup);
		ConfMWGroup conf;
		boolean change = false;
		List<ConfMWGroup> listMWG = ConfMWGroup.findAll();
		for(int i=0; i<listMWG.size(); i++){
			conf = listMWG.get(i);
			if(conf == null ||conf.sn<=0)
				continue;
			int snMWG = conf.sn;
			int starMWG = 0;
			String key = String.valueOf(snMWG);
			if(jo.containsKey(key)){
				starMWG = jo.getIntValue(key);
			}else{
				// getMWGroupStar returns -1 when a required weapon is not owned, so such groups
				// are neither recorded nor sent.
				starMWG = getMWGroupStar(humanObj, snMWG);
				if(starMWG>=0){
					jo.put(key, starMWG);
					change = true;
				}
			}
			if(starMWG <0)
				continue;
		
			Msg.DMagicWeaponGroup.Builder dMWGroup = DMWGroup(snMWG, starMWG);
			if(dMWGroup != null){
				msgMWGroup.addMwGrooup(dMWGroup.build());
			}
		}
		//数据改变
		if(change){
			human.setMagicWeaponGroup(jo.toJSONString());
			humanObj.sendMsg(msgMWGroup);
			//阵法属性加成
			magicWeaponGroupPlus(humanObj);
		}
	}
	
	/**
	 * Packs a group sn and its star into the client group entry.
	 */
	private Msg.DMagicWeaponGroup.Builder DMWGroup(int sn, int star){
		Msg.DMagicWeaponGroup.Builder dMWGroup = Msg.DMagicWeaponGroup.newBuilder();
		dMWGroup.setSn(sn);
		dMWGroup.setLevel(star);
		return dMWGroup;
	}
	
	/**
	 * 法宝等级提升
	 * @param humanObj
	 * @param id
	 */
	public void _msg_CSMWAddLevel(HumanObject humanObj, long id){
		// Raises a weapon by one level, paying the ConfMWLevel row for its current level.
		Map<Long, MagicWeapon> mapMagicWeapon = humanObj.dataPers.mapMagicWeapon;
		Human human = humanObj.getHuman();
		if(mapMagicWeapon==null || mapMagicWeapon.isEmpty()){
			return;
		}
		// The in-use state is read before any change. When it is true, the combat recomputation
		// also overwrites the in-use properties in unitPropPlus, and useMWJSON is refreshed below.
		boolean isUse = isMagicWeaponUse(human, id);
		Msg.SCMWAddLevelSult.Builder  msg = Msg.SCMWAddLevelSult.newBuilder();
		MagicWeapon magicWeapon = mapMagicWeapon.get(id);
		if(magicWeapon == null){
			humanObj.sendSysMsg(390102);//不存在的法宝
			return;
		}
		int level = magicWeapon.getMagicWeaponLevel();
		int humanLevel = human.getLevel();
		// A weapon's level may not exceed the player's level; at the cap, system message 34 is
		// sent and nothing is spent.
		if(level >= humanLevel){
			humanObj.sendSysMsg(34);
			return;
		}
		// ConfMWLevel is keyed by the current level, so a row's costs are the price of going from
		// that level to the next one.
		ConfMWLevel conflevel = ConfMWLevel.get(level);
		if(conflevel == null){
			Log.table.error("ConfMWLevel配表错误，no find sn={}",level);
			msg.setResult(false);
			humanObj.sendMsg(msg);
			humanObj.sendSysMsg(390102);
			return;
		}
		
		if(conflevel.propId == null || conflevel.propNum == null){
			Log.table.error("ConfMWLevel配表错误，propId = null || propNum = null ,no find sn={}",level);
			return;
		}
		
		// temp is a scratch array sized to the cost list and passed to isItemEnough with the
		// required ids and counts.
		int[] temp = new int[conflevel.propId.length];
		boolean enough = SkillManager.inst().isItemEnough(humanObj, conflevel.propId, conflevel.propNum, temp, 0);
		if(!enough){
			humanObj.sendSysMsg(17);
			msg.setResult(false);
			humanObj.sendMsg(msg);
			return;
		}
		//扣除材料消耗
		for (int i=0; i<conflevel.propId.length; i++){
			int itemSn = conflevel.propId[i];
			int num = conflevel.propNum[i];
			ConfItem item = ConfItem.get(itemSn);
			if (item == null) {
				Log.table.error("ConfItem配表错误，no find sn={}",itemSn);
				continue;
			}
			// Item sns below MoneyType.MAX are currencies deducted through reduceMoney; all others
			// are removed from the bag. Costs whose ConfItem row is missing are skipped and not
			// charged.
			if(itemSn < MoneyType.MAX.getType()){
				HumanManager.inst().reduceMoney(humanObj, itemSn, num, LogMoneyReduceType.MagicWeaponAddLevel);
			}else {
				ItemBagManager.inst().remove(humanObj, itemSn, num);
			}
		}
		//等级提升
		level++;
		magicWeapon.setMagicWeaponLevel(level);
		int combat = getMagicWeaponCombat(humanObj, magicWeapon, isUse);
		magicWeapon.setCombat(combat);
		humanObj.dataPers.mapMagicWeapon.put(magicWeapon.getId(), magicWeapon);
		//发消息通知客户端各种数据显示
		if(isUse){
			changeUseMWJSON(human, magicWeapon);
		}
		msg.setResult(true);
		msg.setMagicWeapon(dMagicWeaponInfo(magicWeapon, humanObj));
		humanObj.sendMsg(msg);
		humanObj.sendSysMsg(390101);
		//属性计算
		UnitManager.inst().propCalc(humanObj);
	}
	
	/**
	 * 获得保留的技能
	 * @param magicWeapon
	 * @param listReserve
	 * @return 返回要保留的技能
	 */
	private List<Integer> getListReserve(MagicWeapon magicWeapon, List<Integer> listReserve){
		// For each requested skill, in request order, keeps it when some current skill value lies
		// in the same thousand-block (integer division by 1000). Zero requests and duplicates are
		// dropped. For example, with skillSet {"1":120003}, a request of 120000 is kept because
		// both give 120, while a request of 130000 is not.
		List<Integer> listRetain = new ArrayList<Integer>();
		JSONObject skillSet = Utils.toJSONObject(magicWeapon.getSkillSet());
		if(! listReserve.isEmpty()){
			int reserve;
			int value;
			for(int i=0; i<listReserve.size(); i++){
				for(String key : skillSet.keySet()){
					value = skillSet.getIntValue(key);
					reserve = listReserve.get(i);
					if((reserve/1000) == (value/1000) && reserve !=0 && !listRetain.contains(reserve)){
						listRetain.add(reserve);
						// Stops scanning the skill set once the current request has found a match.
						break;//当前i已找到对应的值，跳出此次循环
					}
				}
			}
		}
		return listRetain;
	}
	
	/**
	 * 重置法宝技能  (重新洗练)
	 * @param humanObj
	 * @param id
	 * @param listReserve
	 */
	public void _msg_CSMWResetSkills(HumanObject humanObj, long id, List<Integer> listReserve){
		// Rerolls a weapon's skills, keeping the requested ones that match its current skills;
		// materials are charged only when the new skill map is built.
		Msg.SCMWResetSkillsResult.Builder msg = Msg.SCMWResetSkillsResult.newBuilder();
		
		Map<Long, MagicWeapon> mapMagicWeapon = humanObj.dataPers.mapMagicWeapon;
		if(mapMagicWeapon.isEmpty()){
			humanObj.sendSysMsg(390106);
			return;
		}
		MagicWeapon magicWeapon = mapMagicWeapon.get(id);
		if(magicWeapon == null){
			humanObj.sendSysMsg(390106);
			return;
		}
		boolean isUse = isMagicWeaponUse(humanObj.getHuman(), id);
		//若有要保留的技能
		List<Integer> listRetain = new ArrayList<Integer>();
		int listReserveSize = 0;
		if(! listReserve.isEmpty()){
			listRetain = getListReserve(magicWeapon, listReserve);
			if(! listRetain.isEmpty()){
				listReserveSize = listRetain.size();
			}
		}
		//减去 大于等于已保留的技能数  的所有技能权重
		int confsize = ConfMWSkill.findAll().size();
		int num = confsize - listReserveSize;
		if(num <= 0){
			humanObj.sendSysMsg(390106);// 学满了，不需要重洗
			return;
		}
		//重洗配方 及花费
		ConfMWForge forge = ConfMWForge.get(listReserveSize+1);
		if(forge == null){
			humanObj.sendSysMsg(390106);// 配表错误
			Log.table.error("ConfMWForge配表错误，no find sn={}",listReserveSize+1);
			return;
		}
		if(forge.propId == null || forge.propNum == null){
			Log.table.error("ConfMWForge配表错误, propId = null || propNum = null , no find sn={}",listReserveSize+1);
			return;
		}
		//判断材料是否足够
		int[] temp = new int[forge.propId.length];
		boolean enough = SkillManager.inst().isItemEnough(humanObj, forge.propId, forge.propNum, temp, 0);
		if(!enough){
			humanObj.sendSysMsg(17);
			msg.setResult(false);
			humanObj.sendMsg(msg);
			return;
		}
		//洗练
		int skillNum = getSkillNum(num);
		if(skillNum <= 0)
			return;
		if(skillNum > num){
			skillNum = num;
		}

		//随机添加n个技能  --Map<序号, 技能sn+等级>
		Map<Integer, Integer> mapSkills = addMWSkill(magicWeapon, skillNum, listRetain, listReserveSize);
		
		if(mapSkills == null || mapSkills.isEmpty()){
			humanObj.sendSysMsg(390106);// 配表错误
			return;
		}
		//扣除消耗
		deductExpenses(humanObj, forge);
		//设置新技能
		JSONObject jo = new JSONObject();
		for(int key : mapSkills.keySet()){
			jo.put(String.valueOf(key), mapSkills.get(key));
		}
		
		magicWeapon.setSkillSet(Utils.toJSONString(jo));
		magicWeapon.setCombat(getMagicWeaponCombat(humanObj, magicWeapon, isUse));
		humanObj.dataPers.mapMagicWeapon.put(magicWeapon.getId(), magicWeapon);
		//发消息通知客户端各种数据显示
		msg.setResult(true);
		msg.setMagicWeapon(dMagicWeaponInfo(magicWeapon, humanObj));
		humanObj.sendMsg(msg);
		humanObj.sendSysMsg(390105);
	}
	
	/**
	 * 获取技能个数
	 * @param num 为空括号内技能的总个数
	 * @return
	 */
	private int getSkillNum(int num){
		// Draws a skill count by weight from ConfMWSkill rows in ascending sn order; the sn of the
		// chosen row is returned as the count. The total weight covers only the first num+1 rows
		// with a nonzero sn, but the second pass walks every row. For example, with weights 50, 30
		// and 20 for sn 1, 2 and 3 and num=1, the total is 80 and random falls in 0..79: values
		// 0..50 return 1 and 51..79 return 2. The result is 0 when no row has a nonzero sn.
		int skillNum = 0;//结果
		//1. 求所有配表的权重和
		int index = 0;
		int weightAll = 0;
		List<ConfMWSkill> listSkill = ConfMWSkill.findBy("sn", OrderBy.ASC);
		for(ConfMWSkill confMWSkill : listSkill){
			if(confMWSkill==null || confMWSkill.sn==0)
				continue;
			if(index > num)
				break;
			weightAll += confMWSkill.weight;
			index++;
		}
		//2. 随机0到权重和之间的某个值
		int random = (int) (Math.random()*weightAll);
		//3. 从小到大累加权重比较
		int value = 0;
		int weight;
		for(ConfMWSkill confMWSkill : listSkill){
			if(confMWSkill==null || confMWSkill.sn==0)
				continue;
			weight = confMWSkill.weight;
			value += weight;
			if (random <= value){
				skillNum = confMWSkill.sn;
				break;
			}
		}
		return skillNum;
	}
	
	/**
	 * 随机添加n个技能
	 * @param magicWeapon
	 * @param skillNum
	 * @param listRetain 已经保留的技能
	 * @return 返回 技能Map<int, int> mapSkills<序号,技能sn+等级>
	 */
	private Map<Integer, Integer> addMWSkill(MagicWeapon magicWeapon,int skillNum, List<Integer> listRetain, int listReserveSize){
		//1. 求权重值
		int baseRate = 0;
		List<ConfMWSkillWeight> mwskillweights = ConfMWSkillWeight.findAll();
		for(int i=1; i<=mwskillweights.size(); i++){
			ConfMWSkillWeight conf = ConfMWSkillWeight.get(i);
			if(conf == null || conf.sn ==0)
				continue;
			baseRate = conf.weightAll;
			break;
		}
		//2. 随机n个权重值  --int[] addSkillSn 存的是ConfMWSkillWeight的sn
		int errorNum = 10;
		int []addSkillSn = new int[skillNum];
		int j = 0;
		while (j < skillNum) {
			if(--errorNum <=0){
				Log.table.error("ConfMWSkillWeight in  skillSn be all one");
				return null;
			}
			
			int random = (int) (Math.random() * baseRate);
			int c = 0;
			int mwSKillWeightSn = 0;
			int value;
			// Cumulative walk over the weight rows in ascending sn order. If random exceeds the
			// summed weights, mwSKillWeightSn stays 0, and a failed lookup below just uses up one
			// pass.
			List<ConfMWSkillWeight> listConfSkillWeight = ConfMWSkillWeight.findBy("sn", OrderBy.ASC);
			for(ConfMWSkillWeight conf : listConfSkillWeight){
				if(conf == null || conf.sn ==0)
					continue;
				value = conf.weight;
				c += value;
				if (random <= c){
					mwSKillWeightSn = conf.sn;
					break;
				}
			}
			ConfMWSkillWeight conf = ConfMWSkillWeight.get(mwSKillWeightSn);
			if(conf == null){
				Log.table.error("ConfMWSkillWeight配表错误，no find sn={}",mwSKillWeightSn);
				continue;
			}
			int confSkillsn = conf.skillSn;
			// A drawn skillSn already in listRetain, whether kept or drawn earlier, is rejected,
			// so all skills stay distinct. listRetain grows with each accepted draw, and
			// getMapSkills reads its first listReserveSize entries as the kept skills.
			if(listRetain.isEmpty() || ! listRetain.contains(confSkillsn)){
				listRetain.add(confSkillsn);
				addSkillSn[j] = mwSKillWeightSn;
				j++;
			}
		}
		
		//获得最后的值			
		return getMapSkills(magicWeapon,listReserveSize, listRetain, addSkillSn);
	}
	/**
	 * 获得最后的值
	 * @param magicWeapon
	 * @param listReserveSize
	 * @param listRetain
	 * @param addSkillSn
	 * @return
	 */
	private Map<Integer, Integer> getMapSkills(MagicWeapon magicWeapon,int listReserveSize, List<Integer> listRetain, int []addSkillSn){
		//Map<已保留技能的序号， 技能值>  --已保留的技能
		JSONObject skillSet = Utils.toJSONObject(magicWeapon.getSkillSet());
		Map<Integer,Integer> mapSkills = new HashMap<Integer,Integer>();
		int n = 0;
		int addlevel, value, level;
		// For the j-th kept skill, finds the stored entry whose value minus its level equals
		// listRetain[j], and puts the stored value, level included, at slot j+1. For example,
		// stored 120003 with level 3 has base 120000; if listRetain[0] is 120000, slot 1 becomes
		// 120003. n tracks the last slot filled.
		for(int j=0; j<listReserveSize; j++){
			for(String key :skillSet.keySet()){
				value = skillSet.getIntValue(key);
				level = SkillManager.inst().getSkillLv(value);//库里的技能等级
				if(level == 0)
					continue;
				value = value - level;//属于 listRetain 里的技能sn
				if(listRetain.get(j) == value){
					mapSkills.put(j + 1,skillSet.getInteger(key));
					n = j+1;
				}
			}
		}
		//Map<n+1, 新技能> { ... 再添加skillNum个 <技能, level>}
		for(int j=0; j<addSkillSn.length; j++){
			addlevel = 0 ;
			int sn = addSkillSn[j];
			if(sn == 0)
				continue;
			
			ConfMWSkillWeight confSkillWeight = ConfMWSkillWeight.get(sn);
			if(confSkillWeight == null){
				Log.table.error("ConfMWSkillWeight配表错误，no find sn={}",sn);
				return null;
			}
			if(confSkillWeight.addWeight == null || confSkillWeight.addLevel == null || confSkillWeight.addWeight.length != confSkillWeight.addLevel.length){
				Log.table.info("ConfMWSkillWeight 配表错误，addWeight.length ！= addLevel.length ,  no find sn={}",sn);
				return null;
			}
			
			// Rolls a level: random is 0..9999, and the first k with addWeight[k] >= random picks
			// addLevel[k], so addWeight acts as rising cumulative thresholds. With no match, index
			// 0 is used. For example, with addWeight {6000,9000,10000} and addLevel {1,2,3}, a
			// roll of 7500 gives k=1 and value = skillSn + 2.
			int random = (int) (Math.random() * 10000);
			int coord = 0;
			for(int k=0;  k < confSkillWeight.addWeight.length; k++){
				if (random <= confSkillWeight.addWeight[k]){
					coord = k;
					break;
				}
			}
			addlevel = confSkillWeight.addLevel[coord];
			value = confSkillWeight.skillSn + addlevel;
			n++;
			mapSkills.put(n, value);
		}	
		return mapSkills;
	}
	
	/**
	 * 洗练成功并改变技能后扣除消耗
	 * @param humanObj
	 * @param forge
	 */
	private void deductExpenses(HumanObject humanObj,ConfMWForge forge){
		// Charges a forge row, splitting currencies from bag items as the other handlers do and
		// logging under the forge reduce type. propNum is read at propId's indices, so the two
		// arrays are expected to be the same length.
		for (int j=0; j< forge.propId.length; j++){
			int itemSn = forge.propId[j];
			int forgenum =  forge.propNum[j];
			ConfItem item = ConfItem.get(itemSn);
			if(item == null){
				Log.table.error("ConfItem配表错误，no find sn={}",itemSn);
				continue;
			}
			if(itemSn < MoneyType.MAX.getType()){
				HumanManager.inst().reduceMoney(humanObj, itemSn, forgenum, LogMoneyReduceType.MagicWeaponBloodSacrificeForge);
			}else{
				ItemBagManager.inst().remove(humanObj, itemSn, forgenum);
			}
		}
	}
	
	/**
	 * 随机权值法
	 * @param map  map<随机key,随机数>
	 * @param baseRate  作为随机数的总范围
	 * @param step
	 * @return map中的键值key
	 */
	public int getRandRangeMap(Map<Integer, Integer> map, int baseRate, int step){
		// Picks a key by cumulative weight in the map's iteration order, with r in [0, baseRate).
		// It returns the first key whose running sum reaches r, or -1 when r is above the total.
		// For example, {1:30, 2:70} with baseRate 100 gives key 1 for r 0..30 and key 2 for r
		// 31..99.
		int r = (int) (Math.random()*baseRate);// 随机的数应该在map中从小到大循环比较是否相等，应该是每个区间段里的key 
		int c = 0;
		int value;
		for(int key : map.keySet()){
			 value = map.get(key); 
			 c += value;
			if(r <= c){
				return key;
			}
		}
		return -1;
	}
	
	/**
	 * 概率判断
	 * @param probability
	 * @return
	 */
	public boolean succeed(int probability){
		// probability is a percentage drawn over 0..99: 0 never succeeds, 100 or more always does,
		// and 30 succeeds on 30 of 100 outcomes.
		int random = (int) (Math.random()*100);
		if(random < probability){
			return true;
		}
		return false;
	}
	
	/**
	 * 生成单个法宝的 DMagicWeapon
	 * @param magicWeapon
	 * @return
	 */
	public Msg.DMagicWeapon.Builder dMagicWeaponInfo(MagicWeapon magicWeapon, HumanObject humanObj){
		// A null weapon yields an empty builder.
		Msg.DMagicWeapon.Builder dMagicWeapon = Msg.DMagicWeapon.newBuilder();
		if(magicWeapon == null)
			return dMagicWeapon;
		dMagicWeapon.setMagicWeaponId(magicWeapon.getId());
		dMagicWeapon.setMagicWeaponSn(magicWeapon.getMagicWeaponSn());
		dMagicWeapon.setLevel(magicWeapon.getMagicWeaponLevel());
		
		// propAdd is taken from the player's in-use weapon properties in unitPropPlus rather than
		// from this weapon, so every weapon's message carries the same value.
		JSONObject dprop = Utils.toJSONObject(humanObj.dataPers.unitPropPlus.getMagicWeapon());
		dMagicWeapon.setPropAdd(dprop.toJSONString());	
		
		dMagicWeapon.setStarLevel(magicWeapon.getMagicWeaponStarLevel());	
		dMagicWeapon.setBuffSn(magicWeapon.getBuffSn());
		List<Msg.DMagicWeaponSkillsn> listDSkils = new ArrayList<>();
		JSONObject jo = Utils.toJSONObject(magicWeapon.getSkillSet());
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		int index, value, level;
		
		String group;
		// A skill's level is the last three decimal digits of its value; for example, 120003 gives
		// level 3 and skill sn 120000. Entries with level 0 are left out.
		for(String key:jo.keySet()){
			index = Utils.intValue(key);
			value = jo.getIntValue(key);
			group = String.valueOf(value);
			level = Utils.intValue(group.substring(group.length()-3));
			if(level == 0)
				continue;
			map.put(index, value);
		}
		// Emits skills in slot order 1, 2, 3 and so on, scanning the map for slot n on each pass,
		// with i counting slots found. Slots are expected to run from 1 to the map size without
		// gaps, as getMapSkills numbers them.
		int n = 1;
		for(int i=0; i<map.size(); ){
			for(int key:map.keySet()){
				if(key == n){
					Msg.DMagicWeaponSkillsn.Builder dskill = Msg.DMagicWeaponSkillsn.newBuilder();;
					n++;
					i++;
					value = map.get(key);
					group = String.valueOf(value);
					level = Utils.intValue(group.substring(group.length()-3));//等级为技能值的后三位
					if(level == 0)
						continue;
					int skillsn = value - level;
					dskill.setSkillsn(skillsn);
					dskill.setLevel(level);
					listDSkils.add(dskill.build());
					break;
				}
			}
		}
		dMagicWeapon.addAllSkills(listDSkils);
		dMagicWeapon.setCombat(magicWeapon.getCombat());
		return dMagicWeapon;
	}
	
	/**
	 * Runs on the login event 16386. The database query is asynchronous, and its records reach
	 * _result_magicWeapon together with humanObj in the context.
	 */
	@Listener(16386)
	public void _listener_HUMAN_LOGIN(Param param) {
		HumanObject humanObj = param.get("humanObj");
		DBServiceProxy proxy = DBServiceProxy.newInstance();
		proxy.findBy(false, "magicweapon", "humanId", humanObj.id);
		proxy.listenResult(this::_result_magicWeapon, "humanObj", humanObj);
	}
	
	/**
	 * Records are loaded into the map only when it is empty, so a map that is already populated is
	 * not overwritten or duplicated.
	 */
	private void _result_magicWeapon(Param result, Param context){
		List<Record> listRecord = result.get();
		HumanObject humanObj = context.get("humanObj");
		Map<Long, MagicWeapon> mapMagicWeapon = humanObj.dataPers.mapMagicWeapon;
		if(mapMagicWeapon.isEmpty()){
			if(listRecord==null || listRecord.isEmpty()){
				return;
			}
			for(Record r: listRecord){
				if(r ==null)
					continue;
				MagicWeapon magicWeapon = new MagicWeapon(r);
				humanObj.dataPers.mapMagicWeapon.put(magicWeapon.getId(), magicWeapon);
			}
		}
		//开启的法宝和阵法的属性加成
		MagicWeapon magicWeaponUse = getMagicWeaponUse(humanObj.getHuman(), mapMagicWeapon);
		if(magicWeaponUse != null){
			magicWeaponUse.setCombat(getMagicWeaponCombat(humanObj, magicWeaponUse, true));
		}
		magicWeaponGroupPlus(humanObj);
		UnitManager.inst().propCalc(humanObj);
		Msg.SCMWGroup.Builder msgMWGroup = Msg.SCMWGroup.newBuilder();
		msgMWGroup.addAllMwGrooup(getDMagicWeaponGroupList(humanObj.getHuman()));
		humanObj.sendMsg(msgMWGroup);
		createMsgSCDMagicWeaponInit(humanObj);
	}
	
	/**
	 * 创建发送init法宝的Msg
	 * @param humanObj
	 */
	public void createMsgSCDMagicWeaponInit(HumanObject humanObj){
		// Sends nothing when the player owns no weapons.
		Map<Long, MagicWeapon> mapMagicWeapon = humanObj.dataPers.mapMagicWeapon;
		if(mapMagicWeapon.isEmpty())
			return;
		Msg.SCDMagicWeaponInit.Builder msg = Msg.SCDMagicWeaponInit.newBuilder();
		for (MagicWeapon magicWeapon : mapMagicWeapon.values()) {
			if (magicWeapon == null) {
				continue;
			}
			msg.addMagicWeapon(dMagicWeaponInfo(magicWeapon, humanObj));
		}
		humanObj.sendMsg(msg);
	}
	
	/**
	 * 法宝升级 是否功能开启
	 * @param level
	 * @return
	 */
	public boolean openMWAddLevel(int level){
		// Each of these gates is true when the given level is at or above its ParamManager
		// threshold.
		if(level < ParamManager.openLvMWAddLevel){
			return false;
		}
		return true;
	}
	
	/**
	 * 法宝重洗 是否功能开启
	 * @param level
	 * @return
	 */
	public boolean openMWResetSkills(int level){
		// Same rule as above, using the skill-reset threshold.
		if(level < ParamManager.openLvMWResetSkills){
			return false;
		}
		return true;
	}
	
	/**
	 * 法宝升星 是否功能开启
	 * @param level
	 * @return
	 */
	public boolean openMWAddStar(int level){
		// Same rule as above, using the star-up threshold.
		if(level < ParamManager.openLvMWAddStar){
			return false;
		}
		return true;
	}
	
	/**
	 * 法宝替换 是否功能开启
	 * @param level
	 * @return
	 */
	public boolean openMWRecoin(int level){
		// Same rule as above, using the recoin threshold.
		if(level < ParamManager.openLvMWRecoin){
			return false;
		}
		return true;
	}
	
	public void upgradeMagicWeaponName(HumanObject humanObj){
		// Copies the player's current name onto each owned weapon; the put replaces each entry
		// with the same object under the same key.
		Map<Long, MagicWeapon> mapMagicWeapon = humanObj.dataPers.mapMagicWeapon;
		MagicWeapon magicWeapon;
		for(long id : mapMagicWeapon.keySet()){
			magicWeapon = mapMagicWeapon.get(id);
			if(magicWeapon != null){
				magicWeapon.setHumanName(humanObj.getHuman().getName());
				humanObj.dataPers.mapMagicWeapon.put(id, magicWeapon);
			}
		}
	}
	
	/**
	 * 兑换法宝
	 * @param humanObj
	 * @param sn 法宝表sn
	 */
	public void _msg_CSMWExchange(HumanObject humanObj, int sn){
		// Exchanges table materials for a new weapon of the given sn.
		Msg.SCMWExchangeResult.Builder  msg = Msg.SCMWExchangeResult.newBuilder();
		ConfMagicWeapon conf = ConfMagicWeapon.get(sn);
		if(conf == null){
			Log.table.error("ConfMagicWeapon 配表有误，no finded sn = {} ", sn);
			return;
		}
		// If a weapon of this sn is already owned, the call returns without a message and without
		// charging.
		int level = getMWLevel(humanObj, sn);
		if(level > 0){
			return;
		}
		int size;
		// Exchange costs need both arrays present and of equal length; otherwise the call stops
		// before any check or charge.
		if(conf.exchangeMaterialType == null || conf.exchangeMaterialNum == null || conf.exchangeMaterialType.length != conf.exchangeMaterialNum.length){
			Log.table.error("ConfMagicWeapon 配表有误，exchangeMaterialType or exchangeMaterialNum null or exchangeMaterialType.length != exchangeMaterialNum.length, sn = {} ", sn);
			return;
		}else{
			size = conf.exchangeMaterialType.length;
		}
		//判断材料是否够
		int[] temp = new int[size];
		boolean enough = SkillManager.inst().isItemEnough(humanObj, conf.exchangeMaterialType, conf.exchangeMaterialNum, temp, 0);
		if(!enough){
			humanObj.sendSysMsg(17);
			msg.setResult(false);
			humanObj.sendMsg(msg);
			return;
		}
		
		//扣材料
		for(int i=0; i< size; i++){
			int itemSn = conf.exchangeMaterialType[i];
			int num =  conf.exchangeMaterialNum[i];
			ConfItem item = ConfItem.get(itemSn);
			if(item == null){
				Log.table.error("ConfItem配表错误，no find sn={}",itemSn);
				continue;
			}
			if(itemSn < MoneyType.MAX.getType()){
				HumanManager.inst().reduceMoney(humanObj, itemSn, num, LogMoneyReduceType.MagicWeaponChikonsai);
			}else{
				ItemBagManager.inst().remove(humanObj, itemSn, num);
			}
		}
		//获得新的法宝
		addMagicWeapon(humanObj, sn);
		
	}
	
	/**
	 * 法宝升星 即 法宝吃葫芦
	 * @param humanObj
	 * @param idMW
	 */
	public void _msg_CSMWAddStar(HumanObject humanObj, long idMW){
		// Raises a weapon's star by one, paying the cost row indexed by its current star.
		Map<Long, MagicWeapon> mapMagicWeapon = humanObj.dataPers.mapMagicWeapon;
		MagicWeapon magicWeapon = mapMagicWeapon.get(idMW);
		if(magicWeapon==null){
			return;
		}
		boolean isUse = isMagicWeaponUse(humanObj.getHuman(), idMW);
		// isMayRisingStar rejects a missing weapon or a star that is already at the table's
		// maximum.
		boolean mayRiseStar = isMayRisingStar(humanObj, magicWeapon);
		if(!mayRiseStar)
			return;
		int snMW = magicWeapon.getMagicWeaponSn();
		int starMW = magicWeapon.getMagicWeaponStarLevel();
		ConfMagicWeapon confMW = ConfMagicWeapon.get(snMW);
		if(confMW==null){
			Log.table.error("ConfMagicWeapon 配表有误，no finded sn={}", snMW);
			return;
		}
		if(confMW.chikonsaiMaterialType == null || confMW.chikonsaiMaterialNum == null || confMW.chikonsaiMaterialType.length != confMW.chikonsaiMaterialNum.length){
			Log.table.error("ConfMagicWeapon 配表有误，chikonsaiMaterialType or chikonsaiMaterialNum null or chikonsaiMaterialType.length != chikonsaiMaterialNum.length sn = {}", snMW);
			return;
		}
		// The star indexes the cost rows, so row starMW is the price of going from that star to
		// the next. Each row is a '|'-separated list; for example, Type "1001|1002" with Num "5|2"
		// costs 5 of item 1001 and 2 of item 1002.
		if(starMW < 0 || starMW > confMW.chikonsaiMaterialType.length-1){
			Log.table.error("ConfMagicWeapon 配表有误，sn={} confMW.chikonsaiMaterialType.length={}, starMW={}",
					snMW, confMW.chikonsaiMaterialType.length, starMW);
			return;
		}
		int [] allItemSn = Utils.strToIntArray(confMW.chikonsaiMaterialType[starMW], "\\|");
		int [] allItemNum = Utils.strToIntArray(confMW.chikonsaiMaterialNum[starMW], "\\|");
		if(allItemSn==null || allItemNum==null || allItemSn.length!=allItemNum.length){
			Log.table.error("ConfMagicWeapon 配表有误，chikonsaiMaterialType in '|' num != chikonsaiMaterialNum in '|' num, sn = {}", snMW);
			return;
		}
		int size = allItemSn.length;
		//判断材料是否够
		int[] temp = new int[size];
		boolean enough = SkillManager.inst().isItemEnough(humanObj, allItemSn, allItemNum, temp, 0);
		if(!enough){
			humanObj.sendSysMsg(17);
			sendMsgSCMWAddStar(humanObj, false, magicWeapon);
			return;
		}
		//扣材料
		for(int i=0; i< size; i++){
			int itemSn = allItemSn[i];
			int num =  allItemNum[i];
			ConfItem item = ConfItem.get(itemSn);
			if(item == null){
				Log.table.error("ConfItem配表错误，no find sn={}",itemSn);
				continue;
			}
			if(itemSn < MoneyType.MAX.getType()){
				HumanManager.inst().reduceMoney(humanObj, itemSn, num, LogMoneyReduceType.MagicWeaponChikonsai);
			}else{
				ItemBagManager.inst().remove(humanObj, itemSn, num);
			}
		}
		//升星
		magicWeapon.setMagicWeaponStarLevel(starMW+1);
		//战斗力保存为 当前星级+等级战斗力
		magicWeapon.setCombat(getMagicWeaponCombat(humanObj, magicWeapon, isUse));
		humanObj.dataPers.mapMagicWeapon.put(magicWeapon.getId(), magicWeapon);
		//发消息通知客户端各种数据显示
		if(isUse){
			changeUseMWJSON(humanObj.getHuman(), magicWeapon);
		}
		sendMsgSCMWAddStar(humanObj, true, magicWeapon);
		humanObj.sendSysMsg(390103);
		//阵法
		checkMWGroupChange(humanObj);
		//属性计算
		UnitManager.inst().propCalc(humanObj);
	}
	
	/**
	 * Sends the star-up result with the weapon's current state, on both success and failure.
	 */
	private void sendMsgSCMWAddStar(HumanObject humanObj, boolean ret, MagicWeapon magicWeapon){
		Msg.SCMWAddStarResult.Builder  msg = Msg.SCMWAddStarResult.newBuilder();
		msg.setResult(ret);
		msg.setMagicWeapon(dMagicWeaponInfo(magicWeapon, humanObj));
		humanObj.sendMsg(msg);
	}
	
	/**
	 * 检测是否改变， 给客户端发消息
	 * @param humanObj
	 */
	private void checkMWGroupChange(HumanObject humanObj){
		// Recomputes the star of every recorded group and stores any that changed. The message
		// lists all recorded groups but is sent, and bonuses are recomputed, only when a star
		// changed.
		Human human = humanObj.getHuman();
		//阵法
		Msg.SCMWGroup.Builder msgMWGroup = Msg.SCMWGroup.newBuilder();
		String jsonMWGroup = human.getMagicWeaponGroup();
		JSONObject jo = Utils.toJSONObject(jsonMWGroup);
		boolean change = false;
		for(Map.Entry<String, Object> entry : jo.entrySet()){
			Integer starMWGOld;
			String key = entry.getKey();
			// Stored values are cast to Integer, so the group JSON must hold integer values.
			starMWGOld = (Integer) entry.getValue();
			if(key==null || starMWGOld==null){
				continue;
			}
			int snMWG = Utils.intValue(key);
			int starMWGNew = getMWGroupStar(humanObj, snMWG);
			// Mixing Integer and int here unboxes, so the comparison is numeric.
			if(starMWGOld != starMWGNew){
				change = true;
				jo.put(key, starMWGNew);
			}
			Msg.DMagicWeaponGroup.Builder dMWGroup = DMWGroup(snMWG, starMWGNew);
			if(dMWGroup != null){
				msgMWGroup.addMwGrooup(dMWGroup.build());
			}
		}
		//数据改变
		if(change){
			human.setMagicWeaponGroup(jo.toJSONString());
			humanObj.sendMsg(msgMWGroup);
			//阵法属性加成
			magicWeaponGroupPlus(humanObj);
		}
	}
	/**
	 * 获得法宝阵法星级
	 * @param humanObj
	 * @param snMWG
	 * @return
	 */
	private int getMWGroupStar(HumanObject humanObj, int snMWG){
		// A group's star is the lowest star among its required weapons. It is -1 when any of them
		// is not owned, when activatedSn is empty, or when config is missing. For example,
		// required weapons with stars 3, 1 and 2 give 1, and if the second one is not owned the
		// result is -1.
		int starMWG = -1;
		int starMW;
		ConfMWGroup conf = ConfMWGroup.get(snMWG);
		if(conf == null){
			Log.human.error("===法宝阵法配表错误：ConfMWGroup no find sn={}", snMWG);
			return starMWG;
		}
		if(conf.activatedSn == null){
			Log.human.error("===法宝阵法配表错误：ConfMWGroup activatedSn==null, sn={}", snMWG);
			return starMWG;
		}
		int[] activatedSn = conf.activatedSn;
		for(int i=0; i<activatedSn.length; i++){
			starMW = getMWStar(humanObj, activatedSn[i]);
			if(starMW < 0){
				starMWG = -1;
				break;
			}
			if(starMWG == -1){
				starMWG = starMW;
			}else if(starMWG > starMW){
				starMWG = starMW;
			}
		}
		return starMWG;
	}
	
	/**
	 * 获取法宝表 人物的 某个法宝的星级
	 * @param humanObj
	 * @param snMW
	 * @return
	 */
	private int getMWStar(HumanObject humanObj, int snMW){
		// Returns the star of the first owned weapon with this sn in map order, or -1 when none is
		// owned; star 0 is a valid owned value.
		int starMW = -1;
		Map<Long, MagicWeapon> mapMagicWeapon = humanObj.dataPers.mapMagicWeapon;
		for(MagicWeapon mw : mapMagicWeapon.values())
			if(mw.getMagicWeaponSn() == snMW){
				starMW = mw.getMagicWeaponStarLevel();;
				break;
			}
		return starMW;
	}
	
	/**
	 * 获取法宝表 人物的 某个法宝的等级
	 * @param humanObj
	 * @param snMW
	 * @return  默认0
	 */
	private int getMWLevel(HumanObject humanObj, int snMW){
		// Returns 0 when no weapon with this sn is owned; owned weapons start at level 1.
		int lvMW = 0;
		Map<Long, MagicWeapon> mapMagicWeapon = humanObj.dataPers.mapMagicWeapon;
		for(MagicWeapon mw : mapMagicWeapon.values())
			if(mw.getMagicWeaponSn() == snMW){
				lvMW = mw.getMagicWeaponLevel();
				break;
			}
		return lvMW;
	}
	
	/**
	 * 是否可以升星
	 * @param humanObj
	 * @param magicWeapon
	 * @return
	 */
	private boolean isMayRisingStar(HumanObject humanObj, MagicWeapon magicWeapon){
		// Stars run from 0 up to the number of cost rows n, so a raise is allowed while star+1 <=
		// n. For example, with n=5, star 4 may rise to 5, and star 5 gets message 360101.
		if(magicWeapon == null){
			humanObj.sendSysMsg(390104);// 该法宝不存在 
			return false;
		}
		int snMW = magicWeapon.getMagicWeaponSn();
		int starMW = magicWeapon.getMagicWeaponStarLevel();
		ConfMagicWeapon confMW = ConfMagicWeapon.get(snMW);
		if(confMW == null){
			//配表错误
			Log.table.error("ConfMagicWeapon 配表有误，no finded sn = {}",snMW);
			return false;
		}
		int starSize; //配表上配置
		if(confMW.chikonsaiMaterialType == null || confMW.chikonsaiMaterialNum == null || confMW.chikonsaiMaterialType.length != confMW.chikonsaiMaterialNum.length){
			Log.table.error("ConfMagicWeapon 配表有误，chikonsaiMaterialType or chikonsaiMaterialNum null or chikonsaiMaterialType.length != chikonsaiMaterialNum.length sn = {}", snMW);
			return false;
		}else{
			starSize = confMW.chikonsaiMaterialType.length;
		}
		if(starMW+1 > starSize){
			//星级已满
			humanObj.sendSysMsg(360101);// 星级已满  分析：星级0-（n-1）星，所以+1后不能大于n
			return false;
		}
		
		return true;
	}
	
	/**
	 * 选择开启法宝
	 * @param humanObj
	 * @param id
	 */
	public void _msg_CSMWSwitch(HumanObject humanObj, long id){
		// Makes one owned weapon the one in use; failures echo the id with result false.
		Msg.SCMWSwitchResult.Builder msg = Msg.SCMWSwitchResult.newBuilder();
		Human human = humanObj.getHuman();
		Map<Long, MagicWeapon> mapMagicWeapon = humanObj.dataPers.mapMagicWeapon;
		if(mapMagicWeapon==null || mapMagicWeapon.isEmpty()){
			msg.setResult(false);
			msg.setMagicWeaponId(id);
			humanObj.sendMsg(msg);
			return;
		}
		MagicWeapon magicWeapon = mapMagicWeapon.get(id);
		if(magicWeapon == null){
			msg.setResult(false);
			msg.setMagicWeaponId(id);
			humanObj.sendMsg(msg);
			return;
		}
		
		//设置人物开启法宝
		JSONObject joMWuse = new JSONObject();
		joMWuse.put(String.valueOf(id), 1);
		human.setMagicWeaponUse(joMWuse.toJSONString());
		// isUse true writes this weapon's star properties into unitPropPlus before propCalc runs.
		magicWeapon.setCombat(getMagicWeaponCombat(humanObj, magicWeapon, true));
		//发消息通知客户端各种数据显示
		changeUseMWJSON(humanObj.getHuman(), magicWeapon);
		//属性计算
		UnitManager.inst().propCalc(humanObj);
		
		msg.setResult(true);
		msg.setMagicWeaponId(id);
		humanObj.sendMsg(msg);
		
		// Broadcasts the player's refreshed stage object to the surrounding area so nearby players
		// see the change.
		Msg.SCStageObjectInfoChange.Builder msgPutOn = Msg.SCStageObjectInfoChange.newBuilder();
		msgPutOn.setObj(humanObj.createMsg());
		StageManager.inst().sendMsgToArea(msgPutOn, humanObj.stageObj, humanObj.posNow);
	}
	
	/**
	 * 获取 阵法的 DMagicWeaponGroup
	 * @param human
	 * @return
	 */
	public List<Msg.DMagicWeaponGroup> getDMagicWeaponGroupList(Human human){
		// Lists groups in ConfMWGroup findAll order, including only those that have a value in the
		// stored group JSON.
		List<Msg.DMagicWeaponGroup> listDMWGroup = new ArrayList<Msg.DMagicWeaponGroup>();
		String magicWeaponGroup = human.getMagicWeaponGroup();
		Msg.DMagicWeaponGroup.Builder dMWGroup;
		Integer starLv;
		List<ConfMWGroup> listMWG = ConfMWGroup.findAll();
		for(ConfMWGroup conf : listMWG){
			if (conf.sn <= 0)
				continue;
			starLv = Utils.getJSONValueInt(magicWeaponGroup, conf.sn);
			if (starLv == null)
				continue;
			dMWGroup = DMWGroup(conf.sn, starLv);
			if(dMWGroup != null){
				listDMWGroup.add(dMWGroup.build());
			}
		}
		return listDMWGroup;
	}

	/**
	 * 加成属性改变
	 * @param humanObj
	 */
	private void magicWeaponGroupPlus(HumanObject humanObj){
		// Sums the stat bonuses of all recorded groups into unitPropPlus and stores their total
		// combat. For each group, the index i where groupStar[i] equals the group's star selects
		// property[i] and propertyValue[i], which are parallel '|' lists. For example, star 2 with
		// groupStar {1,2,3} selects index 1, and "atk|hp" with "50|200" adds 50 atk and 200 hp.
		// Same-name properties from different groups add up.
		Human human = humanObj.getHuman();
		
		Map<String, Integer> mapPropAdd = new HashMap<String, Integer>();
		String key;
		Integer value;
		JSONObject jsonObj = Utils.toJSONObject(human.getMagicWeaponGroup());
		for(Map.Entry<String, Object> entry : jsonObj.entrySet()){
			key = entry.getKey();
			value = (Integer) entry.getValue();
			if(key==null || value==null)
				continue;
			
			int sn = Utils.intValue(key);
			int level = Utils.intValue(value);
			// Groups at star 0 or below give no bonus.
			if(level <=0)
				continue;
			
			ConfMWGroup conf = ConfMWGroup.get(sn);
			if(conf == null){
				Log.table.error("ConfMWGroup配表错误，no find sn={}", sn);
				continue;
			}
			if(conf.groupStar == null){
				Log.table.error("ConfMWGroup配表错误，sn={} groupStar==null",conf.sn);
				continue;
			}
			if(conf.property == null || conf.propertyValue == null || conf.property.length != conf.propertyValue.length){
				Log.table.error("ConfMWGroup配表错误，sn={} property==null || propertyValue==null",conf.sn);
				continue;
			}
			
			int index = -1; //星级与组星级对应的下标
			for(int i=0; i<conf.groupStar.length; i++){
				if(level == conf.groupStar[i]){
					index = i;
					break;
				}
			}
			if(index < 0){
				Log.table.error("ConfMWGroup配表错误，sn={}, groupStar={} ",conf.sn, level);
				continue;
			}
			if(!(index>=0 && index<= conf.property.length-1)){
				Log.table.error("ConfMWGroup 配表有误，sn={} conf.property.length={}, index={}",
						conf.sn, conf.property.length, index);
				continue;
			}
			
			// The names and values must split to the same count; otherwise this group is skipped.
			String[] property = Utils.strToStrArray(conf.property[index], "\\|");
			int[] propertyValue = Utils.strToIntArray(conf.propertyValue[index], "\\|");
			if(property.length != propertyValue.length){
				Log.table.error("ConfMWGroup 配表有误，property.length != propertyValue.length ，sn={} ", key);
				continue;
			}
			
			for(int i=0; i<property.length; i++){
				String keyProp = property[i];
				int valueProp = propertyValue[i];
				if(mapPropAdd.containsKey(keyProp)){
					valueProp += mapPropAdd.get(keyProp);
				}
				if(keyProp!=null && !keyProp.equals("")){
					mapPropAdd.put(keyProp, valueProp);
				}
			}
		}
		// Combat is the sum of UnitManager.getPropValue over the summed properties.
		// PropType.valueOf throws IllegalArgumentException for a name that is not an enum
		// constant.
		int combat = 0;
		UnitPropPlusMap unitPropPlus = humanObj.dataPers.unitPropPlus;
		PropCalc mwgPropCalc = new PropCalc();	
		for(String key1 : mapPropAdd.keySet()){
			if(key1 != null && !key1.equals("")){
				//计算阵法战斗力 --用作活动的比试使用
				combat += UnitManager.inst().getPropValue(key1, mapPropAdd.get(key1));
				mwgPropCalc.plus(PropType.valueOf(key1), mapPropAdd.get(key1));
			}
		}	
		//保存阵法战斗力
		HumanInfoChange.listen(humanObj);
		human.setMwGroupTotalCombat(combat);	
		unitPropPlus.setMagicWeaponGroup(mwgPropCalc.toJSONStr());
	}
	
	/**
	 * 根据法宝  id  获取法宝
	 * @param humanObj
	 * @param id
	 * @return
	 */
	public MagicWeapon getMagicWeapon(HumanObject humanObj, long id){
		// Returns null when the id is not owned.
		MagicWeapon magicWeapon = null;
		Map<Long, MagicWeapon> mapMagicWeapon = humanObj.dataPers.mapMagicWeapon;
		if(mapMagicWeapon.isEmpty()){
			return null;
		}
		if(mapMagicWeapon.containsKey(id)) {
			magicWeapon = mapMagicWeapon.get(id);
		}
		return magicWeapon;
	}
	
	/**
	 * 获得已经开启的法宝
	 * @param human
	 * @param mapMagicWeapon
	 * @return
	 */
	public MagicWeapon getMagicWeaponUse(Human human, Map<Long, MagicWeapon> mapMagicWeapon){
		// Returns the weapon for the first key whose flag is nonzero. The result is null when no
		// flag is set or the id is not in the given map. _msg_CSMWSwitch writes a single entry.
		JSONObject joMWuse = Utils.toJSONObject(human.getMagicWeaponUse());
		MagicWeapon magicWeapon = null;
		if(!joMWuse.isEmpty()){
			int post;
			long magicWeaponId;
			for(String key :joMWuse.keySet()){
				post = joMWuse.getIntValue(key);
				if(post == 0){
					continue;
				}
				magicWeaponId = Utils.longValue(key);
				magicWeapon = mapMagicWeapon.get(magicWeaponId);
				return magicWeapon;
				
			}
		}
		return magicWeapon;
	}
	
	/**
	 * 【计算法宝战斗力】 = 战斗力（【升星】阶加成）+ 战斗力（【炼器】等级加成）
	 * @param humanObj
	 * @param magicWeapon
	 * @param isUse 是否为已开启的法宝
	 * @return
	 */
	private int getMagicWeaponCombat(HumanObject humanObj, MagicWeapon magicWeapon, boolean isUse){
		// Combat is the ConfMWChikonsai row for star+1 (star 0 uses row 1), summed through
		// getPropValue, plus the level combat from the overload below. For example, at star 2, row
		// 3 with atk 100 and def 50 gives value(atk,100) + value(def,50) + level combat, truncated
		// to int. Only when isUse is true do the row's properties replace the in-use JSON in
		// unitPropPlus.
		double combat = 0;
		if(magicWeapon == null)
			return (int) combat;
		int sn = magicWeapon.getMagicWeaponStarLevel()+1;
		ConfMWChikonsai chikonsai = ConfMWChikonsai.get(sn);
		if(chikonsai == null){
			Log.table.error("ConfMWChikonsai 配表错误，no find sn={}", sn);
			return (int) combat;
		}
		if(chikonsai.property==null || chikonsai.addProperty == null || chikonsai.property.length!=chikonsai.addProperty.length){
			Log.table.error("ConfMWChikonsai 配表错误，property.length != addProperty.length,no find sn={}", sn);
			return (int) combat;
		}
		String propKey;
		int propValue;
		JSONObject jsonObj = new JSONObject();
		for(int i=0; i < chikonsai.property.length; i++ ){
			propKey = chikonsai.property[i];
			propValue = chikonsai.addProperty[i];
			jsonObj.put(propKey, propValue);
			//计算基本战斗力 --用作活动的比试使用
			combat += UnitManager.inst().getPropValue(propKey, propValue);
		}
		combat += getMagicWeaponCombat(magicWeapon.getMagicWeaponSn(), magicWeapon.getMagicWeaponLevel());
		if(isUse){
			humanObj.dataPers.unitPropPlus.setMagicWeapon(jsonObj.toJSONString());
		}
		return (int) combat;
	}
	
	/**
	 * 【计算法宝战斗力】 = 战斗力（【等级】加成）
	 * @param sn 法宝表sn
	 * @param level 法宝等级
	 * @return
	 */
	public int getMagicWeaponCombat(int sn, int level){
		// Level combat is the combat of the ConfSkill whose sn is buffId + level; for example,
		// buffId 500100 at level 7 reads skill 500107. Missing rows contribute 0.
		int combat = 0;
		//查法宝表
		ConfMagicWeapon conf = ConfMagicWeapon.get(sn);
		if(conf == null)
		{
			Log.table.error("ConfMagicWeapon 配表有误，not finded sn = {} ", sn);
			return combat;
		}
		//计算战斗力
		int skillSn = conf.buffId + level;
		ConfSkill confskill = ConfSkill.get(skillSn);
		if(confskill == null)
			return combat;		
		combat = confskill.combat;
		return combat;
	}
	
	/**
	 * 判断id的法宝是否开启
	 * @param human
	 * @param id
	 * @return
	 */
	private boolean isMagicWeaponUse(Human human , long id){
		// Returns true only when the flag stored under this id is positive; a missing key reads as
		// 0 through fastjson's getIntValue.
		JSONObject joMWuse = Utils.toJSONObject(human.getMagicWeaponUse());
		if(joMWuse.isEmpty()){
			return false;
		}
		int post = joMWuse.getIntValue(String.valueOf(id));
		if(post <= 0){
			return false;
		}
		return true;
	}
	
	/**
	 * 保存READY的属性到MagicWeaponJSON
	 * @param human
	 * @param mw
	 */
	public void changeUseMWJSON(Human human, MagicWeapon mw){
		// Overwrites useMWJSON with a single-element array holding this weapon's JSON form from
		// MagicWeaponData.
		JSONArray ja = new JSONArray();
		JSONObject useMWJSON = MagicWeaponData.magicWeaponToJSONObject(mw);
		ja.add(useMWJSON);
		human.setUseMWJSON(ja.toJSONString());
	}
	
	/**
	 * 从JSon中获取MagicWeaponData
	 * （json中只有一个MagicWeapon）
	 * @param json
	 * @return
	 */
	public MagicWeaponData getMagicWeaponData(String json){
		// Returns the first non-null entry parsed from the JSON array, or null when there is none.
		List<MagicWeaponData> listMW = MagicWeaponData.parseList(json);
		if(!listMW.isEmpty()){
			for(int i = 0 ; i<listMW.size() ; i++){
				MagicWeaponData mw = listMW.get(i);
				if(mw != null){
					return mw;
				}
			}
		}
		return null;
	}
	
}
