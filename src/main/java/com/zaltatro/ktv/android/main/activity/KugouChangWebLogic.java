/*
 * Handles numbered calls made from a web page's JavaScript: both superCall forms route a command
 * and its argument string to handleWebviewJsMessage. That method syncs the user state first, then
 * returns the user's info as JSON, starts a login flow, turns a JSON page description into an
 * entrance map for AppRuleDispatcher, or shows a toast or dialog. Every call except a successful
 * user-info request returns an empty string, and exceptions are logged and swallowed. A login
 * started here reports back asynchronously by running a JavaScript call through
 * mWebCallback.loadUrl.
 */
package com.zaltatro.ktv.android.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.web.BaseWebLogic;
import com.zaltatro.common.web.WebCallback;
import com.zaltatro.fanxing.util.DialogUtil;
import com.zaltatro.ktv.android.app.rule.AppRuleDispatcher;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.common.user.LoginHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KugouChangWebLogic extends BaseWebLogic {

	private static final int CMD_GET_USERINFO = 500;// 获取用户信息
	private static final int CMD_JUMP_PAGE = 600;// 页面跳转规则
	private static final int CMD_SHOW_MESSAGE = 601;// H5 js通知客户端弹窗

	/**
	 * Used to start activities and show toasts and dialogs; it need not be an Activity, hence the
	 * new-task flag below.
	 */
	private Context mContext;

	public KugouChangWebLogic(WebCallback webCallback, Context context) {
		super(webCallback);
		mContext = context;
	}

	@Override
	public String superCall(int command, String args) {
		return handleWebviewJsMessage(command, args);
	}

	@Override
	public String superCall(int command) {
		// With an empty argument, commands 600 and 601 fail to parse it as JSON; the exception is
		// caught and nothing happens.
		return handleWebviewJsMessage(command, "");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void OnCreate() {

	}

	@Override
	public void OnDestory() {

	}

	private String handleWebviewJsMessage(int command, String value) {
		// Runs on every command, so the login checks below see current state.
		AccountManager.syncUserState(true);
		try {
			switch (command) {
			case CMD_GET_USERINFO: {
				// A Kugou account but no KTV login starts gotoLogin and returns an empty string;
				// no Kugou account opens the login and registration screen.
				if (AccountManager.getKugouUserId() > 0) {
					if (AccountManager.isKtvLogin()) {
						return getKtvUserInfo();
					} else
						gotoLogin();
				} else {
					Intent intent = new Intent(mContext, KgUserLoginAndRegActivity.class);
					// Required when starting an activity from a non-Activity context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			}
				break;
			case CMD_JUMP_PAGE:
				// The page description must be a JSON object with pageType, subPageId and an
				// optional nested params object.
				Map<String, String> map = JsonObject2HashMap(new JSONObject(value));
				AppRuleDispatcher.getInstance().dispatch(trance2JsonEntranceMap(map));
				break;
			case CMD_SHOW_MESSAGE:
				JSONObject jo = new JSONObject(value);
				showHtmlMessage(jo);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	private String getKtvUserInfo() throws JSONException {
		// isThirdWayLogin is always reported as 0; appID comes from config and token from the
		// environment.
		int configChannel = ConfigManager.getInstance().getInt(ConfigKey.APP_ID);
		KtvPlayerInfoEntity entity = AccountManager.getPlayerInfo();
		JSONObject json = new JSONObject();
		json.put("kugouId", entity.kugouId);
		json.put("nickName", entity.nickName);
		json.put("userLogo", entity.userLogo);
		json.put("sex", entity.sex);
		json.put("isStar", entity.isStar);
		json.put("isFx", entity.isFx);
		json.put("isThirdWayLogin", 0);
		json.put("appID", configChannel);
		json.put("token", EnvironmentHelper.getToken());

		return json.toString();
	}

	private void gotoLogin() {
		// Without a network, only a toast is shown and the page gets no callback.
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			LoginHelper.login(mContext, new Runnable() {

				@Override
				public void run() {
					// On successful login the page receives
					// KgWebMobileCall.userStatus(201,{"type":"login"}).
					final String gotoLogin = getLoginStatus(1);
					mWebCallback.loadUrl("javascript:KgWebMobileCall.userStatus(201," + gotoLogin + ")");
				}
			});

		} else {
			ToastUtils.showToast(mContext, 2131820752);
		}
	}

	/**
	 * Maps 1 to "login" and 0 to "logout"; any other value gives {"type":""}.
	 */
	public String getLoginStatus(int loginStatus) {
		String type = "";
		String string = "";
		switch (loginStatus) {
		case 1:
			type = "login";
			break;
		case 0:
			type = "logout";
			break;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("type", type);
			string = json.toString();
		} catch (Exception e) {
		}

		return string;
	}

	/**
	 * Starts with kanchangid set to pageType and kanchangparams set to subPageId, then overrides
	 * or adds keys by page type. Example: {"pageType":"2001","params":{"opusId":42}} yields
	 * {kanchangid:"2001", kanchangparams:"42"}.
	 */
	private Map trance2JsonEntranceMap(Map pageMap) {
		Map result = new HashMap();
		String pageType = (String) pageMap.get("pageType");
		result.put("kanchangid", pageType);
		String subPageId = (String) pageMap.get("subPageId");
		result.put("kanchangparams", subPageId);
		// Only type 2021 checks this for null; for the other types that read it, a missing params
		// throws, handleWebviewJsMessage catches it, and nothing is dispatched.
		Map _params = (Map) pageMap.get("params");

		if (TextUtils.equals(pageType, "2001")) {
			result.put("kanchangparams", _params.get("opusId"));
		} else if (TextUtils.equals(pageType, "2002")) {
			result.put("kanchangparams", _params.get("uid"));
		} else if (TextUtils.equals(pageType, "2003")) {
			// no extra parameters
		} else if (TextUtils.equals(pageType, "2004")) {
			// no extra parameters
		} else if (TextUtils.equals(pageType, "2005")) {
			result.put("kanchangparams", _params.get("themeId"));

		} else if (TextUtils.equals(pageType, "2006")) {
			// Types 2006 and 2015 keep subPageId as kanchangparams and also pass it as
			// kanchangziid.
			result.put("kanchangziid", subPageId);
		} else if (TextUtils.equals(pageType, "2007")) {
			result.put("kanchangparams", _params.get("singerId"));
			result.put("singerid", _params.get("singerId"));
			result.put("singername", _params.get("singerName"));

		} else if (TextUtils.equals(pageType, "2008")) {
			result.put("kanchangparams", _params.get("songId"));
			result.put("channelId", _params.get("channelId"));
			result.put("channelText", _params.get("channelText"));
			result.put("shareAdsContext", _params.get("shareAdsContext"));
		} else if (TextUtils.equals(pageType, "2013")) {

			result.put("kanchangparams", _params.get("playerId"));
		} else if (TextUtils.equals(pageType, "2015")) {
			result.put("kanchangziid", subPageId);
		} else if (TextUtils.equals(pageType, "2020")) {
			result.put("kanchangparams", _params.get("roomid"));
			result.put("roomid", _params.get("roomid"));
			result.put("anchorid", _params.get("anchorid"));
		} else if (TextUtils.equals(pageType, "2021")) {
			if (_params != null && _params.get("sendPlayerId") != null) {
				result.put("sendPlayerId", _params.get("sendPlayerId"));
				result.put("clueCardId", _params.get("clueCardId"));
				result.put("clueCardWarehouseId", _params.get("clueCardWarehouseId"));
			}

		} else if (TextUtils.equals(pageType, "2022")) {
			result.put("playerId", _params.get("playerId"));
			result.put("opusId", _params.get("opusId"));
			result.put("canvassPlayerId", _params.get("canvassPlayerId"));
			result.put("activityId", _params.get("activityId"));
		} else if (TextUtils.equals(pageType, "2023")) {
			result.put("id", _params.get("id"));
			result.put("activityId", _params.get("activityId"));
		} else if (TextUtils.equals(pageType, "2024")) {
			result.put("title", _params.get("title"));
			result.put("section", _params.get("section"));
			result.put("activityId", _params.get("activityId"));
		}

		return result;
	}

	/**
	 * Nested objects become nested maps, arrays are kept as their JSON text, and every other value
	 * becomes a string, so a numeric pageType 2001 still matches "2001" later. A key whose value
	 * cannot be read is logged and left out.
	 */
	public static Map JsonObject2HashMap(JSONObject json) {
		Map result = new HashMap();

		Iterator it = json.keys();
		while (it.hasNext()) {
			try {
				String key = (String) it.next();

				if (json.get(key) instanceof JSONObject) {
					Map tempMap = JsonObject2HashMap((JSONObject) json.get(key));
					result.put(key, tempMap);
				} else if (json.get(key) instanceof JSONArray) {
					JsonArray2HashMap((JSONArray) json.get(key));
					result.put(key, json.get(key).toString());
				} else {
					Object obj = json.get(key);
					if (obj instanceof Boolean) {
						result.put(key, ((Boolean) obj).toString());
					} else if (obj instanceof String) {
						result.put(key, (String) obj);
					} else {
						// Numbers and JSONObject.NULL land here and are stored as their toString
						// text.
						result.put(key, obj.toString());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static void JsonArray2HashMap(JSONArray array) {
		for (int i = 0; i < array.length(); i++) {
			try {
				if (array.get(i) instanceof JSONObject) {
					JsonObject2HashMap((JSONObject) array.get(i));
				} else if (array.get(i) instanceof JSONArray) {
					JsonArray2HashMap((JSONArray) array.get(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void showHtmlMessage(JSONObject json) {
		try {

			// Type 1 shows a short toast; any other type shows a dialog with one confirm button,
			// and both dialog buttons only dismiss it. A missing type or msg is caught and nothing
			// is shown.
			if (json.getInt("type") == 1) {
				Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
			} else {
				DialogUtil.showDialog(mContext, json.getString("msg"), "确定", null, new DialogUtil.OnDialogClickListener() {
					@Override
					public void onOKClick(Dialog dialog) {
						dialog.dismiss();
					}

					@Override
					public void onCancelClick(Dialog dialog) {
						dialog.dismiss();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
