package org.velrerio.demo.worldsrv.titleSystem;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.msg.Msg;

/** 称号：是否显示 */
class TitleTest {

	@Test
	void titleShowStoresTheChoice() throws Exception {
		try (GameClient client = WorldHarness.login("title_show1")) {
			long humanId = WorldHarness.enterNewId(client, "title_show1");
			client.send("CSTitleShow show: false");
			WorldHarness.request(client, "CSHumanInfo", Msg.SCHumanInfo.class);
			boolean show = WorldHarness.onHuman(humanId, h -> h.getHuman().isTitleShow());
			assertFalse(show);
		}
	}
}
