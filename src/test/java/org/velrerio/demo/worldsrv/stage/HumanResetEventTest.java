/*
 * Checks that each scheduled method of HumanGlobalService, posted to the game port, reaches the
 * online humans and makes every manager reset or renew its part of the human. Tests set counters
 * through onHuman, run a method with schedule, and then either poll the human with await or read
 * pushed messages until a deadline, because the work runs on other threads after schedule returns.
 */
package org.velrerio.demo.worldsrv.stage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.velrerio.demo.worldsrv.WorldHarness.await;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import com.google.protobuf.Message;

import org.junit.jupiter.api.Test;
import org.velrerio.core.Port;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.entity.Activity;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.human.HumanGlobalService;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.quest.QuestJSON;
import org.velrerio.demo.worldsrv.support.Utils;

/**
 * HumanGlobalService的定时方法给每个在线玩家发的事件：20487每日4点、20486每6分钟、20483/20484/20485每日12/18/21点。
 */
class HumanResetEventTest {
	/**
	 * Wait limit in milliseconds for waitFor, await and the receive loops.
	 */
	private static final long T = WorldHarness.TIMEOUT;

	/** 在game端口上执行HumanGlobalService的定时方法 */
	static void schedule(Consumer<HumanGlobalService> method) {
		// Runs the method on the game port's thread and returns at once, so callers must wait for
		// its effects.
		Port port = Port.getPort("game");
		port.post(() -> method.accept(port.getService("humanGlobal")));
	}

	/**
	 * Turns a void edit into the function form onHuman expects by returning true; the edit runs on
	 * the human's thread and the call waits for it.
	 */
	static void change(long id, Consumer<HumanObject> fn) throws Exception {
		WorldHarness.onHuman(id, h -> {
			fn.accept(h);
			return true;
		});
	}

	@Test
	void resetFourClearsTheDailyCounters() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "reset_four1");
			WorldHarness.request(c, "CSTowerInfo", Msg.SCTowerInfo.class);
			WorldHarness.gm(c, "setrepstar 10101 1");
			WorldHarness.gm(c, "setrepaddnum 10103 1");
			// The gm command takes effect later, so the test waits until instance record 1 exists
			// and holds 10103; otherwise the final check of instance progress would prove nothing.
			await(id, h -> h.dataPers.instances.get(1) != null && h.dataPers.instances.get(1).getRepProgressAddNum().contains("10103"), "instance used");
			// The current activity object is kept so that the identity check h.activity !=
			// activity shows the reset loaded a new one.
			Activity activity = WorldHarness.onHuman(id, h -> h.activity);
			change(id, h -> {
				Human human = h.getHuman();
				human.setSurplusBuyActNum(2);
				human.setGuildImmoNum(2);
				human.setCompeteFightNum(3);
				human.setCompeteBuyNum(1);
				human.setEnchantTimes(2);
				human.setTeamRepFinishNum("10101");
				human.setGoldExchangeCoinNum(2);
				human.setShopLimitJSON("{\"1\":1}");
				human.setLottoryFreeCount(1);
				human.setHoroscopeFreeCount("1,1,1");
				human.setResigntimes(1);
				h.dataPers.tower.setResetTimes(1);
			});
			schedule(HumanGlobalService::schdResetFour);
			// All conditions must hold together; await polls until they do or the limit expires,
			// and the trailing comments name the manager that resets each value.
			await(id, h -> {
				Human human = h.getHuman();
				return human.getSurplusBuyActNum() == 0		// HumanManager
						&& human.getGuildImmoNum() == 0			// GuildManager
						&& human.getCompeteFightNum() == 0 && human.getCompeteBuyNum() == 0	// CompeteManager
						&& human.getEnchantTimes() == 0			// ItemBodyManager
						&& human.getTeamRepFinishNum().isEmpty()	// TeamManager
						&& human.getGoldExchangeCoinNum() == 0	// ActivityManager2
						&& human.getShopLimitJSON().equals("{}") && human.getLottoryFreeCount() == 0	// ShopManager
						&& human.getHoroscopeFreeCount().equals("0,0,0")	// HoroscopeManager
						&& human.getResigntimes() == 0 && h.activity != activity	// ActivityManager：重新加载
						&& h.dataPers.tower.getResetTimes() == 0	// TowerManager
						&& h.dataPers.instances.get(1).getRepProgressAddNum().equals("{}");	// InstanceManager
			}, "every daily counter reset");
		}
	}

	@Test
	void resetFourRenewsTheDailyQuestsAndTheMysticalShop() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "reset_four2");
			change(id, h -> {
				Human human = h.getHuman();
				human.setQuestDailyJSON("");
				human.setQuestDailyLiveness(30);
				human.setLivenessReward("1");
				human.setShopMysticalRefreshBuyNum(2);
			});
			schedule(HumanGlobalService::schdResetFour);
			boolean quests = false;
			boolean shop = false;
			// The time left is recomputed on every pass, so the loop waits at most T in total;
			// messages of other types are skipped, and each flag stays true once set.
			for (long end = System.currentTimeMillis() + T; !(quests && shop) && System.currentTimeMillis() < end;) {
				Message m = c.receive(end - System.currentTimeMillis());
				quests |= m instanceof Msg.SCQuestDailyInfo;
				shop |= m instanceof Msg.SCShopMysticalRefreshResult;
			}
			assertTrue(quests, "QuestManager sends the new daily quests");
			assertTrue(shop, "ShopMysticalManager refreshes");
			// Seven daily quests are rolled from the empty JSON, and liveness, its rewards and the
			// paid shop refresh count are cleared.
			await(id, h -> QuestJSON.jsonToList(h.getHuman().getQuestDailyJSON()).size() == 7 && h.getHuman().getQuestDailyLiveness() == 0
					&& h.getHuman().getLivenessReward().isEmpty() && h.getHuman().getShopMysticalRefreshBuyNum() == 0,
					"seven daily quests, liveness and shop refresh count cleared");
		}
	}

	@Test
	void everySixMinutesOneActValueComesBackUpToTheMax() throws Exception {
		try (GameClient a = WorldHarness.connect(); GameClient b = WorldHarness.connect()) {
			long below = WorldHarness.enterNewId(a, "reset_act1");
			long full = WorldHarness.enterNewId(b, "reset_act2");
			// 上次恢复在6分钟（actValueCDTime）前
			change(below, h -> h.actValueTime -= 6 * 60000L);
			change(full, h -> h.getHuman().setActValue(h.getHuman().getActValueMax()));
			schedule(HumanGlobalService::schdReset6Min);
			// Only the human whose last recovery is 6 minutes back gains a point, 60 to 61; the
			// full one gets no push to wait for.
			assertEquals(61, a.waitFor(Msg.SCHumanInfoChange.class, T).getHuman().getActValue());
			// The recovery time is moved back again so the second tick is also due, taking the
			// value to 62, while the full human stays at its max.
			change(below, h -> h.actValueTime -= 6 * 60000L);
			schedule(HumanGlobalService::schdReset6Min);
			await(below, h -> h.getHuman().getActValue() == 62, "+1 again");
			await(full, h -> h.getHuman().getActValue() == h.getHuman().getActValueMax(), "not above the max");
		}
	}

	@Test
	void atTwelveEighteenAndTwentyOneTheActValueQuestFollowsItsHours() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "reset_hour1");
			// 每日任务3（活跃值类）在12点到14点之间开放；18点还刷新神秘商店
			String accepted = "[{\"sn\":3,\"tp\":1,\"np\":0,\"st\":1,\"ty\":3}]";
			List<Consumer<HumanGlobalService>> methods = List.of(HumanGlobalService::schdReset12, HumanGlobalService::schdReset18,
					HumanGlobalService::schdReset21);
			for (int i = 0; i < methods.size(); i++) {
				change(id, h -> h.getHuman().setQuestDailyJSON(accepted));
				schedule(methods.get(i));
				boolean shop = false;
				Msg.SCQuestDailyInfo info = null;
				for (long end = System.currentTimeMillis() + T; info == null && System.currentTimeMillis() < end;) {
					Message m = c.receive(end - System.currentTimeMillis());
					shop |= m instanceof Msg.SCShopMysticalRefreshResult;
					// Non-quest messages set info back to null, so the loop continues until a
					// quest info arrives; any mystical refresh seen before it sets the shop flag.
					info = m instanceof Msg.SCQuestDailyInfo q ? q : null;
				}
				assertNotNull(info);
				assertEquals(i == 1, shop, "mystical shop refreshed at 18 only");
				// The expected quest state depends on the server clock's hour: from 12 to 14 the
				// quest finishes with progress 1, from 14 it is removed, and earlier it keeps
				// status 1.
				int hour = Utils.getHourOfDay(Port.getTime());
				Optional<Msg.DQuestDaily> q = info.getQuestList().stream().filter(d -> d.getId() == 3).findFirst();
				if (hour >= 12 && hour < 14) {
					assertEquals(2, q.orElseThrow().getStatus(), "finished in its hours");
					assertEquals(1, q.orElseThrow().getNowProgress());
				} else if (hour >= 14) {
					assertFalse(q.isPresent(), "closed after its hours");
				} else {
					assertEquals(1, q.orElseThrow().getStatus(), "unchanged before its hours");
				}
			}
		}
	}
}
