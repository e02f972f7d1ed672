/*
 * Checks GM mail commands from two sides: an online human sees the mail through the new-mail push
 * and the mail list, and an offline human's mail is read from the database. The offline human is
 * created first and its client closed, so only the send to every human can reach it. mailsOf polls
 * because the stored row may appear some time after the command.
 */
package org.velrerio.demo.worldsrv.gm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.velrerio.core.Record;
import org.velrerio.core.dbsrv.DBServiceProxy;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.entity.Mail;
import org.velrerio.demo.worldsrv.msg.Msg;

/** GM命令：给在线玩家、所有玩家发邮件，发标记邮件 */
class GmMailTest {
	private static final long T = WorldHarness.TIMEOUT;

	/** 提醒到了之后打开邮件列表，返回最新的一封 */
	static Msg.DMail newestMail(GameClient c) throws Exception {
		// The push is awaited before the list is opened so the new mail is already there; the
		// first list entry is then taken as the newest.
		assertNotNull(c.waitFor(Msg.SCMailNewRemind.class, T), "no SCMailNewRemind");
		Msg.SCMailList list = WorldHarness.request(c, "CSOpenMailList", Msg.SCMailList.class);
		assertFalse(list.getMailsList().isEmpty());
		return list.getMails(0);
	}

	/** 数据库中玩家的邮件，等到有为止 */
	static List<Record> mailsOf(long humanId) throws Exception {
		// Polls every 50 ms until a mail row exists or the timeout passes; if none appears an
		// empty list is returned, so callers check the size.
		long deadline = System.currentTimeMillis() + T;
		List<Record> records;
		do {
			Thread.sleep(50);
			WorldHarness.world();
			// Each round builds a new proxy and waits for its result before deciding whether to
			// loop.
			DBServiceProxy prx = DBServiceProxy.newInstance();
			prx.findBy(false, Mail.tableName, "humanId", humanId);
			records = prx.waitForResult().get();
		} while (records.isEmpty() && System.currentTimeMillis() < deadline);
		return records;
	}

	@Test
	void mailOnlineSendsTheMailWithItsItemsToOnlineHumans() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			WorldHarness.enterNewId(c, "cmdmailon1");
			// Arguments are title, body, item sn and count.
			WorldHarness.gm(c, "mailonline hello body 3001 2");
			Msg.DMail mail = newestMail(c);
			assertEquals("hello", mail.getTitle());
			assertEquals("body", mail.getDetail());
			assertEquals(3001, mail.getItems(0).getSn());
			assertEquals(2, mail.getItems(0).getNum());
		}
	}

	@Test
	void mailAllReachesOfflineHumansToo() throws Exception {
		long offline;
		try (GameClient c = WorldHarness.login("cmdmailoff1")) {
			offline = WorldHarness.create(c, "cmdmailoff1");
		}
		try (GameClient c = WorldHarness.connect()) {
			WorldHarness.enterNewId(c, "cmdmailall1");
			WorldHarness.gm(c, "mailall notice all");
			assertEquals("notice", newestMail(c).getTitle());
		}
		// Read after the online client has closed; the offline human must have exactly one stored
		// mail, whose body came from the command.
		List<Record> mails = mailsOf(offline);
		assertEquals(1, mails.size());
		assertEquals("all", new Mail(mails.get(0)).getDetail());
	}

	@Test
	void sendMailMarkSendsTheMarkedMailToOneself() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			WorldHarness.enterNewId(c, "cmdmailmark1");
			WorldHarness.gm(c, "sendmailmark a b");
			Msg.DMail mail = newestMail(c);
			// A marked mail carries this fixed title and its arguments joined with a bar inside
			// braces.
			assertEquals("$&#", mail.getTitle());
			assertEquals("{a|b}", mail.getDetail());
		}
	}
}
