/*
 * Maps one row of the human table onto a Record and exposes each column through typed accessors
 * keyed by the constants in K. Every tracking setter reads the record status before and after its
 * write. When the write moves the status from 2 to 3, or lands while the status is 3 and the
 * record is flagged new, the setter registers this entity with the current Port's modify list and
 * clears the new flag. Persistence follows a fixed order: persist inserts a status-1 record and
 * resets its status, update then sends only the path of changed fields that the record generates,
 * and remove deletes by table name and id. Boolean columns are stored as the ints 1 and 0, and
 * several string columns hold JSON text that callers parse themselves.
 */
package org.velrerio.demo.worldsrv.entity;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.velrerio.core.Chunk;
import org.velrerio.core.Port;
import org.velrerio.core.Record;
import org.velrerio.core.dbsrv.DBServiceProxy;
import org.velrerio.core.gen.GofGenFile;
import org.velrerio.core.support.BufferPool;
import org.velrerio.core.support.SysException;
import org.velrerio.core.support.log.LogCore;

/**
 * 虚拟实体，人类
 */
@GofGenFile
public final class Human extends Unit {
    
	/**
	 * Returned by getTableName, so update and remove use this name when they address the row
	 * through the DB service proxy.
	 */
	public static final String tableName = "human";
	
	/**
	 * Column-name constants. Every getter, setter and setNoChange method passes one of these
	 * strings as the key into record, so changing a value here changes which column is read and
	 * written. Keys declared in Unit.SuperK are inherited alongside these.
	 */
	public static final class K extends Unit.SuperK {
		public static final String id = "id";
		public static final String vipLevel = "vipLevel";
		public static final String accumulateGold = "accumulateGold";
		public static final String icon = "icon";
		public static final String platformId = "platformId";
		public static final String serverId = "serverId";
		public static final String humanDigit = "humanDigit";
		public static final String account = "account";
		public static final String timeSecOnline = "timeSecOnline";
		public static final String timeOnLine = "timeOnLine";
		public static final String timeLogin = "timeLogin";
		public static final String timeLogout = "timeLogout";
		public static final String timeCreate = "timeCreate";
		public static final String sessionKey = "sessionKey";
		public static final String firstCreateHuman = "firstCreateHuman";
		public static final String stageHistory = "stageHistory";
		public static final String minghunIndex = "minghunIndex";
		public static final String actValueMax = "actValueMax";
		public static final String actValue = "actValue";
		public static final String exp = "exp";
		public static final String coin = "coin";
		public static final String gold = "gold";
		public static final String ghost = "ghost";
		public static final String ghostJade = "ghostJade";
		public static final String honor = "honor";
		public static final String soul = "soul";
		public static final String trial = "trial";
		public static final String contribute = "contribute";
		public static final String skillStuff = "skillStuff";
		public static final String fashionShow = "fashionShow";
		public static final String fashionWeaponSn = "fashionWeaponSn";
		public static final String fashionClothesSn = "fashionClothesSn";
		public static final String equipWeaponSn = "equipWeaponSn";
		public static final String equipWeaponStrthLv = "equipWeaponStrthLv";
		public static final String equipUnusedWeaponSn = "equipUnusedWeaponSn";
		public static final String equipUnusedWeaponStrthLv = "equipUnusedWeaponStrthLv";
		public static final String equipClothesSn = "equipClothesSn";
		public static final String equipClothesStrthLv = "equipClothesStrthLv";
		public static final String itemBagNumMax = "itemBagNumMax";
		public static final String teamId = "teamId";
		public static final String teamRepFinishNum = "teamRepFinishNum";
		public static final String trialShopBuyNum = "trialShopBuyNum";
		public static final String competeRankTop = "competeRankTop";
		public static final String competeShopBuyNum = "competeShopBuyNum";
		public static final String competeFightNum = "competeFightNum";
		public static final String competeBuyNum = "competeBuyNum";
		public static final String competeFightTime = "competeFightTime";
		public static final String competeLottery = "competeLottery";
		public static final String lottoryCooldown = "lottoryCooldown";
		public static final String lottorySelectedCount = "lottorySelectedCount";
		public static final String lottoryFreeCount = "lottoryFreeCount";
		public static final String horoscopeCooldown = "horoscopeCooldown";
		public static final String horoscopeIsFirst = "horoscopeIsFirst";
		public static final String horoscopeFreeCount = "horoscopeFreeCount";
		public static final String horoscopeNonsuchInterval = "horoscopeNonsuchInterval";
		public static final String horoscopeNonsuchIntervalCount = "horoscopeNonsuchIntervalCount";
		public static final String questJSON = "questJSON";
		public static final String questDailyJSON = "questDailyJSON";
		public static final String questNameChangePassed = "questNameChangePassed";
		public static final String questDailyLiveness = "questDailyLiveness";
		public static final String livenessReward = "livenessReward";
		public static final String questSevenJSON = "questSevenJSON";
		public static final String firstStory = "firstStory";
		public static final String guideIds = "guideIds";
		public static final String guideFlags = "guideFlags";
		public static final String guideClose = "guideClose";
		public static final String gameSet = "gameSet";
		public static final String fightSet = "fightSet";
		public static final String skillSet1 = "skillSet1";
		public static final String skillSet2 = "skillSet2";
		public static final String skillStuffCost = "skillStuffCost";
		public static final String shopLimitJSON = "shopLimitJSON";
		public static final String shopMysticalRefreshBuyNum = "shopMysticalRefreshBuyNum";
		public static final String shopMysticalRefreshJSON = "shopMysticalRefreshJSON";
		public static final String enchantTimes = "enchantTimes";
		public static final String surplusBuyActNum = "surplusBuyActNum";
		public static final String actValueFullTime = "actValueFullTime";
		public static final String petUse = "petUse";
		public static final String petGetSn = "petGetSn";
		public static final String petGroup = "petGroup";
		public static final String usePetGroup = "usePetGroup";
		public static final String resigntimes = "resigntimes";
		public static final String quotaNums = "quotaNums";
		public static final String vipCanDrawLevel = "vipCanDrawLevel";
		public static final String petSkillPoint = "petSkillPoint";
		public static final String petSkillPointAllTime = "petSkillPointAllTime";
		public static final String trench = "trench";
		public static final String payNum = "payNum";
		public static final String firstPay = "firstPay";
		public static final String goldExchangeCoinNum = "goldExchangeCoinNum";
		public static final String nowAward = "nowAward";
		public static final String nowAwardNum = "nowAwardNum";
		public static final String nowAwardGotNum = "nowAwardGotNum";
		public static final String payBack = "payBack";
		public static final String drawPayBack = "drawPayBack";
		public static final String deleteRole = "deleteRole";
		public static final String magicWeaponUse = "magicWeaponUse";
		public static final String magicWeaponGroup = "magicWeaponGroup";
		public static final String mwGroupTotalCombat = "mwGroupTotalCombat";
		public static final String belongGuild = "belongGuild";
		public static final String isGuildCDR = "isGuildCDR";
		public static final String guildContribute = "guildContribute";
		public static final String guildImmoNum = "guildImmoNum";
		public static final String guildPropJSON = "guildPropJSON";
		public static final String guildLeaveTime = "guildLeaveTime";
		public static final String guildShopBuyNum = "guildShopBuyNum";
		public static final String titleShow = "titleShow";
		public static final String titleStatus = "titleStatus";
		public static final String titleSN = "titleSN";
		public static final String modUnlock = "modUnlock";
		public static final String usePetJSON = "usePetJSON";
		public static final String useMWJSON = "useMWJSON";
		public static final String petSkillPointBuyNum = "petSkillPointBuyNum";
		public static final String hotohori = "hotohori";
	}
	
	/**
	 * Instance access to tableName. update and remove call this method rather than reading the
	 * static field directly.
	 */
	public String getTableName() {
		return tableName;
	}
    
    /**
     * Seeds defaults for a new row through the tracking setters, so each default goes through the
     * same status check as any later write. Columns not set here, such as coin, account or
     * platformId, get no value from this constructor. Their getters therefore depend on whatever
     * the inherited record already holds, and a null there makes the unboxing getters throw
     * NullPointerException.
     */
    public Human() {
        setVipLevel(0);
        setFashionShow(true);
        setCompeteRankTop(0);
        // The cooldown and first-draw columns start as the empty JSON object "{}", while the quest
        // columns below start as the empty JSON array "[]", so parsing a fresh row yields an empty
        // map or list.
        setLottoryCooldown("{}");
        setLottoryFreeCount(0);
        setHoroscopeCooldown("{}");
        setHoroscopeIsFirst("{}");
        setQuestJSON("[]");
        setQuestDailyJSON("[]");
        setQuestSevenJSON("[]");
        setSkillStuffCost(0l);
        setShopMysticalRefreshJSON("[]");
        setEnchantTimes(0);
        // usePetGroup and trench are the only numeric defaults here that start at 1 rather than 0.
        setUsePetGroup(1);
        setPetSkillPoint(0);
        setPetSkillPointAllTime(0L);
        setTrench(1);
        setPayNum(0);
        setFirstPay(0);
        setGoldExchangeCoinNum(0);
        setNowAward(0);
        setNowAwardNum(0);
        setNowAwardGotNum(0);
        setPayBack(0);
        setDeleteRole(0);
        // fashionShow and titleShow both start as true, which is stored as the int 1.
        setTitleShow(true);
    }
    
    /**
     * Wraps a record that already exists. No defaults are applied, so every column reads back
     * exactly what the given record carries.
     */
    public Human(Record record) {
    	super(record);
    }
    
    // 新增1个实体
    public void persist() {
        // persist is only valid while the record status is 1. Any other status is logged and the
        // call returns without inserting, whereas update throws for status 1.
        if (record.getStatus() != 1) {
            // A fresh Throwable supplies the current stack trace, so the log line shows which
            // caller invoked persist on the wrong status.
            LogCore.db.error("只有新增包能调用persist函数，请确认状态：data={}, stackTrace={}", this, ExceptionUtils.getStackTrace(new Throwable()));
            return;
        }
        // persist, update and remove each request their own proxy through
        // DBServiceProxy.newInstance on every call.
        DBServiceProxy prx = DBServiceProxy.newInstance();
        prx.insert(record);
        // Resetting the status after the insert moves the record off status 1, which is what
        // allows a later update call to proceed instead of throwing.
        record.resetStatus();
    }
    
    /**
     * Runs the record's commitToUpdate without assigning any column, then applies the same
     * registration check that the setters use. This lets a change to the record be queued on the
     * current Port even when no setter performed it.
     */
    public void commitNoChange() {
    	// The status is sampled on both sides of commitToUpdate because registration depends on
    	// the transition and not on the final status alone.
    	int statusOld = record.getStatus();
    	record.commitToUpdate();
    	int statusNew = record.getStatus();
    	
    	// 状态由2变为3，或仍为3且记录为新，则登记到当前Port的修改列表
    	if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	// Registration happens once per transition. Example: on a row at status 2, a first
        	// write that moves the status to 3 adds the entity. A second write then finds status 3
        	// with newness false and adds nothing.
        	Port.getCurrent().addEntityModify(this);
        	
        	// Clearing newness after registering makes the second clause false for later writes. A
        	// new record sitting at status 3 is therefore added to the Port only once.
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    // 更新自身一次
    public void update() {
        // Shorthand for update with sync set to false.
        update(false);
    }
    
    // 更新自身一次，可选是否同步
    public void update(boolean sync) {
        // A status-1 record is refused with a SysException, so persist must run first. The message
        // template embeds this entity for diagnosis.
        if (record.getStatus() == 1) {
            throw new SysException("新增包不能直接调用update函数，请先调用persist：data={}",this);
        }
        // pathUpdateGen builds the Chunk of changed columns. A null or zero-length chunk means
        // there is nothing to send, and the early return leaves the status untouched and allocates
        // no proxy.
        Chunk path = record.pathUpdateGen();
        if (path == null || path.length == 0) {
            return;
        }
        DBServiceProxy prx = DBServiceProxy.newInstance();
        // The row is addressed by getTableName and getId, and sync is passed through unchanged to
        // the proxy.
        prx.update(getTableName(), getId(), path, sync);
        // The chunk's buffer is returned to BufferPool only after the proxy call has used it, so
        // path must not be read after this point. Moving this line above the update call would
        // hand the proxy a released buffer.
        BufferPool.deallocate(path.buffer);          
        // The status is reset only after a non-empty path has been sent, in the same way persist
        // resets after its insert.
        record.resetStatus();
    }
    
    // 删除自身一次
    public void remove() {
        // Deletes by table name and id only. The record's status, its newness flag and the Port's
        // modify list are all left as they are.
        DBServiceProxy prx = DBServiceProxy.newInstance();
        prx.delete(getTableName(),getId());
    }
    
    /**
     *  id
     */
    public long getId() {
        // The value is cast to Long and then unboxed. A non-Long value throws ClassCastException,
        // and a null throws NullPointerException.
        return (Long) record.get(K.id);
    }

    /**
     * Every tracking setter follows this shape: read the status, write through record.set, read
     * the status again, then queue the entity on the current Port when the 2-to-3 rule or the
     * new-at-3 rule holds. The status must be read before the write, or the 2-to-3 transition
     * could never be seen.
     */
    public void setId(long id) {
        int statusOld = record.getStatus();
        record.set(K.id, id);
        int statusNew = record.getStatus();
        
        // Example: an old status of 3 with newness still true registers even though the status did
        // not change, while an old status of 3 with newness false does not register.
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	// Port.getCurrent is reached only inside this branch, so a write that triggers no
        	// registration never touches the Port.
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    /**
     * Deprecated path that writes through setNoUpdate. It skips both status reads and the Port
     * registration that setId performs.
     */
    @Deprecated
    public void setNoChangeId(long id) {
        // Any effect this write has on later persistence is decided inside Record. Nothing is
        // queued on the Port from here.
        record.setNoUpdate(K.id, id);
    }

    /**
     *  VIP等级
     */
    public int getVipLevel() {
        // Read as Integer and unboxed. The no-argument constructor seeds 0 for new rows, so a
        // fresh Human reads VIP level 0.
        return (Integer) record.get(K.vipLevel);
    }

    /**
     * The int argument is boxed as Integer by record.set, which matches the Integer cast in
     * getVipLevel.
     */
    public void setVipLevel(int vipLevel) {
        int statusOld = record.getStatus();
        record.set(K.vipLevel, vipLevel);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeVipLevel(int vipLevel) {
        // Unlike setVipLevel, this write does not compare statuses, so a row moved to status 3
        // here is not added to the Port's modify list by this call.
        record.setNoUpdate(K.vipLevel, vipLevel);
    }

    /**
     *  累计充值钻石
     */
    public long getAccumulateGold() {
        // A long column. The setter boxes its argument as Long, which is what this cast expects. A
        // value stored as Integer under this key would throw ClassCastException here.
        return (Long) record.get(K.accumulateGold);
    }

    /**
     * No bound is checked before the write, so negative or decreasing totals are stored exactly as
     * given.
     */
    public void setAccumulateGold(long accumulateGold) {
        int statusOld = record.getStatus();
        record.set(K.accumulateGold, accumulateGold);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeAccumulateGold(long accumulateGold) {
        record.setNoUpdate(K.accumulateGold, accumulateGold);
    }

    /**
     *  角色头像
     */
    public int getIcon() {
        // Read as Integer and unboxed. The constructor sets no default, so on a fresh Human this
        // getter depends on what the record already holds.
        return (Integer) record.get(K.icon);
    }

    /**
     * Stores any int without validation. Whether the value is a known icon is left to the caller.
     */
    public void setIcon(int icon) {
        int statusOld = record.getStatus();
        record.set(K.icon, icon);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeIcon(int icon) {
        record.setNoUpdate(K.icon, icon);
    }

    /**
     *  平台id
     */
    public int getPlatformId() {
        // Read as Integer and unboxed. The constructor sets no default for this column.
        return (Integer) record.get(K.platformId);
    }

    /**
     * Tracked like the other setters. Calling it on a record at status 1 writes the value, and
     * persist later inserts it.
     */
    public void setPlatformId(int platformId) {
        int statusOld = record.getStatus();
        record.set(K.platformId, platformId);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangePlatformId(int platformId) {
        record.setNoUpdate(K.platformId, platformId);
    }

    /**
     *  服务器id
     */
    public int getServerId() {
        // Read as Integer and unboxed. The constructor seeds nothing, so loaded rows supply the
        // value.
        return (Integer) record.get(K.serverId);
    }

    /**
     * Repeated calls on a record already at status 3 with newness cleared write the value without
     * queuing the entity again.
     */
    public void setServerId(int serverId) {
        int statusOld = record.getStatus();
        record.set(K.serverId, serverId);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeServerId(int serverId) {
        record.setNoUpdate(K.serverId, serverId);
    }

    /**
     *  角色位数
     */
    public int getHumanDigit() {
        // Read as Integer and unboxed. No default is seeded for this column.
        return (Integer) record.get(K.humanDigit);
    }

    /**
     * The value is stored as given, with no range check.
     */
    public void setHumanDigit(int humanDigit) {
        int statusOld = record.getStatus();
        record.set(K.humanDigit, humanDigit);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeHumanDigit(int humanDigit) {
        record.setNoUpdate(K.humanDigit, humanDigit);
    }

    /**
     *  账号
     */
    public String getAccount() {
        // String getters cast without unboxing, so a missing value comes back as null here rather
        // than throwing, unlike the numeric getters.
        return (String) record.get(K.account);
    }

    /**
     * A null argument is passed straight to record.set. No emptiness or null check happens here.
     */
    public void setAccount(String account) {
        int statusOld = record.getStatus();
        record.set(K.account, account);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeAccount(String account) {
        record.setNoUpdate(K.account, account);
    }

    /**
     *  本次上线时间
     */
    public int getTimeSecOnline() {
        // An int column, unlike timeOnLine below, which is stored as a long.
        return (Integer) record.get(K.timeSecOnline);
    }

    /**
     * Tracked independently of timeOnLine. Setting one does not update the other.
     */
    public void setTimeSecOnline(int timeSecOnline) {
        int statusOld = record.getStatus();
        record.set(K.timeSecOnline, timeSecOnline);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeTimeSecOnline(int timeSecOnline) {
        record.setNoUpdate(K.timeSecOnline, timeSecOnline);
    }

    /**
     *  累计在线时间
     */
    public long getTimeOnLine() {
        // Read as Long. Its value is separate from the int column timeSecOnline, and nothing in
        // this class keeps the two consistent.
        return (Long) record.get(K.timeOnLine);
    }

    /**
     * The long argument is boxed as Long, matching getTimeOnLine's cast.
     */
    public void setTimeOnLine(long timeOnLine) {
        int statusOld = record.getStatus();
        record.set(K.timeOnLine, timeOnLine);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeTimeOnLine(long timeOnLine) {
        record.setNoUpdate(K.timeOnLine, timeOnLine);
    }

    /**
     *  登录时间戳
     */
    public long getTimeLogin() {
        // Read as Long. Any unit or epoch for this timestamp is up to the callers, since this
        // class only stores the number.
        return (Long) record.get(K.timeLogin);
    }

    /**
     * Stores the given timestamp without comparing it to timeLogout.
     */
    public void setTimeLogin(long timeLogin) {
        int statusOld = record.getStatus();
        record.set(K.timeLogin, timeLogin);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeTimeLogin(long timeLogin) {
        record.setNoUpdate(K.timeLogin, timeLogin);
    }

    /**
     *  登出时间戳
     */
    public long getTimeLogout() {
        // Read as Long. Nothing here orders it relative to timeLogin.
        return (Long) record.get(K.timeLogout);
    }

    /**
     * Written independently of timeLogin, so the two can be set in either order.
     */
    public void setTimeLogout(long timeLogout) {
        int statusOld = record.getStatus();
        record.set(K.timeLogout, timeLogout);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeTimeLogout(long timeLogout) {
        record.setNoUpdate(K.timeLogout, timeLogout);
    }

    /**
     *  角色创建时间
     */
    public long getTimeCreate() {
        // Read as Long. No default is seeded by the constructor.
        return (Long) record.get(K.timeCreate);
    }

    /**
     * Tracked like every other column, so setting it after persist marks the record for the next
     * update.
     */
    public void setTimeCreate(long timeCreate) {
        int statusOld = record.getStatus();
        record.set(K.timeCreate, timeCreate);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeTimeCreate(long timeCreate) {
        record.setNoUpdate(K.timeCreate, timeCreate);
    }

    /**
     *  会话标识key
     */
    public long getSessionKey() {
        // Read as Long and unboxed.
        return (Long) record.get(K.sessionKey);
    }

    /**
     * Stores any long, including 0 or negative values, without checks.
     */
    public void setSessionKey(long sessionKey) {
        int statusOld = record.getStatus();
        record.set(K.sessionKey, sessionKey);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeSessionKey(long sessionKey) {
        record.setNoUpdate(K.sessionKey, sessionKey);
    }

    /**
     *  是否第一次创建角色
     */
    public boolean isFirstCreateHuman() {
        // Booleans are stored as ints. Only an exact 1 reads as true, so a stored 2 or -1 reads as
        // false.
        return (Integer) record.get(K.firstCreateHuman) == 1;
    }

    /**
     * Tracked write of a boolean column after conversion to 1 or 0.
     */
    public void setFirstCreateHuman(boolean firstCreateHuman) {
        int statusOld = record.getStatus();
        // true is written as 1 and false as 0, so a value set here round-trips exactly through
        // isFirstCreateHuman.
        record.set(K.firstCreateHuman, firstCreateHuman ? 1 : 0);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeFirstCreateHuman(boolean firstCreateHuman) {
        // Uses the same 1 and 0 mapping as the tracked setter, but goes through setNoUpdate.
        record.setNoUpdate(K.firstCreateHuman, firstCreateHuman ? 1 : 0);
    }

    /**
     *  关卡历史
     */
    public String getStageHistory() {
        // Returned as the raw stored string. Any structure inside it is interpreted by callers.
        return (String) record.get(K.stageHistory);
    }

    /**
     * The whole string replaces the previous value. There is no merge with earlier history.
     */
    public void setStageHistory(String stageHistory) {
        int statusOld = record.getStatus();
        record.set(K.stageHistory, stageHistory);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeStageHistory(String stageHistory) {
        record.setNoUpdate(K.stageHistory, stageHistory);
    }

    /**
     *  命魂索引
     */
    public int getMinghunIndex() {
        // Read as Integer and unboxed. No default is seeded.
        return (Integer) record.get(K.minghunIndex);
    }

    /**
     * Stored as given, with no range check against any table.
     */
    public void setMinghunIndex(int minghunIndex) {
        int statusOld = record.getStatus();
        record.set(K.minghunIndex, minghunIndex);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeMinghunIndex(int minghunIndex) {
        record.setNoUpdate(K.minghunIndex, minghunIndex);
    }

    /**
     *  体力值上限
     */
    public int getActValueMax() {
        // Read as Integer. This class does not tie actValue to this cap.
        return (Integer) record.get(K.actValueMax);
    }

    /**
     * Lowering the cap does not clamp actValue. The two columns are written independently.
     */
    public void setActValueMax(int actValueMax) {
        int statusOld = record.getStatus();
        record.set(K.actValueMax, actValueMax);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeActValueMax(int actValueMax) {
        record.setNoUpdate(K.actValueMax, actValueMax);
    }

    /**
     *  体力值
     */
    public int getActValue() {
        // Read as Integer and unboxed.
        return (Integer) record.get(K.actValue);
    }

    /**
     * Stores any int without comparing it to actValueMax. Example: with a cap of 100,
     * setActValue(150) stores 150.
     */
    public void setActValue(int actValue) {
        int statusOld = record.getStatus();
        record.set(K.actValue, actValue);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeActValue(int actValue) {
        record.setNoUpdate(K.actValue, actValue);
    }

    /**
     *  经验值
     */
    public long getExp() {
        // A long column read through a Long cast.
        return (Long) record.get(K.exp);
    }

    /**
     * No overflow or negativity check is made. The caller's long is stored as is.
     */
    public void setExp(long exp) {
        int statusOld = record.getStatus();
        record.set(K.exp, exp);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeExp(long exp) {
        record.setNoUpdate(K.exp, exp);
    }

    /**
     *  金币
     */
    public long getCoin() {
        // Read as Long. The constructor seeds no starting amount.
        return (Long) record.get(K.coin);
    }

    /**
     * Example: reading 500 and then calling setCoin(getCoin() - 600) stores -100, since nothing
     * here stops a negative balance.
     */
    public void setCoin(long coin) {
        int statusOld = record.getStatus();
        record.set(K.coin, coin);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeCoin(long coin) {
        record.setNoUpdate(K.coin, coin);
    }

    /**
     *  钻石
     */
    public long getGold() {
        // Read as Long and unboxed. A null under this key throws NullPointerException.
        return (Long) record.get(K.gold);
    }

    /**
     * Tracked separately from accumulateGold. Changing the balance here does not touch the
     * accumulated total.
     */
    public void setGold(long gold) {
        int statusOld = record.getStatus();
        record.set(K.gold, gold);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeGold(long gold) {
        record.setNoUpdate(K.gold, gold);
    }

    /**
     *  死神
     */
    public long getGhost() {
        // Read as Long and unboxed.
        return (Long) record.get(K.ghost);
    }

    /**
     * Stored as given, in the same way as the other long currency columns.
     */
    public void setGhost(long ghost) {
        int statusOld = record.getStatus();
        record.set(K.ghost, ghost);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeGhost(long ghost) {
        record.setNoUpdate(K.ghost, ghost);
    }

    /**
     *  死神玉
     */
    public long getGhostJade() {
        // Read as Long and unboxed.
        return (Long) record.get(K.ghostJade);
    }

    /**
     * Independent of ghost. Setting one does not change the other.
     */
    public void setGhostJade(long ghostJade) {
        int statusOld = record.getStatus();
        record.set(K.ghostJade, ghostJade);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeGhostJade(long ghostJade) {
        record.setNoUpdate(K.ghostJade, ghostJade);
    }

    /**
     *  荣誉值
     */
    public long getHonor() {
        // Read as Long and unboxed.
        return (Long) record.get(K.honor);
    }

    /**
     * No bound or overflow check is made before the write.
     */
    public void setHonor(long honor) {
        int statusOld = record.getStatus();
        record.set(K.honor, honor);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeHonor(long honor) {
        record.setNoUpdate(K.honor, honor);
    }

    /**
     *  灵魂值
     */
    public long getSoul() {
        // Read as Long and unboxed.
        return (Long) record.get(K.soul);
    }

    /**
     * Tracked write. The entity is queued on the Port at most once per status transition.
     */
    public void setSoul(long soul) {
        int statusOld = record.getStatus();
        record.set(K.soul, soul);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeSoul(long soul) {
        record.setNoUpdate(K.soul, soul);
    }

    /**
     *  试练值
     */
    public long getTrial() {
        // Read as Long and unboxed.
        return (Long) record.get(K.trial);
    }

    /**
     * Stored as given. trialShopBuyNum is a separate string column.
     */
    public void setTrial(long trial) {
        int statusOld = record.getStatus();
        record.set(K.trial, trial);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeTrial(long trial) {
        record.setNoUpdate(K.trial, trial);
    }

    /**
     *  贡献值
     */
    public long getContribute() {
        // A long column, while guildContribute further down is an int column. They are distinct
        // keys.
        return (Long) record.get(K.contribute);
    }

    /**
     * Writing here leaves guildContribute unchanged.
     */
    public void setContribute(long contribute) {
        int statusOld = record.getStatus();
        record.set(K.contribute, contribute);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeContribute(long contribute) {
        record.setNoUpdate(K.contribute, contribute);
    }

    /**
     *  武学心法
     */
    public long getSkillStuff() {
        // Read as Long. The related cost is kept in skillStuffCost.
        return (Long) record.get(K.skillStuff);
    }

    /**
     * Stored independently of skillStuffCost. Nothing here deducts one from the other.
     */
    public void setSkillStuff(long skillStuff) {
        int statusOld = record.getStatus();
        record.set(K.skillStuff, skillStuff);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeSkillStuff(long skillStuff) {
        record.setNoUpdate(K.skillStuff, skillStuff);
    }

    /**
     *  时装启用
     */
    public boolean isFashionShow() {
        // Only a stored 1 reads as true. The constructor seeds true, so a new Human starts with
        // fashion shown.
        return (Integer) record.get(K.fashionShow) == 1;
    }

    /**
     * The boolean is converted to 1 or 0 before the write, matching the getter's comparison.
     */
    public void setFashionShow(boolean fashionShow) {
        int statusOld = record.getStatus();
        record.set(K.fashionShow, fashionShow ? 1 : 0);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeFashionShow(boolean fashionShow) {
        record.setNoUpdate(K.fashionShow, fashionShow ? 1 : 0);
    }

    /**
     *  当前时装武器
     */
    public int getFashionWeaponSn() {
        // Read as Integer and unboxed. No default is seeded.
        return (Integer) record.get(K.fashionWeaponSn);
    }

    /**
     * Stored as given. Whether the value matches an owned item is not checked.
     */
    public void setFashionWeaponSn(int fashionWeaponSn) {
        int statusOld = record.getStatus();
        record.set(K.fashionWeaponSn, fashionWeaponSn);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeFashionWeaponSn(int fashionWeaponSn) {
        record.setNoUpdate(K.fashionWeaponSn, fashionWeaponSn);
    }

    /**
     *  当前时装
     */
    public int getFashionClothesSn() {
        // Read as Integer and unboxed.
        return (Integer) record.get(K.fashionClothesSn);
    }

    /**
     * Written independently of fashionWeaponSn.
     */
    public void setFashionClothesSn(int fashionClothesSn) {
        int statusOld = record.getStatus();
        record.set(K.fashionClothesSn, fashionClothesSn);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeFashionClothesSn(int fashionClothesSn) {
        record.setNoUpdate(K.fashionClothesSn, fashionClothesSn);
    }

    /**
     *  当前装备的武器
     */
    public int getEquipWeaponSn() {
        // Read as Integer and unboxed.
        return (Integer) record.get(K.equipWeaponSn);
    }

    /**
     * Changing the equipped weapon does not reset equipWeaponStrthLv. Callers set both.
     */
    public void setEquipWeaponSn(int equipWeaponSn) {
        int statusOld = record.getStatus();
        record.set(K.equipWeaponSn, equipWeaponSn);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeEquipWeaponSn(int equipWeaponSn) {
        record.setNoUpdate(K.equipWeaponSn, equipWeaponSn);
    }

    /**
     *  当前装备的武器强化等级
     */
    public int getEquipWeaponStrthLv() {
        // Read as Integer. It is paired with equipWeaponSn only by convention, and this class does
        // not link them.
        return (Integer) record.get(K.equipWeaponStrthLv);
    }

    /**
     * Stored with no level range check.
     */
    public void setEquipWeaponStrthLv(int equipWeaponStrthLv) {
        int statusOld = record.getStatus();
        record.set(K.equipWeaponStrthLv, equipWeaponStrthLv);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeEquipWeaponStrthLv(int equipWeaponStrthLv) {
        record.setNoUpdate(K.equipWeaponStrthLv, equipWeaponStrthLv);
    }

    /**
     *  备包装备的武器
     */
    public int getEquipUnusedWeaponSn() {
        // Read as Integer. This is a column separate from equipWeaponSn.
        return (Integer) record.get(K.equipUnusedWeaponSn);
    }

    /**
     * Swapping the two weapon columns takes two tracked writes, but the entity is queued at most
     * once if both happen while newness stays cleared at status 3.
     */
    public void setEquipUnusedWeaponSn(int equipUnusedWeaponSn) {
        int statusOld = record.getStatus();
        record.set(K.equipUnusedWeaponSn, equipUnusedWeaponSn);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeEquipUnusedWeaponSn(int equipUnusedWeaponSn) {
        record.setNoUpdate(K.equipUnusedWeaponSn, equipUnusedWeaponSn);
    }

    /**
     *  备包装备的武器强化等级
     */
    public int getEquipUnusedWeaponStrthLv() {
        // Read as Integer and unboxed.
        return (Integer) record.get(K.equipUnusedWeaponStrthLv);
    }

    /**
     * Stored as given.
     */
    public void setEquipUnusedWeaponStrthLv(int equipUnusedWeaponStrthLv) {
        int statusOld = record.getStatus();
        record.set(K.equipUnusedWeaponStrthLv, equipUnusedWeaponStrthLv);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeEquipUnusedWeaponStrthLv(int equipUnusedWeaponStrthLv) {
        record.setNoUpdate(K.equipUnusedWeaponStrthLv, equipUnusedWeaponStrthLv);
    }

    /**
     *  当前装备的衣服
     */
    public int getEquipClothesSn() {
        // Read as Integer and unboxed.
        return (Integer) record.get(K.equipClothesSn);
    }

    /**
     * Written independently of equipClothesStrthLv.
     */
    public void setEquipClothesSn(int equipClothesSn) {
        int statusOld = record.getStatus();
        record.set(K.equipClothesSn, equipClothesSn);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeEquipClothesSn(int equipClothesSn) {
        record.setNoUpdate(K.equipClothesSn, equipClothesSn);
    }

    /**
     *  当前装备的衣服强化等级
     */
    public int getEquipClothesStrthLv() {
        // Read as Integer and unboxed.
        return (Integer) record.get(K.equipClothesStrthLv);
    }

    /**
     * Stored with no level range check.
     */
    public void setEquipClothesStrthLv(int equipClothesStrthLv) {
        int statusOld = record.getStatus();
        record.set(K.equipClothesStrthLv, equipClothesStrthLv);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeEquipClothesStrthLv(int equipClothesStrthLv) {
        record.setNoUpdate(K.equipClothesStrthLv, equipClothesStrthLv);
    }

    /**
     *  物品背包容量上限
     */
    public int getItemBagNumMax() {
        // Read as Integer. Nothing in this class compares item counts to this value.
        return (Integer) record.get(K.itemBagNumMax);
    }

    /**
     * Lowering the value does not trim any stored items.
     */
    public void setItemBagNumMax(int itemBagNumMax) {
        int statusOld = record.getStatus();
        record.set(K.itemBagNumMax, itemBagNumMax);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeItemBagNumMax(int itemBagNumMax) {
        record.setNoUpdate(K.itemBagNumMax, itemBagNumMax);
    }

    /**
     *  队伍id
     */
    public int getTeamId() {
        // Read as Integer and unboxed. No default is seeded.
        return (Integer) record.get(K.teamId);
    }

    /**
     * Stored as given. Whether the value refers to an existing team is not checked here.
     */
    public void setTeamId(int teamId) {
        int statusOld = record.getStatus();
        record.set(K.teamId, teamId);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeTeamId(int teamId) {
        record.setNoUpdate(K.teamId, teamId);
    }

    /**
     *  队伍副本通关次数
     */
    public String getTeamRepFinishNum() {
        // Held as a String, not a number. Callers parse and rebuild it.
        return (String) record.get(K.teamRepFinishNum);
    }

    /**
     * The full string replaces the previous value on each write.
     */
    public void setTeamRepFinishNum(String teamRepFinishNum) {
        int statusOld = record.getStatus();
        record.set(K.teamRepFinishNum, teamRepFinishNum);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeTeamRepFinishNum(String teamRepFinishNum) {
        record.setNoUpdate(K.teamRepFinishNum, teamRepFinishNum);
    }

    /**
     *  试炼商店购买次数
     */
    public String getTrialShopBuyNum() {
        // Held as a String, so counts inside it are parsed by callers.
        return (String) record.get(K.trialShopBuyNum);
    }

    /**
     * Written whole. There is no partial update of the encoded counts.
     */
    public void setTrialShopBuyNum(String trialShopBuyNum) {
        int statusOld = record.getStatus();
        record.set(K.trialShopBuyNum, trialShopBuyNum);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeTrialShopBuyNum(String trialShopBuyNum) {
        record.setNoUpdate(K.trialShopBuyNum, trialShopBuyNum);
    }

    /**
     *  竞技场排名
     */
    public int getCompeteRankTop() {
        // Read as Integer. The constructor seeds 0.
        return (Integer) record.get(K.competeRankTop);
    }

    /**
     * Stored as given, without comparing against the previous value.
     */
    public void setCompeteRankTop(int competeRankTop) {
        int statusOld = record.getStatus();
        record.set(K.competeRankTop, competeRankTop);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeCompeteRankTop(int competeRankTop) {
        record.setNoUpdate(K.competeRankTop, competeRankTop);
    }

    /**
     *  竞技场商城购买次数
     */
    public String getCompeteShopBuyNum() {
        // Held as a String that callers parse.
        return (String) record.get(K.competeShopBuyNum);
    }

    /**
     * Replaces the whole encoded value.
     */
    public void setCompeteShopBuyNum(String competeShopBuyNum) {
        int statusOld = record.getStatus();
        record.set(K.competeShopBuyNum, competeShopBuyNum);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeCompeteShopBuyNum(String competeShopBuyNum) {
        record.setNoUpdate(K.competeShopBuyNum, competeShopBuyNum);
    }

    /**
     *  竞技场挑战次数
     */
    public int getCompeteFightNum() {
        // Read as Integer and unboxed.
        return (Integer) record.get(K.competeFightNum);
    }

    /**
     * Stored without a bound. Resets, if any, are done by callers writing 0.
     */
    public void setCompeteFightNum(int competeFightNum) {
        int statusOld = record.getStatus();
        record.set(K.competeFightNum, competeFightNum);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeCompeteFightNum(int competeFightNum) {
        record.setNoUpdate(K.competeFightNum, competeFightNum);
    }

    /**
     *  竞技场购买次数
     */
    public int getCompeteBuyNum() {
        // Read as Integer and unboxed.
        return (Integer) record.get(K.competeBuyNum);
    }

    /**
     * Independent of competeFightNum. Buying does not add to the fight count here.
     */
    public void setCompeteBuyNum(int competeBuyNum) {
        int statusOld = record.getStatus();
        record.set(K.competeBuyNum, competeBuyNum);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeCompeteBuyNum(int competeBuyNum) {
        record.setNoUpdate(K.competeBuyNum, competeBuyNum);
    }

    /**
     *  竞技场挑战时间
     */
    public long getCompeteFightTime() {
        // Read as Long and unboxed.
        return (Long) record.get(K.competeFightTime);
    }

    /**
     * Stores the given long as the fight time.
     */
    public void setCompeteFightTime(long competeFightTime) {
        int statusOld = record.getStatus();
        record.set(K.competeFightTime, competeFightTime);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeCompeteFightTime(long competeFightTime) {
        record.setNoUpdate(K.competeFightTime, competeFightTime);
    }

    /**
     *  竞技场抽卡
     */
    public boolean isCompeteLottery() {
        // Only a stored 1 reads as true.
        return (Integer) record.get(K.competeLottery) == 1;
    }

    /**
     * Converted to 1 or 0 before the tracked write.
     */
    public void setCompeteLottery(boolean competeLottery) {
        int statusOld = record.getStatus();
        record.set(K.competeLottery, competeLottery ? 1 : 0);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeCompeteLottery(boolean competeLottery) {
        record.setNoUpdate(K.competeLottery, competeLottery ? 1 : 0);
    }

    /**
     *  抽卡冷却
     */
    public String getLottoryCooldown() {
        // Returned raw. A fresh Human holds the empty JSON object "{}".
        return (String) record.get(K.lottoryCooldown);
    }

    /**
     * Replaces the whole JSON text, so callers must write back the full map.
     */
    public void setLottoryCooldown(String lottoryCooldown) {
        int statusOld = record.getStatus();
        record.set(K.lottoryCooldown, lottoryCooldown);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeLottoryCooldown(String lottoryCooldown) {
        record.setNoUpdate(K.lottoryCooldown, lottoryCooldown);
    }

    /**
     *  翻卡的卡牌固定顺序
     */
    public String getLottorySelectedCount() {
        // Held as a String, not an int, despite the Count suffix.
        return (String) record.get(K.lottorySelectedCount);
    }

    /**
     * The entire string is stored as given.
     */
    public void setLottorySelectedCount(String lottorySelectedCount) {
        int statusOld = record.getStatus();
        record.set(K.lottorySelectedCount, lottorySelectedCount);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeLottorySelectedCount(String lottorySelectedCount) {
        record.setNoUpdate(K.lottorySelectedCount, lottorySelectedCount);
    }

    /**
     *  抽卡免费次数
     */
    public int getLottoryFreeCount() {
        // Read as Integer. The constructor seeds 0.
        return (Integer) record.get(K.lottoryFreeCount);
    }

    /**
     * Stored as given, with no lower bound.
     */
    public void setLottoryFreeCount(int lottoryFreeCount) {
        int statusOld = record.getStatus();
        record.set(K.lottoryFreeCount, lottoryFreeCount);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeLottoryFreeCount(int lottoryFreeCount) {
        record.setNoUpdate(K.lottoryFreeCount, lottoryFreeCount);
    }

    /**
     *  星座抽卡冷却
     */
    public String getHoroscopeCooldown() {
        // Returned raw. A fresh Human holds "{}".
        return (String) record.get(K.horoscopeCooldown);
    }

    /**
     * Replaces the whole stored text.
     */
    public void setHoroscopeCooldown(String horoscopeCooldown) {
        int statusOld = record.getStatus();
        record.set(K.horoscopeCooldown, horoscopeCooldown);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeHoroscopeCooldown(String horoscopeCooldown) {
        record.setNoUpdate(K.horoscopeCooldown, horoscopeCooldown);
    }

    /**
     *  星座各个卡池是否是第一次抽取
     */
    public String getHoroscopeIsFirst() {
        // Returned raw. A fresh Human holds "{}", so no pool has been recorded yet.
        return (String) record.get(K.horoscopeIsFirst);
    }

    /**
     * The caller supplies the full updated text.
     */
    public void setHoroscopeIsFirst(String horoscopeIsFirst) {
        int statusOld = record.getStatus();
        record.set(K.horoscopeIsFirst, horoscopeIsFirst);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeHoroscopeIsFirst(String horoscopeIsFirst) {
        record.setNoUpdate(K.horoscopeIsFirst, horoscopeIsFirst);
    }

    /**
     *  星座免费抽的次数
     */
    public String getHoroscopeFreeCount() {
        // A String column with no default from the constructor.
        return (String) record.get(K.horoscopeFreeCount);
    }

    /**
     * Stored whole, as given.
     */
    public void setHoroscopeFreeCount(String horoscopeFreeCount) {
        int statusOld = record.getStatus();
        record.set(K.horoscopeFreeCount, horoscopeFreeCount);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeHoroscopeFreeCount(String horoscopeFreeCount) {
        record.setNoUpdate(K.horoscopeFreeCount, horoscopeFreeCount);
    }

    /**
     *  星座惊喜/专属的间隔
     */
    public String getHoroscopeNonsuchInterval() {
        // Returned raw, with no default seeded.
        return (String) record.get(K.horoscopeNonsuchInterval);
    }

    /**
     * Replaces the previous text entirely.
     */
    public void setHoroscopeNonsuchInterval(String horoscopeNonsuchInterval) {
        int statusOld = record.getStatus();
        record.set(K.horoscopeNonsuchInterval, horoscopeNonsuchInterval);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeHoroscopeNonsuchInterval(String horoscopeNonsuchInterval) {
        record.setNoUpdate(K.horoscopeNonsuchInterval, horoscopeNonsuchInterval);
    }

    /**
     *  星座惊喜/专属的计数
     */
    public String getHoroscopeNonsuchIntervalCount() {
        // Returned raw. It is paired with horoscopeNonsuchInterval only through callers.
        return (String) record.get(K.horoscopeNonsuchIntervalCount);
    }

    /**
     * Written independently of horoscopeNonsuchInterval.
     */
    public void setHoroscopeNonsuchIntervalCount(String horoscopeNonsuchIntervalCount) {
        int statusOld = record.getStatus();
        record.set(K.horoscopeNonsuchIntervalCount, horoscopeNonsuchIntervalCount);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeHoroscopeNonsuchIntervalCount(String horoscopeNonsuchIntervalCount) {
        record.setNoUpdate(K.horoscopeNonsuchIntervalCount, horoscopeNonsuchIntervalCount);
    }

    /**
     *  任务集合
     */
    public String getQuestJSON() {
        // Returned raw. A fresh Human holds "[]".
        return (String) record.get(K.questJSON);
    }

    /**
     * The whole list is rewritten on each change, so large lists are resent in full by the next
     * update.
     */
    public void setQuestJSON(String questJSON) {
        int statusOld = record.getStatus();
        record.set(K.questJSON, questJSON);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeQuestJSON(String questJSON) {
        record.setNoUpdate(K.questJSON, questJSON);
    }

    /**
     *  每日任务集合
     */
    public String getQuestDailyJSON() {
        // Returned raw. A fresh Human holds "[]".
        return (String) record.get(K.questDailyJSON);
    }

    /**
     * Replaces the whole daily list. Any reset is the caller writing a new array.
     */
    public void setQuestDailyJSON(String questDailyJSON) {
        int statusOld = record.getStatus();
        record.set(K.questDailyJSON, questDailyJSON);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeQuestDailyJSON(String questDailyJSON) {
        record.setNoUpdate(K.questDailyJSON, questDailyJSON);
    }

    /**
     *  更名任务通过情况
     */
    public boolean isQuestNameChangePassed() {
        // Only a stored 1 reads as true. The constructor seeds nothing, so a fresh Human depends
        // on the record's value.
        return (Integer) record.get(K.questNameChangePassed) == 1;
    }

    /**
     * Converted to 1 or 0 before the tracked write.
     */
    public void setQuestNameChangePassed(boolean questNameChangePassed) {
        int statusOld = record.getStatus();
        record.set(K.questNameChangePassed, questNameChangePassed ? 1 : 0);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeQuestNameChangePassed(boolean questNameChangePassed) {
        record.setNoUpdate(K.questNameChangePassed, questNameChangePassed ? 1 : 0);
    }

    /**
     *  每日任务活跃度记录
     */
    public int getQuestDailyLiveness() {
        // Read as Integer and unboxed.
        return (Integer) record.get(K.questDailyLiveness);
    }

    /**
     * Stored without a cap. livenessReward is tracked separately.
     */
    public void setQuestDailyLiveness(int questDailyLiveness) {
        int statusOld = record.getStatus();
        record.set(K.questDailyLiveness, questDailyLiveness);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeQuestDailyLiveness(int questDailyLiveness) {
        record.setNoUpdate(K.questDailyLiveness, questDailyLiveness);
    }

    /**
     *  每日活跃的奖励已领状态
     */
    public String getLivenessReward() {
        // Returned raw, with no default seeded.
        return (String) record.get(K.livenessReward);
    }

    /**
     * Replaces the whole stored text.
     */
    public void setLivenessReward(String livenessReward) {
        int statusOld = record.getStatus();
        record.set(K.livenessReward, livenessReward);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeLivenessReward(String livenessReward) {
        record.setNoUpdate(K.livenessReward, livenessReward);
    }

    /**
     *  七日任务集合 "[]"
     */
    public String getQuestSevenJSON() {
        // Returned raw. The constructor seeds "[]".
        return (String) record.get(K.questSevenJSON);
    }

    /**
     * Written whole on each change.
     */
    public void setQuestSevenJSON(String questSevenJSON) {
        int statusOld = record.getStatus();
        record.set(K.questSevenJSON, questSevenJSON);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeQuestSevenJSON(String questSevenJSON) {
        record.setNoUpdate(K.questSevenJSON, questSevenJSON);
    }

    /**
     *  初始剧情结束id
     */
    public int getFirstStory() {
        // Read as Integer and unboxed.
        return (Integer) record.get(K.firstStory);
    }

    /**
     * Stored as given.
     */
    public void setFirstStory(int firstStory) {
        int statusOld = record.getStatus();
        record.set(K.firstStory, firstStory);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeFirstStory(int firstStory) {
        record.setNoUpdate(K.firstStory, firstStory);
    }

    /**
     *  引导步骤id
     */
    public String getGuideIds() {
        // Returned raw. guideFlags is kept in a separate column.
        return (String) record.get(K.guideIds);
    }

    /**
     * Written independently of guideFlags.
     */
    public void setGuideIds(String guideIds) {
        int statusOld = record.getStatus();
        record.set(K.guideIds, guideIds);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeGuideIds(String guideIds) {
        record.setNoUpdate(K.guideIds, guideIds);
    }

    /**
     *  引导步骤已完成flag
     */
    public String getGuideFlags() {
        // Returned raw, with no default.
        return (String) record.get(K.guideFlags);
    }

    /**
     * Replaces the whole encoded value.
     */
    public void setGuideFlags(String guideFlags) {
        int statusOld = record.getStatus();
        record.set(K.guideFlags, guideFlags);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeGuideFlags(String guideFlags) {
        record.setNoUpdate(K.guideFlags, guideFlags);
    }

    /**
     *  关闭引导
     */
    public boolean isGuideClose() {
        // Only a stored 1 reads as true.
        return (Integer) record.get(K.guideClose) == 1;
    }

    /**
     * Converted to 1 or 0. Setting this does not clear guideIds or guideFlags.
     */
    public void setGuideClose(boolean guideClose) {
        int statusOld = record.getStatus();
        record.set(K.guideClose, guideClose ? 1 : 0);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeGuideClose(boolean guideClose) {
        record.setNoUpdate(K.guideClose, guideClose ? 1 : 0);
    }

    /**
     *  游戏设置
     */
    public String getGameSet() {
        // Returned raw, with no default seeded.
        return (String) record.get(K.gameSet);
    }

    /**
     * Replaces the whole settings text.
     */
    public void setGameSet(String gameSet) {
        int statusOld = record.getStatus();
        record.set(K.gameSet, gameSet);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeGameSet(String gameSet) {
        record.setNoUpdate(K.gameSet, gameSet);
    }

    /**
     *  战斗设置
     */
    public String getFightSet() {
        // Returned raw.
        return (String) record.get(K.fightSet);
    }

    /**
     * Written independently of gameSet.
     */
    public void setFightSet(String fightSet) {
        int statusOld = record.getStatus();
        record.set(K.fightSet, fightSet);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeFightSet(String fightSet) {
        record.setNoUpdate(K.fightSet, fightSet);
    }

    /**
     *  角色技能槽1
     */
    public String getSkillSet1() {
        // Returned raw. There are two slot columns, and this is the first.
        return (String) record.get(K.skillSet1);
    }

    /**
     * Written independently of skillSet2.
     */
    public void setSkillSet1(String skillSet1) {
        int statusOld = record.getStatus();
        record.set(K.skillSet1, skillSet1);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeSkillSet1(String skillSet1) {
        record.setNoUpdate(K.skillSet1, skillSet1);
    }

    /**
     *  角色技能槽2
     */
    public String getSkillSet2() {
        // Returned raw.
        return (String) record.get(K.skillSet2);
    }

    /**
     * Stored whole, as given.
     */
    public void setSkillSet2(String skillSet2) {
        int statusOld = record.getStatus();
        record.set(K.skillSet2, skillSet2);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeSkillSet2(String skillSet2) {
        record.setNoUpdate(K.skillSet2, skillSet2);
    }

    /**
     *  武学心法消耗
     */
    public long getSkillStuffCost() {
        // Read as Long. The constructor seeds 0.
        return (Long) record.get(K.skillStuffCost);
    }

    /**
     * Stored without deducting from skillStuff.
     */
    public void setSkillStuffCost(long skillStuffCost) {
        int statusOld = record.getStatus();
        record.set(K.skillStuffCost, skillStuffCost);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeSkillStuffCost(long skillStuffCost) {
        record.setNoUpdate(K.skillStuffCost, skillStuffCost);
    }

    /**
     *  商店限购状态记录
     */
    public String getShopLimitJSON() {
        // Returned raw, with no default seeded.
        return (String) record.get(K.shopLimitJSON);
    }

    /**
     * Replaces the whole encoded state.
     */
    public void setShopLimitJSON(String shopLimitJSON) {
        int statusOld = record.getStatus();
        record.set(K.shopLimitJSON, shopLimitJSON);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeShopLimitJSON(String shopLimitJSON) {
        record.setNoUpdate(K.shopLimitJSON, shopLimitJSON);
    }

    /**
     *  神秘商店手动刷新次数
     */
    public int getShopMysticalRefreshBuyNum() {
        // Read as Integer and unboxed. No default is seeded.
        return (Integer) record.get(K.shopMysticalRefreshBuyNum);
    }

    /**
     * Stored as given, with no cap check.
     */
    public void setShopMysticalRefreshBuyNum(int shopMysticalRefreshBuyNum) {
        int statusOld = record.getStatus();
        record.set(K.shopMysticalRefreshBuyNum, shopMysticalRefreshBuyNum);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeShopMysticalRefreshBuyNum(int shopMysticalRefreshBuyNum) {
        record.setNoUpdate(K.shopMysticalRefreshBuyNum, shopMysticalRefreshBuyNum);
    }

    /**
     *  神秘商店商品
     */
    public String getShopMysticalRefreshJSON() {
        // Returned raw. A fresh Human holds "[]".
        return (String) record.get(K.shopMysticalRefreshJSON);
    }

    /**
     * Replaces the whole list. Refresh logic lives with the callers.
     */
    public void setShopMysticalRefreshJSON(String shopMysticalRefreshJSON) {
        int statusOld = record.getStatus();
        record.set(K.shopMysticalRefreshJSON, shopMysticalRefreshJSON);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeShopMysticalRefreshJSON(String shopMysticalRefreshJSON) {
        record.setNoUpdate(K.shopMysticalRefreshJSON, shopMysticalRefreshJSON);
    }

    /**
     *  强化次数
     */
    public int getEnchantTimes() {
        // Read as Integer. The constructor seeds 0.
        return (Integer) record.get(K.enchantTimes);
    }

    /**
     * Stored as given.
     */
    public void setEnchantTimes(int enchantTimes) {
        int statusOld = record.getStatus();
        record.set(K.enchantTimes, enchantTimes);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeEnchantTimes(int enchantTimes) {
        record.setNoUpdate(K.enchantTimes, enchantTimes);
    }

    /**
     *  剩余购买体力次数
     */
    public int getSurplusBuyActNum() {
        // Read as Integer and unboxed.
        return (Integer) record.get(K.surplusBuyActNum);
    }

    /**
     * Stored without a lower bound, so 0 or negative values are kept as written.
     */
    public void setSurplusBuyActNum(int surplusBuyActNum) {
        int statusOld = record.getStatus();
        record.set(K.surplusBuyActNum, surplusBuyActNum);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeSurplusBuyActNum(int surplusBuyActNum) {
        record.setNoUpdate(K.surplusBuyActNum, surplusBuyActNum);
    }

    /**
     *  体力回满的时间
     */
    public long getActValueFullTime() {
        // Read as Long and unboxed.
        return (Long) record.get(K.actValueFullTime);
    }

    /**
     * Written independently of actValue and actValueMax. Nothing recomputes it here.
     */
    public void setActValueFullTime(long actValueFullTime) {
        int statusOld = record.getStatus();
        record.set(K.actValueFullTime, actValueFullTime);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeActValueFullTime(long actValueFullTime) {
        record.setNoUpdate(K.actValueFullTime, actValueFullTime);
    }

    /**
     *  宠物信息
     */
    public String getPetUse() {
        // Returned raw.
        return (String) record.get(K.petUse);
    }

    /**
     * Replaces the whole stored text.
     */
    public void setPetUse(String petUse) {
        int statusOld = record.getStatus();
        record.set(K.petUse, petUse);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangePetUse(String petUse) {
        record.setNoUpdate(K.petUse, petUse);
    }

    /**
     *  拥有宠物ID
     */
    public String getPetGetSn() {
        // Returned raw, with no default.
        return (String) record.get(K.petGetSn);
    }

    /**
     * Written whole, so adding one entry means writing back the full string.
     */
    public void setPetGetSn(String petGetSn) {
        int statusOld = record.getStatus();
        record.set(K.petGetSn, petGetSn);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangePetGetSn(String petGetSn) {
        record.setNoUpdate(K.petGetSn, petGetSn);
    }

    /**
     *  宠物组
     */
    public String getPetGroup() {
        // Returned raw.
        return (String) record.get(K.petGroup);
    }

    /**
     * Written independently of usePetGroup.
     */
    public void setPetGroup(String petGroup) {
        int statusOld = record.getStatus();
        record.set(K.petGroup, petGroup);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangePetGroup(String petGroup) {
        record.setNoUpdate(K.petGroup, petGroup);
    }

    /**
     *  当前组
     */
    public int getUsePetGroup() {
        // Read as Integer. The constructor seeds 1, so a fresh Human reads group 1.
        return (Integer) record.get(K.usePetGroup);
    }

    /**
     * Stored as given. Whether petGroup defines that group is not checked.
     */
    public void setUsePetGroup(int usePetGroup) {
        int statusOld = record.getStatus();
        record.set(K.usePetGroup, usePetGroup);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeUsePetGroup(int usePetGroup) {
        record.setNoUpdate(K.usePetGroup, usePetGroup);
    }

    /**
     *  宠物重生次数
     */
    public int getResigntimes() {
        // Read as Integer and unboxed.
        return (Integer) record.get(K.resigntimes);
    }

    /**
     * Stored as given.
     */
    public void setResigntimes(int resigntimes) {
        int statusOld = record.getStatus();
        record.set(K.resigntimes, resigntimes);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeResigntimes(int resigntimes) {
        record.setNoUpdate(K.resigntimes, resigntimes);
    }

    /**
     *  配额抽卡次数
     */
    public String getQuotaNums() {
        // Returned raw, with no default.
        return (String) record.get(K.quotaNums);
    }

    /**
     * Replaces the whole encoded counts.
     */
    public void setQuotaNums(String quotaNums) {
        int statusOld = record.getStatus();
        record.set(K.quotaNums, quotaNums);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeQuotaNums(String quotaNums) {
        record.setNoUpdate(K.quotaNums, quotaNums);
    }

    /**
     *  当达到VIP等级 可抽取的卡池
     */
    public String getVipCanDrawLevel() {
        // Returned raw.
        return (String) record.get(K.vipCanDrawLevel);
    }

    /**
     * Stored whole, and not compared with vipLevel.
     */
    public void setVipCanDrawLevel(String vipCanDrawLevel) {
        int statusOld = record.getStatus();
        record.set(K.vipCanDrawLevel, vipCanDrawLevel);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeVipCanDrawLevel(String vipCanDrawLevel) {
        record.setNoUpdate(K.vipCanDrawLevel, vipCanDrawLevel);
    }

    /**
     *  宠物技能点
     */
    public int getPetSkillPoint() {
        // Read as Integer. The constructor seeds 0.
        return (Integer) record.get(K.petSkillPoint);
    }

    /**
     * Stored without a cap or lower bound.
     */
    public void setPetSkillPoint(int petSkillPoint) {
        int statusOld = record.getStatus();
        record.set(K.petSkillPoint, petSkillPoint);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangePetSkillPoint(int petSkillPoint) {
        record.setNoUpdate(K.petSkillPoint, petSkillPoint);
    }

    /**
     *  宠物技能点获得时间
     */
    public long getPetSkillPointAllTime() {
        // Read as Long. The constructor seeds 0L.
        return (Long) record.get(K.petSkillPointAllTime);
    }

    /**
     * Written independently of petSkillPoint.
     */
    public void setPetSkillPointAllTime(long petSkillPointAllTime) {
        int statusOld = record.getStatus();
        record.set(K.petSkillPointAllTime, petSkillPointAllTime);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangePetSkillPointAllTime(long petSkillPointAllTime) {
        record.setNoUpdate(K.petSkillPointAllTime, petSkillPointAllTime);
    }

    /**
     *  战壕等级
     */
    public int getTrench() {
        // Read as Integer. The constructor seeds 1.
        return (Integer) record.get(K.trench);
    }

    /**
     * Stored as given, with no upper bound.
     */
    public void setTrench(int trench) {
        int statusOld = record.getStatus();
        record.set(K.trench, trench);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeTrench(int trench) {
        record.setNoUpdate(K.trench, trench);
    }

    /**
     *  玩家总充值
     */
    public int getPayNum() {
        // An int column, unlike accumulateGold, which is a long. Totals above Integer.MAX_VALUE
        // cannot be stored here.
        return (Integer) record.get(K.payNum);
    }

    /**
     * Stored as given. The constructor seeds 0.
     */
    public void setPayNum(int payNum) {
        int statusOld = record.getStatus();
        record.set(K.payNum, payNum);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangePayNum(int payNum) {
        record.setNoUpdate(K.payNum, payNum);
    }

    /**
     *  首冲状态
     */
    public int getFirstPay() {
        // An int, not a boolean column, so values other than 0 and 1 are kept as written. The
        // constructor seeds 0.
        return (Integer) record.get(K.firstPay);
    }

    /**
     * Stored as given.
     */
    public void setFirstPay(int firstPay) {
        int statusOld = record.getStatus();
        record.set(K.firstPay, firstPay);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeFirstPay(int firstPay) {
        record.setNoUpdate(K.firstPay, firstPay);
    }

    /**
     *  钻石兑换金币次数
     */
    public int getGoldExchangeCoinNum() {
        // Read as Integer. The constructor seeds 0.
        return (Integer) record.get(K.goldExchangeCoinNum);
    }

    /**
     * Stored without a cap.
     */
    public void setGoldExchangeCoinNum(int goldExchangeCoinNum) {
        int statusOld = record.getStatus();
        record.set(K.goldExchangeCoinNum, goldExchangeCoinNum);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeGoldExchangeCoinNum(int goldExchangeCoinNum) {
        record.setNoUpdate(K.goldExchangeCoinNum, goldExchangeCoinNum);
    }

    /**
     *  现在充酬
     */
    public int getNowAward() {
        // Read as Integer. The constructor seeds 0.
        return (Integer) record.get(K.nowAward);
    }

    /**
     * Written independently of the two counters that follow.
     */
    public void setNowAward(int nowAward) {
        int statusOld = record.getStatus();
        record.set(K.nowAward, nowAward);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeNowAward(int nowAward) {
        record.setNoUpdate(K.nowAward, nowAward);
    }

    /**
     *  现在充值 可以领取酬勤次数
     */
    public int getNowAwardNum() {
        // Read as Integer. The constructor seeds 0.
        return (Integer) record.get(K.nowAwardNum);
    }

    /**
     * Stored as given and not compared with nowAwardGotNum.
     */
    public void setNowAwardNum(int nowAwardNum) {
        int statusOld = record.getStatus();
        record.set(K.nowAwardNum, nowAwardNum);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeNowAwardNum(int nowAwardNum) {
        record.setNoUpdate(K.nowAwardNum, nowAwardNum);
    }

    /**
     *  现在充酬领取次数
     */
    public int getNowAwardGotNum() {
        // Read as Integer. The constructor seeds 0.
        return (Integer) record.get(K.nowAwardGotNum);
    }

    /**
     * Example: with nowAwardNum at 3, setNowAwardGotNum(5) still stores 5, since no check links
     * the two.
     */
    public void setNowAwardGotNum(int nowAwardGotNum) {
        int statusOld = record.getStatus();
        record.set(K.nowAwardGotNum, nowAwardGotNum);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeNowAwardGotNum(int nowAwardGotNum) {
        record.setNoUpdate(K.nowAwardGotNum, nowAwardGotNum);
    }

    /**
     *  返利开放
     */
    public int getPayBack() {
        // An int status column. The constructor seeds 0.
        return (Integer) record.get(K.payBack);
    }

    /**
     * Stored as given.
     */
    public void setPayBack(int payBack) {
        int statusOld = record.getStatus();
        record.set(K.payBack, payBack);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangePayBack(int payBack) {
        record.setNoUpdate(K.payBack, payBack);
    }

    /**
     *  返利
     */
    public String getDrawPayBack() {
        // Returned raw, with no default.
        return (String) record.get(K.drawPayBack);
    }

    /**
     * Replaces the whole stored text.
     */
    public void setDrawPayBack(String drawPayBack) {
        int statusOld = record.getStatus();
        record.set(K.drawPayBack, drawPayBack);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeDrawPayBack(String drawPayBack) {
        record.setNoUpdate(K.drawPayBack, drawPayBack);
    }

    /**
     *  删除角色
     */
    public int getDeleteRole() {
        // An int column, not a boolean. The constructor seeds 0.
        return (Integer) record.get(K.deleteRole);
    }

    /**
     * Tracked like the other columns. This only changes the stored value and does not call remove.
     */
    public void setDeleteRole(int deleteRole) {
        int statusOld = record.getStatus();
        record.set(K.deleteRole, deleteRole);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeDeleteRole(int deleteRole) {
        record.setNoUpdate(K.deleteRole, deleteRole);
    }

    /**
     *  法宝信息
     */
    public String getMagicWeaponUse() {
        // Returned raw.
        return (String) record.get(K.magicWeaponUse);
    }

    /**
     * Replaces the whole stored text.
     */
    public void setMagicWeaponUse(String magicWeaponUse) {
        int statusOld = record.getStatus();
        record.set(K.magicWeaponUse, magicWeaponUse);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeMagicWeaponUse(String magicWeaponUse) {
        record.setNoUpdate(K.magicWeaponUse, magicWeaponUse);
    }

    /**
     *  拥有法宝组
     */
    public String getMagicWeaponGroup() {
        // Returned raw, with no default.
        return (String) record.get(K.magicWeaponGroup);
    }

    /**
     * Written independently of mwGroupTotalCombat, which is not recomputed here.
     */
    public void setMagicWeaponGroup(String magicWeaponGroup) {
        int statusOld = record.getStatus();
        record.set(K.magicWeaponGroup, magicWeaponGroup);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeMagicWeaponGroup(String magicWeaponGroup) {
        record.setNoUpdate(K.magicWeaponGroup, magicWeaponGroup);
    }

    /**
     *  法宝组合总战力
     */
    public int getMwGroupTotalCombat() {
        // Read as Integer and unboxed.
        return (Integer) record.get(K.mwGroupTotalCombat);
    }

    /**
     * Stored as given.
     */
    public void setMwGroupTotalCombat(int mwGroupTotalCombat) {
        int statusOld = record.getStatus();
        record.set(K.mwGroupTotalCombat, mwGroupTotalCombat);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeMwGroupTotalCombat(int mwGroupTotalCombat) {
        record.setNoUpdate(K.mwGroupTotalCombat, mwGroupTotalCombat);
    }

    /**
     *  所属公会
     */
    public long getBelongGuild() {
        // Read as Long and unboxed.
        return (Long) record.get(K.belongGuild);
    }

    /**
     * Stored as given. guildLeaveTime is not touched.
     */
    public void setBelongGuild(long belongGuild) {
        int statusOld = record.getStatus();
        record.set(K.belongGuild, belongGuild);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeBelongGuild(long belongGuild) {
        record.setNoUpdate(K.belongGuild, belongGuild);
    }

    /**
     *  会长冷却
     */
    public boolean isIsGuildCDR() {
        // Only a stored 1 reads as true.
        return (Integer) record.get(K.isGuildCDR) == 1;
    }

    /**
     * Converted to 1 or 0 before the tracked write.
     */
    public void setIsGuildCDR(boolean isGuildCDR) {
        int statusOld = record.getStatus();
        record.set(K.isGuildCDR, isGuildCDR ? 1 : 0);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeIsGuildCDR(boolean isGuildCDR) {
        record.setNoUpdate(K.isGuildCDR, isGuildCDR ? 1 : 0);
    }

    /**
     *  公会贡献
     */
    public int getGuildContribute() {
        // An int column, separate from the long column contribute.
        return (Integer) record.get(K.guildContribute);
    }

    /**
     * Stored as given.
     */
    public void setGuildContribute(int guildContribute) {
        int statusOld = record.getStatus();
        record.set(K.guildContribute, guildContribute);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeGuildContribute(int guildContribute) {
        record.setNoUpdate(K.guildContribute, guildContribute);
    }

    /**
     *  公会祭祀次数
     */
    public int getGuildImmoNum() {
        // Read as Integer and unboxed.
        return (Integer) record.get(K.guildImmoNum);
    }

    /**
     * Stored without a cap.
     */
    public void setGuildImmoNum(int guildImmoNum) {
        int statusOld = record.getStatus();
        record.set(K.guildImmoNum, guildImmoNum);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeGuildImmoNum(int guildImmoNum) {
        record.setNoUpdate(K.guildImmoNum, guildImmoNum);
    }

    /**
     *  公会祭祀道具信息
     */
    public String getGuildPropJSON() {
        // Returned raw.
        return (String) record.get(K.guildPropJSON);
    }

    /**
     * Replaces the whole stored text.
     */
    public void setGuildPropJSON(String guildPropJSON) {
        int statusOld = record.getStatus();
        record.set(K.guildPropJSON, guildPropJSON);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeGuildPropJSON(String guildPropJSON) {
        record.setNoUpdate(K.guildPropJSON, guildPropJSON);
    }

    /**
     *  玩家离开公会的时间戳
     */
    public long getGuildLeaveTime() {
        // Read as Long and unboxed.
        return (Long) record.get(K.guildLeaveTime);
    }

    /**
     * Written independently of belongGuild.
     */
    public void setGuildLeaveTime(long guildLeaveTime) {
        int statusOld = record.getStatus();
        record.set(K.guildLeaveTime, guildLeaveTime);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeGuildLeaveTime(long guildLeaveTime) {
        record.setNoUpdate(K.guildLeaveTime, guildLeaveTime);
    }

    /**
     *  公会商店购买次数
     */
    public String getGuildShopBuyNum() {
        // Held as a String that callers parse.
        return (String) record.get(K.guildShopBuyNum);
    }

    /**
     * Replaces the whole encoded counts.
     */
    public void setGuildShopBuyNum(String guildShopBuyNum) {
        int statusOld = record.getStatus();
        record.set(K.guildShopBuyNum, guildShopBuyNum);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeGuildShopBuyNum(String guildShopBuyNum) {
        record.setNoUpdate(K.guildShopBuyNum, guildShopBuyNum);
    }

    /**
     *  称号显示
     */
    public boolean isTitleShow() {
        // Only a stored 1 reads as true. The constructor seeds true.
        return (Integer) record.get(K.titleShow) == 1;
    }

    /**
     * Converted to 1 or 0. Hiding the title leaves titleSN unchanged.
     */
    public void setTitleShow(boolean titleShow) {
        int statusOld = record.getStatus();
        record.set(K.titleShow, titleShow ? 1 : 0);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeTitleShow(boolean titleShow) {
        record.setNoUpdate(K.titleShow, titleShow ? 1 : 0);
    }

    /**
     *  称号激活状态
     */
    public String getTitleStatus() {
        // Returned raw, with no default.
        return (String) record.get(K.titleStatus);
    }

    /**
     * Replaces the whole stored text.
     */
    public void setTitleStatus(String titleStatus) {
        int statusOld = record.getStatus();
        record.set(K.titleStatus, titleStatus);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeTitleStatus(String titleStatus) {
        record.setNoUpdate(K.titleStatus, titleStatus);
    }

    /**
     *  称号佩戴
     */
    public int getTitleSN() {
        // Read as Integer and unboxed.
        return (Integer) record.get(K.titleSN);
    }

    /**
     * Stored as given, and not checked against titleStatus.
     */
    public void setTitleSN(int titleSN) {
        int statusOld = record.getStatus();
        record.set(K.titleSN, titleSN);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeTitleSN(int titleSN) {
        record.setNoUpdate(K.titleSN, titleSN);
    }

    /**
     *  模块解锁状态
     */
    public String getModUnlock() {
        // Returned raw.
        return (String) record.get(K.modUnlock);
    }

    /**
     * Written whole, so unlocking one module means writing back the full string.
     */
    public void setModUnlock(String modUnlock) {
        int statusOld = record.getStatus();
        record.set(K.modUnlock, modUnlock);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeModUnlock(String modUnlock) {
        record.setNoUpdate(K.modUnlock, modUnlock);
    }

    /**
     *  宠物使用情况
     */
    public String getUsePetJSON() {
        // Returned raw.
        return (String) record.get(K.usePetJSON);
    }

    /**
     * Written independently of petUse.
     */
    public void setUsePetJSON(String usePetJSON) {
        int statusOld = record.getStatus();
        record.set(K.usePetJSON, usePetJSON);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeUsePetJSON(String usePetJSON) {
        record.setNoUpdate(K.usePetJSON, usePetJSON);
    }

    /**
     *  法宝穿戴使用情况
     */
    public String getUseMWJSON() {
        // Returned raw.
        return (String) record.get(K.useMWJSON);
    }

    /**
     * Written independently of magicWeaponUse.
     */
    public void setUseMWJSON(String useMWJSON) {
        int statusOld = record.getStatus();
        record.set(K.useMWJSON, useMWJSON);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeUseMWJSON(String useMWJSON) {
        record.setNoUpdate(K.useMWJSON, useMWJSON);
    }

    /**
     *  今日已经购买技能点次数
     */
    public int getPetSkillPointBuyNum() {
        // Read as Integer and unboxed.
        return (Integer) record.get(K.petSkillPointBuyNum);
    }

    /**
     * Stored as given. Any daily reset is the caller writing 0.
     */
    public void setPetSkillPointBuyNum(int petSkillPointBuyNum) {
        int statusOld = record.getStatus();
        record.set(K.petSkillPointBuyNum, petSkillPointBuyNum);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangePetSkillPointBuyNum(int petSkillPointBuyNum) {
        record.setNoUpdate(K.petSkillPointBuyNum, petSkillPointBuyNum);
    }

    /**
     *  星宿数量{sn:num,...}
     */
    public String getHotohori() {
        // Returned raw, with no default.
        return (String) record.get(K.hotohori);
    }

    /**
     * Replaces the whole text, so callers write back the full set of entries.
     */
    public void setHotohori(String hotohori) {
        int statusOld = record.getStatus();
        record.set(K.hotohori, hotohori);
        int statusNew = record.getStatus();
        
        if ((statusOld == 2 && statusNew == 3) ||
    		(statusOld == 3 && record.isNewness())) {
        	Port.getCurrent().addEntityModify(this);
        	
        	if (record.isNewness()) {
        		record.setNewness(false);
        	}
        }
    }
    
    @Deprecated
    public void setNoChangeHotohori(String hotohori) {
        // Like the other setNoChange methods, this bypasses the status comparison, so the entity
        // is not queued on the Port by this write.
        record.setNoUpdate(K.hotohori, hotohori);
    }

}
