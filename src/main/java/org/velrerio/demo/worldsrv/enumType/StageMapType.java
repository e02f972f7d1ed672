/*
 * Map kinds; each constant's content string equals its own name, and getContent returns it
 * unchanged.
 */
package org.velrerio.demo.worldsrv.enumType;

/**
 * 地图类型，content与ConfMap.type的取值相同
 */
public enum StageMapType {
	common("common"),	//普通地图（城镇）
	rep("rep"),			//单人副本
	tower("tower"),		//爬塔
	compete("compete");	//竞技场

	private String content;

	private StageMapType(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
