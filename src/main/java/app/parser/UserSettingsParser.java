package app.parser;

import app.json2.ResponseParser;
import org.json.JSONObject;

public class UserSettingsParser extends ResponseParser
{
	public int receiveType;
    public int actorLevel;
    public int richLevel;
	public int allowLiveStreamLinkMsg;
	
	@Override
	public long parse(String jsonString) {
		// stays 0 unless the response carries a non-zero TagCode
		long tag = 0;

    	try {
    		json = new JSONObject(jsonString);

    		if (json.has("TagCode")) {
    			String str = json.getString("TagCode");
    			// If parseInt throws, tag keeps its 0, so a malformed TagCode also returns 0.
    			tag = str != null ? Integer.parseInt(str) : -1;
    			if (tag == 0) {
    				receiveType = getInt("receiveType");
                    actorLevel = getInt("actorLevel");
                    richLevel = getInt("richLevel");
					allowLiveStreamLinkMsg = getInt("allowLiveStreamLinkMsg");
                }
    		}
    	} catch (Exception e) {
			// Failures are swallowed, so the fields keep their earlier values.
			e.printStackTrace();
    	}

		return tag;
	}
}
