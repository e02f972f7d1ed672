/*
 * Exercises the friend service end to end with real logged-in clients. Each test logs in fresh
 * accounts, enters the world with a new human and sends text-form requests through WorldHarness.
 * It checks both the direct reply and the pushes the other human receives. Online status is
 * checked before and after a client closes, and the friend list is read again after a fresh login
 * to show it is loaded from storage. The sleeps give the server time to handle a disconnect or
 * store data before the next request, and each test uses its own account names so no human is
 * shared.
 */
package org.velrerio.demo.worldsrv.friendlist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.protobuf.Message;

import org.junit.jupiter.api.Test;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.msg.Msg;

/** 好友：加、删、列表和在线状态、查看玩家信息（friend服务），登录加载 */
class FriendListTest {
	/**
	 * Wait limit passed to receive and waitFor; the notification loop below treats a null from
	 * receive as the end of what will arrive.
	 */
	private static final long T = WorldHarness.TIMEOUT;

	/**
	 * Digit form of a human id is its last six decimal digits, e.g. 12345678 gives 345678; the
	 * remainder is below a million in size, so the int cast cannot overflow.
	 */
	private static int digit(long humanId) {
		return (int) (humanId % 1_000_000);
	}

	/**
	 * Sends an add-friend request by full id and returns the SCAddFriend reply; used wherever a
	 * test needs only the outcome or the new entry.
	 */
	private static Msg.SCAddFriend add(GameClient client, long id) throws Exception {
		return WorldHarness.request(client, "CSAddFriend id: " + id, Msg.SCAddFriend.class);
	}

	@Test
	void addFriendAddsAnOnlineHumanAndTellsThem() throws Exception {
		try (GameClient to = WorldHarness.login("friend_to1"); GameClient from = WorldHarness.login("friend_from1")) {
			long toId = WorldHarness.enterNewId(to, "friend_to1");
			long fromId = WorldHarness.enterNewId(from, "friend_from1");
			Msg.SCAddFriend r = add(from, toId);
			assertTrue(r.getResultcode());
			assertEquals(toId, r.getSinglefriend().getId());
			assertEquals("friend_to1", r.getSinglefriend().getName());
			// 两条通知经不同的路到达，先后不定
			Msg.SCInformMsg inform = null;
			Msg.SCAddContactFriend contact = null;
			// Reads pushes to the target until both kinds have arrived or a receive times out;
			// each assignment keeps its earlier value for other message types, so order and
			// unrelated pushes do not matter, and a missing push shows up as a null at the asserts
			// below.
			for (Message m; (inform == null || contact == null) && (m = to.receive(T)) != null;) {
				inform = m instanceof Msg.SCInformMsg ? (Msg.SCInformMsg) m : inform;
				contact = m instanceof Msg.SCAddContactFriend ? (Msg.SCAddContactFriend) m : contact;
			}
			// Channel 4 is the value the test requires on this inform push, and its sender must be
			// the human who did the adding.
			assertEquals(4, inform.getChannel());
			assertEquals(fromId, inform.getSenderId());
			assertEquals(fromId, contact.getDfriends().getId());
		}
	}

	@Test
	void addFriendRefusesSelfRepeatsAndOfflineHumans() throws Exception {
		// The offline human is created and its client closed before the others log in, so it
		// exists but is not in the world.
		long offlineId;
		try (GameClient offline = WorldHarness.login("friend_off2")) {
			offlineId = WorldHarness.create(offline, "friend_off2");
		}
		try (GameClient to = WorldHarness.login("friend_to2"); GameClient from = WorldHarness.login("friend_from2")) {
			long toId = WorldHarness.enterNewId(to, "friend_to2");
			long fromId = WorldHarness.enterNewId(from, "friend_from2");
			// Order matters: adding oneself fails, the first add of toId succeeds, and repeating
			// that same add fails.
			assertFalse(add(from, fromId).getResultcode());
			assertTrue(add(from, toId).getResultcode());
			assertFalse(add(from, toId).getResultcode());
			// Adding a human who is not online gets a system message instead of SCAddFriend, with
			// sn 63 expected.
			assertEquals(63, WorldHarness.request(from, "CSAddFriend id: " + offlineId, Msg.SCSysMsg.class).getSn());
		}
	}

	@Test
	void addFriendByDigitFindsTheHuman() throws Exception {
		try (GameClient to = WorldHarness.login("friend_to3"); GameClient from = WorldHarness.login("friend_from3")) {
			long toId = WorldHarness.enterNewId(to, "friend_to3");
			WorldHarness.enterNewId(from, "friend_from3");
			// The request carries only the digit form, so the server must resolve the last six
			// digits back to the full id.
			Msg.SCAddFriend r = WorldHarness.request(from, "CSAddFriendByDigit humanDigit: " + digit(toId), Msg.SCAddFriend.class);
			assertTrue(r.getResultcode());
			assertEquals(toId, r.getSinglefriend().getId());
		}
	}

	@Test
	void friendListShowsWhoIsOnlineAndIsLoadedAtLogin() throws Exception {
		// Declared outside the try so the same human can be entered again after the first client
		// closes.
		long fromId;
		try (GameClient from = WorldHarness.login("friend_from4")) {
			fromId = WorldHarness.enterNewId(from, "friend_from4");
			try (GameClient to = WorldHarness.login("friend_to4")) {
				long toId = WorldHarness.enterNewId(to, "friend_to4");
				add(from, toId);
				Msg.SCReturnFriendList list = WorldHarness.request(from, "CSQueryFriendList", Msg.SCReturnFriendList.class);
				// The friend-list query answers with humanType 2, while CSOnlineStatus further
				// down echoes the type it was sent.
				assertEquals(2, list.getHumanType());
				assertEquals(toId, list.getFriends(0).getId());
				assertTrue(list.getFriends(0).getOnlineStatus());
			}
			// Waits for the server to handle the target's disconnect before the friend is expected
			// to show offline.
			Thread.sleep(300);
			assertFalse(WorldHarness.request(from, "CSQueryFriendList", Msg.SCReturnFriendList.class).getFriends(0).getOnlineStatus());
		}
		// Gives the server time to finish the logout before the same account logs in again.
		Thread.sleep(300);
		try (GameClient from = WorldHarness.login("friend_from4")) {
			// Enters the existing human instead of creating one, so the one-entry list below
			// proves the friend list was loaded at login.
			WorldHarness.enter(from, fromId);
			Msg.SCReturnFriendList list = WorldHarness.request(from, "CSQueryFriendList", Msg.SCReturnFriendList.class);
			assertEquals(1, list.getFriendsCount());
			assertEquals("friend_to4", list.getFriends(0).getName());
		}
	}

	@Test
	void delFriendRemovesTheFriendAndRefusesOthers() throws Exception {
		try (GameClient to = WorldHarness.login("friend_to5"); GameClient from = WorldHarness.login("friend_from5")) {
			long toId = WorldHarness.enterNewId(to, "friend_to5");
			long fromId = WorldHarness.enterNewId(from, "friend_from5");
			// Deleting before any friend exists fails, and after the add, deleting oneself also
			// fails; only the real friend is removed, after which the list is empty.
			assertFalse(WorldHarness.request(from, "CSDelFriend id: " + toId, Msg.SCDelFriend.class).getResultcode());
			add(from, toId);
			assertFalse(WorldHarness.request(from, "CSDelFriend id: " + fromId, Msg.SCDelFriend.class).getResultcode());
			Msg.SCDelFriend r = WorldHarness.request(from, "CSDelFriend id: " + toId, Msg.SCDelFriend.class);
			assertTrue(r.getResultcode());
			assertEquals(toId, r.getId());
			assertEquals(0, WorldHarness.request(from, "CSQueryFriendList", Msg.SCReturnFriendList.class).getFriendsCount());
		}
	}

	@Test
	void onlineStatusListsOnlyTheOnlineHumans() throws Exception {
		long offlineId;
		try (GameClient offline = WorldHarness.login("friend_off6")) {
			offlineId = WorldHarness.create(offline, "friend_off6");
		}
		try (GameClient to = WorldHarness.login("friend_to6"); GameClient from = WorldHarness.login("friend_from6")) {
			long toId = WorldHarness.enterNewId(to, "friend_to6");
			WorldHarness.enterNewId(from, "friend_from6");
			// Asks about one offline and one online id with humanType 3; the offline id is dropped
			// from the reply, leaving a single online entry.
			Msg.SCReturnFriendList list = WorldHarness.request(from, "CSOnlineStatus humanType: 3 humanIds: " + offlineId + " humanIds: " + toId, Msg.SCReturnFriendList.class);
			assertEquals(3, list.getHumanType());
			assertEquals(1, list.getFriendsCount());
			assertEquals(toId, list.getFriends(0).getId());
			assertTrue(list.getFriends(0).getOnlineStatus());
		}
	}

	@Test
	void findByDigitShowsTheStoredHumanWithWeaponAndPets() throws Exception {
		try (GameClient to = WorldHarness.login("friend_to7"); GameClient from = WorldHarness.login("friend_from7")) {
			long toId = WorldHarness.enterNewId(to, "friend_to7");
			WorldHarness.enterNewId(from, "friend_from7");
			// The target gets item 2002 before exchanging for weapon sn 2 and making it the active
			// weapon, then gets pet 1 placed at position 1 of group 1, so the viewed data has both
			// a weapon and a pet.
			WorldHarness.gm(to, "additem 2002 3");
			long mwId = WorldHarness.request(to, "CSMWExchange sn: 2", Msg.SCMWExchangeResult.class).getMagicWeapon().getMagicWeaponId();
			WorldHarness.request(to, "CSMWSwitch id: " + mwId, Msg.SCMWSwitchResult.class);
			WorldHarness.gm(to, "addpet 1");
			// The new pet's id is taken from the SCPetInfo push that addpet triggers.
			long petId = to.waitFor(Msg.SCPetInfo.class, T).getPet(0).getId();
			WorldHarness.request(to, "CSPetOn petId: " + petId + " petPos: 1 group: 1", Msg.SCPetOn.class);
			// Short pause so the weapon and pet changes are in place before another client looks
			// the target up.
			Thread.sleep(200);
			Msg.DSeeProperty see = WorldHarness.request(from, "CSFindByDigit humanDigit: " + digit(toId), Msg.SCSelectInfo.class).getSeeProperty();
			assertEquals(toId, see.getHumanId());
			assertEquals("friend_to7", see.getName());
			assertEquals(2, see.getMagicWeaponSn());
			assertEquals(1, see.getMagicWeaponLevel());
			assertEquals(1, see.getPetSimpleCount());
			assertEquals(1, see.getPetSimple(0).getPetSn());
			assertEquals(1, see.getPetSimple(0).getPetPos());
			// 999999 is expected to match no human here and is answered with a system message of
			// sn 64.
			assertEquals(64, WorldHarness.request(from, "CSFindByDigit humanDigit: 999999", Msg.SCSysMsg.class).getSn());
		}
	}

	@Test
	void friendListShowsTheFriendsCurrentLevelAndCombat() throws Exception {
		try (GameClient to = WorldHarness.login("friend_lv1"); GameClient from = WorldHarness.login("friend_lv2")) {
			long toId = WorldHarness.enterNewId(to, "friend_lv1");
			WorldHarness.enterNewId(from, "friend_lv2");
			add(from, toId);
			// The level is raised after the add and sync is called before combat is read, so the
			// list must report current values rather than those from when the friend was added.
			WorldHarness.gm(to, "addlevel 5");
			WorldHarness.sync(to);
			int combat = WorldHarness.onHuman(toId, h -> h.getHuman().getCombat());
			Msg.DFriend f = WorldHarness.request(from, "CSQueryFriendList", Msg.SCReturnFriendList.class).getFriends(0);
			assertEquals(5, f.getLevel());
			assertEquals(combat, f.getCombat());
		}
	}
}
