/*
 * Keeps per-shop sold counts in one distributed service. init loads every shoplimit record, sell
 * adds to a count, and the first sale for a shop sn creates and persists a record. A daily
 * schedule zeroes the counts, or drops records whose shop is no longer server-limited. Two maps
 * are kept in step: limits holds the ShopLimit entities, and limits_num is a plain sn-to-count
 * view returned to callers.
 */
package org.velrerio.demo.worldsrv.shop;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.velrerio.core.Port;
import org.velrerio.core.Record;
import org.velrerio.core.dbsrv.DBServiceProxy;
import org.velrerio.core.gen.proxy.DistrClass;
import org.velrerio.core.gen.proxy.DistrMethod;
import org.velrerio.core.scheduler.ScheduleMethod;
import org.velrerio.core.support.Param;
import org.velrerio.demo.worldsrv.common.GamePort;
import org.velrerio.demo.worldsrv.common.GameServiceBase;
import org.velrerio.demo.worldsrv.config.ConfShop;
import org.velrerio.demo.worldsrv.entity.ShopLimit;

/**
 * 商会购买限制
 */
@DistrClass(servId = "shopLimit")
public class ShopLimitService extends GameServiceBase {
	private Map<Integer, ShopLimit> limits = new HashMap<Integer, ShopLimit>();
	/**
	 * Mirror of each entity's numSell keyed by shop sn; every count write to a ShopLimit also
	 * writes here.
	 */
	private Map<Integer, Integer> limits_num = new HashMap<Integer, Integer>();

	public ShopLimitService(GamePort port) {
		super(port);
	}

	@Override
	protected void init() {
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.findAll("shoplimit");
		// Waits synchronously for the DB result before filling both maps.
		Param param = prx.waitForResult();
		@SuppressWarnings("unchecked")
		List<Record> records = param.get();
		for (Record r : records) {
			ShopLimit limit = new ShopLimit(r);
			limits.put(limit.getShopSn(), limit);
			
			limits_num.put(limit.getShopSn(), limit.getNumSell());
		}
	}

	@DistrMethod
	public void getNumSell(int sn) {
		// Returns the ShopLimit entity for the sn, or null if nothing has been recorded for it.
		port.returns(limits.get(sn));
	}
	
	@DistrMethod
	public void getNumSell() {
		port.returns(limits_num);
	}

	@DistrMethod
	public void sell(int shopSn, int num) {
		if (limits.containsKey(shopSn)) {
			int numSell = limits.get(shopSn).getNumSell();
			// For example, 5 already sold plus sell(sn, 3) stores 8 in both the entity and
			// limits_num.
			limits.get(shopSn).setNumSell(numSell + num);
			
			limits_num.put(shopSn, numSell + num);
		} else {
			// First sale for this sn: a new record gets a fresh id and is persisted.
			ShopLimit limit = new ShopLimit();
			limit.setId(Port.applyId());
			limit.setShopSn(shopSn);
			limit.setNumSell(num);
			limit.persist();
			limits.put(shopSn, limit);
		
			limits_num.put(shopSn, limit.getNumSell());
		}
	}

	/**
	 * The cron fields are seconds, minutes, hours, so this runs at 00:00:01 every day.
	 */
	@ScheduleMethod("1 0 0 * * ?")
	public void schdDayReset() {
		// limits_num is rebuilt from the entities that remain, so sns whose records are removed
		// drop out of it.
		limits_num.clear();
		// Uses the iterator's remove so entries can be dropped from limits while walking it.
		for (Iterator<ShopLimit> it = limits.values().iterator(); it.hasNext();) {
			ShopLimit limit = it.next();
			ConfShop confShop = ConfShop.get(limit.getShopSn());
			if (!ShopManager.inst().isLimitServer(confShop)) {
				limit.remove();
				it.remove();
				continue;
			}
			limit.setNumSell(0);
			limits_num.put(limit.getShopSn(), 0);
		}
	}
}
