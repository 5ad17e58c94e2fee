/*
 * Holds one ad entry read from JSON and answers two questions: whether the ad can be shown now,
 * and whether its image is already on disk. parseJson turns a string into a JSONObject and hands
 * it to fromJson. fromJson fills the fields key by key and drops any entry outside its on/off time
 * window, unless its apiName matches AdLaunchProvider.KBAIDULAUNCH ignoring case. All times are
 * whole epoch seconds, taken from the current Date divided by 1000. Any failure during parsing
 * gives null instead of an exception.
 */
package unnamed;

import android.graphics.Rect;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdConfig2{

	public int id;
	public String imageUrl ;
	public String imagePath;
	public long startTime;
	public long endTime;
	public String targetUrl = null;
	public String schemeUrl = null;
	public boolean isFotoAd = true;
	public int maxTimes = 0;
	public int showCount;
	public long interval = 0l;
	public boolean activeClick = false;
	public Rect clickRect = null;
	public String analysisUrl = null;
	public List<Object> clickPostUrls = null;
	public List<Object> showPostUrls = null;
	public boolean isThirdAd = false;
  public String apiName;
	
	/**
	 * True only when imageUrl and targetUrl are both non-empty and the current second lies in
	 * [startTime, endTime] with both ends included. For example, startTime 100 and endTime 200
	 * accept seconds 100 and 200 but not 201.
	 */
	public boolean isActive(){
		if(imageUrl == null || imageUrl.length() <= 0)
			return false;
		
		if(targetUrl == null || targetUrl.length() <= 0)
			return false;
		
		long currentTime = (new Date()).getTime() / 1000;
		if(currentTime < startTime || currentTime > endTime)
			return false;
			
		return true;
	}
	
	/**
	 * imageUrl must be non-null. The file name is the text after the last slash, so "img/ad.png"
	 * checks dirPath + separator + "ad.png". With no slash, lastIndexOf gives -1 and the whole URL
	 * becomes the file name.
	 */
	public boolean isImageDownloaded(String dirPath){
		String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		String filePath = dirPath + File.separator + fileName;
		File file = new File(filePath);
		if(file.exists()){
			return true;
		}
		return false;
	}
	
    public static AdConfig2 parseJson(String strJson){
        
        // A null string returns null at once. Malformed JSON throws inside the try, and it also
        // returns null, like any Exception or Error from fromJson.
        if (strJson == null)
            return null;
        
        AdConfig2 res = null;
        try{
            JSONObject jsonRes = new JSONObject(strJson);        
            res = fromJson(jsonRes);
        }catch (Exception e){
            res = null;
        }catch(Error e){
            res = null;
        }
        return res;
    }
	
	/**
	 * Each key is read only if present, so absent keys keep the field defaults. A null jsonRes
	 * fails on the first has() call and ends at the null return at the bottom.
	 */
	public static AdConfig2 fromJson(JSONObject jsonRes){
		
  	try{
  		AdConfig2 res = new AdConfig2();
  		
  		long currentTime = (new Date()).getTime() / 1000;
  		if(jsonRes.has("id"))
  			res.id = jsonRes.getInt("id");
  		// adId is read after id, so adId wins when both keys are present.
  		if(jsonRes.has("adId"))
  		    res.id = jsonRes.getInt("adId");
  		if(jsonRes.has("imageurl"))
  			res.imageUrl = jsonRes.getString("imageurl");
  		if(jsonRes.has("imagepath"))
  			res.imagePath = jsonRes.getString("imagepath");
  		// A missing ontime or offtime stays 0, so a missing offtime fails the window check below
  		// for every entry that is not KBAIDULAUNCH.
  		long ontimeT = 0L, offtimeT = 0L;
  		if(jsonRes.has("ontime")){
  			ontimeT = jsonRes.getLong("ontime");
  		}
  		if(jsonRes.has("offtime")){
  			offtimeT = jsonRes.getLong("offtime");
  		}
  		
  		if (jsonRes.has("apiName")) {
  		    res.apiName = jsonRes.getString("apiName");
        }
  		
  		if (jsonRes.has("url")) {
            res.targetUrl = jsonRes.getString("url");
        }
  		
  		if (res.apiName != null && res.apiName.equalsIgnoreCase(AdLaunchProvider.KBAIDULAUNCH)) {
  		    // baidu entries skip the time window check
  		} else if (ontimeT >= currentTime || offtimeT <= currentTime) {
  		    return null;
        }
  		
  		res.startTime = ontimeT;
  		res.endTime = offtimeT; 
  			
  		if(jsonRes.has("isFotoAd"))
  			res.isFotoAd = jsonRes.getBoolean("isFotoAd");
  		if(jsonRes.has("isFromThird"))
  			res.isThirdAd = jsonRes.getBoolean("isFromThird");
  		// isThirdAd is read after isFromThird, so it takes precedence when both exist.
  		if(jsonRes.has("isThirdAd"))
  			res.isThirdAd = jsonRes.getBoolean("isThirdAd");
  		if(jsonRes.has("activeClick"))
  			res.activeClick = jsonRes.getBoolean("activeClick");
  		if(jsonRes.has("maxTimes"))
  			res.maxTimes = jsonRes.getInt("maxTimes");
  		if(jsonRes.has("interval"))
  			res.interval = jsonRes.getLong("interval");
  		if(jsonRes.has("adSchemUrl"))
  			res.schemeUrl = jsonRes.getString("adSchemUrl");
  			
  		res.clickRect = null;
  		// getJSONObject throws when clickFrame is not an object, and getInt throws when x, y, w or
  		// h is missing. Either case ends the whole parse with null.
  		if(jsonRes.has("clickFrame")){
  			JSONObject jsonFrame = jsonRes.getJSONObject("clickFrame");
  			if(jsonFrame != null){
	  			int x = jsonFrame.getInt("x");
					int y = jsonFrame.getInt("y");
					int w = jsonFrame.getInt("w");
					int h = jsonFrame.getInt("h");
					
					// The Rect takes right and bottom edges, so x 10, y 20, w 100, h 50 gives
					// Rect(10, 20, 110, 70).
					res.clickRect = new Rect(x,  y, x + w, y + h);
  			}
  		}
  		if(jsonRes.has("analysizeUrl")){
  			res.analysisUrl = jsonRes.getString("analysizeUrl");
  		}
  		if(jsonRes.has("clickPostUrls")){
  			JSONArray jsonPostUrls = jsonRes.getJSONArray("clickPostUrls");
  			// An empty array leaves clickPostUrls null. Otherwise non-empty strings are kept in
  			// array order and empty ones are dropped, so the list can still end up empty.
  			if(jsonPostUrls != null && jsonPostUrls.length() > 0){
  				res.clickPostUrls = new ArrayList<Object>();
  				for(int i = 0; i < jsonPostUrls.length(); ++i){
  					String url = jsonPostUrls.getString(i);
  					if(url != null && url.length() > 0)
  						res.clickPostUrls.add(url);
  				}
  					
  			}
  		}
  		// Follows the same rules as clickPostUrls: null for an empty array, empty strings dropped.
  		if(jsonRes.has("showPostUrls")){
  			JSONArray jsonPostUrls = jsonRes.getJSONArray("showPostUrls");
  			if(jsonPostUrls != null && jsonPostUrls.length() > 0){
  				res.showPostUrls = new ArrayList<Object>();
  				for(int i = 0; i < jsonPostUrls.length(); ++i){
  					String url = jsonPostUrls.getString(i);
  					if(url != null && url.length() > 0)
  						res.showPostUrls.add(url);
  				}
  					
  			}
  		}
			
			return res;
			
		}catch(Exception e){
			
		}catch(Error e){
  			
		}
        
		return null;
		
	}
}
