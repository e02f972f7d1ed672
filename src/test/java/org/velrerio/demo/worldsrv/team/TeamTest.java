package org.velrerio.demo.worldsrv.team;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.msg.Msg;

/** 组队、组队副本、试炼商店 */
class TeamTest {

	@Test
	void trialShopSellsForTrialPointsWithinTheLimit() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "team_trial1");
			c.send("CSTrialShopBuy itemSn: 3001 buyNum: 1");
			WorldHarness.sys(c, 431601);
			WorldHarness.gm(c, "money 9 500");
			Msg.SCTrialShopBuyResult bought = WorldHarness.request(c, "CSTrialShopBuy itemSn: 3001 buyNum: 2", Msg.SCTrialShopBuyResult.class);
			assertEquals(400, bought.getTrialLeft());
			assertEquals(2, bought.getItemBuyNum());
			assertEquals(2, WorldHarness.bagNum(id, 3001));
			c.send("CSTrialShopBuy itemSn: 2002 buyNum: 6");
			WorldHarness.sys(c, 431602);
			c.send("CSTrialShopBuy itemSn: 3001 buyNum: 0");
			WorldHarness.sys(c, 134);
		}
	}
}
