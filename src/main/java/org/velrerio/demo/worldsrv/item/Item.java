/*
 * Abstract item entity backed by a Record. Each column has a getter that casts the stored value, a
 * setter that writes the value and queues the entity when the record's status calls for it, and a
 * deprecated setNoChange form that writes without queueing. createMsg builds the client DItem,
 * copyFrom carries columns between entities, and from marks the source container for change
 * messages.
 */
package org.velrerio.demo.worldsrv.item;

import org.velrerio.core.Port;
import org.velrerio.core.Record;
import org.velrerio.core.entity.EntityBase;
import org.velrerio.demo.worldsrv.msg.Msg;

/**
 * 物品基类, ItemBag and ItemBody extend it. The column part is the generated form of the super
 * entity EntityItem (entityName "ItemBase"); setFrom and createMsg are not columns.
 */
public abstract class Item extends EntityBase {
	/** 本次变化来自哪个容器, 不存库; read by the change messages of this package */
	Msg.EContainerType from;

	/**
	 * 新增时使用
	 */
	public Item() {
		// New items start at position 1, and setPosition's queueing check runs here as well.
		setPosition(1);
	}

	/**
	 * 从数据库查询时使用
	 */
	public Item(Record record) {
		// Columns come from an existing row.
		super(record);
	}

	/** 记录本次变化来自的容器 */
	public void setFrom(Msg.EContainerType from) {
		this.from = from;
	}

	/** 换容器时复制全部列（新实体属于新容器的表） */
	void copyFrom(Item other) {
		// Copies every key of the other record through set, so id, humanId and container are
		// copied too.
		for (java.util.Map.Entry<String, Object> e : other.record.getValues().entrySet()) {
			record.set(e.getKey(), e.getValue());
		}
	}

	/** 生成物品消息 */
	public Msg.DItem createMsg(Msg.EContainerType container) {
		Msg.DItem.Builder msg = Msg.DItem.newBuilder();
		// Each getter casts a boxed column, so every column read here must hold a value. humanId,
		// slot and the JSON columns other than magicJSON are not sent, and the container comes
		// from the argument, not from the column.
		msg.setId(getId());
		msg.setSn(getSn());
		msg.setNum(getNum());
		msg.setContainer(container);
		msg.setPosition(getPosition());
		msg.setType(getType());
		msg.setGrade(getGrade());
		msg.setBind(getBind());
		msg.setLife(getLife());
		msg.setStrengthenLevel(getStrengthenLevel());
		msg.setCombat(getCombat());
		msg.setStrengthenexp(getStrengthenexp());
		msg.setMagicJSON(getMagicJSON());
		return msg.build();
	}

	/** 
	   字段名
	*/
	public static class SuperK {
		/** ID */
		public static final String id = "id";
		/** SN */
		public static final String sn = "sn";
		/** 玩家ID */
		public static final String humanId = "humanId";
		/** 数量 */
		public static final String num = "num";
		/** 品质 */
		public static final String grade = "grade";
		/** 绑定状态 */
		public static final String bind = "bind";
		/** 类型 */
		public static final String type = "type";
		/** 物品在哪个容器：1身上，2背包，3仓库 */
		public static final String container = "container";
		/** 物品在容器中的位置，从1开始 */
		public static final String position = "position";
		/** 插槽 */
		public static final String slot = "slot";
		/** 使用时限, 0无寿命限制，>0 结束寿命时间 */
		public static final String life = "life";
		/** 强化等级 */
		public static final String strengthenLevel = "strengthenLevel";
		/** 装备强化经验 */
		public static final String strengthenexp = "strengthenexp";
		/** 装备战斗力 */
		public static final String combat = "combat";
		/** 装备总属性 */
		public static final String allPropJSON = "allPropJSON";
		/** 装备基础属性 */
		public static final String basePropJSON = "basePropJSON";
		/** 强化属性JSON */
		public static final String strthJSON = "strthJSON";
		/** 附魔属性 */
		public static final String magicJSON = "magicJSON";
		/** 宝石属性加成JSON */
		public static final String rubyPropPlusJSON = "rubyPropPlusJSON";
	}
	
	/** 
	   ID get
	*/
	@Override
	public long getId() {
		// The value must be a Long: null or an Integer fails the cast.
		return (long)record.get(SuperK.id);
	}
	
	/** 
	   ID set
	   @param id ID
	*/
	public void setId(long id) {
		// The status is read before and after the write. The entity is queued on a 2→3 change, or
		// when the status is already 3 but still flagged new, and the flag is then cleared so that
		// this branch does not queue it again. Any other transition only changes the record.
		int statusOld = record.getStatus();
		record.set(SuperK.id, id);
		int statusNew = record.getStatus();
		
		if( statusOld == 2 && statusNew == 3 ||
			statusOld == 3 && record.isNewness()){ //新增数据没同步出去
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()){
				record.setNewness(false);
			}
		}
	}	
	/** 
	  不会产生数据库同步 ID set
	*/
	@Deprecated
	public void setNoChangeId(long id) {
		// Writes through setNoUpdate and skips the status check, so nothing is queued.
		record.setNoUpdate(SuperK.id, id);
	}
	
	/** 
	   SN get
	*/
	public int getSn() {
		// The value must be an Integer. It is sent as sn in createMsg.
		return (int)record.get(SuperK.sn);
	}
	
	/** 
	   SN set
	   @param sn SN
	*/
	public void setSn(int sn) {
		// Same status check and queueing as setId.
		int statusOld = record.getStatus();
		record.set(SuperK.sn, sn);
		int statusNew = record.getStatus();
		
		if( statusOld == 2 && statusNew == 3 ||
			statusOld == 3 && record.isNewness()){ //新增数据没同步出去
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()){
				record.setNewness(false);
			}
		}
	}	
	/** 
	  不会产生数据库同步 SN set
	*/
	@Deprecated
	public void setNoChangeSn(int sn) {
		// Same write as setNoChangeId, with no queueing.
		record.setNoUpdate(SuperK.sn, sn);
	}
	
	/** 
	   玩家ID get
	*/
	public long getHumanId() {
		// humanId is the column that login's findBy queries filter on.
		return (long)record.get(SuperK.humanId);
	}
	
	/** 
	   玩家ID set
	   @param humanId 玩家ID
	*/
	public void setHumanId(long humanId) {
		// Same status check and queueing as setId.
		int statusOld = record.getStatus();
		record.set(SuperK.humanId, humanId);
		int statusNew = record.getStatus();
		
		if( statusOld == 2 && statusNew == 3 ||
			statusOld == 3 && record.isNewness()){ //新增数据没同步出去
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()){
				record.setNewness(false);
			}
		}
	}	
	/** 
	  不会产生数据库同步 玩家ID set
	*/
	@Deprecated
	public void setNoChangeHumanId(long humanId) {
		record.setNoUpdate(SuperK.humanId, humanId);
	}
	
	/** 
	   数量 get
	*/
	public int getNum() {
		// Stack count, sent as num in createMsg.
		return (int)record.get(SuperK.num);
	}
	
	/** 
	   数量 set
	   @param num 数量
	*/
	public void setNum(int num) {
		// Same status check and queueing as setId.
		int statusOld = record.getStatus();
		record.set(SuperK.num, num);
		int statusNew = record.getStatus();
		
		if( statusOld == 2 && statusNew == 3 ||
			statusOld == 3 && record.isNewness()){ //新增数据没同步出去
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()){
				record.setNewness(false);
			}
		}
	}	
	/** 
	  不会产生数据库同步 数量 set
	*/
	@Deprecated
	public void setNoChangeNum(int num) {
		record.setNoUpdate(SuperK.num, num);
	}
	
	/** 
	   品质 get
	*/
	public int getGrade() {
		// The value must be an Integer, sent as grade.
		return (int)record.get(SuperK.grade);
	}
	
	/** 
	   品质 set
	   @param grade 品质
	*/
	public void setGrade(int grade) {
		// Same status check and queueing as setId.
		int statusOld = record.getStatus();
		record.set(SuperK.grade, grade);
		int statusNew = record.getStatus();
		
		if( statusOld == 2 && statusNew == 3 ||
			statusOld == 3 && record.isNewness()){ //新增数据没同步出去
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()){
				record.setNewness(false);
			}
		}
	}	
	/** 
	  不会产生数据库同步 品质 set
	*/
	@Deprecated
	public void setNoChangeGrade(int grade) {
		record.setNoUpdate(SuperK.grade, grade);
	}
	
	/** 
	   绑定状态 get
	*/
	public int getBind() {
		// The value must be an Integer, sent as bind.
		return (int)record.get(SuperK.bind);
	}
	
	/** 
	   绑定状态 set
	   @param bind 绑定状态
	*/
	public void setBind(int bind) {
		// Same status check and queueing as setId.
		int statusOld = record.getStatus();
		record.set(SuperK.bind, bind);
		int statusNew = record.getStatus();
		
		if( statusOld == 2 && statusNew == 3 ||
			statusOld == 3 && record.isNewness()){ //新增数据没同步出去
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()){
				record.setNewness(false);
			}
		}
	}	
	/** 
	  不会产生数据库同步 绑定状态 set
	*/
	@Deprecated
	public void setNoChangeBind(int bind) {
		record.setNoUpdate(SuperK.bind, bind);
	}
	
	/** 
	   类型 get
	*/
	public int getType() {
		return (int)record.get(SuperK.type);
	}
	
	/** 
	   类型 set
	   @param type 类型
	*/
	public void setType(int type) {
		// Same status check and queueing as setId.
		int statusOld = record.getStatus();
		record.set(SuperK.type, type);
		int statusNew = record.getStatus();
		
		if( statusOld == 2 && statusNew == 3 ||
			statusOld == 3 && record.isNewness()){ //新增数据没同步出去
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()){
				record.setNewness(false);
			}
		}
	}	
	/** 
	  不会产生数据库同步 类型 set
	*/
	@Deprecated
	public void setNoChangeType(int type) {
		record.setNoUpdate(SuperK.type, type);
	}
	
	/** 
	   物品在哪个容器：1身上，2背包，3仓库 get
	*/
	public int getContainer() {
		// Stored column value; createMsg ignores it and uses its argument instead.
		return (int)record.get(SuperK.container);
	}
	
	/** 
	   物品在哪个容器：1身上，2背包，3仓库 set
	   @param container 物品在哪个容器：1身上，2背包，3仓库
	*/
	public void setContainer(int container) {
		// Same status check and queueing as setId.
		int statusOld = record.getStatus();
		record.set(SuperK.container, container);
		int statusNew = record.getStatus();
		
		if( statusOld == 2 && statusNew == 3 ||
			statusOld == 3 && record.isNewness()){ //新增数据没同步出去
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()){
				record.setNewness(false);
			}
		}
	}	
	/** 
	  不会产生数据库同步 物品在哪个容器：1身上，2背包，3仓库 set
	*/
	@Deprecated
	public void setNoChangeContainer(int container) {
		record.setNoUpdate(SuperK.container, container);
	}
	
	/** 
	   物品在容器中的位置，从1开始 get
	*/
	public int getPosition() {
		// Sent as position, and starts at 1 for items built with the no-argument constructor.
		return (int)record.get(SuperK.position);
	}
	
	/** 
	   物品在容器中的位置，从1开始 set
	   @param position 物品在容器中的位置，从1开始
	*/
	public void setPosition(int position) {
		// Same status check and queueing as setId, and also called by the constructor.
		int statusOld = record.getStatus();
		record.set(SuperK.position, position);
		int statusNew = record.getStatus();
		
		if( statusOld == 2 && statusNew == 3 ||
			statusOld == 3 && record.isNewness()){ //新增数据没同步出去
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()){
				record.setNewness(false);
			}
		}
	}	
	/** 
	  不会产生数据库同步 物品在容器中的位置，从1开始 set
	*/
	@Deprecated
	public void setNoChangePosition(int position) {
		record.setNoUpdate(SuperK.position, position);
	}
	
	/** 
	   插槽 get
	*/
	public String getSlot() {
		// A String column, so a null value passes the cast; it is not sent to the client.
		return (String)record.get(SuperK.slot);
	}
	
	/** 
	   插槽 set
	   @param slot 插槽
	*/
	public void setSlot(String slot) {
		// Same status check and queueing as setId.
		int statusOld = record.getStatus();
		record.set(SuperK.slot, slot);
		int statusNew = record.getStatus();
		
		if( statusOld == 2 && statusNew == 3 ||
			statusOld == 3 && record.isNewness()){ //新增数据没同步出去
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()){
				record.setNewness(false);
			}
		}
	}	
	/** 
	  不会产生数据库同步 插槽 set
	*/
	@Deprecated
	public void setNoChangeSlot(String slot) {
		record.setNoUpdate(SuperK.slot, slot);
	}
	
	/** 
	   使用时限, 0无寿命限制，>0 结束寿命时间 get
	*/
	public long getLife() {
		// The value must be a Long for the cast to succeed.
		return (long)record.get(SuperK.life);
	}
	
	/** 
	   使用时限, 0无寿命限制，>0 结束寿命时间 set
	   @param life 使用时限, 0无寿命限制，>0 结束寿命时间
	*/
	public void setLife(long life) {
		// Same status check and queueing as setId.
		int statusOld = record.getStatus();
		record.set(SuperK.life, life);
		int statusNew = record.getStatus();
		
		if( statusOld == 2 && statusNew == 3 ||
			statusOld == 3 && record.isNewness()){ //新增数据没同步出去
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()){
				record.setNewness(false);
			}
		}
	}	
	/** 
	  不会产生数据库同步 使用时限, 0无寿命限制，>0 结束寿命时间 set
	*/
	@Deprecated
	public void setNoChangeLife(long life) {
		record.setNoUpdate(SuperK.life, life);
	}
	
	/** 
	   强化等级 get
	*/
	public int getStrengthenLevel() {
		return (int)record.get(SuperK.strengthenLevel);
	}
	
	/** 
	   强化等级 set
	   @param strengthenLevel 强化等级
	*/
	public void setStrengthenLevel(int strengthenLevel) {
		// Same status check and queueing as setId.
		int statusOld = record.getStatus();
		record.set(SuperK.strengthenLevel, strengthenLevel);
		int statusNew = record.getStatus();
		
		if( statusOld == 2 && statusNew == 3 ||
			statusOld == 3 && record.isNewness()){ //新增数据没同步出去
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()){
				record.setNewness(false);
			}
		}
	}	
	/** 
	  不会产生数据库同步 强化等级 set
	*/
	@Deprecated
	public void setNoChangeStrengthenLevel(int strengthenLevel) {
		record.setNoUpdate(SuperK.strengthenLevel, strengthenLevel);
	}
	
	/** 
	   装备强化经验 get
	*/
	public int getStrengthenexp() {
		return (int)record.get(SuperK.strengthenexp);
	}
	
	/** 
	   装备强化经验 set
	   @param strengthenexp 装备强化经验
	*/
	public void setStrengthenexp(int strengthenexp) {
		// Same status check and queueing as setId.
		int statusOld = record.getStatus();
		record.set(SuperK.strengthenexp, strengthenexp);
		int statusNew = record.getStatus();
		
		if( statusOld == 2 && statusNew == 3 ||
			statusOld == 3 && record.isNewness()){ //新增数据没同步出去
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()){
				record.setNewness(false);
			}
		}
	}	
	/** 
	  不会产生数据库同步 装备强化经验 set
	*/
	@Deprecated
	public void setNoChangeStrengthenexp(int strengthenexp) {
		record.setNoUpdate(SuperK.strengthenexp, strengthenexp);
	}
	
	/** 
	   装备战斗力 get
	*/
	public int getCombat() {
		return (int)record.get(SuperK.combat);
	}
	
	/** 
	   装备战斗力 set
	   @param combat 装备战斗力
	*/
	public void setCombat(int combat) {
		// Same status check and queueing as setId.
		int statusOld = record.getStatus();
		record.set(SuperK.combat, combat);
		int statusNew = record.getStatus();
		
		if( statusOld == 2 && statusNew == 3 ||
			statusOld == 3 && record.isNewness()){ //新增数据没同步出去
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()){
				record.setNewness(false);
			}
		}
	}	
	/** 
	  不会产生数据库同步 装备战斗力 set
	*/
	@Deprecated
	public void setNoChangeCombat(int combat) {
		record.setNoUpdate(SuperK.combat, combat);
	}
	
	/** 
	   装备总属性 get
	*/
	public String getAllPropJSON() {
		// Not part of createMsg.
		return (String)record.get(SuperK.allPropJSON);
	}
	
	/** 
	   装备总属性 set
	   @param allPropJSON 装备总属性
	*/
	public void setAllPropJSON(String allPropJSON) {
		// Same status check and queueing as setId.
		int statusOld = record.getStatus();
		record.set(SuperK.allPropJSON, allPropJSON);
		int statusNew = record.getStatus();
		
		if( statusOld == 2 && statusNew == 3 ||
			statusOld == 3 && record.isNewness()){ //新增数据没同步出去
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()){
				record.setNewness(false);
			}
		}
	}	
	/** 
	  不会产生数据库同步 装备总属性 set
	*/
	@Deprecated
	public void setNoChangeAllPropJSON(String allPropJSON) {
		record.setNoUpdate(SuperK.allPropJSON, allPropJSON);
	}
	
	/** 
	   装备基础属性 get
	*/
	public String getBasePropJSON() {
		return (String)record.get(SuperK.basePropJSON);
	}
	
	/** 
	   装备基础属性 set
	   @param basePropJSON 装备基础属性
	*/
	public void setBasePropJSON(String basePropJSON) {
		// Same status check and queueing as setId.
		int statusOld = record.getStatus();
		record.set(SuperK.basePropJSON, basePropJSON);
		int statusNew = record.getStatus();
		
		if( statusOld == 2 && statusNew == 3 ||
			statusOld == 3 && record.isNewness()){ //新增数据没同步出去
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()){
				record.setNewness(false);
			}
		}
	}	
	/** 
	  不会产生数据库同步 装备基础属性 set
	*/
	@Deprecated
	public void setNoChangeBasePropJSON(String basePropJSON) {
		record.setNoUpdate(SuperK.basePropJSON, basePropJSON);
	}
	
	/** 
	   强化属性JSON get
	*/
	public String getStrthJSON() {
		return (String)record.get(SuperK.strthJSON);
	}
	
	/** 
	   强化属性JSON set
	   @param strthJSON 强化属性JSON
	*/
	public void setStrthJSON(String strthJSON) {
		// Same status check and queueing as setId.
		int statusOld = record.getStatus();
		record.set(SuperK.strthJSON, strthJSON);
		int statusNew = record.getStatus();
		
		if( statusOld == 2 && statusNew == 3 ||
			statusOld == 3 && record.isNewness()){ //新增数据没同步出去
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()){
				record.setNewness(false);
			}
		}
	}	
	/** 
	  不会产生数据库同步 强化属性JSON set
	*/
	@Deprecated
	public void setNoChangeStrthJSON(String strthJSON) {
		record.setNoUpdate(SuperK.strthJSON, strthJSON);
	}
	
	/** 
	   附魔属性 get
	*/
	public String getMagicJSON() {
		// The only JSON column sent in createMsg.
		return (String)record.get(SuperK.magicJSON);
	}
	
	/** 
	   附魔属性 set
	   @param magicJSON 附魔属性
	*/
	public void setMagicJSON(String magicJSON) {
		// Same status check and queueing as setId.
		int statusOld = record.getStatus();
		record.set(SuperK.magicJSON, magicJSON);
		int statusNew = record.getStatus();
		
		if( statusOld == 2 && statusNew == 3 ||
			statusOld == 3 && record.isNewness()){ //新增数据没同步出去
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()){
				record.setNewness(false);
			}
		}
	}	
	/** 
	  不会产生数据库同步 附魔属性 set
	*/
	@Deprecated
	public void setNoChangeMagicJSON(String magicJSON) {
		record.setNoUpdate(SuperK.magicJSON, magicJSON);
	}
	
	/** 
	   宝石属性加成JSON get
	*/
	public String getRubyPropPlusJSON() {
		// Not part of createMsg.
		return (String)record.get(SuperK.rubyPropPlusJSON);
	}
	
	/** 
	   宝石属性加成JSON set
	   @param rubyPropPlusJSON 宝石属性加成JSON
	*/
	public void setRubyPropPlusJSON(String rubyPropPlusJSON) {
		// Same status check and queueing as setId.
		int statusOld = record.getStatus();
		record.set(SuperK.rubyPropPlusJSON, rubyPropPlusJSON);
		int statusNew = record.getStatus();
		
		if( statusOld == 2 && statusNew == 3 ||
			statusOld == 3 && record.isNewness()){ //新增数据没同步出去
			Port.getCurrent().addEntityModify(this);
			if(record.isNewness()){
				record.setNewness(false);
			}
		}
	}	
	/** 
	  不会产生数据库同步 宝石属性加成JSON set
	*/
	@Deprecated
	public void setNoChangeRubyPropPlusJSON(String rubyPropPlusJSON) {
		// Same write as the other setNoChange methods, with no queueing.
		record.setNoUpdate(SuperK.rubyPropPlusJSON, rubyPropPlusJSON);
	}
	
}
