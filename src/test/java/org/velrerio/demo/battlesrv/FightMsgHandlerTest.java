/*
 * Tests CSFightAtk, revive and generals against a running server, and provides the learn, attack
 * and newGeneral helpers used by the other battle tests. Damage here is attack minus the target's
 * defence. With the dummy's defence of 20, a loss of 80 means an attack of 100, both for the human
 * and for the general.
 */
package org.velrerio.demo.battlesrv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.google.protobuf.Message;

import org.junit.jupiter.api.Test;
import org.velrerio.core.Port;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.entity.General;
import org.velrerio.demo.worldsrv.msg.Msg;

/** CSFightAtk：玩家对地图上的单位释放技能（关卡19902只有不还手的木桩108：生命1000，防御20） */
public class FightMsgHandlerTest {
	private static final long T = WorldHarness.TIMEOUT;

	/** 让玩家学会技能 */
	static void learn(long humanId, String skillAllSn) throws Exception {
		// Overwrites the whole comma-separated skill list on the human's thread and replaces any
		// skills it had.
		WorldHarness.onHuman(humanId, h -> {
			h.getHuman().setSkillAllSn(skillAllSn);
			return true;
		});
	}

	/**
	 * Sends one cast, checks that the reply echoes the skill sn, and returns the result code. In
	 * these tests 0 is accepted, 1 is an attacker that is dead or still casting, 2 is not learned
	 * and 3 is a bad target.
	 */
	static int attack(GameClient c, int skillSn, long tarId) throws Exception {
		Msg.SCFightAtkResult res = WorldHarness.request(c, "CSFightAtk skillSn: " + skillSn + " tarId: " + tarId, Msg.SCFightAtkResult.class);
		assertEquals(skillSn, res.getSkillSn());
		return res.getResultCode();
	}

	@Test
	void fightAtkCastsTheSkillAndHurtsTheTargetByAttackMinusDefence() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "fight_atk1");
			long dummy = MonsterAITest.enterInstance(c, 19902).get(108);
			learn(id, "2001001");
			c.send("CSFightAtk skillSn: 2001001 tarId: " + dummy);
			Msg.SCFightSkill skill = c.waitFor(Msg.SCFightSkill.class, T);
			assertNotNull(skill);
			assertEquals(id, skill.getCasterId());
			assertEquals(dummy, skill.getTarId());
			Msg.SCFightHpChg hp = c.waitFor(Msg.SCFightHpChg.class, T);
			assertNotNull(hp);
			assertEquals(dummy, hp.getObjId());
			assertEquals(80, hp.getHpLoss());
			// 1000 HP minus 80 leaves 920.
			assertEquals(920, hp.getHpCur());
			assertEquals(0, c.waitFor(Msg.SCFightAtkResult.class, T).getResultCode());
		}
	}

	@Test
	void fightAtkRefusesUnlearnedSkillsBadTargetsAndDeadAttackers() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "fight_err1");
			long dummy = MonsterAITest.enterInstance(c, 19902).get(108);
			learn(id, "2001001,2002000");
			assertEquals(2, attack(c, 2002001, dummy), "not in the skill list");
			// An sn ending in 000 is the level 0 entry of a skill and counts as not learned, even
			// though it is in the list.
			assertEquals(2, attack(c, 2002000, dummy), "level 0 is not learned");
			assertEquals(3, attack(c, 2001001, 12345), "no such unit");
			// Targeting oneself is refused with the same code as a missing unit.
			assertEquals(3, attack(c, 2001001, id), "own side");
			WorldHarness.onHuman(id, h -> {
				h.getHuman().setHpCur(0);
				return true;
			});
			assertEquals(1, attack(c, 2001001, dummy), "dead");
		}
	}

	@Test
	void reviveInADungeonPaysRefillsHpAndTheMonstersTargetTheHumanAgain() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "fight_revive1");
			long monster = MonsterAITest.enterInstance(c, 10101).get(101);
			WorldHarness.onHuman(id, h -> {
				h.getHuman().setHpCur(0);
				return true;
			});
			// Waiting for the target to drop before reviving means the later cast at the human
			// shows that revive makes the monster target it again.
			WorldHarness.await(id, h -> h.stageObj.getMonsterObjs().get(monster).ai.targetObj == null, "monsters drop the dead");
			long gold = WorldHarness.gold(id);
			Msg.SCFightRevive revive = WorldHarness.request(c, "CSFightRevive", Msg.SCFightRevive.class);
			assertEquals(1000, revive.getHpCur());
			assertEquals(1000, WorldHarness.reply(c, Msg.SCFightHpChg.class).getHpCur());
			// Reviving in a dungeon costs 20 gold.
			assertEquals(gold - 20, WorldHarness.gold(id));
			Msg.SCFightSkill skill;
			// Casts by other monsters are skipped until monster 101 casts.
			do {
				skill = WorldHarness.reply(c, Msg.SCFightSkill.class);
			} while (skill.getCasterId() != monster);
			assertEquals(id, skill.getTarId());
		}
	}

	/** 给玩家一个sn为201的武将（下次进入地图时加载），返回其id */
	public static long newGeneral(long humanId) throws Exception {
		// The general is persisted directly and is loaded only on the next stage entry, so callers
		// must call this before enterInstance.
		return WorldHarness.onHuman(humanId, h -> {
			General g = new General();
			g.setId(Port.applyId());
			g.setHumanID(humanId);
			g.setSn(201);
			g.setSkillAllSn("2001001,2002000");
			g.persist();
			return g.getId();
		});
	}

	@Test
	void aGeneralOfTheHumanJoinsTheFightHitsTheMonsterLearnsASkillAndLeaves() throws Exception {
		try (GameClient c = WorldHarness.connect()) {
			long id = WorldHarness.enterNewId(c, "fight_gen1");
			long genId = newGeneral(id);
			long dummy = MonsterAITest.enterInstance(c, 19902).get(108);
			WorldHarness.await(id, h -> h.generals.containsKey(genId), "generals loaded on stage enter");

			// upTo collects every message up to the general's first hit, so its appearance with
			// object type 4 is searched for in that list.
			List<Message> added = WorldHarness.upTo(c, "CSSkillAddGeneral id: " + genId, Msg.SCFightHpChg.class);
			assertTrue(added.stream().anyMatch(m -> m instanceof Msg.SCStageObjectAppear a && a.getObjAppear().getObjId() == genId
					&& a.getObjAppear().getType() == 4), "general appears");
			Msg.SCFightHpChg hp = (Msg.SCFightHpChg) added.get(added.size() - 1);
			assertEquals(dummy, hp.getObjId());
			assertEquals(genId, hp.getAttackerId());
			assertEquals(100 - 20, hp.getHpLoss());

			// The GM command adds 10 books of money type 11, exactly what the upgrade takes, so
			// the stock must drop to 0.
			WorldHarness.gm(c, "money 11 10");
			Msg.SCGeneralSkillUpdateResult up = WorldHarness.request(c, "CSGeneralSkillUpdate id: " + genId + " skillSn: 2002000", Msg.SCGeneralSkillUpdateResult.class);
			assertEquals(2002001, up.getSkillSn());
			WorldHarness.await(id, h -> h.getHuman().getSkillStuff() == 0 && h.generals.get(genId).ai.skills.size() == 2, "books taken, skill in use");

			assertEquals(genId, WorldHarness.request(c, "CSSkillRemoveGeneral id: " + genId, Msg.SCStageObjectDisappear.class).getObjId());
			// After removal the general is gone both from the human's attacker list and from the
			// stage.
			WorldHarness.await(id, h -> h.salvesAttingList.isEmpty() && h.generals.get(genId).stageObj == null, "general out of the fight");
		}
	}
}
