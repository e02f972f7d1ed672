/*
 * Answers a remote request for another player's detail view by chaining two asynchronous database
 * reads. viewHumanInfo opens an async return slot and loads the human record. Its callback fills a
 * DSeeProperty builder from that record and then queries the item_body rows for the same human id,
 * passing the pid, the builder and several human fields through the listener context. The second
 * callback turns those rows into item messages, assembles an SCSelectInfo and completes the
 * pending return. The pid created first must reach both callbacks, since only returnsAsync with
 * that pid answers the caller.
 */
package org.velrerio.demo.worldsrv.friendlist;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.protobuf.Message;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.velrerio.core.Record;
import org.velrerio.core.dbsrv.DBServiceProxy;
import org.velrerio.core.entity.EntityBase;
import org.velrerio.core.gen.proxy.DistrClass;
import org.velrerio.core.gen.proxy.DistrMethod;
import org.velrerio.core.support.Param;
import org.velrerio.demo.battlesrv.enumType.PropType;
import org.velrerio.demo.battlesrv.manager.UnitManager;
import org.velrerio.demo.worldsrv.common.GamePort;
import org.velrerio.demo.worldsrv.common.GameServiceBase;
import org.velrerio.demo.worldsrv.entity.Human;
import org.velrerio.demo.worldsrv.entity.ItemBody;
import org.velrerio.demo.worldsrv.item.Item;
import org.velrerio.demo.worldsrv.item.ItemTypeKey;
import org.velrerio.demo.worldsrv.magicWeapon.MagicWeaponData;
import org.velrerio.demo.worldsrv.magicWeapon.MagicWeaponManager;
import org.velrerio.demo.worldsrv.msg.Msg;
import org.velrerio.demo.worldsrv.pet.PetData;
import org.velrerio.demo.worldsrv.support.Log;
import org.velrerio.demo.worldsrv.support.Utils;

/**
 * 好友相关服务
 * 
 */
@DistrClass(
    servId = "friend",
    importClass = {
        List.class,
        Message.class,
    }
)
public class FriendService extends GameServiceBase {
    public FriendService(GamePort port) {
        super(port);
    }

    @Override
    protected void init() {
    }

    /**
     * 查看玩家详细信息
     */
    @DistrMethod
    public void viewHumanInfo(long humanId) {
        // The return id is created before any query, so the caller stays waiting until a callback
        // calls returnsAsync with it.
        long pid = port.createReturnAsync();
        DBServiceProxy prx = DBServiceProxy.newInstance();
        prx.get("human", humanId);
        // The pid travels in the listener context rather than in a field, so concurrent requests
        // each keep their own id.
        prx.listenResult(this::_result_viewHumanInfo, "pid", pid);
    }

    // Callback for the human lookup. A pid missing from the context is logged and dropped with
    // nothing returned. A missing record returns only a result code. Otherwise it fills the detail
    // message and starts the second query.
    private void _result_viewHumanInfo(Param results, Param context) {
        Long pid = Utils.getParamValue(context, "pid", -1l);
        if (pid < 0) {
            Log.game.error("===_result_viewHumanInfo pid={}", pid);
            return;
        }
        int result = 0;
        Record re = results.get();
        if (re == null) {
            result = 64; /** 数据库没数据 */
            // Only the result code is sent in this case, with no msg or BelongGuild entries.
            port.returnsAsync(pid, "result", result);
        } else {
            Human human = new Human(re);
            Msg.DSeeProperty.Builder seeProperty = Msg.DSeeProperty.newBuilder();
            seeProperty.setHumanId(human.getId());
            seeProperty.setName(human.getName());
            seeProperty.setLevel(human.getLevel());
            seeProperty.setCombat(human.getCombat());
            seeProperty.setModelSn(human.getModelSn());
            seeProperty.setIcon(human.getIcon());
            seeProperty.setSex(human.getSex());
            // The guild name is sent empty here; the guild id travels separately as BelongGuild.
            seeProperty.setGuild("");
            seeProperty.setTitleSn(human.getTitleSN());
            seeProperty.setVip(human.getVipLevel());
            // The magic weapon fields stay unset when the stored JSON yields no data.
            MagicWeaponData mw = MagicWeaponManager.inst().getMagicWeaponData(human.getUseMWJSON());
            if (mw != null) {
                seeProperty.setMagicWeaponSn(mw.sn);
                seeProperty.setMagicWeaponLevel(mw.level);
                seeProperty.setMagicWeaponStar(mw.star);
            }
            // Each element of the equipped-pet JSON array becomes one DUsePet entry carrying sn,
            // position and level.
            JSONArray usePetJSON = JSON.parseArray(human.getUsePetJSON());
            if (usePetJSON != null && !usePetJSON.isEmpty()) {
                for (int i = 0; i < usePetJSON.size(); i++) {
                    PetData petData = new PetData(usePetJSON.getJSONObject(i));
                    if (petData != null) {
                    	Msg.DUsePet usePet = getUsePetMsg(petData.sn, petData.pos, petData.level);
                    	seeProperty.addPetSimple(usePet);
                    }
                }
    		}
            
            Msg.DProp.Builder dProp = Msg.DProp.newBuilder();
            // Each PropType except speed is written by its enum name into the DProp field of the
            // same name through Utils.fieldWrite; a null value leaves that field unset.
            for (PropType propKey : PropType.values()) {
                if(propKey != PropType.speed){
                    Integer value = UnitManager.inst().getPropKeyValue(propKey, human);
                    if(value != null){
                        Utils.fieldWrite(dProp,propKey.name(),value);
                    }
                }
            }
            // Speed is stored scaled by 100 and sent as a double, so a stored 350 becomes 3.5.
            dProp.setSpeed(human.getSpeed()/100.0);
            seeProperty.setProp(dProp);
            
            DBServiceProxy prx = DBServiceProxy.newInstance();
            prx.findBy(false, "item_body", "humanId", human.getId());
            // The builder itself, not a built message, goes into the context so the next callback
            // can still embed it. The weapon, guild and trench values are copied now because the
            // Human object is not available there.
            prx.listenResult(this::_result_findItemBodys,
            		"pid" , pid,
            		"DSeeProperty", seeProperty,
            		"FashionShow", human.isFashionShow(),
            		"EquipWeaponSn", human.getEquipWeaponSn(),
            		"BelongGuild", human.getBelongGuild(),
            		"EquipUnusedWeaponSn", human.getEquipUnusedWeaponSn(),
            		"Trench", human.getTrench()
            		);
        } 
    } 
    
    // Callback for the item_body query. It reads back everything the first callback stored, using
    // defaults of null or -1 to mark a value as missing.
    private void _result_findItemBodys(Param results, Param context) {
    	Long pid = Utils.getParamValue(context, "pid", -1l); 
    	Long belongGuild = Utils.getParamValue(context, "BelongGuild", -1l);
    	Msg.DSeeProperty.Builder seeProperty = Utils.getParamValue(context, "DSeeProperty", null);
    	boolean FashionShow = Utils.getParamValue(context, "FashionShow", false); 
    	int EquipWeaponSn = Utils.getParamValue(context, "EquipWeaponSn", -1); 
    	int EquipUnusedWeaponSn = Utils.getParamValue(context, "EquipUnusedWeaponSn", -1); 
    	int Trench = Utils.getParamValue(context, "Trench", -1); 
    	List<Msg.DItem> ItemBodys = new ArrayList<Msg.DItem>();
    	List<Msg.DItem> fashionBodys = new ArrayList<Msg.DItem>();
    	
        List<Record> records = results.get();
        
    	// Any missing value, including a number left at its negative default, stops here after
    	// logging, and no returnsAsync call is made on this path.
    	if (records == null
    			|| pid < 0
    			|| belongGuild < 0
    			|| seeProperty == null
    			|| EquipWeaponSn < 0
    			|| EquipUnusedWeaponSn < 0
    			|| Trench < 0) {
    		Log.game.error("===_result_findItemBodys records={}, pid={}, belongGuild={}, seeProperty={}, EquipWeaponSn={}, EquipUnusedWeaponSn={}, Trench={}",
    				records, pid, belongGuild, seeProperty, EquipWeaponSn, EquipUnusedWeaponSn, Trench);
    		return;
    	} else {
    		try {
            	// Each record is wrapped through ItemBody's Record constructor, found by
            	// reflection, and then treated as an Item.
            	Constructor<? extends EntityBase> constructor = ItemBody.class.getConstructor(Record.class);
                if (records != null) {
                    List<Item> items = new ArrayList<Item>();
                    for (Record r : records) {
                        items.add((Item)constructor.newInstance(r));
                    }
                    if (items.size()>0){
                    	for (Item item:items){
                    		// Items matching the given type key go to the fashion list and all
                    		// others to the ordinary body list, both built for the Body container.
                    		if (ItemTypeKey.isSameType(134217728, item.getType())){
                    			fashionBodys.add(item.createMsg(Msg.EContainerType.Body));
                    		}else{
                    			ItemBodys.add(item.createMsg(Msg.EContainerType.Body));
                    		}
                    	}
                    }
                }    
    	        Msg.SCSelectInfo.Builder msg = Msg.SCSelectInfo.newBuilder();
    	        msg.setSeeProperty(seeProperty);
    	        msg.addAllItemBody(ItemBodys);
    	        msg.addAllFashionBody(fashionBodys);
    	        msg.setFashionShow(FashionShow);
    	        msg.setEquipWeaponSn(EquipWeaponSn);
    	        msg.setEquipUnusedWeaponSn(EquipUnusedWeaponSn);
    	        msg.setTrench(Trench);
    	        // Success replies with result 0, the built message and the guild id as a separate
    	        // return value.
    	        port.returnsAsync(pid, "result", 0, "msg", msg.build(), "BelongGuild", belongGuild);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	} 
    } 
    
    // Builds one pet summary entry from sn, position and level.
    private Msg.DUsePet getUsePetMsg(int sn, int pos, int lev) {
    	Msg.DUsePet.Builder usePet = Msg.DUsePet.newBuilder();
    	usePet.setPetSn(sn);
    	usePet.setPetPos(pos);
    	usePet.setPetLev(lev);
    	return usePet.build();
    }
}
