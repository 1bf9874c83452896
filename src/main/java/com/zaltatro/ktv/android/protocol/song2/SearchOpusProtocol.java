/*
 * Searches sung works by keyword through the search service and returns a SearchOpusResultList
 * built by hand from the JSON reply. searchOpus fixes the correction flag to 1 and calls
 * searchOpusWithFilter. That method checks its arguments and the URL, builds the query table and
 * sends it with httpClient.request rather than through BaseProtocol's typed request path. The
 * anonymous KtvHttpClient.Callback checks the status, parses the body, maps each list entry to a
 * SearchOpusEntity with highlighted and tag-free text, and reports success or failure. Every
 * failure path goes through reportError.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.song.songs.SearchOpusResultList;
import com.zaltatro.dto.sing.song.songs.SearchOpusResultList.SearchOpusEntity;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.http.KtvHttpClient;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SearchOpusProtocol extends BaseProtocol {
	public SearchOpusProtocol(Context context) {
		super(context);
	}

	/**
	 * Unlike the ProtocolCallback-based interfaces in the other protocols, failures here arrive
	 * through onError.
	 */
	public interface SearchOpusCallback{
		 public void onError(int status, String msg, ProtocolError error);
		 public void onSuccess(SearchOpusResultList result);
	} 
	
	/**
	 * 作品-搜索（默认返回纠错词）
	 */
	public void searchOpus(String keyword, int page,
			int pagesize, int type,final SearchOpusCallback callback) {
		// iscorrection is fixed at 1 here, and the type argument ends up as the filter parameter.
		searchOpusWithFilter(keyword, page, pagesize, 1 , type, callback);
	}

	/**
	 * 作品-搜索
	 * @param keyword 搜索关键字
	 * @param iscorrection 是否返回纠错词
	 */
	public void searchOpusWithFilter(String keyword, int page,
			int pagesize,int iscorrection, int type,final SearchOpusCallback callback) {

		ConfigKey configKey = AppConfigKeys.ktvSearchOpusUrl;
		String uri = ConfigUrls.getSearchUrl(configKey);

		// Bad arguments fail at once with status -4 and LOCAL_ERROR, with no network call; page 0
		// or an empty keyword both take this path.
		if (TextUtils.isEmpty(keyword) || page <= 0 || pagesize <= 0) {
			reportError(callback,-4,"参数有误",ProtocolError.LOCAL_ERROR);
			return;
		}
		if (TextUtils.isEmpty(uri)) {
			reportError(callback,-4,"请求地址有误",ProtocolError.LOCAL_ERROR);
			return;
		}

		Hashtable<String, Object> params = new Hashtable<String, Object>(6);
		params.put("keyword", keyword);
		params.put("pagesize", Integer.valueOf(pagesize));
		params.put("page", Integer.valueOf(page));
		params.put("tag", "em");	 
		params.put("userid",EnvironmentHelper.getUserId() );
		params.put("iscorrection", iscorrection);
		params.put("filter", type);

		httpClient.request(configKey, uri, params,
				new KtvHttpClient.Callback() {

					@Override
					public void onSuccess(int attachId, String content) {
						if(LogUtils.isDebug){
						LogUtils.debug("SearchOpusProtocol onSuccess content:" + content);
						}
						// Only attachId 200 or 206 goes on to parsing. Any other value becomes the
						// status of a SERVER_ERROR report.
						if (attachId != 200 && attachId != 206) {  
							reportError(callback,attachId,"搜索失败",ProtocolError.SERVER_ERROR);
							return;
						}

						try {
							// Re-serialises the body through JSONTokener. If parsing throws, the
							// exception is ignored and the original text is kept for the next
							// step.
							Object result = new JSONTokener(content).nextValue();
							content = result.toString(); 
						} catch (Exception e) {
						}

						try {
							JSONObject jsonObject = null;
							JSONObject datajson = null;
							int error_code = 0;
							jsonObject = new JSONObject(content); 
							// status 1 marks success. Any other value is reported with the reply's
							// error_code as the status.
							if (jsonObject.optInt("status") == 1) { 
								SearchOpusResultList mSearchOpusResultList = new SearchOpusResultList();

								datajson = jsonObject.optJSONObject("data"); 
								// A success reply without a data object is reported as status -5,
								// LOCAL_ERROR.
								if (datajson == null) {
									reportError(callback,-5,"搜索失败",ProtocolError.LOCAL_ERROR);
									return;
								}
								mSearchOpusResultList.setPage(datajson
										.optInt("page"));
								mSearchOpusResultList
								.setTotalCount(datajson
										.optInt("total"));
								JSONArray datajsonarray = datajson
										.optJSONArray("lists");

								// The three correction fields are filled only when correctiontip
								// is present and not JSON null.
								if (!datajson.isNull("correctiontip")) {
									mSearchOpusResultList
											.setCorrectionforce(datajson
													.optInt("correctionforce"));
									mSearchOpusResultList
											.setCorrectiontip(datajson
													.optString("correctiontip"));
									mSearchOpusResultList
											.setCorrectiontype(datajson
													.optInt("correctiontype"));
								}

								// A missing or empty lists array still counts as success: the
								// result carries page, total and any correction data, but no
								// entity list is set on it.
								if (datajsonarray == null
										|| datajsonarray.length() == 0) {
									if(callback != null){
										callback.onSuccess(mSearchOpusResultList);
									}
									return;
								}

								JSONObject obj;
								// Read once per reply and applied to every entry.
								int highlightColor = SkinManager.getInstance().getColor(SkinColorKeys2.HIGHLIGHT);
								ArrayList<SearchOpusEntity> mKSongEntities = new ArrayList<SearchOpusResultList.SearchOpusEntity>();
								for (int i = 0; i < datajsonarray.length(); i++) {
									obj = datajsonarray.optJSONObject(i);
									// Non-object entries are skipped, so the result may hold fewer
									// entities than the array length.
									if (obj == null) {
										continue;
									} 
									SearchOpusEntity mSearchOpusEntity = new SearchOpusEntity(); 
									mSearchOpusEntity.setKugouId(obj.optLong("kugouId"));
									mSearchOpusEntity.setHeadUrl(obj.optString("HeadImg"));
									mSearchOpusEntity.setListenNum(obj.optLong("ListenNum"));
									mSearchOpusEntity.setNickName(obj.optString("NickName"));
									mSearchOpusEntity.setSongHash(obj.optString("SongHash"));
									mSearchOpusEntity.setSongName(obj.optString("SongName"));
									mSearchOpusEntity.setSingerName(obj.optString("SingerName"));
									mSearchOpusEntity.setAuthIcon(obj.optString("AuthIcon"));
									mSearchOpusEntity.setOpusHash(obj.optString("OpusHash"));
									mSearchOpusEntity.setSingerImg(obj.optString("SingerImg"));
									mSearchOpusEntity.setCoverImg(obj.optString("CoverImg"));
									mSearchOpusEntity.setOpusId(obj.optLong("OpusId"));
									mSearchOpusEntity.setSongId(obj.optInt("SongId"));
									mSearchOpusEntity.setPriaseNum(obj.optInt("PriaseNum"));
									mSearchOpusEntity.setOpusTypeStr(obj.optString("OpusTypeStr"));
									mSearchOpusEntity.setActivityStatus(obj.optInt("ActivityStatus"));
									mSearchOpusEntity.setChorusNum(obj.optInt("ChorusNum"));
									mSearchOpusEntity.setAllowChorusType(obj.optInt("AllowChorusType"));
									// The highlighted forms are built from the names as received,
									// before removeTags below overwrites those same names, so the
									// order of these two groups of calls matters.
									mSearchOpusEntity.setSongChar(StringUtils.highlight(mSearchOpusEntity.getSongName(), highlightColor));
									mSearchOpusEntity.setNickNameChar(StringUtils.highlight(mSearchOpusEntity.getNickName(), highlightColor));
									mSearchOpusEntity.setSingerChar(StringUtils.highlight(mSearchOpusEntity.getSingerName(), highlightColor));
									mSearchOpusEntity.setNickName(StringUtils.removeTags(mSearchOpusEntity.getNickName()));
									mSearchOpusEntity.setSingerName(StringUtils.removeTags(mSearchOpusEntity.getSingerName()));
									mSearchOpusEntity.setSongName(StringUtils.removeTags(mSearchOpusEntity.getSongName()));
									mSearchOpusEntity.setHighlightColor(highlightColor);
									mKSongEntities.add(mSearchOpusEntity);
								}
								mSearchOpusResultList.setKSongEntities(mKSongEntities);
								if(callback != null){
									callback.onSuccess(mSearchOpusResultList);
								}
							} else {  
								error_code = jsonObject
										.optInt("error_code");
								reportError(callback,error_code,"搜索失败",ProtocolError.SERVER_ERROR);
							}
						} catch (Exception e) { 
							reportError(callback,-5,"搜索失败",ProtocolError.LOCAL_ERROR);
						}
					}

					@Override
					public void onFailure(int errorCode, String content) { 
						// The client's error code becomes the status, and its content text becomes
						// the message.
						reportError(callback,errorCode,content,ProtocolError.SERVER_ERROR);
					}
				});
	}
	
	/**
	 * Shared by every failure path; with a null callback the error is dropped.
	 */
	private void reportError(SearchOpusCallback callback,int status,String message,ProtocolError error){
		if(callback != null){
			callback.onError(status, message, error);
		}
	}
	
}
