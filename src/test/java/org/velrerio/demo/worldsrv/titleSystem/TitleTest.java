/*
 * Drives the title feature through test clients. Titles are granted by gm commands or by direct
 * TitleManager calls, and choices are sent as CS messages. Results are read from server replies
 * and from the live human through WorldHarness.onHuman, which runs a lambda on the server's human
 * and hands back its value.
 */
package org.velrerio.demo.worldsrv.titleSystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.msg.Msg;

/** 称号：获得、列表、选择、是否显示 */
class TitleTest {

	@Test
	void titleShowStoresTheChoice() throws Exception {
		try (GameClient client = WorldHarness.login("title_show1")) {
			long humanId = WorldHarness.enterNewId(client, "title_show1");
			client.send("CSTitleShow show: false");
			// CSTitleShow is sent without waiting for a reply. Waiting for SCHumanInfo on the same
			// connection lets the server handle it before the flag is read.
			WorldHarness.request(client, "CSHumanInfo", Msg.SCHumanInfo.class);
			boolean show = WorldHarness.onHuman(humanId, h -> h.getHuman().isTitleShow());
			assertFalse(show);
		}
	}

	@Test
	void levelGrantsATitleThatCanBeListedAndSelected() throws Exception {
		// The other client enters first, so it is already present to receive the
		// SCStageObjectInfoChange that the client's title selection sends out.
		try (GameClient other = WorldHarness.enterNew("title_get2"); GameClient client = WorldHarness.enterNew("title_get1")) {
			WorldHarness.gm(client, "addlevel 5");
			assertEquals(java.util.List.of(1), WorldHarness.reply(client, Msg.SCGetNewTitle.class).getSnList());
			assertEquals(java.util.List.of(1), WorldHarness.request(client, "CSTitleStatus", Msg.SCTitleStatus.class).getSnList());
			// At this level only title 1 is held, so selecting title 2 is answered with SCSysMsg
			// 67 instead of SCTitleSelected.
			assertEquals(67, WorldHarness.request(client, "CSTitleSelected sn: 2", Msg.SCSysMsg.class).getSn());
			assertEquals(1, WorldHarness.request(client, "CSTitleSelected sn: 1", Msg.SCTitleSelected.class).getSn());
			assertEquals(1, WorldHarness.reply(other, Msg.SCStageObjectInfoChange.class).getObj().getTitleSn());
			// 更高等级得到下一个
			WorldHarness.gm(client, "addlevel 10");
			assertEquals(java.util.List.of(2), WorldHarness.reply(client, Msg.SCGetNewTitle.class).getSnList());
		}
	}

	@Test
	void aLevelReachedByExperienceGrantsItsTitle() throws Exception {
		try (GameClient client = WorldHarness.enterNew("title_exp1")) {
			// The gm money command with 2 and 3500 is expected to raise the level far enough for
			// title 1 alone.
			WorldHarness.gm(client, "money 2 3500");
			assertEquals(java.util.List.of(1), WorldHarness.reply(client, Msg.SCGetNewTitle.class).getSnList());
			assertEquals(1, WorldHarness.request(client, "CSTitleSelected sn: 1", Msg.SCTitleSelected.class).getSn());
		}
	}

	@Test
	void competeRankTitlesGoByTheBestRank() throws Exception {
		try (GameClient client = WorldHarness.login("title_rank1")) {
			long humanId = WorldHarness.enterNewId(client, "title_rank1");
			WorldHarness.onHuman(humanId, h -> {
				// Of the two grants, with 5 and then 20 under the same 3, the human ends up
				// holding only title 4. It arrives in a single SCGetNewTitle and is the only entry
				// in CSTitleStatus.
				TitleManager.inst().getTitle(5, h, 3);
				TitleManager.inst().getTitle(20, h, 3);
				// The value true is returned only because onHuman takes a lambda that returns a
				// value.
				return true;
			});
			assertEquals(java.util.List.of(4), WorldHarness.reply(client, Msg.SCGetNewTitle.class).getSnList());
			assertEquals(java.util.List.of(4), WorldHarness.request(client, "CSTitleStatus", Msg.SCTitleStatus.class).getSnList());
		}
	}
}
