/*
 * Receives quest client messages. Each handler reads the quest id, sn or UI id from the message
 * and passes it to QuestManager together with the sending HumanObject. The handlers keep no state
 * of their own.
 */
package org.velrerio.demo.worldsrv.quest;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.enumType.QuestType;
import org.velrerio.demo.worldsrv.msg.Msg;

/**
 * 任务消息：取出消息字段交给QuestManager（注意其中几个方法的参数顺序是先任务sn后玩家）。
 */
public class QuestMsgHandler {

	/** 提交任务（对话任务） */
	@MsgReceiver(Msg.CSCommitQuest.class)
	public void _msg_CSCommitQuest(MsgParam param) {
		Msg.CSCommitQuest msg = param.getMsg();
		// The quest id comes first and the human second.
		QuestManager.inst()._msg_CSCommitQuest(msg.getQuestId(), param.getHumanObject());
	}

	/** 领取每日任务奖励 */
	@MsgReceiver(Msg.CSCommitQuestDaily.class)
	public void _msg_CSCommitQuestDaily(MsgParam param) {
		Msg.CSCommitQuestDaily msg = param.getMsg();
		// Same argument order as the commit call: sn first, then the human.
		QuestManager.inst()._msg_CSCommitQuestDaily(msg.getSn(), param.getHumanObject());
	}

	/** 领取活跃度宝箱 */
	@MsgReceiver(Msg.CSGetLivenessReward.class)
	public void _msg_CSGetLivenessReward(MsgParam param) {
		Msg.CSGetLivenessReward msg = param.getMsg();
		// Here the human comes first and the sn second, unlike the two calls above.
		QuestManager.inst()._msg_CSGetLivenessReward(param.getHumanObject(), msg.getSn());
	}

	/** 请求每日任务 */
	@MsgReceiver(Msg.CSQuestDaily.class)
	public void _msg_CSQuestDaily(MsgParam param) {
		// This message has no fields that are read, so only the human is passed.
		QuestManager.inst()._msg_CSQuestDaily(param.getHumanObject());
	}

	/** 请求活跃度宝箱领取情况 */
	@MsgReceiver(Msg.CSQuestLivenessRewarded.class)
	public void _msg_CSQuestLivenessRewarded(MsgParam param) {
		QuestManager.inst()._msg_CSQuestLivenessRewarded(param.getHumanObject());
	}

	/** 领取任务奖励 */
	@MsgReceiver(Msg.CSQuestReward.class)
	public void _msg_CSQuestReward(MsgParam param) {
		Msg.CSQuestReward msg = param.getMsg();
		QuestManager.inst()._msg_CSQuestReward(msg.getQuestId(), param.getHumanObject());
	}

	/** 进入界面：完成目标为该界面的"进入界面"任务（类型固定为EnterUI，不由客户端指定） */
	@MsgReceiver(Msg.CSQuestUIEnter.class)
	public void _msg_CSQuestUIEnter(MsgParam param) {
		Msg.CSQuestUIEnter msg = param.getMsg();
		HumanObject humanObj = param.getHumanObject();
		// The client's UI id is passed as the target value.
		QuestManager.inst().questMainUIEnter(humanObj, QuestType.EnterUI.getType(), msg.getUiId());
	}
}
