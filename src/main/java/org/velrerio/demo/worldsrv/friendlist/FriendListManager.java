/*
 * Keeps each player's friend list as a FriendList entity cached on HumanObject.friendList, with
 * the friends held as a JSON string. Every operation parses that string into FriendListBean
 * objects, edits them and writes the result back with setFriendsJSON. The list is loaded from the
 * database when the login listener fires. Query, add, delete and online-status requests then run
 * as asynchronous proxy calls. Their listenResult callbacks get the original HumanObject and data
 * back through a context Param. Adding a friend first asks the human-global service whether the
 * target is online, and viewing a profile may chain a second call to the guild service before
 * replying.
 */
package org.velrerio.demo.worldsrv.friendlist;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.velrerio.core.CallPoint;
import org.velrerio.core.Record;
import org.velrerio.core.dbsrv.DBServiceProxy;
import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.observer.Listener;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.entity.FriendList;
import org.velrerio.demo.worldsrv.entity.Guild;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.guild.GuildServiceProxy;
import org.velrerio.demo.worldsrv.human.HumanGlobalInfo;
import org.velrerio.demo.worldsrv.human.HumanGlobalManager;
import org.velrerio.demo.worldsrv.human.HumanGlobalServiceProxy;
import org.velrerio.demo.worldsrv.inform.InformManager;
import org.velrerio.demo.worldsrv.msg.Msg.CSDelFriend;
import org.velrerio.demo.worldsrv.msg.Msg.DSeeProperty;
import org.velrerio.demo.worldsrv.msg.Msg.SCAddContactFriend;
import org.velrerio.demo.worldsrv.msg.Msg.SCAddFriend;
import org.velrerio.demo.worldsrv.msg.Msg.SCDelFriend;
import org.velrerio.demo.worldsrv.msg.Msg.SCReturnFriendList;
import org.velrerio.demo.worldsrv.msg.Msg.SCSelectInfo;
import org.velrerio.demo.worldsrv.support.C;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.Utils;

public class FriendListManager extends ManagerBase {

	public static FriendListManager inst() {
		return inst(FriendListManager.class);
	}

	/**
	 * Stores a new FriendList row keyed by the player id with the given name; the friends JSON is
	 * left as FriendList initializes it.
	 */
	public void createFriendList(long id, String name) {
		FriendList friendList = new FriendList();
		friendList.setId(id);
		friendList.setName(name);
		friendList.persist();
	}

	/**
	 * On this event, requests the "friendlist" record for the player's id and passes the
	 * HumanObject along as context; the other methods here read humanObj.friendList, so they rely
	 * on this load having finished.
	 */
	@Listener(16386)
	public void _listener_HUMAN_LOGIN(Param param) {
		HumanObject humanObj = param.get("humanObj");
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.get("friendlist", humanObj.getId());

		prx.listenResult(this::_result_loadFriendList, "humanObj", humanObj);
	}

	/**
	 * A missing record or a missing context object is logged and leaves humanObj.friendList as it
	 * was.
	 */
	private void _result_loadFriendList(Param results, Param context) {
		Record re = results.get();
		if (re == null) {
			Log.game.error("===_result_loadFriendList record=null");
			return;
		}
		FriendList friendList = new FriendList(re);
		HumanObject humanObj = Utils.getParamValue(context, "humanObj", null);
		if (humanObj == null) {
			Log.game.error("===_result_loadFriendList humanObj=null");
			return;
		}
		humanObj.friendList = friendList;
	}

	/**
	 * Sends the stored friends' ids to the human-global service in list order; the callback also
	 * gets the parsed beans, so it matches results back by position rather than by id.
	 */
	public void _msg_CSQueryFriendList(HumanObject humanObj) { // 刷好友人员信息,玩家主动请求刷新好友列表
		FriendList friList = humanObj.friendList;
		List<FriendListBean> friendlist = FriendListBean.jsonToList(friList.getFriendsJSON());
		List<Long> humanIdList = new ArrayList<Long>();
		for (FriendListBean friend : friendlist) {
			humanIdList.add(friend.id);
		}
		HumanGlobalServiceProxy prx = HumanGlobalServiceProxy.newInstance();
		prx.getInfoList(humanIdList);
		prx.listenResult(this::_result_FriendOnline, "friendlist", friendlist, "HumanObject", humanObj, "friList",
				friList);
	}

	/**
	 * Result i is taken to describe friend i because getInfoList got the ids in the same order. A
	 * non-null entry means that friend is online and refreshes the cached name, level, VIP, model
	 * and combat. A null entry only sets onlineStatus to false and keeps the last known stats.
	 */
	public void _result_FriendOnline(Param results, Param context) {
		FriendList friList = Utils.getParamValue(context, "friList", null);
		List<FriendListBean> friendlist = Utils.getParamValue(context, "friendlist", null);
		HumanObject humanObj = Utils.getParamValue(context, "HumanObject", null);
		List<HumanGlobalInfo> humanInfoList = results.get();
		if (friList == null || friendlist == null || humanObj == null || humanInfoList == null) {
			Log.game.error("===_result_FriendOnline friList={}, friendlist={}, humanObj={}, humanInfoList={}",
					friList, friendlist, humanObj, humanInfoList);
			return;
		}

		for (int i = 0; i < humanInfoList.size(); i++) {
			if (humanInfoList.get(i) != null) {
				friendlist.get(i).level = humanInfoList.get(i).level;
				friendlist.get(i).vip = humanInfoList.get(i).vipLv;
				friendlist.get(i).modelSn = humanInfoList.get(i).modelSn;
				friendlist.get(i).name = humanInfoList.get(i).name;
				friendlist.get(i).onlineStatus = true;
				friendlist.get(i).combat = humanInfoList.get(i).combat;
			} else {
				friendlist.get(i).onlineStatus = false;
			}
		}

		// The refreshed stats and online flags go back into the cached JSON, so later adds and
		// deletes see them; the reply is then built with humanType 2.
		friList.setFriendsJSON(FriendListBean.listToJson(friendlist));
		SCReturnFriendList.Builder msg = SCReturnFriendList.newBuilder();
		for (FriendListBean flb : friendlist) {
			msg.addFriends(flb.createMsg());
		}
		msg.setHumanType(2);
		humanObj.sendMsg(msg);
	}

	/**
	 * Goes straight to the friend service's viewHumanInfo; the reply is handled by
	 * _result_viewHumanInfo, which may chain a guild lookup.
	 */
	public void _msg_CSSelectInfo(HumanObject humanObj, long humanId) {
		FriendServiceProxy prx = FriendServiceProxy.newInstance();
		prx.viewHumanInfo(humanId);
		prx.listenResult(this::_result_viewHumanInfo, "humanObj", humanObj);
	}

	/**
	 * Needs "humanId" in the context and stops with a log when it is missing or negative. With
	 * global info present, it builds the profile view from it and leaves the guild name empty;
	 * otherwise it falls back to viewHumanInfo.
	 */
	private void _result_selectInfo(Param results, Param context) {
		HumanGlobalInfo hg = results.get();
		HumanObject humanObj = Utils.getParamValue(context, "humanObj", null);
		long humanId = Utils.getParamValue(context, "humanId", -1l);
		if (humanObj == null || humanId < 0) {
			Log.game.error("===_result_selectInfo humanObj={}, humanId={}", humanObj, humanId);
			return;
		}
		if (hg != null) { // 查看的玩家在线
			DSeeProperty.Builder seeProperty = DSeeProperty.newBuilder();
			seeProperty.setModelSn(hg.modelSn);
			seeProperty.setName(hg.name);
			seeProperty.setHumanId(hg.id);
			seeProperty.setCombat(hg.combat);
			seeProperty.setLevel(hg.level);
			seeProperty.setIcon(hg.icon);
			seeProperty.setGuild("");
			seeProperty.setSex(hg.sex);
			seeProperty.setMagicWeaponSn(hg.magicWeaponSn);
			seeProperty.setMagicWeaponLevel(hg.magicWeaponLevel);
			seeProperty.setTitleSn(hg.titleSn);
			SCSelectInfo.Builder msg = SCSelectInfo.newBuilder();
			msg.setSeeProperty(seeProperty);
			msg.addAllItemBody(hg.itembody);
			msg.addAllFashionBody(hg.fashionbody);
			msg.setFashionShow(hg.isFashionShow);
			msg.setEquipWeaponSn(hg.equipWeaponSn);
			humanObj.sendMsg(msg);
		} else {
			// 玩家不在线
			FriendServiceProxy prx = FriendServiceProxy.newInstance();
			prx.viewHumanInfo(humanId);
			prx.listenResult(this::_result_viewHumanInfo, "humanObj", humanObj);
		}
	}

	/**
	 * A positive result is a system message code and is sent as is. Zero means "msg" holds a ready
	 * SCSelectInfo; a negative result sends nothing. When BelongGuild is above zero, the reply
	 * waits for the guild service so the guild name can be filled in, while BelongGuild 0 sends
	 * msg at once.
	 */
	private void _result_viewHumanInfo(Param results, Param context) {
		HumanObject humanObj = Utils.getParamValue(context, "humanObj", null);
		if (humanObj == null) {
			Log.game.error("===_result_viewHumanInfo humanObj=null");
			return;
		}
		int result = Utils.getParamValue(results, "result", 0);
		if (result > 0) {
			humanObj.sendSysMsg(result);
		} else if (result == 0) {
			SCSelectInfo msg = results.get("msg");
			long belongGuild = results.getLong("BelongGuild");
			if (belongGuild > 0) {
				GuildServiceProxy pxy = GuildServiceProxy.newInstance();
				pxy.getGuildInfo(belongGuild);
				pxy.listenResult(this::_result_getGuildInfo, "humanObj", humanObj, "msg", msg);
			} else {
				humanObj.sendMsg(msg);
			}
		}

	}

	/**
	 * If the guild is found, copies the prepared SCSelectInfo through its builders with only the
	 * guild name replaced; otherwise the original message is sent unchanged.
	 */
	private void _result_getGuildInfo(Param results, Param context) {
		HumanObject humanObj = context.get("humanObj");
		Guild guild = results.get("guild");
		SCSelectInfo msg = context.get("msg");
		if (guild != null) {
			DSeeProperty.Builder seeProperty = msg.getSeeProperty().toBuilder();
			seeProperty.setGuild(guild.getGuildName());
			SCSelectInfo.Builder newMsg = msg.toBuilder();
			newMsg.setSeeProperty(seeProperty);
			humanObj.sendMsg(newMsg);
		} else {
			humanObj.sendMsg(msg);
		}
	}

	/**
	 * Turns the short player number into a full human id using C.GAME_PLATFORM_ID and
	 * C.GAME_SERVER_ID, then follows the add-by-id path.
	 */
	public void _msg_CSAddFriendByDigit(int humanDigit, HumanObject humanObj) {
		long humanId = Utils.getHumanId(C.GAME_PLATFORM_ID, C.GAME_SERVER_ID, humanDigit);
		_msg_CSAddFriend(humanId, humanObj);
	}

	public void _msg_CSAddFriend(long humanId, HumanObject humanObj) {
		// 先去找人
		HumanGlobalServiceProxy prx = HumanGlobalServiceProxy.newInstance();
		prx.getInfo(humanId);
		prx.listenResult(this::_result_findOnlineHuman, "humanId", humanId, "humanObj", humanObj);
	}

	/**
	 * Only an online target can be added; a null lookup result sends system message 63 and changes
	 * nothing.
	 */
	public void _result_findOnlineHuman(Param results, Param context) {
		long humanId = Utils.getParamValue(context, "humanId", -1l);
		HumanObject humanObj = Utils.getParamValue(context, "humanObj", null);
		if (humanObj == null || humanId < 0) {
			Log.game.error("===_result_findOnlineHuman humanObj ={}, humanId={}", humanObj, humanId);
			return;
		}
		FriendList friList = humanObj.friendList;
		HumanGlobalInfo humanToInfo = results.get();
		Human humanme = humanObj.getHuman();
		long myId = humanme.getId();
		if (humanToInfo == null) { // 玩家不在线
			humanObj.sendSysMsg(63);
		} else {
			CallPoint connPoint = humanToInfo.connPoint;
			boolean result = true; // 添加初始结果
			long id = humanToInfo.id;
			String name = humanToInfo.name;
			int level = humanToInfo.level;
			int modelSn = humanToInfo.modelSn;
			int vip = humanToInfo.vipLv;
			int combat = humanToInfo.combat;
			// Every refusal sends SCAddFriend with resultcode false and no friend attached, so the
			// client gets the same failure reply whatever the reason.
			if (id == myId) { // 玩家不能添加自己
				result = false;
				SCAddFriend.Builder msg = SCAddFriend.newBuilder();
				msg.setResultcode(result);
				humanObj.sendMsg(msg);
				return;
			}
			String friendsJSON = friList.getFriendsJSON();
			List<FriendListBean> friends = FriendListBean.jsonToList(friendsJSON);
			int sizeInit = friends.size();
			// The check uses the current size, so a list of exactly 100 still accepts one more and
			// grows to 101; only 101 or more is refused.
			if (friends.size() > 100) {
				result = false;
				SCAddFriend.Builder msg = SCAddFriend.newBuilder();
				msg.setResultcode(result);
				humanObj.sendMsg(msg);
				return;
			}
			// Scans every entry without stopping early; any entry whose id equals the requested id
			// blocks the add.
			for (int i = 0; i < friends.size(); i++) {
				if (friends.get(i).id == humanId) { // 不能重复添加一个人
					result = false;
				}
			}
			if (result) {
				JSONObject singleResult = FriendListBean.createJSONObject(id, name, level, modelSn, vip, true,
						combat);
				FriendListBean single = new FriendListBean(singleResult);

				friends.add(single);
				String newFriendsJSON = FriendListBean.listToJson(friends); // 添加回数据库
				friList.setFriendsJSON(newFriendsJSON);
				// Re-parses the stored JSON to confirm the write: success needs exactly one more
				// entry than before, for example 7 before and 8 after. Any other difference
				// reports failure even though the JSON was already written.
				int sizeLast = FriendListBean.jsonToList(friList.getFriendsJSON()).size();
				if ((sizeLast - sizeInit) == 1) {
					result = true;
					SCAddFriend.Builder msg = SCAddFriend.newBuilder();
					msg.setResultcode(result);
					msg.setSinglefriend(single.createMsg());
					humanObj.sendMsg(msg);
					// After the adder's success reply, the target gets an inform chat of type 4.
					// It then gets an SCAddContactFriend, sent through its connPoint, carrying the
					// adder's own current data marked online.
					InformManager.inst()._msg_CSInformChat(humanObj, humanId, 4, "我已添加您为好友"); // 告诉对方添加上了
					

                    // 告诉双方,双方互为在线
					JSONObject JSONDFriend = FriendListBean.createJSONObject(
							humanme.getId(), humanme.getName(), humanme.getLevel(),
							humanme.getModelSn(), humanme.getVipLevel(), true, humanme.getCombat());
                    FriendListBean dfriend = new FriendListBean(JSONDFriend);

                    SCAddContactFriend.Builder msga = SCAddContactFriend.newBuilder();
                    msga.setDfriends(dfriend.createMsg());
                    HumanGlobalManager.inst().sendMsg(connPoint, msga.build()); // 把被添加者的connPoint传过来,去找到被添加者

				} else {
					result = false;
					SCAddFriend.Builder msg = SCAddFriend.newBuilder();
					msg.setResultcode(result);
					humanObj.sendMsg(msg);
				}
			} else { // 该id已经存在于该玩家好友列表中
				SCAddFriend.Builder msg = SCAddFriend.newBuilder();
				msg.setResultcode(result);
				humanObj.sendMsg(msg);
			}
		}
	}

	/**
	 * Applies the same self, limit, duplicate and size checks as _result_findOnlineHuman. Here the
	 * friend's data comes from a loaded Human record instead of live global info, and nothing is
	 * sent to the other player.
	 */
	public void _result_findHuman(Param results, Param context) {
		Record re = results.get();
		if (re == null) {
			Log.game.error("===_result_findHuman record=null");
			return;
		}
		Human human = new Human(re);

		long humanId = Utils.getParamValue(context, "humanId", -1l);
		HumanObject humanObj = Utils.getParamValue(context, "humanObj", null);
		if (humanObj == null || humanId < 0) {
			Log.game.error("===_result_findHuman humanObj= {}, humanId={}", humanObj, humanId);
			return;
		}
		FriendList friList = humanObj.friendList;

		if (human != null) {
			Human humanme = humanObj.getHuman();
			boolean result = true;
			long myId = humanme.getId(); // 自己的id

			long id = human.getId();
			String name = human.getName();
			int level = human.getLevel();
			int modelSn = human.getModelSn();
			int vip = human.getVipLevel();
			int combat = human.getCombat();

			if (id == myId) { // 玩家不能添加自己
				result = false;
				SCAddFriend.Builder msg = SCAddFriend.newBuilder();
				msg.setResultcode(result);
				humanObj.sendMsg(msg);
				return;
			}
			String friendsJSON = friList.getFriendsJSON();
			List<FriendListBean> friends = FriendListBean.jsonToList(friendsJSON);
			int sizeInit = friends.size();
			if (friends.size() > 100) {
				result = false;
				SCAddFriend.Builder msg = SCAddFriend.newBuilder();
				msg.setResultcode(result);
				humanObj.sendMsg(msg);
				return;
			}
			for (int i = 0; i < friends.size(); i++) {
				if (friends.get(i).id == humanId) { // 不能重复添加一个人
					result = false;
				}
			}
			if (result) {
				JSONObject singleResult = FriendListBean.createJSONObject(id, name, level, modelSn, vip, true,
						combat);
				FriendListBean single = new FriendListBean(singleResult);

				friends.add(single);
				String newFriendsJSON = FriendListBean.listToJson(friends); // 添加回数据库
				friList.setFriendsJSON(newFriendsJSON);
				int sizeLast = FriendListBean.jsonToList(friList.getFriendsJSON()).size();
				if ((sizeLast - sizeInit) == 1) { // 玩家添加成功
					result = true;
					SCAddFriend.Builder msg = SCAddFriend.newBuilder();
					msg.setResultcode(result);
					msg.setSinglefriend(single.createMsg());
					humanObj.sendMsg(msg); // 返回消息

				} else {
					result = false;
					SCAddFriend.Builder msg = SCAddFriend.newBuilder();
					msg.setResultcode(result);
					humanObj.sendMsg(msg);
				}
			} else { // 该id已经存在于该玩家好友列表中
				SCAddFriend.Builder msg = SCAddFriend.newBuilder();
				msg.setResultcode(result);
				humanObj.sendMsg(msg);
			}
		}

	}

	/**
	 * An empty list is answered with failure at once; otherwise the filtered list is written back
	 * whether or not anything matched.
	 */
	public void _msg_CSDelFriend(CSDelFriend msg, HumanObject humanObj) {
		FriendList friList = humanObj.friendList;
		long humanId = msg.getId();

		String getFriendJSON = friList.getFriendsJSON();
		List<FriendListBean> friendBeanList = FriendListBean.jsonToList(getFriendJSON);
		int beforeDelete = friendBeanList.size();
		if (beforeDelete == 0) { // 删除一个空
			boolean result = false;
			SCDelFriend.Builder delemsg = SCDelFriend.newBuilder();
			delemsg.setResultcode(result);
			delemsg.setId(humanId);
			humanObj.sendMsg(delemsg);
			return;
		}
		// Stepping i back after a removal makes the element that shifts into slot i get checked
		// too, so every copy of the id is removed.
		for (int i = 0; i < friendBeanList.size(); i++) {
			if (friendBeanList.get(i).id == humanId) {
				friendBeanList.remove(i);
				i--;
			}
		}
		String setFriendJSON = FriendListBean.listToJson(friendBeanList);
		friList.setFriendsJSON(setFriendJSON);
		int afterDelete = FriendListBean.jsonToList(friList.getFriendsJSON()).size();
		// Success needs exactly one removed entry. An absent id gives a difference of 0, and an id
		// stored twice gives 2; both report failure, though in the second case both copies are
		// already gone.
		if ((beforeDelete - afterDelete) == 1) {
			boolean result = true;
			SCDelFriend.Builder delemsg = SCDelFriend.newBuilder();
			delemsg.setResultcode(result);
			delemsg.setId(humanId);
			humanObj.sendMsg(delemsg);

		} else {
			boolean result = false;
			SCDelFriend.Builder delemsg = SCDelFriend.newBuilder();
			delemsg.setResultcode(result);
			delemsg.setId(humanId);
			humanObj.sendMsg(delemsg);
		}

	}

	/**
	 * Works on any id list the client sends and never reads or changes the stored friends JSON.
	 */
	public void _msg_CSOnlineStatus(List<Long> list, HumanObject humanObj, int humanType) {
		HumanGlobalServiceProxy prx = HumanGlobalServiceProxy.newInstance();
		prx.getInfoList(list);
		prx.listenResult(this::_result_Online, "humanObj", humanObj, "humanType", humanType);

	}

	/**
	 * Null results, meaning offline players, are left out, so the reply lists only online ids. The
	 * client's humanType is echoed back, and the -1 default for a missing value stops the reply.
	 */
	public void _result_Online(Param results, Param context) {
		int humanType = Utils.getParamValue(context, "humanType", -1);
		HumanObject humanObj = Utils.getParamValue(context, "humanObj", null);
		List<FriendListBean> friendlist = new ArrayList<FriendListBean>();
		List<HumanGlobalInfo> humanInfoList = results.get();
		if (humanType < 0 || humanObj == null || humanInfoList == null) {
			Log.game.error("===_result_Online humanType={}, humanObj={}, humanInfoList={}", humanType, humanObj,
					humanInfoList);
			return;
		}

		for (int i = 0; i < humanInfoList.size(); i++) {
			if (humanInfoList.get(i) != null) {

				JSONObject singleResult = FriendListBean.createJSONObject(humanInfoList.get(i).id,
						humanInfoList.get(i).name, humanInfoList.get(i).level, humanInfoList.get(i).modelSn,
						humanInfoList.get(i).vipLv, true, humanInfoList.get(i).combat);
				FriendListBean single = new FriendListBean(singleResult);
				friendlist.add(single);
			}
		}

		SCReturnFriendList.Builder msg = SCReturnFriendList.newBuilder();
		for (FriendListBean flb : friendlist) {
			msg.addFriends(flb.createMsg());
		}
		msg.setHumanType(humanType);
		humanObj.sendMsg(msg);
	}

	public void sendFriendLogout(HumanObject humanObj) {
	}

	/**
	 * Copies the player's current name into the cached FriendList, leaving the friends JSON
	 * untouched; nothing happens when no list is loaded.
	 */
	public void upgradeName(HumanObject humanObj) {
		// 缓存名字同步
		FriendList friList = humanObj.friendList;
		if (friList != null) {
			friList.setName(humanObj.getHuman().getName());
			humanObj.friendList = friList;
		}

	}


}
