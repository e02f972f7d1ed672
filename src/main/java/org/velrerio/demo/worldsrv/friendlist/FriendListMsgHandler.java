/*
 * Routes client friend-list messages to FriendListManager; each MsgReceiver method pulls the
 * HumanObject and needed fields out of MsgParam and passes them on, so all state and replies stay
 * in the manager.
 */
package org.velrerio.demo.worldsrv.friendlist;

import java.util.List;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.msg.Msg.CSAddFriend;
import org.velrerio.demo.worldsrv.msg.Msg.CSAddFriendByDigit;
import org.velrerio.demo.worldsrv.msg.Msg.CSDelFriend;
import org.velrerio.demo.worldsrv.msg.Msg.CSFindByDigit;
import org.velrerio.demo.worldsrv.msg.Msg.CSOnlineStatus;
import org.velrerio.demo.worldsrv.msg.Msg.CSQueryFriendList;
import org.velrerio.demo.worldsrv.support.C;
import org.velrerio.demo.worldsrv.support.Utils;

public class FriendListMsgHandler {
	@MsgReceiver(CSQueryFriendList.class)
	public void _msg_CSQueryFriendList(MsgParam param){
		FriendListManager.inst()._msg_CSQueryFriendList(param.getHumanObject());
	}
	
	
	/**
	 * Converts the short player number to a full id here, using C.GAME_PLATFORM_ID and
	 * C.GAME_SERVER_ID, before the profile request; add-by-number leaves that conversion to the
	 * manager.
	 */
	@MsgReceiver(CSFindByDigit.class)
	public void _msg_CSSelectInfo(MsgParam param){
		CSFindByDigit msg = param.getMsg();
		HumanObject humanObj = param.getHumanObject();
		long humanId = Utils.getHumanId(C.GAME_PLATFORM_ID, C.GAME_SERVER_ID, msg.getHumanDigit());
		FriendListManager.inst()._msg_CSSelectInfo(humanObj, humanId);
	}
	
	@MsgReceiver(CSAddFriendByDigit.class)
	public void _msg_CSAddFriendByDigit(MsgParam param){
		CSAddFriendByDigit msg = param.getMsg();
		HumanObject humanObj = param.getHumanObject();
		FriendListManager.inst()._msg_CSAddFriendByDigit(msg.getHumanDigit(), humanObj);
	}
	
	/**
	 * Adds by full human id; the manager accepts it only when that player is online.
	 */
	@MsgReceiver(CSAddFriend.class)
	public void _msg_CSAddFriend(MsgParam param){
		CSAddFriend msg = param.getMsg();
		HumanObject humanObj = param.getHumanObject();
		FriendListManager.inst()._msg_CSAddFriend(msg.getId(), humanObj);
	}
	
	@MsgReceiver(CSDelFriend.class)
	public void _msg_CSDelFriend(MsgParam param){
		CSDelFriend msg = param.getMsg();
		HumanObject humanObj = param.getHumanObject();
		FriendListManager.inst()._msg_CSDelFriend(msg, humanObj);
	}
	
	/**
	 * Passes the client's id list and humanType straight through; the manager echoes humanType
	 * back and drops the request when it is negative.
	 */
	@MsgReceiver(CSOnlineStatus.class)
	public void _msg_CSOnlineStatus(MsgParam param){
		CSOnlineStatus msg = param.getMsg();
		HumanObject humanObj = param.getHumanObject();
		int humanType = msg.getHumanType();
		List<Long> list = msg.getHumanIdsList();
		FriendListManager.inst()._msg_CSOnlineStatus(list, humanObj, humanType);
	}
}
