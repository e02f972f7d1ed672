/*
 * Pairs each scope constant with a Chinese description string.
 */
package org.velrerio.demo.worldsrv.enumType;

public enum HumanScopeType {
	ALL("所有"),
	HUMAN("玩家"),
	STAGE("地图"),
	COUNTRY("国家"), 
	UNION("联盟"), 
	TEAM("组队"),
	TEAMSETUP("发起组队");

	private String desc;

	private HumanScopeType(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Changing the description affects every user, since each constant is one shared instance.
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

}
