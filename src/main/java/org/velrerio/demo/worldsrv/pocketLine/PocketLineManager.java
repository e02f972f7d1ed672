/*
 * Runs once a human logs in: it loads every PocketLine row stored for that human id without
 * blocking, then handles each row in the result callback and deletes it. After the last row it
 * fires an event that carries the humanObj. Handling picks its action from the row's module name.
 * Only the MAIL_REMIND module sends a message, and any other module is only logged.
 */
package org.velrerio.demo.worldsrv.pocketLine;

import java.util.List;

import org.velrerio.core.Record;
import org.velrerio.core.dbsrv.DBServiceProxy;
import org.velrerio.core.support.ManagerBase;
import org.velrerio.core.support.Param;
import org.velrerio.core.support.observer.Listener;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.entity.PocketLine;
import org.velrerio.demo.worldsrv.enumType.PocketLineType;
import org.velrerio.demo.worldsrv.mail.MailManager;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.Utils;
import org.velrerio.demo.worldsrv.support.observer.Event;

/**
 * 贴身提示：玩家不在线时记下的待办，登录时处理并删除，处理完发POCKET_LINE_HANDLE_END
 */
public class PocketLineManager extends ManagerBase {

	public static PocketLineManager inst() {
		return inst(PocketLineManager.class);
	}

	@Listener(16386)
	public void _listener_HUMAN_LOGIN(Param param) {
		HumanObject humanObj = param.get("humanObj");
		// The query does not block. The humanObj travels in the listenResult context so that the
		// callback knows whose rows came back.
		DBServiceProxy prx = DBServiceProxy.newInstance();
		prx.findBy(false, PocketLine.tableName, "humanId", humanObj.id);
		prx.listenResult(this::_result_loadPocketLine, "humanObj", humanObj);
	}

	private void _result_loadPocketLine(Param results, Param context) {
		HumanObject humanObj = context.get("humanObj");
		List<Record> records = results.get();
		// A null result returns before the loop, so the end event is not fired for this login.
		if (records == null) {
			Log.game.error("===_result_loadPocketLine records=null, humanId={}", humanObj.id);
			return;
		}
		for (Record r : records) {
			PocketLine line = new PocketLine(r);
			handle(humanObj, line);
			// Each row is removed right after it is handled, even when handle only logs a warning,
			// so a row is processed at most once.
			line.remove();
		}
		// This is reached even when the list is empty, so the event fires on every login whose
		// load returned a list.
		Event.fire(53251, "humanObj", humanObj);
	}

	private void handle(HumanObject humanObj, PocketLine line) {
		// The stored module name must equal the enum constant's name exactly, case included, or
		// the row falls to the warning branch.
		if (PocketLineType.MAIL_REMIND.name().equals(line.getModuleName())) {
			// param为邮件ID
			humanObj.sendMsg(MailManager.inst().createRemindMsg(Utils.longValue(line.getParam())));
		} else {
			// 其他业务还没有写入贴身提示的地方
			Log.game.warn("===PocketLine 没有处理的业务 humanId={}, moduleName={}, param={}", humanObj.id, line.getModuleName(), line.getParam());
		}
	}
}
