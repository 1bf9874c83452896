/*
 * Fetches the big-gift list with a blocking HTTP call and parses the JSON body itself instead of
 * using a ResponseHandler. queryBigGiftList adds its parameter, resolves the URL from a config
 * key, sends the request through the inherited httpClient and builds a BigGiftList from the reply.
 * Every outcome other than a body whose code is 0 ends in notifyFailure, which reports
 * REQUEST_FAILED with an empty message, and the callback runs on the thread that called the query.
 */
package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.gift.BigGift;
import com.zaltatro.dto.sing.gift.BigGiftList;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.sendgift.help.BigGiftParser;
import com.zaltatro.ktv.framework.common.net.http.RawResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BigGiftListProtocol extends BaseProtocol {
	public BigGiftListProtocol(Context ctx) {
		super(ctx);
	}

	/**
	 * 获取大礼物列表
	 * @param callback
	 */
	public void queryBigGiftList(final BigGiftListCallback callback) {
		
        // Stored in the inherited parameter set, which getParams() hands to the request below.
        this.addParam("pnum", 1);

        ConfigKey configKeys = KtvConfigKeys.BIG_GIFT_LIST;
        String url = "";
        
        url = ConfigUrls.getUrl(configKeys);
        
        httpClient.setHeaders(new Header[0]);
        // The reply is the return value, so the rest of this method runs after the network round
        // trip, on the calling thread.
        RawResponse response = httpClient.requestSync(true, configKeys, url, getParams());
        
        // A null response is reported as a failure; notifyFailure itself skips a null callback.
        if(response == null){
        	notifyFailure(callback, "", ProtocolError.REQUEST_FAILED);
        }else{
        	byte[] byteData = response.getBody();

        	// With no callback there is no one to report to, so the body is never decoded.
        	if(callback == null){
        		return;
        	}
        	
        	try {
        		String body = new String(byteData, "UTF-8");
        		
        		// An empty body counts as a failure; for example, a zero-length byte array decodes
        		// to "" and takes this branch.
        		if (TextUtils.isEmpty(body)){
        			notifyFailure(callback, "", ProtocolError.REQUEST_FAILED);
        			return ;
        		}
        		
        		BigGiftList bigGiftList = new BigGiftList();
        		ArrayList<BigGift> list = new ArrayList<BigGift>();
        		
        		JSONObject json = new JSONObject(body);
        		int code = json.getInt("code");
        		// Only code 0 builds a result; any other code leaves the try block and falls
        		// through to the failure call below.
        		if(code == 0){
        			JSONObject data = json.optJSONObject("data");
        			// data comes from optJSONObject, so if it is absent this call throws, the
        			// generic catch logs it, and the caller gets the same failure.
        			bigGiftList.setIsCheck(data.optInt("isCheck"));
        			
        			JSONArray array = data.optJSONArray("bigGiftList");
        			BigGiftParser.parseBigGiftList(list, array);
        			bigGiftList.setBigGiftList(list);
        			
        			callback.onSuccess(bigGiftList);
        			return;
        		}
    		} catch (JSONException e) {
    			// Each caught exception is only logged, and control then drops to the shared
    			// failure notification after the try block.
    			e.printStackTrace();
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		} catch (Exception e){
    			e.printStackTrace();
    		}
    		
        		// if something wrong,notify failure to caller
        	notifyFailure(callback, "", ProtocolError.REQUEST_FAILED);
        	return ;
        	
        }
	}

	/**
	 * notify failure to caller
	 * 
	 * @param callback
	 * @param errMsg
	 * @param er
	 */
	private void notifyFailure(BigGiftListCallback callback, String errMsg,
			ProtocolError er) {
		
		if (callback != null) {
			callback.onFailure(errMsg, er);
		}
	}
	
	public static interface BigGiftListCallback<T> {
	
		/**
		 * success callback method
		 * 
		 * @param result
		 */
		void onSuccess(T result);
	
		/**
		 * @param msg
		 * @param er
		 */
		void onFailure(String msg, ProtocolError er);
		
		BigGiftList getBigGiftList();
	}
}
