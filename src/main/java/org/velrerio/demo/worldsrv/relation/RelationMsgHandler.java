/*
 * Receives the four relation client messages. Each MsgReceiver method unpacks the MsgParam and
 * passes the player, plus the sn for entry, to the RelationManager singleton, which does all the
 * checks and replies.
 */
package org.velrerio.demo.worldsrv.relation;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.msg.Msg;

public class RelationMsgHandler {
	//向世界服请求进入结缘关
	@MsgReceiver(Msg.CSRelationStageEnter.class)
	public void _msg_CSRelationStageEnter(MsgParam param) {
		// Only the enter request carries data: the sn is the ConfRelation key that RelationManager
		// validates.
		Msg.CSRelationStageEnter msg = param.getMsg();
		RelationManager.inst()._msg_CSRelationStageEnter(param.getHumanObject(), msg.getSn());
	}
	
	//向世界服请求离开队伍关,离队直接回到城镇
	@MsgReceiver(Msg.CSRelationStageLeave.class)
	public void _msg_CSRelationStageLeave(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		RelationManager.inst()._msg_CSRelationStageLeave(humanObj);
	}
	
	  // 向世界服请求结算(CSRelationStageEnd)
	@MsgReceiver(Msg.CSRelationStageEnd.class)
	public void _msg_CSRelationStageEnd(MsgParam param) {
		HumanObject humanObj = param.getHumanObject();
		RelationManager.inst()._msg_CSRelationStageEnd(humanObj);
	}
	
	//可进入的结缘关
	@MsgReceiver(Msg.CSRelationInit.class)
	public void _msg_CSRelationInit(MsgParam param) {
		RelationManager.inst()._msg_CSRelationInit(param.getHumanObject());
	}
}
