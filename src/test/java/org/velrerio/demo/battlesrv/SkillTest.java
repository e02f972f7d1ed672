package org.velrerio.demo.battlesrv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.google.protobuf.Message;

import org.junit.jupiter.api.Test;
import org.velrerio.demo.client.GameClient;
import org.velrerio.demo.worldsrv.WorldHarness;
import org.velrerio.demo.worldsrv.msg.Msg;

/** 技能：职业1的技能组1（1001001普攻、1002000有前摇未学会），升级用技能书（MoneyType 11） */
class SkillTest {
	private static final long T = WorldHarness.TIMEOUT;

	/** list中objId最后的生命值，没有为-1 */
	static int hpOf(List<Message> list, long objId) {
		int hp = -1;
		for (Message m : list) {
			if (m instanceof Msg.SCFightHpChg h && h.getObjId() == objId) {
				hp = h.getHpCur();
			}
		}
		return hp;
	}

	@Test
	void aNewHumanHasItsProfessionSkillsAndHitsAMonsterInDungeon10101() throws Exception {
		try (GameClient c = WorldHarness.login("skill_new1")) {
			Msg.SCInitData init = WorldHarness.enter(c, WorldHarness.create(c, "skill_new1"));
			assertEquals("1001001,1002000", init.getHuman().getSkillAllSn());
			long monster = MonsterAITest.enterInstance(c, 10101).get(101);
			List<Message> got = WorldHarness.upTo(c, "CSFightAtk skillSn: 1001001 tarId: " + monster, Msg.SCFightAtkResult.class);
			assertEquals(0, ((Msg.SCFightAtkResult) got.get(got.size() - 1)).getResultCode());
			assertEquals(300 - 80, hpOf(got, monster));
		}
	}
}
