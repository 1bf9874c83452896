/*
 * Finds, searches for and downloads song lyric (KRC) files and reports outcomes through a
 * LyricLoadCallback's onLyricReady or onFail. A load asks the background service for the lyric
 * records of a lowercased song hash and prefers the in-use record over the default one. A usable
 * stored file ends the load; otherwise a search request runs and its first candidate is
 * downloaded. Search and download each make up to three requests, then fall back to an already
 * stored file before failing. Lookups, downloads and cache checks all build file paths from the
 * lyric id through getLyricPath.
 */
package com.zaltatro.ktv.android.song;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataCollector;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ExternalFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.ktv.android.common.constant.AppConstants;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.DownloadLyricProtocol;
import com.zaltatro.ktv.android.protocol.kugou.SearchLyricProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchLyricEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchLyricSubEntity;
import com.zaltatro.ktv.framework.common.entity.LyricInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.io.File;
import java.util.List;

/**
 * 歌曲模块Helper，负责歌词的查找、搜索与下载。
 */
public class LyricHelper {
    /**
     * Base of the lyric callbacks. In this helper, code 1 is sent only when a search returns no
     * candidates; every other failure sends 2.
     */
    public interface LyricErrorCallback{
        /**
         * 歌词获取失败
         * @param errorCode  1：没找到歌词；2：获取失败
         */
        public void onFail(int errorCode);
    }
    /** The lyric result under the name the video pages use. */
    public interface LyricCallback extends LyricLoadCallback {
        /** The lyric could not be had: 1 none found, 2 the load failed. */
        default void onStatus(int status) {
        }

        /**
         * Passes the failure code unchanged to onStatus, so LyricCallback implementers override
         * onStatus rather than onFail.
         */
        @Override
        default void onFail(int errorCode) {
            onStatus(errorCode);
        }
    }

    /**
     * Loads the lyric of a song as {@link #loadLyric} does; a lyric already stored under cacheKey
     * (a lyric id) is handed back at once.
     */
    public static void getLyricWithCacheKey(String cacheKey, Context context, int cid, String singerName,
            String name, long duration, String hashKey, int apmPara, LyricLoadCallback callback) {
        String path = getLyricPath(cacheKey);
        // A stored non-empty file for the cache key is returned without reading the hash records
        // or making a request; an empty cache key gives an empty path and falls through to the
        // full load.
        if (!TextUtils.isEmpty(path) && FileUtils.exists(path) && FileUtils.getFileLength(path) > 0) {
            if (callback != null) {
                callback.onLyricReady(path, cacheKey);
            }
            return;
        }
        // The full load needs a non-empty hashKey; without one it fails with code 2 at once.
        loadLyric(context, cid, singerName, name, duration, hashKey, apmPara, callback);
    }

    /** The time offset (ms) the lyric of the song is shown with; the song's hash holds it. */
    public static long resolveLyricAdjust(String lyricId, String hashKey, int songId) {
        // Returns 0 when the hash has no record; getLyricAdjust decides which record's offset
        // wins.
        return getLyricAdjust(hashKey);
    }

    /** Loads the lyric of a song (see {@link #loadLyric}). */
    public static void getLyric(Context context, int cid, String singerName, String name, long duration,
            String hashKey, int apmPara, LyricLoadCallback callback) {
        loadLyric(context, cid, singerName, name, duration, hashKey, apmPara, callback);
    }

    public interface LyricLoadCallback extends LyricErrorCallback{
        /**
         * 加载完成
         * @param filePath 文件路径
         * @param lyricId 歌词ID
         */
        public void onLyricReady(String filePath, String lyricId);
    }

    /**
     * 获取歌词，会先判断本地或云端有没有歌词，没有则去搜索
     * @param singerName 歌手名
     * @param name 歌名
     * @param duration 歌曲时长
     * @param hashKey 歌曲hash
     * @param apmPara APM参数，不上报时传-1
     */
	public static void loadLyric(final Context context, final int cid,
								 String singerName,  final String name, final long duration, String hashKey,
								 int apmPara,
								 final LyricLoadCallback callback) {
		// A missing hash fails with code 2 before any lookup; with a null callback the call just
		// returns.
		if (TextUtils.isEmpty(hashKey)) {
			if (callback != null) {
				if (DebugLog.isDebug) {
					DebugLog.logError("SongHelper getLyric fail-> hashKey is null");
				}
				callback.onFail(2);
			}
			return;
		}
		// The hash is lowercased before lookup, search and the record saved after download, so
		// differently cased hashes of one song share the same records.
		hashKey = hashKey.toLowerCase();

		// 查找本地或者云端有没有对应的歌词
		LyricResult lyricResult = LyricHelper.findLyric(hashKey);
		// findLyric always returns an object, so its fields can be read directly. Its path is
		// empty when the hash has no record with an id.
		boolean needSearchLyric = true;
		// 有非默认歌词,并且文件存在
		if (!TextUtils.isEmpty(lyricResult.path) && !lyricResult.isDefault) {
			// An in-use lyric is accepted at any age. If its file is missing or empty,
			// needSearchLyric stays true and a search follows.
			if (FileUtils.exists(lyricResult.path) && FileUtils.getFileLength(lyricResult.path) > 0) {
				if (callback != null) {
					callback.onLyricReady(lyricResult.path, lyricResult.lyricId);
				}
				needSearchLyric = false;
			}
		} else {
			// 只有默认歌词时，24小时内的歌词文件直接使用
			if (isLyricFresh(lyricResult.path)) {
				if (callback != null) {
					callback.onLyricReady(lyricResult.path, lyricResult.lyricId);
				}
				// The coverage event sent next carries the cid with suffix #2 (cid 1024 gives
				// "1024#2"). It fires only on this fresh-default path.
				needSearchLyric = false;

				// 默认的KRC也算覆盖率成功
				KtvStatistics.onEvent(context,
						"ktv_krc_coverage_rate",
						new StringBuffer().append(cid).append("#2").toString());
			}
		}

		// Reached only when no stored file was usable. The query joins singer and song name with "
		// - ", so singer A and song B give "A - B".
		if (needSearchLyric) {
			// Marks the start of the lyric APM measurement with -2. An apmPara of -1 adds no extra
			// parameter.
			ApmDataCollector.getInstance().record(ApmDataEnum.KTV_LYRIC, -2L);
			if (apmPara!=-1) {
				ApmDataCollector.getInstance().addParam(ApmDataEnum.KTV_LYRIC, "para", ""+apmPara);
			}
			// Each load starts its own count, so it gets the full three attempts.
			searchLyric(context, String.format("%s - %s", singerName, name), duration,
						hashKey, false, callback);
		}
	}

	/**
	 * 获取默认歌词
	 */
	public static void loadDefaultLyric(final Context context, final int cid,
                                        String singerName, final String name, final long duration,
                                        String hashKey,
                                        final LyricLoadCallback callback) {
		// Same hash guard as loadLyric, with failure code 2.
		if (TextUtils.isEmpty(hashKey)) {
			if (callback != null) {
				if (DebugLog.isDebug) {
					DebugLog.logError("SongHelper getDefaultLyric fail-> hashKey is null");
				}
				callback.onFail(2);
			}
			return;
		}
		hashKey = hashKey.toLowerCase();

		// 检查默认歌词文件是否可用
		LyricResult lyricResult = LyricHelper.findDefaultLyric(hashKey);
		boolean needSearchLyric = true;
		// Only the default record is considered, and only if its file is under 24 hours old. An
		// older or missing file starts a search in default mode.
		if (isLyricFresh(lyricResult.path)) {
			if (callback != null) {
				callback.onLyricReady(lyricResult.path, lyricResult.lyricId);
			}
			needSearchLyric = false;
		}

		if (needSearchLyric) {
			// Passes isDefault true, so a failed search falls back to the default record rather
			// than the one findLyric would pick.
			searchLyric(context, String.format("%s - %s", singerName, name), duration,
						hashKey, true, callback);
		}
	}

    /**
     * 搜索歌词，失败时最多重试3次
     * @param songName 歌手 - 歌名
     * @param duration 歌曲时长
     * @param hashKey 歌曲hash
     * @param isDefault 是否是默认的
     * @param callback 搜索回调
     */
    private static void searchLyric(final Context context,
                                    final String songName, final long duration, final String hashKey,
                                    final boolean isDefault, final LyricLoadCallback callback) {
        // Both loads enter the retry chain here, with attempt 1.
        searchLyric(context, songName, duration, hashKey, isDefault, callback, 1);
    }

    /**
     * 搜索歌词的第attempt次请求
     */
    private static void searchLyric(final Context context,
                                    final String songName, final long duration, final String hashKey,
                                    final boolean isDefault, final LyricLoadCallback callback,
                                    final int attempt) {
        // The attempt number counts this request, so the third failure ends the retries with three
        // requests made.
		new SearchLyricProtocol(context).searchLyric("no",
				songName, duration * 1000, hashKey,
				new SearchLyricProtocol.SearchLyricCallback() {

					@Override
					public void onSuccess(SearchLyricEntity entity) {
						if (DebugLog.isDebug) {
							DebugLog.logInfo("SongHelper SearchLyricProtocol success");
						}
						// 搜索歌词成功
						List<SearchLyricSubEntity> list = entity.getCandidates();
						// A null or empty candidate list counts as "no lyric": APM error 01,
						// failure code 1 and coverage event #0. There is no retry, because the
						// request itself succeeded.
						if (list == null || list.size() == 0) {
							// 没找到歌词
							ApmReporter.reportError(ApmDataEnum.KTV_LYRIC, "01", 5, true);
							if (callback != null) {
								callback.onFail(1);
							}
							
							KtvStatistics.onEvent(context,
									"ktv_krc_coverage_rate","#0");
						} else {
							// 有歌词，下载
							SearchLyricSubEntity subEntity = list.get(0);
							// Only the first candidate is tried. It needs both an id and an access
							// key; otherwise the load fails with code 2 and no coverage event is
							// sent.
							if (subEntity != null && !TextUtils.isEmpty(subEntity.getId())
										&& !TextUtils.isEmpty(subEntity.getAccesskey())) {
								// Coverage event: the candidate id with suffix #1.
								KtvStatistics.onEvent(context,
										"ktv_krc_coverage_rate",
										new StringBuffer().append(subEntity.getId()).append("#1").toString());
								
								startKrcDownload(context, hashKey, subEntity, isDefault, callback);
							} else {
								if (callback != null) {
									callback.onFail(2);
								}
							}
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMsg, ProtocolError error) {
						if (DebugLog.isDebug) {
							DebugLog.logError("SongHelper SearchLyricProtocol fail errorCode:" + errorCode + " msg:" + errorMsg);
						}
						// Error code 200 stops retrying even on the first request. Any other code
						// retries with attempt + 1 until attempt reaches 3.
						if (errorCode == 200 || attempt >= 3) {
							// 检查默认歌词，缓存歌词能用先使用缓存的
							LyricResult lyricResult;
							// The fallback reads the same kind of record the search was for: the
							// default record in default mode, otherwise the in-use-or-default
							// choice of findLyric.
							if (isDefault) {
								lyricResult = LyricHelper.findDefaultLyric(hashKey);
							} else {
								lyricResult = LyricHelper.findLyric(hashKey);
							}
							// A stored file of any age is accepted here, unlike the 24-hour check
							// before the search.
							if (FileUtils.exists(lyricResult.path)
									&& FileUtils.getFileLength(lyricResult.path) > 0) {
								// 如果能读到，直接使用旧歌词
								if (callback != null) {
									callback.onLyricReady(lyricResult.path, lyricResult.lyricId);
								}								
								// Coverage event: the lyric id with suffix #2, the same suffix
								// loadLyric uses for a fresh default file.
								KtvStatistics.onEvent(context,
										                "ktv_krc_coverage_rate",
										                new StringBuffer()
										                .append(lyricResult.lyricId)
										                .append("#2").toString());
							} else {
								// Sent with #3 when neither the search nor a stored file gave a
								// lyric.
								KtvStatistics.onEvent(context,
										"ktv_krc_coverage_rate",
										"#3");
								// 如果连旧歌词都不能用，报错
								if (callback != null) {
									callback.onFail(2);
								}
							}
						} else {
							// The retry reuses the same query, duration and mode; only the attempt
							// number grows.
							searchLyric(context, songName, duration,
										hashKey, isDefault, callback, attempt + 1);
						}
					}
				});
    }

    /**
     * 开始下载指定的krc，重置重试次数
     */
    private static void startKrcDownload(Context context,String hashKey,SearchLyricSubEntity entity,boolean isDefault,LyricLoadCallback callback){
        // Each new candidate gets its own download budget, separate from the search budget.
        LyricHelper.doDownloadKrc(context, hashKey, entity, isDefault, callback);
    }

    /**
     * 下载指定的krc，失败时最多重试3次
     */
    private static void doDownloadKrc(final Context context,final String hashKey,final SearchLyricSubEntity entity,final boolean isDefault,final LyricLoadCallback callback){
        doDownloadKrc(context, hashKey, entity, isDefault, callback, 1);
    }

    /**
     * 下载指定的krc的第attempt次请求
     */
    private static void doDownloadKrc(final Context context,final String hashKey,final SearchLyricSubEntity entity,final boolean isDefault,final LyricLoadCallback callback,final int attempt){
		// Downloads by the candidate's id and access key. On success the bytes go to that id's
		// path, where later loads find them through getLyricPath.
		new DownloadLyricProtocol(context).downloadLyric(entity.getId(), entity.getAccesskey(),
				              new DownloadLyricProtocol.DownloadLyricCallback() {
					@Override
					public void onSuccess(byte[] data) {
						if (DebugLog.isDebug) {
                            DebugLog.logInfo("SongHelper doDownloadKrc success->" + data.length);
                        }
                        // 下载歌词成功
                        String path = getLyricPath(entity.getId());
                        FileUtils.writeBytes(path, data);
                        // 保存歌词信息
                        LyricInfo lyricInfo = new LyricInfo();
                        // The record is saved as the hash's default lyric (isDefault 1, inUse 0).
                        // findLyric and getLyricAdjust therefore use it only when no record of the
                        // hash is in use.
                        lyricInfo.setIsDefault(1);
                        lyricInfo.setInUse(0);
                        lyricInfo.setSongHash(hashKey);
                        lyricInfo.setLyricId(entity.getId());
                        // This adjust value is the offset getLyricAdjust returns for the hash
                        // whenever this record is the one chosen.
                        lyricInfo.setAdjust(entity.getAdjust());
                        lyricInfo.setDuration(entity.getDuration());
                        BackgroundServiceUtil.syncLyricInfo(lyricInfo);
                        if (DebugLog.isDebug) {
                            DebugLog.logInfo("lyricAdjust request" + entity.getAdjust());
                        }
                        if (callback != null) {
                            callback.onLyricReady(path, entity.getId());
                        }
					}

					@Override
					public void onFailure(int errorCode, String errorMsg,ProtocolError error) {
						if (DebugLog.isDebug) {
                            DebugLog.logError("SongHelper DownloadLyricProtocol fail errorCode:" + errorCode + " msg:" + errorMsg);
                        }
                        // Same stop rule as the search: code 200, or the third attempt, ends the
                        // retries.
                        if (errorCode == 200 ||attempt>= 3) {
                            // 检查默认歌词，缓存歌词能用先使用缓存的
                            String newPath = getLyricPath(entity.getId());
                            // The fallback checks only the file of this candidate's id, not other
                            // records of the song.
                            if (FileUtils.exists(newPath)
                                    && FileUtils.getFileLength(newPath) > 0) {
                                // 如果能读到，直接使用旧歌词
                                if (callback != null) {
                                    callback.onLyricReady(newPath, entity.getId());
                                }
                            } else {
                                // APM error 02 is reported only for code -7, and only when no
                                // stored file could stand in.
                                if (errorCode == -7) {
                                    ApmReporter.reportError(ApmDataEnum.KTV_LYRIC, "02", 5, true);
                                }
                                // 如果连旧歌词都不能用，报错
                                if (callback != null) {
                                    callback.onFail(2);
                                }
                            }
                        } else {
                            // The same candidate is retried; no other search result is tried.
                            doDownloadKrc(context, hashKey, entity, isDefault, callback, attempt + 1);
                        }
                    }
                });
    }

	/**
	 * 下载指定的lyricId的歌词，本地已有则直接使用
	 */
	/** Loads the lyric with the given id (downloads it with its access token unless it is stored). */
	public static void loadLyricById(Context context, String lyricId, String accessKey, LyricLoadCallback callback) {
		downloadLyric(context, lyricId, accessKey, callback);
	}

	public static void downloadLyric(final Context context,
			final String lyricId, final String accessKey,
			final LyricLoadCallback callback) {
		// Both the id and the access key are required. If either is empty, the load fails with
		// code 2 and no request is made.
		if (TextUtils.isEmpty(lyricId) || TextUtils.isEmpty(accessKey)) {
			if (callback != null) {
				if (DebugLog.isDebug) {
					DebugLog.logError("SongHelper requestDownloadLyric lyricId or accesskey is null");
				}
				callback.onFail(2);
			}
			return;
		}

        String path = getLyricPath(lyricId);
        // A stored non-empty file goes straight to onLyricReady in the else branch below.
        if (!(FileUtils.exists(path) && FileUtils.getFileLength(path)
                > 0)) {
		// Makes a single request: there is no retry and no stored-file fallback, so any failure
		// gives onFail(2).
		new DownloadLyricProtocol(context).downloadLyric(lyricId, accessKey,
						new DownloadLyricProtocol.DownloadLyricCallback() {
							@Override
							public void onSuccess(byte[] data) {
								if (DebugLog.isDebug) {
									DebugLog.logInfo("SongHelper requestDownloadLyric success->"
												+ data.length);
								}
								// The path is rebuilt from the same lyric id, so it equals the
								// path checked above.
								String path = getLyricPath(lyricId);
								FileUtils.writeBytes(path, data);
								if (callback != null) {
									callback.onLyricReady(path, lyricId);
								}
							}

							@Override
							public void onFailure(int errorCode, String errorMsg,
									ProtocolError error) {
								if (DebugLog.isDebug) {
									DebugLog.logError("SongHelper requestDownloadLyric fail errorCode:"
											+ errorCode + " msg:" + errorMsg);
								}
								if (callback != null) {
									callback.onFail(2);
								}

							}
						});
		} else {
			if (callback != null) {
				callback.onLyricReady(path, lyricId);
			}
		}
	}
	
    
    /**
     * 通过歌词ID，获取歌词存放路径
     * @param lyricId
     */
    /** Shows the medal of the first three places (0, 1, 2) of a ranking; other places change nothing. */
    public static void setStatusIcon(int position, android.widget.ImageView view) {
        // A null view is ignored.
        if (view == null) {
            return;
        }
        if (position == 0) {
            view.setImageResource(com.zaltatro.ktv.R.drawable.ktv_icon_rank_first);
        } else if (position == 1) {
            view.setImageResource(com.zaltatro.ktv.R.drawable.ktv_icon_rank_second);
        } else if (position == 2) {
            view.setImageResource(com.zaltatro.ktv.R.drawable.ktv_icon_rank_third);
        }
    }

    public static String getLyricPath(String lyricId) {
        String lPath = "";
        // The id is lowercased and appended directly to the directory constant: id "A1B2" gives
        // KTV_LYRIC_DIR + "lyric_a1b2.krc". A null or empty id gives an empty string.
        if(!TextUtils.isEmpty(lyricId)){
            lPath = AppConstants.KTV_LYRIC_DIR+"lyric_"
            		      + lyricId.toLowerCase()
            		      + ".krc";
        }
        return lPath;
    }
    
    /**
     * 查找默认歌词
     * @param hashKey
     */
    public static LyricResult findDefaultLyric(String hashKey) {
        // Always returns an object. Path and lyricId stay empty when the hash is empty or the
        // service has no default record with an id. isDefault is left false here even when a
        // default record is found.
        LyricResult lyricResult = new LyricResult();
        lyricResult.path = "";
        lyricResult.lyricId = "";
        if (!TextUtils.isEmpty(hashKey)) {
	        LyricInfo lyricInfo = BackgroundServiceUtil.queryDefaultLyric(hashKey);
            if (lyricInfo != null
		            && !TextUtils.isEmpty(lyricInfo.getLyricId())) {
                lyricResult.path = getLyricPath(lyricInfo.getLyricId());
                lyricResult.lyricId = lyricInfo.getLyricId();
            }
        }
        return lyricResult;
    }

	/**
	 * 通过songHash获取歌词时间偏移
	 *
	 * @param hashKey
	 * @return
	 */
	public static long getLyricAdjust(String hashKey) {
		// Returns 0 for an empty hash, for no records, or when no record has either flag set.
		long temp = 0;
		if (!TextUtils.isEmpty(hashKey)) {
			List<LyricInfo> list = BackgroundServiceUtil
					.queryAllLyricBySongHash(hashKey);
			if (CollectionUtils.isEmpty(list))
				return 0;
			LyricInfo navieLyric = null;
			LyricInfo defaultLyric = null;

			// If several records carry the same flag, the last one in the list wins, and an in-use
			// record's offset beats the default one's. Example: records [default, adjust 100] and
			// [in-use, adjust -50] give -50; the default record alone gives 100.
			for (LyricInfo lyricInfo : list) {
				if (lyricInfo != null && lyricInfo.getIsDefault() == 1) {
					defaultLyric = lyricInfo;
				}
				if (lyricInfo != null && lyricInfo.getInUse() == 1) {
					navieLyric = lyricInfo;
				}
			}

			if (navieLyric != null) {
				temp = navieLyric.getAdjust();
			} else if (defaultLyric != null) {
				temp = defaultLyric.getAdjust();
			}
		}

		return temp;
	}

    /**
     * 查找歌词，默认歌词或下载的歌词
     * @param hashKey
     */
	public static LyricResult findLyric(String hashKey) {
		// Uses the same selection as getLyricAdjust, so the file returned and the offset applied
		// come from the same record.
		LyricResult lyricResult = new LyricResult();
		lyricResult.path = "";
		lyricResult.lyricId = "";
		if (!TextUtils.isEmpty(hashKey)) {
			List<LyricInfo> list = BackgroundServiceUtil.queryAllLyricBySongHash(hashKey);

			// With no records, the empty result has isDefault false. loadLyric then takes its
			// default branch, because the path is empty.
			if (CollectionUtils.isEmpty(list))
				return lyricResult;
			LyricInfo navieLyric = null;
			LyricInfo defaultLyric = null;

			for (LyricInfo lyricInfo : list) {
				if (lyricInfo != null && lyricInfo.getIsDefault() == 1) {
					defaultLyric = lyricInfo;
				}
				if (lyricInfo != null && lyricInfo.getInUse() == 1) {
					navieLyric = lyricInfo;
				}
			}

			// isDefault tells loadLyric whether the 24-hour freshness rule applies to this file.
			if (navieLyric != null) {
				lyricResult.path = getLyricPath(navieLyric.getLyricId());
				lyricResult.lyricId = navieLyric.getLyricId();
				lyricResult.isDefault = false;
			} else if (defaultLyric != null) {
				lyricResult.path = getLyricPath(defaultLyric.getLyricId());
				lyricResult.lyricId = defaultLyric.getLyricId();
				lyricResult.isDefault = true;
			}
		}
		return lyricResult;
	}

    /**
     * 歌词文件存在且在24小时内修改过
     */
    private static boolean isLyricFresh(String filePath) {
        boolean isFresh = false;
        if (FileUtils.exists(filePath)
                && FileUtils.getFileLength(filePath) > 0) {
            long fileLastModifyTime = ((File) new ExternalFile(filePath)).lastModified();
            long currentTime = System.currentTimeMillis();
            // 24 hours is 86,400,000 ms, which fits in an int. A modification time of 0, a time in
            // the future, or an age of 24 hours or more all count as stale. A file changed 23
            // hours ago is fresh; one changed 25 hours ago is not.
            if (fileLastModifyTime > 0
                    && currentTime > fileLastModifyTime
                    && currentTime - fileLastModifyTime < 1000 * 60 * 60 * 24) {
                isFresh = true;
            }
        }
        return isFresh;
    }


}
