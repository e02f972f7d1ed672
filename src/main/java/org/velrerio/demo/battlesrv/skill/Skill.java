/*
 * Holds one skill of a unit as its ConfSkill config row and nothing else.
 */
package org.velrerio.demo.battlesrv.skill;

import org.velrerio.demo.worldsrv.config.ConfSkill;

/** 单位持有的一个技能 */
public class Skill {
	public final ConfSkill confSkill;

	public Skill(ConfSkill confSkill) {
		this.confSkill = confSkill;
	}
}
