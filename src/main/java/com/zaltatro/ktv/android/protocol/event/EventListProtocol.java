/*
 * Requests a page of event feed entries and hands the entry list to an EventListCallback.
 * loadEventList queues the paging and id parameters, remembers pageType for the first-page check,
 * and calls BaseProtocol.request with the event-list config key and its resolved URL. On success
 * it records the APM result and posts an OpusCountEvent carrying the server's count. It then
 * passes the list to the caller. Failures are forwarded unchanged, and caching is on.
 */
package com.zaltatro.ktv.android.protocol.event;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.dto.sing.event.EventInfoList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.ConfigFlags;
import com.zaltatro.ktv.android.common.constant.KtvStringResolver;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;
import com.zaltatro.ktv.android.zone.event.OpusCountEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 
 * 获取最新动态/热门动态
 */
public class EventListProtocol extends BaseProtocol{
	
	public EventListProtocol(Context context) {
		super(context);
	}

	/**
	 * Written by loadEventList before each request and read back by isFirstPage, so it always
	 * reflects the most recent call.
	 */
	private int pageType;

	/**
	 * 
	 * @param pageSize 每页个数
	 */
	public void loadEventList(int pageType, int pageSize, long lastTime, int playerId, long feedId, long friendId, final EventListCallback callback) {
		addParam("pageType", pageType);
		addParam("pageSize", pageSize);
		addParam("playerId", playerId);
		addParam("lastTime", lastTime);
		addParam("feedId", feedId);
		addParam("friendId", friendId);
		
		// Set before super.request so that isFirstPage answers for this call's page type and not a
		// previous one.
		this.pageType = pageType;
		ConfigKey configKey = ConfigFlags.EVENT_LIST;
		super.request(configKey, KtvStringResolver.resolveEventUrl(configKey), new JsonEntityCallback<EventInfoList>(EventInfoList.class) {
			@Override
			public void onSuccess(EventInfoList data, boolean fromCache) {
				// The APM state and end time are recorded before the null check, so a null body
				// still counts as a successful event-list load.
				ApmManager.getInstance().setState(ApmDataEnum.APM_KTV_EVENT_LIST, true);
				ApmManager.getInstance().setEndTime(ApmDataEnum.APM_KTV_EVENT_LIST, -2L);
				// A null body shows a toast and returns, and the callback gets success with a null
				// list, so the caller is told the load ended.
				if(data == null) {
					ToastUtils.show(mContext, mContext.getString(R.string.ktv_load_data_fail));
					if(callback != null) {
						callback.success(null);
					}
					return;
				}
				// The count event is posted on the default EventBus before the callback runs, and
				// only when the body is non-null; the playerId is the same value sent as a request
				// parameter.
				OpusCountEvent ocEvent = new OpusCountEvent(playerId, 4, data.getCount());
				EventBus.getDefault().post(ocEvent);
				List<EventInfo> info = data.getEventOpusInfo();
				if(callback != null) {
					callback.success(info);
				}
			}

			@Override
			public void onFail(int errorType, String errorMessage, ProtocolError error) {
				if(callback != null) {
					callback.fail(errorType, errorMessage, error);
				}
			}
			
		}, callback);
	}

	@Override
	protected boolean isFirstPage() {
		// Only pageType 1 is treated as the first page; any other value, such as 2, is a later
		// page.
		return pageType==1;
	}

	public static interface EventListCallback extends ProtocolListener<List<EventInfo>> {

	}
	@Override
	protected ApmDataEnum getApmType() {
		return ApmDataEnum.APM_KTV_EVENT_LIST;
	}

	@Override
	protected boolean isCacheEnabled() {
		// Responses may be served from cache, and onSuccess ignores its fromCache flag, so cached
		// and fresh data reach the callback the same way.
		return true;
	}
	
}
