package app.parser;

import com.galmeto.cytavan.struct.TypedAmount;

import app.json2.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses per-news states. amount holds the newsId and type holds the state, and both default to 0
 * when missing.
 */
public class StateListParser extends ResponseParser {
    private final String stateArrayKey = "stateArray";

    private final String newsIdKey = "newsId";
    private final String stateKey = "state";

    public ArrayList<TypedAmount> states = new ArrayList<TypedAmount>();
    public int total = 0;
	public int updated = 0;
	
    @Override
    public long parse(String jsonStr) {
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
            	String tagCodeStr = json.getString("TagCode");
                long tagCode = -1;
            	if(tagCodeStr!=null){
            		tagCode = Integer.parseInt(tagCodeStr);
            	}
            	if(tagCode == 0){            		
            		JSONArray jsonArray = json.optJSONArray(stateArrayKey);
            		if(jsonArray != null){
		            	int length = jsonArray.length();
		            	JSONObject stateObject;
		            	TypedAmount state;
		                for (int i = 0; i < length; i++) {
		                	state = new TypedAmount();
		                	stateObject = jsonArray.getJSONObject(i);
		                	state.amount = stateObject.optLong(newsIdKey);
		                	state.type = stateObject.optInt(stateKey);
		                	states.add(state);
		                } 
            		}
	                return 0;
            	}else
            		return tagCode;
            }
            else
            	return -1;
        } catch (Exception e) {
            e.printStackTrace();
            // States added before the failure stay in the list even though 103 is returned.
            return 103;
        }
    }
    
    /**
     * A later entry for the same newsId overwrites an earlier one. For example, [(5,1),(5,2)]
     * gives {5=2}.
     */
    public HashMap<Long, Integer> toStateMap(){
    	HashMap<Long, Integer> stateMap = new HashMap<Long, Integer>();
    	for(int i=0; i < states.size(); i++){
    		stateMap.put(states.get(i).amount, states.get(i).type);
    	}
    	return stateMap;
    }
}
