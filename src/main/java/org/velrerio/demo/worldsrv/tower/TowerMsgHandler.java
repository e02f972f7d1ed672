/*
 * Routes tower-climbing client requests to the shared TowerManager instance. Each method is
 * registered through @MsgReceiver for one client message type. It takes the sending player's
 * HumanObject out of the MsgParam and calls the TowerManager method with the same name, so all
 * state and checks live in that manager. No handler reads any field of the incoming message; only
 * the sender is passed on.
 */
package org.velrerio.demo.worldsrv.tower;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.msg.Msg;

/**
* 爬塔系统
*/
public class TowerMsgHandler{
	/*
	 * 爬塔挑战信息
	 */
	@MsgReceiver(Msg.CSTowerInfo.class)
	public void _msg_CSTowerInfo(MsgParam param){
		HumanObject humanObj = param.getHumanObject();
		// Only the player object is forwarded. The CSTowerInfo message body is never read here, so
		// any data it carries has no effect on the manager call.
		TowerManager.inst()._msg_CSTowerInfo(humanObj);
	}

	/*
	 * 进入爬塔
	 */
	@MsgReceiver(Msg.CSTowerEnter.class)
	public void _msg_CSTowerEnter(MsgParam param){
		HumanObject humanObj = param.getHumanObject();
		TowerManager.inst()._msg_CSTowerEnter(humanObj);
	}

	/*
	 * 开始爬塔
	 */
	@MsgReceiver(Msg.CSTowerBattleStart.class)
	public void _msg_CSTowerBattleStart(MsgParam param){
		HumanObject humanObj = param.getHumanObject();
		TowerManager.inst()._msg_CSTowerBattleStart(humanObj);
	}

	/*
	 * 离开爬塔
	 */
	@MsgReceiver(Msg.CSTowerLeave.class)
	public void _msg_CSTowerLeave(MsgParam param){
		HumanObject humanObj = param.getHumanObject();
		TowerManager.inst()._msg_CSTowerLeave(humanObj);
	}

	/*
	 * 结束爬塔
	 */
	@MsgReceiver(Msg.CSTowerEnd.class)
	public void _msg_CSTowerEnd(MsgParam param){
		HumanObject humanObj = param.getHumanObject();
		TowerManager.inst()._msg_CSTowerEnd(humanObj);
	}

	/*
	 * 下一层
	 */
	@MsgReceiver(Msg.CSTowerNext.class)
	public void _msg_CSTowerNext(MsgParam param){
		HumanObject humanObj = param.getHumanObject();
		TowerManager.inst()._msg_CSTowerNext(humanObj);
	}

	/*
	 * 扫荡
	 */
	@MsgReceiver(Msg.CSTowerAuto.class)
	public void _msg_CSTowerAuto(MsgParam param){
		HumanObject humanObj = param.getHumanObject();
		// Starting, cancelling and finishing a sweep immediately are three separate messages with
		// three separate manager calls. This class enforces no order among them and leaves that to
		// TowerManager.
		TowerManager.inst()._msg_CSTowerAuto(humanObj);
	}

	/*
	 * 取消扫荡
	 */
	@MsgReceiver(Msg.CSTowerAutoCancel.class)
	public void _msg_CSTowerAutoCancel(MsgParam param){
		HumanObject humanObj = param.getHumanObject();
		TowerManager.inst()._msg_CSTowerAutoCancel(humanObj);
	}
	
	/*
	 * 立刻扫荡
	 */
	@MsgReceiver(Msg.CSTowerAutoImmediate.class)
	public void _msg_CSTowerAutoImmediate(MsgParam param){
		HumanObject humanObj = param.getHumanObject();
		TowerManager.inst()._msg_CSTowerAutoImmediate(humanObj);
	}

	/*
	 * 重置
	 */
	@MsgReceiver(Msg.CSTowerReset.class)
	public void _msg_CSTowerReset(MsgParam param){
		HumanObject humanObj = param.getHumanObject();
		TowerManager.inst()._msg_CSTowerReset(humanObj);
	}

	/*
	 * 排行榜
	 */
	@MsgReceiver(Msg.CSTowerRank.class)
	public void _msg_CSTowerRank(MsgParam param){
		HumanObject humanObj = param.getHumanObject();
		TowerManager.inst()._msg_CSTowerRank(humanObj);
	}

	/*
	 * 分奖记录
	 */
	@MsgReceiver(Msg.CSTowerPriseHistory.class)
	public void _msg_CSTowerPriseHistory(MsgParam param){
		HumanObject humanObj = param.getHumanObject();
		TowerManager.inst()._msg_CSTowerPriseHistory(humanObj);
	}
}
