/*
 * Holds one deployed pet's sn, id, level, star, group and pos, and converts it between a binary
 * stream, a JSON object and a JSON array string with one entry per pet. The static helpers treat
 * that array string as a list keyed by sn: getPetData looks up an entry, getUsePetJSON inserts or
 * replaces one, and removeUsePetJSON drops one. Each helper parses the string again and returns a
 * new string for the caller to store. The JSON constructor and getJSONObject share the keys sn,
 * id, lv, st, gr and po, so both must change together.
 */
package org.velrerio.demo.worldsrv.pet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.velrerio.core.InputStream;
import org.velrerio.core.OutputStream;
import org.velrerio.core.interfaces.ISerilizable;
import org.velrerio.demo.worldsrv.entity.Pet;

public class PetData implements ISerilizable {
    public int sn = 0;
    public long id = 0;
    public int level = 0;
    public int star = 0;
    public int group = 0;
    public int pos = 0;

    public PetData() {
    }

    /**
     * Missing keys come back as 0, because fastjson's getIntValue and getLongValue return 0 for
     * absent entries.
     */
    public PetData(JSONObject jo) {
        sn = jo.getIntValue("sn");
        id = jo.getLongValue("id");
        level = jo.getIntValue("lv");
        star = jo.getIntValue("st");
        group = jo.getIntValue("gr");
        pos = jo.getIntValue("po");
    }

    public PetData(int sn, long id, int level, int star, int group, int pos) {
        this.sn = sn;
        this.id = id;
        this.level = level;
        this.star = star;
        this.group = group;
        this.pos = pos;
    }

    /**
     * With a null pet every field, group and pos included, keeps its default of 0.
     */
    public PetData(Pet pet, int group, int pos) {
        if (pet != null) {
            this.sn = pet.getSn();
            this.id = pet.getId();
            this.level = pet.getLevel();
            this.star = pet.getPetStar();
            this.group = group;
            this.pos = pos;
        }
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("sn", sn)
                .append("id", id)
                .append("lv", level)
                .append("st", star)
                .append("gr", group)
                .append("po", pos)
                .toString();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // readFrom reads the fields in this same order, so the two methods must change together or
        // every later field shifts.
        out.write(sn);
        out.write(id);
        out.write(level);
        out.write(star);
        out.write(group);
        out.write(pos);
    }

    @Override
    public void readFrom(InputStream in) throws IOException {
        sn = (int) in.read();
        id = (long) in.read();
        level = (int) in.read();
        star = (int) in.read();
        group = (int) in.read();
        pos = (int) in.read();
    }

    /**
     * 单个宠物data转为Json数据
     */
    public static JSONObject getJSONObject(PetData bean) {
        // A null bean yields an empty object, and the JSON constructor turns that back into a
        // PetData with every field 0.
        JSONObject jo = new JSONObject();
        if (bean != null) {
            jo.put("sn", bean.sn);
            jo.put("id", bean.id);
            jo.put("lv", bean.level);
            jo.put("st", bean.star);
            jo.put("gr", bean.group);
            jo.put("po", bean.pos);
        }
        return jo;
    }

    /**
     * 读取上的宠物
     */
    public static PetData getPetData(String usePetStr, int petSn) {
        // Returned when the string is empty, the array is empty or no entry matches, so callers
        // get sn 0 rather than null.
        PetData data = new PetData();
        if (usePetStr == null || usePetStr.equals("")) {
            return data;
        }
        JSONArray ja = JSON.parseArray(usePetStr);
        if (ja.isEmpty()) {
            return data;
        }
        // Only the first entry whose sn equals petSn is returned; for [{sn:3},{sn:5}] and petSn 5,
        // the second entry comes back.
        for (int i = 0; i < ja.size(); i++) {
            PetData vo = new PetData(ja.getJSONObject(i));
            if (vo.sn == petSn) {
                return vo;
            }
        }
        return data;
    }

    public static String getUsePetJSON(String petStr, PetData data) {
        JSONArray ja = null;
        if (petStr == null || petStr.equals("")) {
            ja = new JSONArray();
        } else {
            ja = JSON.parseArray(petStr);
        }
        // A null data returns the input as given, null included, without re-serializing it.
        if (data == null) {
            return petStr;
        }

        for (int i = 0; i < ja.size(); i++) {
            PetData vo = new PetData(ja.getJSONObject(i));
            // The match is removed and the new data appended, so the entry moves to the end:
            // updating sn 2 in [sn1, sn2, sn3] gives [sn1, sn3, sn2].
            if (vo.sn == data.sn) {
                ja.remove(ja.getJSONObject(i));
                ja.add(getJSONObject(data));
                return ja.toJSONString();
            }
        }
        ja.add(getJSONObject(data));
        return ja.toJSONString();
    }

    /***
     * 脱下宠物
     */
    public static String removeUsePetJSON(String usePetStr, PetData data) {
        // The result is an empty string for null or empty input, for null data or for an empty
        // array; an array emptied by the removal serializes as [] instead.
        String usePetJSON = "";
        if (usePetStr == null || usePetStr.equals("")) {
            return usePetJSON;
        }
        if (data == null) {
            return usePetJSON;
        }
        JSONArray ja = JSON.parseArray(usePetStr);
        if (ja.isEmpty()) {
            return usePetJSON;
        }
        // Only the first entry with a matching sn is dropped; with no match the array is
        // re-serialized unchanged.
        for (int i = 0; i < ja.size(); i++) {
            PetData vo = new PetData(ja.getJSONObject(i));
            if (vo.sn == data.sn) {
                ja.remove(ja.getJSONObject(i));
                return ja.toJSONString();
            }
        }
        return ja.toJSONString();
    }


}
