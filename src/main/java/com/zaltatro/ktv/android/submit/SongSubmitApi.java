/*
 * Posts practice-singing results to three different server endpoints as RxJava Observables. Each
 * method builds a new Retrofit client for its own base path, with Gson conversion and the RxJava
 * call adapter. It then fills a parameter map and calls SubmitService with that map as the JSON
 * body, plus a query map built by RequestParamsBuilder around the same map serialized to JSON.
 * Retrofit RxJava Observables are cold, so nothing is sent until the caller subscribes.
 */
package com.zaltatro.ktv.android.submit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;


import com.zaltatro.common.entity.KtvCommonResponse;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.RequestParamsBuilder;
import com.zaltatro.ktv.android.common.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class SongSubmitApi {
	/*
		学唱考试成绩提交
		 */
	public static Observable<KtvCommonResponse> submitSingScore(String filePath, String timeJson, long songId,
													   int receiverType, int id, String school) {
		// The same relative "submit" path is used by submitMatchScore but resolves against a
		// different base path.
		String basePath = "https://yueku.zaltatro.com/v1/kid_sing/";
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(basePath).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
		// The time JSON is sent under "score" and receiverType under "work_id"; every value goes
		// through the builder's put and ends up in a String map.
		Map<String, String> params =
				RequestParamsBuilder
						.create().put("userid", EnvironmentHelper.getUserId())
						.put("url", filePath).put("score", timeJson)
						.put("songid", songId).put("work_id", receiverType)
						.put("id", id)
						.put("school", school)
						.excludeExtras().excludeDefaults().build();
		SubmitService submitService = retrofit.create(SubmitService.class);
		// The first map becomes the query parameters and carries the body JSON through setBody;
		// params itself is the request body.
		return submitService.postSingScore(
				RequestParamsBuilder.create()
						.setBody(JsonUtils.getGson().toJson(params)).build(), params);
	}


	/*
	 * 比赛成绩提交
	 */
	public static Observable<KtvCommonResponse> submitMatchScore(int matchId, int videoId, int methodFrom, String
			user,
			long songId, String url) {
		String basePath = "https://kid.zaltatro.com/v1/match/";
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(basePath).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
		// The user string is sent as "score", next to the match id, song id and URL.
		Map<String, String> params =
				RequestParamsBuilder
						.create()
						.excludeDefaults()
						.excludeExtras()
						.put("match_id",
								matchId)
						.put("userid", EnvironmentHelper.getUserId())
						.put("score", user).put("song_id", songId)
						.put("url", url).build();
		SubmitService submitService = retrofit.create(SubmitService.class);
		return submitService.postMatchScore(
				RequestParamsBuilder.create()
						.setBody(JsonUtils.getGson().toJson(params)).build(), params);
	}

	/*
		上传练唱系统评分
	 */
	public static Observable<KtvCommonResponse> createSongRecord(
			int courseId, int taskId, int activityId, int systemScore,
			long songId, String audioFile, int segmentStart, int segmentEnd,
			boolean shareLocation, int isPart, int duration, int thirdId, int thirdType) {
		String basePath = "https://kid.zaltatro.com/v1/song/";
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(basePath).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
		// A plain Object map keeps numbers as JSON numbers and sends a token rather than a userid
		// field.
		Map<String, Object> params = new HashMap<>();
		params.put("system_score", systemScore);
		params.put("song_id", songId);
		// Course and task ids are only sent when both are positive; for example, courseId 3 with
		// taskId 0 sends neither.
		if (taskId > 0 && courseId > 0) {
			params.put("course_id", courseId);
			params.put("task_id", taskId);
		}
		params.put("activity_id", activityId);
		params.put("segment_start", segmentStart);
		params.put("segment_end", segmentEnd);
		params.put("audio_file", audioFile);
		// The boolean is sent as 1 or 0.
		params.put("share_location", shareLocation ? 1 : 0);
		params.put("is_part", isPart);
		params.put("duration", duration);
		// third_id is sent as a string, while third_type stays a number.
		params.put("third_id", String.valueOf(thirdId));
		params.put("third_type", thirdType);
		params.put("token", EnvironmentHelper.getToken());
		SubmitService submitService = retrofit.create(SubmitService.class);
		// The query builder leaves out the "userid" key for this request.
		return submitService.postSongRecord(
				RequestParamsBuilder.create()
						.excludeDefaults().excludeKeys(
						"userid").setBody(JsonUtils.getGson().toJson(params)).build(), params);
	}

	/**
	 * Retrofit turns each QueryMap entry into a query parameter and serializes the Body map with
	 * the Gson converter.
	 */
	interface SubmitService {
		@POST("submit")
		Observable<KtvCommonResponse> postSingScore(
				@QueryMap Map<String, String> headers, @Body Map<String, String> body);

		@POST("submit")
		Observable<KtvCommonResponse> postMatchScore(
				@QueryMap Map<String, String> headers, @Body Map<String, String> body);

		@POST("create")
		Observable<KtvCommonResponse> postSongRecord(@QueryMap Map<String, String> headers,
											@Body Map<String, Object> body);
	}
}
