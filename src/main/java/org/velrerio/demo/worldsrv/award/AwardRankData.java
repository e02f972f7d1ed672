/*
 * Holds one reward-rank entry (period sn, rank and draw state) and moves it between a compact JSON
 * form with keys sn, rk and dr and the framework's binary streams. AwardService stores the JSON
 * string in Award entities and rebuilds instances from it.
 */
package org.velrerio.demo.worldsrv.award;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.velrerio.core.InputStream;
import org.velrerio.core.OutputStream;
import org.velrerio.core.interfaces.ISerilizable;

@SuppressWarnings("serial")
public class AwardRankData implements ISerilizable {
	
	public int sn = 1;					//第几期
	public int rank = 1;				//排行名次
	public int isDraw = 0;				//领奖状态

	public AwardRankData() {
	}
	
	/**
	 * fastjson's getIntValue gives 0 for an absent key, so an empty object yields 0, 0, 0 rather
	 * than the field defaults of 1, 1, 0.
	 */
	public AwardRankData(JSONObject jo) {
		this.sn = jo.getIntValue("sn");
		this.rank = jo.getIntValue("rk");
		this.isDraw = jo.getIntValue("dr");
	}
	
	public AwardRankData(int sn, int rank, int isDraw) {
		this.sn = sn;
		this.rank = rank;
		this.isDraw = isDraw;
	}
	
	@Override
	public String toString() {
		ToStringBuilder builder = new ToStringBuilder(this);
		builder.append("sn", sn);
		builder.append("rk", rank);
		builder.append("dr", isDraw);
		return builder.toString();
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		// readFrom must read the three values back in this same order.
		out.write(sn);
		out.write(rank);
		out.write(isDraw);
	}

	@Override
	public void readFrom(InputStream in) throws IOException {
		sn = (int) in.read();
		rank = (int) in.read();
		isDraw = (int) in.read();
	}
	
	public static JSONObject getJSONObject(AwardRankData data) {
		JSONObject jo = new JSONObject();
		if(data != null) {
			jo.put("sn", data.sn);
			jo.put("rk", data.rank);
			jo.put("dr", data.isDraw);
		}
		return jo;
	}

}
