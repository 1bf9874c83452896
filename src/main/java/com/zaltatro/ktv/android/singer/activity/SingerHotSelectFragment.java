/*
 * Shows the hot-singer list for one singer type and region. The list comes from a local cache that
 * is less than a day old, or else from the network. The type and region arrive in the Bundle built
 * by newArguments and are read in onViewCreated, and together they form cache keys such as
 * "2DATA1" and "2TIME1". loadSingers starts a HotSingerLoadTask, whose background step tries the
 * cache and falls back to HotSingerListProtocol. Either source ends in fillSingerList, which
 * rebuilds the inherited hotSingers and allSingers lists and calls buildIndex; a network result is
 * then stored back as Base64-encoded JSON with its timestamp.
 */
package com.zaltatro.ktv.android.singer.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.dto.sing.song.songs.HotSingerList;
import com.zaltatro.dto.sing.song.songs.LetterSinger;
import com.zaltatro.dto.sing.song.songs.Singer;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song2.HotSingerListProtocol;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.framework.common.entity.SingerLocal;

import java.util.List;

/**
 * 选择热门歌星
 */
public class SingerHotSelectFragment extends AbsSingerFragment {

    /**
     * The keys must match the getInt calls in onViewCreated. SingerTypeFragment passes types 2 to
     * 4 and regions 1 to 3.
     */
    public static Bundle newArguments(int singerType, int singerRegion) {
        Bundle bundle = new Bundle();
        bundle.putInt("singerType", singerType);
        bundle.putInt("singerRegion", singerRegion);
        return bundle;
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleDelegate();
		// Starts the KTV_HOT_SINGER_LIST record under id -2. loadFromCache closes it with
		// endRecord on the same id when the cache hits, and tags the record "2" for cache or "1"
		// for network.
		ApmReporter2.getInstance().startRecord(ApmDataEnum.KTV_HOT_SINGER_LIST, -2L);
		// Missing arguments default to 0, which gives cache keys such as "0TIME0".
		singerType = getArguments().getInt("singerType",0);
		singerRegion = getArguments().getInt("singerRegion",0);
		getTitleDelegate().setTitle(buildCategoryName(singerType, singerRegion));
		getTitleDelegate().initLeftButton();
		getTitleDelegate().initRightButton();
	}


	/**
	 * The title bar's right button opens song search with no arguments.
	 */
	@Override
	protected void onRightButtonClick() {
		super.onRightButtonClick();
		startFragment(SearchSongFragment.class, null);
	}
	
	
	/**
	 * A non-static inner task, so it reads singerType, singerRegion and context from the fragment
	 * when it runs. onPreExecute shows the loading state on the UI thread before the background
	 * read starts.
	 */
	class HotSingerLoadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}

		@Override
		protected Void doInBackground(Void... params) {
			SharedPreferences prefs = context.getSharedPreferences("ktvSingerListFile", Context.MODE_PRIVATE);
			// A missing timestamp reads as 0, so a first visit always counts as expired. The test
			// below short-circuits: with a stored time of 1,000 ms and now at 90,000,000 ms, the
			// gap exceeds 86,400,000 ms and loadFromCache is never called. When the cache is fresh
			// but the read fails or yields no data, the task still falls through to the network.
			long time = prefs.getLong(singerType + "TIME" + singerRegion, 0);
			// 缓存超过一天或读取缓存失败时从网络加载
			if (System.currentTimeMillis() - time >= 1000 * 60 * 60 * 24 || !loadFromCache()) {
				fetchFromNetwork();
			}

			return null;
		}

		/**
		 * Decodes the Base64 string stored under type+"DATA"+region and parses it as JSON. A
		 * missing key reads as "" and skips parsing. A hit ends the APM record as a success; a
		 * miss reports failure code "00" with 6, and the caller then fetches from the network.
		 */
		private boolean loadFromCache() {
			boolean hasData = false;
			ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_HOT_SINGER_LIST, "para", "2");
			SharedPreferences prefs = context.getSharedPreferences("ktvSingerListFile",
					Context.MODE_PRIVATE);
			String string = prefs.getString(singerType + "DATA" + singerRegion, "");
			if (!TextUtils.isEmpty(string)) {
				HotSingerList res = HotSingerList.parseJson(new String(
						Base64.decode(string, Base64.DEFAULT)));
				// A cached list whose letter-group list is empty counts as a miss, even if it
				// holds hot singers.
				if (res != null && res.getLetterSingerList().size() > 0) {
					hasData = true;
					if (DebugLog.isDebug)
						DebugLog
								.log("getHotSingerList from cache data...");
					fillSingerList(res);
				}
			}
			if (hasData) {
				ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_HOT_SINGER_LIST, true);
				ApmReporter2.getInstance().endRecord(ApmDataEnum.KTV_HOT_SINGER_LIST, -2l);
			}
			else{
				ApmReporter.reportFail(ApmDataEnum.KTV_HOT_SINGER_LIST, "00", 6, true);
			}
			return hasData;
		}

		/**
		 * type and region are copied into finals for the protocol call. The cache keys in the
		 * success path read the fields again.
		 */
		private void fetchFromNetwork() {
			if (DebugLog.isDebug)
				DebugLog.log("SingerHotSelectFragment getHotSinrList");
			final int type = singerType;
			final int region = singerRegion;
			ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_HOT_SINGER_LIST, "para", "1");
			HotSingerListProtocol protocol = new HotSingerListProtocol(context);
			protocol.loadHotSingers(type, region, new HotSingerListProtocol.HotSingerListCallback() {
				@Override
				public void onSuccess(final HotSingerList result) {
					if (DebugLog.isDebug) {
						DebugLog.log("SingerHotSelectFragment getHotSingerList success1:" + result.getHotSinger().size());
						DebugLog.log("SingerHotSelectFragment getHotSingerList success2:" + result.getLetterSingerList().size());
					}
					// Drops the result once the inherited executor is shut down or the fragment is
					// no longer alive, so nothing is filled or cached after teardown.
					if (executor.isShutdown() || !isAlive()) {
						return;
					}
					
					// Building the lists and both SharedPreferences writes run as one Runnable on
					// the executor rather than inside the callback.
					executor.execute(new Runnable() {
						@Override
						public void run() {
							fillSingerList(result);
							// 缓存之
							context.getSharedPreferences("ktvSingerListFile", Context.MODE_PRIVATE).edit()
									.putString(singerType + "DATA" + singerRegion, Base64.encodeToString(result.toJson().getBytes(), Base64.DEFAULT))
									.commit();
							// The timestamp goes in a second commit after the data commit, so a
							// new time key is written only after the data commit has been issued.
							context.getSharedPreferences("ktvSingerListFile", Context.MODE_PRIVATE).edit()
									.putLong(singerType + "TIME" + singerRegion, System.currentTimeMillis())
									.commit();
						}
					});
					
				}

				@Override
				public void onFail(int errorCode,String error, ProtocolError protocolError) {
					if (DebugLog.isDebug)
						DebugLog.log("SingerListHotActivity getHotSingerList fail:" + error);
					// Failure is signalled through the inherited handler with message 11. Nothing
					// is cached and the stored timestamp is left as it was.
					handler.sendEmptyMessage(11);
				}

			});
		}

	}
	
	
	/**
	 * Clears both inherited lists first, so each load replaces the lists rather than appending to
	 * them. Every hot singer gets the letter "热" and an image URL passed through
	 * ImageUrlUtils.convertImageUrl. Letter-group singers keep the image URL as received and take
	 * their group's letter in upper case, so group "b" gives "B". buildIndex runs only after both
	 * lists are complete.
	 */
	private void fillSingerList(HotSingerList result) {
		hotSingers.clear();
		allSingers.clear();
		List<Singer> singerList = result.getHotSinger();
		List<LetterSinger> letterSingers = result.getLetterSingerList();
		for (Singer ktvSinger : singerList) {
			SingerLocal singer = new SingerLocal();
			singer.singerId = ktvSinger.getSingerId() ;
			singer.singerName = ktvSinger.getSingerName() ;
			singer.singerImg = ImageUrlUtils.convertImageUrl(ktvSinger.getSingerImg());
			singer.singerType = ktvSinger.getSingerType();
			singer.singerLetter = "热";
			hotSingers.add(singer) ;
		}
		for (int i = 0; i < letterSingers.size(); i++) {
			List<Singer> singers = letterSingers.get(i).getSingers();
			for (int j = 0; j < singers.size(); j++) {
				Singer ktvSinger = singers.get(j);
				SingerLocal singer = new SingerLocal();
				singer.singerId = ktvSinger.getSingerId() ;
				singer.singerName = ktvSinger.getSingerName() ;
				singer.singerImg = ktvSinger.getSingerImg();
				singer.singerType = ktvSinger.getSingerType();
				singer.singerLetter = letterSingers.get(i).getLetter().toUpperCase();
				allSingers.add(singer) ;
			}
		}
		buildIndex();
	}


	@Override
	public boolean hasMenu() {
		return false;
	}
	
	/**
	 * Each call starts a fresh HotSingerLoadTask, which shows the loading state before reading.
	 */
	@Override
	protected void loadSingers() {
		new HotSingerLoadTask().execute();
	}

}
