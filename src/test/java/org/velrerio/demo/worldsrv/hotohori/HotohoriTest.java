/*
 * Tests the hotohori counts kept per human: a GM command adds to or takes from one sn's count and
 * is answered with SCHotohorisult, and CSHotohori returns every stored count in SCHotoInit.
 */
package org.velrerio.demo.worldsrv.hotohori;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.msg.Msg;

/** 星宿数量 */
class HotohoriTest {

	@Test
	void gmAddsAndReducesAndHotohoriListsTheCounts() throws Exception {
		try (GameClient client = WorldHarness.enterNew("hoto_add1")) {
			WorldHarness.gm(client, "addhotonum 35 3");
			Msg.DHoto hoto = WorldHarness.reply(client, Msg.SCHotohorisult.class).getHoto();
			assertEquals(35, hoto.getSn());
			assertEquals(3, hoto.getNum());
			WorldHarness.gm(client, "addhotonum 35 -1");
			assertEquals(2, WorldHarness.reply(client, Msg.SCHotohorisult.class).getHoto().getNum());
			// 不够减、不是星宿的sn：不变
			WorldHarness.gm(client, "addhotonum 35 -5");
			WorldHarness.gm(client, "addhotonum 59 1");
			// The two commands above are not awaited, so this request is where both have been
			// handled; only sn 35 remains, still at 2 from 3 - 1.
			Msg.SCHotoInit init = WorldHarness.request(client, "CSHotohori", Msg.SCHotoInit.class);
			assertEquals(1, init.getHotoCount());
			assertEquals(2, init.getHoto(0).getNum());
		}
	}
}
