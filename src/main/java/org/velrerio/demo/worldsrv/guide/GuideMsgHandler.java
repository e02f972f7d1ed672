/*
 * Routes client guide messages to GuideManager: the change message passes its id and flag, and the
 * clear message passes only the player.
 */
package org.velrerio.demo.worldsrv.guide;

import org.velrerio.core.support.observer.MsgReceiver;
import org.velrerio.demo.seam.msg.MsgParam;
import org.velrerio.demo.worldsrv.character.HumanObject;
import org.velrerio.demo.worldsrv.msg.Msg;

public class GuideMsgHandler {
    @MsgReceiver({Msg.CSChangeGuideStatus.class})
    public void _msg_CSChangeGuideStatus(MsgParam param) {
        Msg.CSChangeGuideStatus msg = param.getMsg();
        // The message id is used as the guide sn.
        GuideManager.inst()._msg_CSChangeGuideStatus(param.getHumanObject(), msg.getId(), msg.getFlag());
    }
    
    @MsgReceiver({Msg.CSClearGuideStatus.class})
    public void _msg_CSClearGuideStatus(MsgParam param) {
        HumanObject humanObj = param.getHumanObject();
        GuideManager.inst()._msg_CSClearGuideStatus(humanObj);
    }
}
