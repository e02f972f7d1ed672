/*
 * Records which pet ids fill positions one and two of a numbered group, and converts it between a
 * binary stream, a JSON object keyed sn, p1 and p2, and a JSON array string with one entry per
 * group. getPetGroupData reads one group from that string, updateOrAddPetGroupData writes one
 * group back into it, and getListPetUse turns every entry into a Msg.DPetGroup. Each helper parses
 * the string again on every call and keeps no state between calls.
 */
package org.velrerio.demo.worldsrv.pet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.velrerio.core.InputStream;
import org.velrerio.core.OutputStream;
import org.velrerio.core.interfaces.ISerilizable;
import org.velrerio.demo.worldsrv.msg.Msg;

public class PetGroupData implements ISerilizable {

    /**
     * The no-arg constructor is the only place that uses 1; the JSON constructor sets 0 when the
     * sn key is absent.
     */
    public int sn = 1; //出战组
    public long pet1Id = 0L; //第一位置宠物
    public long pet2Id = 0L; //第二位置宠物

    public PetGroupData() {
    }

    public PetGroupData(JSONObject jo) {
        this.sn = jo.getIntValue("sn");
        this.pet1Id = jo.getLongValue("p1");
        this.pet2Id = jo.getLongValue("p2");
    }

    public PetGroupData(int sn, long pet1Id, long pet2Id) {
        this.sn = sn;
        this.pet1Id = pet1Id;
        this.pet2Id = pet2Id;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("sn", sn)
                .append("p1", pet1Id)
                .append("p2", pet2Id)
                .toString();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // Field order must match readFrom.
        out.write(sn);
        out.write(pet1Id);
        out.write(pet2Id);
    }

    @Override
    public void readFrom(InputStream in) throws IOException {
        sn = (int) in.read();
        pet1Id = (long) in.read();
        pet2Id = (long) in.read();
    }

    /**
     * 解析出组对应的宠物部署
     */
    public static PetGroupData getPetGroupData(String petLineArr, int group) {
        // The fallback keeps the requested group number with both positions at 0, so a group that
        // was never stored still reports its own sn.
        PetGroupData data = new PetGroupData(group,0L, 0L);
        if (petLineArr == null || petLineArr.equals("")) {
            return data;
        }
        JSONArray ja = JSON.parseArray(petLineArr);
        if (ja.isEmpty()) {
            return data;
        }
        // The first entry whose sn equals group wins, and any later duplicates are ignored.
        for (int i = 0; i < ja.size(); i++) {
            PetGroupData vo = new PetGroupData(ja.getJSONObject(i));
            if (vo.sn == group) {
                return vo;
            }
        }
        return data;
    }

    public static JSONObject getJSONObject(PetGroupData bean) {
        JSONObject jo = new JSONObject();
        if (bean != null) {
            jo.put("sn", bean.sn);
            jo.put("p1", bean.pet1Id);
            jo.put("p2", bean.pet2Id);
        }
        return jo;
    }

    public static String updateOrAddPetGroupData(String packStr, PetGroupData data) {
        JSONArray ja = null;
        if (packStr == null || packStr.equals("")) {
        } else {
            ja = JSON.parseArray(packStr);
        }
        // ja is still null for null or empty input, so an empty array is created to append to.
        if (ja == null) {
            ja = new JSONArray();
        }
        // A null data returns packStr untouched, even when packStr is null.
        if (data == null) {
            return packStr;
        }

        for (int i = 0; i < ja.size(); i++) {
            PetGroupData vo = new PetGroupData(ja.getJSONObject(i));
            // The matching group is removed and appended again, which moves it to the end:
            // updating group 1 in [g1, g2] gives [g2, g1].
            if (vo.sn == data.sn) {
                ja.remove(ja.getJSONObject(i));
                ja.add(getJSONObject(data));
                return ja.toJSONString();
            }
        }
        ja.add(getJSONObject(data));
        return ja.toJSONString();
    }

    /**
     * 根据数据获取出组的宠物
     */
    public static List<Msg.DPetGroup> getListPetUse(String petLineArr) {
        List<Msg.DPetGroup> listPetUse = new ArrayList<>();
        if (petLineArr == null || petLineArr.equals("")) {
            return listPetUse;
        }
        JSONArray ja = JSON.parseArray(petLineArr);
        if (ja.isEmpty()) {
            return listPetUse;
        }
        // Each entry becomes one Msg.DPetGroup, in array order; the group comes from sn and both
        // ids are copied as they are.
        for (int i = 0; i < ja.size(); i++) {
            PetGroupData vo = new PetGroupData(ja.getJSONObject(i));
            if (vo != null) {
                Msg.DPetGroup.Builder msg = Msg.DPetGroup.newBuilder();
                msg.setGroup(vo.sn);
                msg.setPet1Id(vo.pet1Id);
                msg.setPet2Id(vo.pet2Id);
                System.out.println(vo.pet1Id + ":" + vo.pet2Id);
                listPetUse.add(msg.build());
            }
        }
        return listPetUse;

    }
}
