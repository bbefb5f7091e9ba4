/*
 * Reads a JSON array of office records, builds an Office from each element's agent object, and
 * stores it in the shared OfficeStore under the element's mls_id. Results reach callers only
 * through that store, since parse always returns null. Any error is logged and ends the loop, so
 * offices added before the failing element stay stored.
 */
package com.aldevex.parsers;

import android.util.Log;

import com.aldevex.apis.StreamConverter;
import com.aldevex.models.Office;
import com.aldevex.util.OfficeStore;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfficeParser implements StreamParser<Office[]> {
	@Override
	public Office[] parse(InputStream i) {
		try {
			OfficeStore officeStore = OfficeStore.getInstance();
			JSONArray jOffices = new JSONArray(StreamConverter.readString(i));
			JSONObject jOffice = null;
			JSONObject agent = null;
			Office office = null;
			int index = 0;
			final int length = jOffices.length();
			for (; index < length; index++) {
				jOffice = (JSONObject) jOffices.get(index);
				// A missing agent object or mls_id throws here and skips every remaining element.
				agent = jOffice.getJSONObject("agent");
				int mlsId = jOffice.getInt("mls_id");
				office = new Office();

				// Each agent field is optional and copied only when present; absent fields keep
				// the Office defaults.
				if (agent.has("office_id")) {
					office.setOfficeId(agent.getString("office_id"));
				}
				if (agent.has("agent_id")) {
					office.setAgentId(agent.getString("agent_id"));
				}
				if (agent.has("office_full_name")) {
					office.setOfficeFullName(agent.getString("office_full_name"));
				}
				if (agent.has("office_phone")) {
					office.setPhone(agent.getString("office_phone"));
				}
				if (agent.has("email_address")) {
					office.setEmail(agent.getString("email_address"));
				}
				if (agent.has("address")) {
					office.setAddress(agent.getString("address"));
				}
				if (agent.has("city")) {
					office.setCity(agent.getString("city"));
				}
				if (agent.has("state")) {
					office.setState(agent.getString("state"));
				}
				if (agent.has("zip")) {
					office.setZipCode(agent.getString("zip"));
				}
				officeStore.addOffice(mlsId, office);
			}
		} catch (Exception ex) {
			Log.e("MlsOfficeResultMapper", "Error converting JSON to Office",
					ex);
		}
		return null;
	}

	public void parseString(String jsonString) {
		parse(StreamConverter.toStream(jsonString));
	}

}
