/*
 * Receives the client's seven-day quest and growth-plan messages and forwards their fields, with
 * the sender, to SevenQuestManager. It does no validation of its own. The manager methods do not
 * share one argument order: some take the player first, some last, and the sn and day fields come
 * in different orders, so each call must match its manager signature.
 */
package org.velrerio.demo.worldsrv.activityOpenSeven;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.msg.Msg;

public class SevenQuestMsgHandler {
	
	/**七日登入*/
	@MsgReceiver(Msg.CSKfSeven.class)
	public void _msg_CSKfSeven(MsgParam param) {
		Msg.CSKfSeven msg = param.getMsg();
		HumanObject humanObj = param.getHumanObject();
		
		SevenQuestManager.inst()._msg_CSKfSeven(msg.getDaySn(),humanObj);
	}
	
	/**任务完成*/
	@MsgReceiver(Msg.CSKfComplete.class)
	public void _msg_CSKfComplete(MsgParam param) {
		Msg.CSKfComplete msg = param.getMsg();
		
		// Arguments go in the order sn, then day, then player.
		SevenQuestManager.inst()._msg_CSKfComplete(msg.getSn(),msg.getDay(),param.getHumanObject());
	}
	
	/**任务购买打折商品*/
	@MsgReceiver(Msg.CSKfBuyStuff.class)
	public void _msg_CSKfBuyStuff(MsgParam param) {
		Msg.CSKfBuyStuff msg = param.getMsg();
		HumanObject humanObj = param.getHumanObject();
		// Here day comes before sn, the reverse of the completion call above.
		SevenQuestManager.inst()._msg_CSKfBuyStuff(msg.getDay(),msg.getSn(),humanObj);
	}
	
	/**点击购买成长基金*/
	@MsgReceiver(Msg.CSOpenGrowPlan.class)
	public void _msg_CSOpenGrowPlan(MsgParam param) {
		Msg.CSOpenGrowPlan msg = param.getMsg();
		HumanObject humanObj = param.getHumanObject();
		// Only the player is passed; the message has no field read here.
		SevenQuestManager.inst()._msg_CSOpenGrowPlan(humanObj);
	}
	
	/**完成成长基金任务获取奖励(参数是任务id号)*/
	@MsgReceiver(Msg.CSgetGrowPlanPrice.class)
	public void _msg_CSgetGrowPlanPrice(MsgParam param) {
		Msg.CSgetGrowPlanPrice msg = param.getMsg();
		int id  = msg.getId();
		HumanObject humanObj = param.getHumanObject();
		SevenQuestManager.inst()._msg_CSgetGrowPlanPrice(humanObj,id);
	}
	
	
	
}
