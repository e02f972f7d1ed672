/*
 * Checks GM commands for stage instances by reading the SCInstanceAll reply after each command and
 * picking a stage out of it with stage(). In these checks stages 10101 to 10103 belong to chapter
 * 1 and 10201 and 10202 to chapter 2. Several tests first put a star on 10101 so chapter 1 has
 * progress before the command under test runs.
 */
package org.velrerio.demo.worldsrv.gm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.velrerio.demo.worldsrv.WorldHarness.await;
import static org.velrerio.demo.worldsrv.WorldHarness.reply;
import static org.velrerio.demo.worldsrv.WorldHarness.stage;

import org.junit.jupiter.api.Test;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.msg.Msg;

/** GM命令：副本星数、章节宝箱、购买次数、全部通关，进副本，切地图 */
class GmInstanceTest {
	/**
	 * Takes the next SCInstanceAll reply from the client; each gm command here is followed by one
	 * such call.
	 */
	static Msg.SCInstanceAll instanceAll(GameClient c) throws Exception {
		return reply(c, Msg.SCInstanceAll.class);
	}

	@Test
	void setRepStarStoresTheStarsClampedToThree() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			WorldHarness.enterNewId(c, "cmdrepstar1");
			WorldHarness.gm(c, "setrepstar 10101 2");
			Msg.SCInstanceAll all = instanceAll(c);
			assertEquals(1, all.getChapterId());
			assertEquals(2, stage(all, 10101).getStars());
			assertEquals(2, all.getNormalStarNum());
			WorldHarness.gm(c, "setrepstar 10102 9");
			all = instanceAll(c);
			// Chapter stars are summed per stage: 2 on 10101 plus 10102 clamped from 9 to 3 gives
			// 5.
			assertEquals(3, stage(all, 10102).getStars());
			assertEquals(5, all.getNormalStarNum());
		}
	}

	@Test
	void addStarNumAnswersTheChapterWhoseStarsFollowTheStageProgress() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			WorldHarness.enterNewId(c, "cmdstarnum1");
			WorldHarness.gm(c, "setrepstar 10101 2");
			instanceAll(c);
			// addstarnum is given 5, yet the chapter count stays 2 because the reply recounts from
			// the per-stage stars, where 10101 still has 2.
			WorldHarness.gm(c, "addstarnum 10101 5 0");
			Msg.SCInstanceAll all = instanceAll(c);
			assertEquals(1, all.getChapterId());
			// SCInstanceAll重新按各关卡的星数统计章节星数
			assertEquals(2, all.getNormalStarNum());
		}
	}

	@Test
	void setChapterBoxSetsTheNormalOrHardBox() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			WorldHarness.enterNewId(c, "cmdbox1");
			WorldHarness.gm(c, "setrepstar 10101 1");
			instanceAll(c);
			// The last argument 0 sets the normal box and 1 the hard box; the second check shows
			// that setting the hard box leaves the normal one at 2.
			WorldHarness.gm(c, "setchapterbox 1 2 0");
			assertEquals(2, instanceAll(c).getNormalChapterBox());
			WorldHarness.gm(c, "setchapterbox 1 3 1");
			Msg.SCInstanceAll all = instanceAll(c);
			assertEquals(3, all.getHardChapterBox());
			assertEquals(2, all.getNormalChapterBox());
		}
	}

	@Test
	void setRepAddNumUsesUpTheResetsOfAResettableStage() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			WorldHarness.enterNewId(c, "cmdaddnum1");
			WorldHarness.gm(c, "setrepstar 10101 1");
			// After a star on 10101, stage 10103 shows one purchase left; setrepaddnum with 1 uses
			// it up, leaving 0.
			assertEquals(1, stage(instanceAll(c), 10103).getNumBuySurplus());
			WorldHarness.gm(c, "setrepaddnum 10103 1");
			assertEquals(0, stage(instanceAll(c), 10103).getNumBuySurplus());
		}
	}

	@Test
	void allRepChapterPassGivesThreeStarsEverywhereAndOpensTheLastChapter() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "cmdallpass1");
			WorldHarness.gm(c, "allrepchapterpass");
			Msg.SCInstanceAll all = instanceAll(c);
			// Passing everything moves the human to chapter 2 and allows attacking it, while
			// chapter 1's stored progress must hold 3 stars on 10103.
			assertEquals(2, all.getChapterId());
			assertEquals(2, all.getCanAttChaper());
			assertEquals(3, stage(all, 10201).getStars());
			assertEquals(3, stage(all, 10202).getStars());
			await(id, h -> h.dataPers.instances.get(1).getRepProgressStar().contains("\"10103\":3"), "chapter 1 passed");
		}
	}

	@Test
	void goRepEntersTheInstanceMap() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			WorldHarness.enterNewId(c, "cmdgorep1");
			WorldHarness.gm(c, "gorep 10101");
			Msg.SCStageSwitch sw = reply(c, Msg.SCStageSwitch.class);
			// Stage 10101 is played on map 101, so the switch reply carries that map sn.
			assertEquals(101, sw.getMapSn());
		}
	}

	@Test
	void goMapSwitchesToTheCommonMap() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			WorldHarness.enterNewId(c, "cmdgomap1");
			// gomap takes the map sn itself, so the switch reply echoes 2.
			WorldHarness.gm(c, "gomap 2");
			Msg.SCStageSwitch sw = reply(c, Msg.SCStageSwitch.class);
			assertEquals(2, sw.getMapSn());
		}
	}
}
