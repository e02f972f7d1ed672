/*
 * Distributed service registered under servId "activity" on a GamePort. Its init does nothing, so
 * all behavior comes from GameServiceBase.
 */
package org.velrerio.demo.worldsrv.activity;

import com.google.protobuf.Message;

import java.util.List;

import org.velrerio.core.gen.proxy.DistrClass;
import org.velrerio.demo.worldsrv.common.GamePort;
import org.velrerio.demo.worldsrv.common.GameServiceBase;

@DistrClass(servId = "activity",importClass={List.class,Message.class})
public class ActivityService extends GameServiceBase {

	@Override
	protected void init() {
	}

	public ActivityService(GamePort port) {
		super(port);
	}
}
