/*
 * Plain mutable holder that ItemManager.canAdd takes, one per item requested.
 */
package org.velrerio.demo.worldsrv.item;

/**
 * 待加入背包的物品：sn、数量、绑定状态
 */
public class ItemVO {
	public int sn;
	public int num;
	public int bind;

	public ItemVO(int sn, int num, int bind) {
		this.sn = sn;
		this.num = num;
		this.bind = bind;
	}
}
