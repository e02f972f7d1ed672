/*
 * Routes three client requests. The combat and level rank requests go to RankManager with the
 * sender's player, and the info request passes the id read from the message to FriendListManager.
 */
package org.velrerio.demo.worldsrv.rank;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.friendlist.FriendListManager;
import org.velrerio.demo.worldsrv.msg.Msg;

public class RankMsghandler {
	@MsgReceiver(Msg.CSCombatRank.class)
	public void _msg_CSCombatRank(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		RankManager.inst()._msg_CSCombatRank(humanObj);
	}
	
	@MsgReceiver(Msg.CSLevelRank.class)
	public void _msg_CSLevelRank(MsgParam param) {		
		HumanObject humanObj = param.getHumanObject();
        RankManager.inst()._msg_CSLevelRank(humanObj); 
	}
	
	@MsgReceiver(Msg.CSSelectInfo.class)
	public void _msg_CSSelectInfo(MsgParam param) {	
		Msg.CSSelectInfo msg = param.getMsg();
		// The id here is the player being looked up, which can differ from the player who sent the
		// request.
		long humanId = msg.getId();
		HumanObject humanObj = param.getHumanObject();
        FriendListManager.inst()._msg_CSSelectInfo(humanObj, humanId); 
	}
}
