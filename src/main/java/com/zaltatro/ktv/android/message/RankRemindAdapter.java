/*
 * Renders ranking-reminder messages as list rows and turns taps on them into page navigation.
 * renderData parses each MessageBase's JSON to read "msgtype"; only type 620 with a RankRemindMsg
 * body gets a filled row, and every other row shows the empty view. Taps are handled by
 * RankClickListener, which either opens the opus player directly or calls handleRankRemind.
 * handleRankRemind looks up the city name through an asynchronous province-list request and then
 * opens either the stage-rank page or the same-city page.
 */
package com.zaltatro.ktv.android.message;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.dto.sing.news.MessageBase;
import com.zaltatro.dto.sing.news.body.MessageType;
import com.zaltatro.dto.sing.news.body.RankRemindMsg;
import com.zaltatro.dto.sing.rank.LBSCity;
import com.zaltatro.dto.sing.rank.LBSProvince;
import com.zaltatro.dto.sing.rank.SLBSProvince;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonIconText;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.lbs.ProvinceListProtocol;
import com.zaltatro.ktv.android.protocol.lbs.ProvinceListProtocol.ProvinceListCallback;
import com.zaltatro.ktv.android.recommend.fragment.LBSSameCityFragment;
import com.zaltatro.ktv.android.recommend.fragment.LBSWealthStageRankFragment;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.common.util.TimeUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RankRemindAdapter extends BaseListAdapter2<MessageBase> {
	/**
	 * Reloaded from the "krank" setting on every renderData call; a missing value defaults to 0,
	 * which marks every message with a positive addtime as new.
	 */
	private long lastRankTime=0;
	public RankRemindAdapter(Context context) {
		super(context);
	}

	@Override
	public int[] getFindViewByIDs(int arg0) {
		return new int[]{R.id.bih,R.id.b4m,R.id.b4n,R.id.b4o,R.id.b4p,R.id.b4q,R.id.b4l,R.id.b4f,R.id.b4i};
	}

	@Override
	public View getLayout(LayoutInflater arg0, int arg1) {
		return arg0.inflate(R.layout.lc, null);
	}

   
	@Override
	public void renderData(final int position, View dataView,
			ViewHolder viewHolder) {
		TextView message=(TextView) viewHolder.getView(R.id.b4m);
		TextView other_reply=(TextView) viewHolder.getView(R.id.b4l);
		View reply=viewHolder.getView(R.id.b4n);
		SkinCommonIconText good_title = (SkinCommonIconText) viewHolder.getView(R.id.b4o);
		TextView time=viewHolder.getView(R.id.b4p);
		View good_btn=viewHolder.getView(R.id.b4q);
		ImageView new_flag = (ImageView) viewHolder.getView(R.id.b4f);
		View empty=viewHolder.getView(R.id.b4i);
		MessageBase item = getItemT(position);
		JSONObject jsonObject = new JSONObject();
		
		// If the JSON does not parse, jsonObject stays empty, optInt gives 0, and the row falls
		// through to the empty-view branch because 0 is not 620.
		try {
			 jsonObject =  new JSONObject(item.message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int type = jsonObject.optInt("msgtype");
		
		Object messageBody = item.getMessage(MessageType.getClass(type));

		
		
		setTimeText(time, item.addtime);
		lastRankTime=ConfigManager.getLong("krank", 0L);
		
		if(item.addtime>lastRankTime)
			new_flag.setVisibility(View.VISIBLE);
		else
			new_flag.setVisibility(View.GONE);
		
		// Requiring the parsed body to be a RankRemindMsg guards the cast below even when msgtype
		// is 620.
		if (type == 620 && messageBody instanceof RankRemindMsg) {
			empty.setVisibility(View.GONE);
			final RankRemindMsg msg = (RankRemindMsg) messageBody;
			// Type 3 shows its content in other_reply with no reply action; other types show it in
			// message, set the song title, and wire reply to start playback.
			if (msg.getType() == 3) {
				reply.setVisibility(View.GONE);
				other_reply.setVisibility(View.VISIBLE);
				message.setVisibility(View.GONE);
				other_reply.setText(msg.getContent());
				
			} else {
				message.setText(msg.getContent());
				reply.setVisibility(View.VISIBLE);
				other_reply.setVisibility(View.GONE);
				message.setVisibility(View.VISIBLE);

				if (TextUtils.isEmpty(msg.getOpusSinger())) {
					good_title.setText(msg.getOpusName());
				} else {
					good_title.setText(msg.getOpusName()+ "-" + msg.getOpusSinger());
				}
				reply.setOnClickListener(new RankClickListener(msg, true));
			}
			// The second button appears for every 620 row, type 3 included, and always takes the
			// non-playback path.
			good_btn.setVisibility(View.VISIBLE);
			good_btn.setOnClickListener(new RankClickListener(msg, false));
			
		} else {
			reply.setVisibility(View.GONE);
			other_reply.setVisibility(View.GONE);
			message.setVisibility(View.GONE);
			good_btn.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
			
			
		}
	}

	private void setTimeText(TextView time, long timestamp) {
		time.setText(TimeUtils.formatTimestamp(timestamp));
	}

	private class RankClickListener implements View.OnClickListener {
		private boolean playMode;

		private RankRemindMsg rankMsg;

		/**
		 * playMode true means open the opus player; false means go through handleRankRemind to a
		 * ranking page.
		 */
		public RankClickListener(RankRemindMsg rankMsg, boolean playMode) {
			this.rankMsg = rankMsg;
			this.playMode = playMode;
		}

		@Override
		public void onClick(View v) {
			if (rankMsg != null) {
				// Types 1 and 2 act the same and need a positive opus id; with id 0 a tap does
				// nothing. Type 3 needs no opus id, and any other type ignores the tap.
				if (rankMsg.getType()==1 && rankMsg.getOpusId() > 0) {
					if (playMode) {
						Bundle bundle = new Bundle();
						bundle.putLong("PLAY_OPUS_ID_KEY", rankMsg.getOpusId());
						FragmentLauncher.startFragment(PlayOpusFragment.class, bundle);
						KtvStatistics.onEvent(mContext,"ktv_message_rankingremind_play");
					} else {
						// The "go" statistics event is labelled "1" for types 1 and 2 and "2" for
						// type 3.
						handleRankRemind(rankMsg);
						KtvStatistics.onEventWithLabel(mContext,"ktv_message_rankingremind_go","1");
					}
				}else if(rankMsg.getType()==2 && rankMsg.getOpusId() > 0){
					if (playMode) {
						Bundle bundle = new Bundle();
						bundle.putLong("PLAY_OPUS_ID_KEY", rankMsg.getOpusId());
						FragmentLauncher.startFragment(PlayOpusFragment.class, bundle);
						KtvStatistics.onEvent(mContext,"ktv_message_rankingremind_play");
					} else {
						handleRankRemind(rankMsg);
						KtvStatistics.onEventWithLabel(mContext,"ktv_message_rankingremind_go","1");
					}
				}
				else if(rankMsg.getType()==3){
					handleRankRemind(rankMsg);
					KtvStatistics.onEventWithLabel(mContext,"ktv_message_rankingremind_go","2");
				}
			}
		}
		
	}
	


	private void handleRankRemind(final RankRemindMsg msg) {

		final int cityCode = msg.getCityCode();

		// City code 0 skips the network lookup and opens the page at once, with an empty city name
		// and player id 0.
		if (cityCode == 0) {
			if(msg.getType()==3)
			    openStageRank(cityCode, "", 0);
			else
            openSameCity(cityCode, "", 0, 0);
			return;
		}

		// look up the city name for the code before opening the rank page
		ProvinceListProtocol protocol = new ProvinceListProtocol(mContext);
		protocol.request(new ProvinceListCallback() {

			@Override
			public void onProvinceLoaded(SLBSProvince sProvice) {
				if (sProvice != null && !CollectionUtils.isEmpty(sProvice.getProvinceList())) {
					List<LBSProvince> provinceList = sProvice.getProvinceList();
					// The nested search stops at the first city whose code matches; if none
					// matches, or the list is null or empty, no page is opened.
					for (LBSProvince province : provinceList) {
						List<LBSCity> cityinfo = province.getCityinfo();
						for (LBSCity city : cityinfo) {
							
							if (cityCode == city.getCityCode()) {
								
								// Type 3 opens the stage-rank page for the recipient player; other
								// types open the same-city page and also pass the opus id.
								if(msg.getType()==3){
									
									openStageRank(cityCode,
											city.getViewCityName(), msg.getToPlayerId());
								}else{

						            openSameCity(cityCode,
										city.getViewCityName(), msg.getToPlayerId(),
										msg.getOpusId());
								
					             	}
								
								return;
							}
						}
					}
				}
			}

			@Override
			public void onError(int errCode, String errMsg, ProtocolError error) {
				// On request failure the page still opens with the original city code but no city
				// name, player id or opus id.
				if(msg.getType()==3){
					
				    openStageRank(cityCode, "", 0);
				}else
                openSameCity(cityCode, "", 0, 0);
				
			}

		});

	}
	
	/**
	 * The stage type passed here is fixed at 1; the city name may be empty when the lookup was
	 * skipped or failed.
	 */
	private void openStageRank(int cityCode, String cityName, int playerId) {
		Bundle args = new Bundle();
		args.putInt("TAG_STAGE_TYPE", 1);
		args.putInt("TAG_CITY_CODE", cityCode);
		args.putString("TAG_CITY_NAME", cityName);
		args.putInt("TAG_PLAYER_ID", playerId);
		FragmentLauncher.startFragment(LBSWealthStageRankFragment.class, args);
	}
	
	/**
	 * The recommend type is fixed at 0; playerId and opusId are 0 on the fallback paths.
	 */
	private void openSameCity(int cityCode, String cityName, int playerId, long opusId) {
		Bundle args = new Bundle();
		args.putInt("RECOMMEND_TYPE", 0);
		args.putInt("TAG_PLAYER_ID", playerId);
		args.putInt("TAG_CITY_CODE", cityCode);
		args.putString("TAG_CITY_NAME", cityName);
		args.putLong("TAG_OPUS_ID", opusId);
		FragmentLauncher.startFragment(LBSSameCityFragment.class, args);
	}
	
	
}
