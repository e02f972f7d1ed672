/*
 * Holds a snapshot of one online player's display and location data, stored by HumanGlobalService
 * and handed to other services. nodeId and portId address the port hosting the player; connPoint
 * is the client connection that messages go to.
 */
package org.velrerio.demo.worldsrv.human;

import java.util.ArrayList;
import java.util.List;

import org.velrerio.core.CallPoint;
import org.velrerio.demo.worldsrv.msg.Msg;

/** 在线玩家的全局信息，由HumanGlobalService保存 */
public class HumanGlobalInfo {
	public long id;
	public String name;
	public String account;
	public int level;
	public int modelSn;
	public int vipLv;
	public int combat;
	public int icon;
	public int sex;
	public int profession;
	public int magicWeaponSn;
	public int magicWeaponLevel;
	public int titleSn;
	public List<Msg.DItem> itembody = new ArrayList<>();
	public List<Msg.DItem> fashionbody = new ArrayList<>();
	public boolean isFashionShow;
	public int equipWeaponSn;
	/** 所在公会，0为没有 */
	public long unionId;
	/** 客户端连接 */
	public CallPoint connPoint;
	/** 玩家所在的节点和端口 */
	public String nodeId;
	public String portId;
}
