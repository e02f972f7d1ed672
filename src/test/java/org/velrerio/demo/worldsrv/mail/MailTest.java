/*
 * Checks mail delivery end to end. A GM command or MailManager.sendSysMail creates the mail, and
 * SCMailNewRemind gives the client its id. The list from CSOpenMailList is then searched for that
 * id to check title, detail, items and flags. A receiver who is offline when mail is sent gets the
 * remind on the next CSCharacterLogin. The tests set this up by creating a character without
 * entering, closing the client, and logging in again later.
 */
package org.velrerio.demo.worldsrv.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.param.ParamManager;
import org.velrerio.demo.worldsrv.produce.ProduceVo;

/** 邮件：GM发给在线玩家、列表、读、领附件，不在线时登录提醒 */
class MailTest {
	private static final long T = WorldHarness.TIMEOUT;

	private static Msg.DMail mail(GameClient client, long mailId) throws Exception {
		// Each call sends a fresh CSOpenMailList and scans the whole list. It returns null when
		// the id is absent.
		for (Msg.DMail m : WorldHarness.request(client, "CSOpenMailList", Msg.SCMailList.class).getMailsList()) {
			if (m.getId() == mailId) {
				return m;
			}
		}
		return null;
	}

	/** GM给在线玩家发邮件（附件2002一个），返回提醒的邮件id */
	private static long mailOnline(GameClient client, String title) throws Exception {
		// The command reaches every online character, so in multi-client tests each client gets
		// its own remind with its own mail id.
		WorldHarness.gm(client, "mailonline " + title + " detail1 2002 1");
		Msg.SCMailNewRemind remind = client.waitFor(Msg.SCMailNewRemind.class, T);
		assertNotNull(remind);
		return remind.getMailId();
	}

	@Test
	void gmMailToOnlineHumansRemindsAndIsListed() throws Exception {
		try (GameClient client = WorldHarness.enterNew("mail_online1")) {
			long mailId = mailOnline(client, "mail_online1");
			Msg.DMail mail = mail(client, mailId);
			assertEquals("mail_online1", mail.getTitle());
			assertEquals("detail1", mail.getDetail());
			assertEquals(1, mail.getItemsCount());
			// A new mail starts unread and not picked.
			assertFalse(mail.getRead());
			assertFalse(mail.getPicked());
		}
	}

	@Test
	void readMarksTheMailRead() throws Exception {
		try (GameClient client = WorldHarness.enterNew("mail_read1")) {
			long mailId = mailOnline(client, "mail_read1");
			Msg.SCMailList list = WorldHarness.request(client, "CSReadMail id: " + mailId, Msg.SCMailList.class);
			assertTrue(list.getMailsList().stream().anyMatch(m -> m.getId() == mailId && m.getRead()));
		}
	}

	@Test
	void pickupGivesTheItemsOnceAndOnlyToTheOwner() throws Exception {
		try (GameClient other = WorldHarness.login("mail_other1"); GameClient client = WorldHarness.login("mail_pick1")) {
			long otherId = WorldHarness.enterNewId(other, "mail_other1");
			long humanId = WorldHarness.enterNewId(client, "mail_pick1");
			long mailId = mailOnline(client, "mail_pick1");
			// The other client's remind comes from the same GM command. Its id is kept to try a
			// pickup by a character who does not own the mail.
			long otherMailId = other.waitFor(Msg.SCMailNewRemind.class, T).getMailId();
			// 别人的邮件
			client.send("CSPickupMailItem id: " + otherMailId);
			Msg.DMail mail = WorldHarness.request(client, "CSPickupMailItem id: " + mailId, Msg.SCMailList.class).getMailsList().stream()
					.filter(m -> m.getId() == mailId).findFirst().get();
			// Picking up also marks the mail read.
			assertTrue(mail.getPicked());
			assertTrue(mail.getRead());
			// A repeat pickup followed by CSOpenMailList must yield exactly one list. The 500 ms
			// waitFor returns null only if the repeat pickup sent no list of its own.
			client.send("CSPickupMailItem id: " + mailId);
			client.send("CSOpenMailList");
			assertNotNull(client.waitFor(Msg.SCMailList.class, T));
			assertNull(client.waitFor(Msg.SCMailList.class, 500));
			// One 2002 in the bag shows the items were given once. The other character's mail
			// stays unpicked and its bag stays empty.
			assertEquals(1, WorldHarness.bagNum(humanId, 2002));
			assertFalse(mail(other, otherMailId).getPicked());
			assertEquals(0, WorldHarness.bagNum(otherId, 2002));
		}
	}

	@Test
	void mailToAnOfflineHumanRemindsAtLoginAndThenPushesHumanInfo() throws Exception {
		long offlineId;
		try (GameClient offline = WorldHarness.login("mail_offline1")) {
			// create only makes the character, so it is offline when the mail is sent.
			offlineId = WorldHarness.create(offline, "mail_offline1");
		}
		try (GameClient sender = WorldHarness.login("mail_sender1")) {
			long senderId = WorldHarness.enterNewId(sender, "mail_sender1");
			// The mail is sent from within onHuman for the sender while the receiver has no
			// session.
			WorldHarness.onHuman(senderId, h -> {
				MailManager.inst().sendSysMail(offlineId, "mail_offline1", "detail", List.of(new ProduceVo(2002, 1)));
				return true;
			});
		}
		Thread.sleep(300);
		try (GameClient client = WorldHarness.login("mail_offline1")) {
			client.send("CSCharacterLogin humanId: " + offlineId);
			// The remind is awaited first, then SCHumanInfo for the same id, then the login
			// result.
			long mailId = client.waitFor(Msg.SCMailNewRemind.class, T).getMailId();
			assertEquals(offlineId, client.waitFor(Msg.SCHumanInfo.class, T).getHuman().getId());
			client.waitFor(Msg.SCCharacterLoginResult.class, T);
			assertEquals("mail_offline1", mail(client, mailId).getTitle());
		}
	}

	@Test
	void playerMailReachesTheReceiverOnlineAndAtLoginForItsCost() throws Exception {
		long offlineId;
		try (GameClient offline = WorldHarness.login("mail_pto1")) {
			offlineId = WorldHarness.create(offline, "mail_pto1");
		}
		try (GameClient from = WorldHarness.login("mail_pfrom1"); GameClient to = WorldHarness.login("mail_pon1")) {
			long fromId = WorldHarness.enterNewId(from, "mail_pfrom1");
			long toId = WorldHarness.enterNewId(to, "mail_pon1");
			long coin = WorldHarness.coin(fromId);
			from.send("CSSendMail humanId: " + toId + " title: \"hi\" detail: \"hello\"");
			// A successful send is answered with system message 80 and charges mailSendCostCoin.
			WorldHarness.sys(from, 80);
			Msg.DMail m = mail(to, to.waitFor(Msg.SCMailNewRemind.class, T).getMailId());
			assertEquals("hello", m.getDetail());
			assertEquals("mail_pfrom1", m.getSenderName());
			assertEquals(coin - ParamManager.mailSendCostCoin, WorldHarness.coin(fromId));
			// Humanid 1, a detail of GM, and a mailMark title with that detail are refused with
			// 64, 143 and 143. Only the two sends answered with 80 are charged, hence twice the
			// cost.
			from.send("CSSendMail humanId: 1 title: \"hi\" detail: \"hello\"");
			WorldHarness.sys(from, 64);
			from.send("CSSendMail humanId: " + toId + " title: \"hi\" detail: \"GM\"");
			WorldHarness.sys(from, 143);
			from.send("CSSendMail humanId: " + toId + " title: \"" + ParamManager.mailMark + "\" detail: \"{8|x}\"");
			WorldHarness.sys(from, 143);
			from.send("CSSendMail humanId: " + offlineId + " title: \"later\" detail: \"x\"");
			WorldHarness.sys(from, 80);
			assertEquals(coin - 2 * ParamManager.mailSendCostCoin, WorldHarness.coin(fromId));
		}
		Thread.sleep(300);
		try (GameClient client = WorldHarness.login("mail_pto1")) {
			client.send("CSCharacterLogin humanId: " + offlineId);
			// The offline receiver's remind at login points to the mail titled later.
			long mailId = client.waitFor(Msg.SCMailNewRemind.class, T).getMailId();
			client.waitFor(Msg.SCCharacterLoginResult.class, T);
			assertEquals("later", mail(client, mailId).getTitle());
		}
	}
}
