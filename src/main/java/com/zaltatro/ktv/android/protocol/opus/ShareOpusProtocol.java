/*
 * Publishes a recorded work to the server and reports the outcome to the caller and to statistics.
 * shareOpus reads every field from a ShareOpusEntry and adjusts the case with no source song. It
 * adds the values through addParam, skipping optional ones that are empty or out of range and
 * choosing some groups by opus type. It then sends them with super.request to the SHARE_OPUS URL,
 * and the JSON response becomes an SShareOpus. The overrides supply the APM type, APM code and
 * extra allowed server code, and answer the retry check with false.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.dto.sing.opus.SShareOpus;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.KtvStringResolver;
import com.zaltatro.ktv.android.common.helper.OpusOpenHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.entity.VolumeParameter;
import com.zaltatro.ktv.android.protocol.segment.SegmentTagHelper;
import com.zaltatro.ktv.android.record.util.ColorMath;
import com.zaltatro.ktv.android.share.PitchParamHelper;
import com.zaltatro.ktv.android.share.entry.ShareOpusEntry;
import com.zaltatro.ktv.android.song.helper.SoundEffectHelper;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.ktv.framework.common.util.SongFileHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.HashSet;
import java.util.List;

/**
 * 分享作品协议
 *
 */
public class ShareOpusProtocol extends BaseProtocol {


    /**
     * onFail receives the error code, message and error type from the request callback unchanged.
     */
    public interface ShareOpusCallback{
        void onSuccess(SShareOpus shareOpus);
        void onFail(int errorCode, String errorMessage, ProtocolError type);
    }

    /**
     * Server codes exposed through getAllowedCodes; the constructor adds 2007 as its only entry.
     */
    private  HashSet<Integer> allowedCodes = new HashSet<>();

    public ShareOpusProtocol(Context context) {
        super(context);
        allowedCodes.add(2007);
    }

    protected HashSet getAllowedCodes(){
        return allowedCodes;
    }

    /**
     * Returned as the APM code for this request.
     */
    protected String getApmCode() {
        return "07";
    }

    /**
     * A null entry returns at once without calling the callback, so the caller gets no onFail for
     * it.
     */
    public void shareOpus(ShareOpusEntry shareEntry,
            final ShareOpusCallback callback) {

        if (shareEntry == null) {
            return;
        }

        int fromType = shareEntry.getFromType();
        int songId = shareEntry.getSongId();
        String sourceHash = shareEntry.getSongHash();
        String opusName = shareEntry.getOpusName();
        String opusHash = shareEntry.getOpusHash();
        String opusDesc = shareEntry.getOpusDesc();
        float longitude = shareEntry.getLongitude();
        float latitude = shareEntry.getLatitude();
        int opusTime = shareEntry.getOpusTime();
        long inviteId = shareEntry.getInviteId();
        String lrcId = shareEntry.getLrcId();
        int ajust = shareEntry.getAjust();
        String cityName = shareEntry.getCityName();
        int channelId = shareEntry.getChannelId();
        int snippetAdjust = shareEntry.getSnippetAjust();
        int opusType = shareEntry.getOpusType();
        String recVocalHash = shareEntry.getVocalOpusHash();
        int recVocalSize = shareEntry.getVocalOpusSize();
        long opusParentId = shareEntry.getOpusParentId();
        String volumn = shareEntry.getVolume();
        double accompanyVolume = shareEntry.getAccompanyVolume();
        String segments = shareEntry.getSegments();
        String score = shareEntry.getScore();
        int isSnippet = shareEntry.getIsSnippet();
        String voteRate = shareEntry.getVoteRate();
        String tuningValue = shareEntry.getTuningValue();
        int allowChorusType = shareEntry.getAllowChorusType();
        String sentenceScore = shareEntry.getSentenceScore();
        String soundEffects = shareEntry.getSoundEffects();
        String longitudeT = shareEntry.getLongitudeT();
        String latitudeT = shareEntry.getLatitudeT();
        String communityCode = shareEntry.getCommunityCode();
        String communityName = shareEntry.getCommunityName();
        String coverImgUrl = shareEntry.getCoverImgUrl();
        String coverChangeUrl = shareEntry.getCoverChangeUrl();
        List<String> opusImgUrls = shareEntry.getOpusImgUrls();
        int privateShow = shareEntry.getPrivateShow();
        int isComment = shareEntry.getIsComment();
        String playerRemark = shareEntry.getPlayerRemark();
        int talkId = shareEntry.getTalkId();
        
        // An empty source hash is handled like the fixed hash that follows: songId becomes -1, the
        // hash is set to that value and an empty name gets a default title.
        if (TextUtils.isEmpty(sourceHash) || CountFormatter.isEqual(sourceHash, "kgsingqc")) {
            //清唱
            songId = -1;
            sourceHash = "kgsingqc";
            if (TextUtils.isEmpty(opusName)) {
                opusName = "清唱5分钟";
            }
        }

        this.addParam("songHash", sourceHash);// 源hash
        this.addParam("opusName", opusName);// 作品名称
        this.addParam("opusHash", opusHash);// 作品hash
        this.addParam("opusDesc",opusDesc);// 作品描述
        this.addParam("songId", songId);// 歌曲ID
        this.addParam("fromType", fromType);// 作品来源

        
        this.addParam("cityName", cityName != null ? cityName : "");// 楼主所在城市名称
        this.addParam("isOpen", OpusOpenHelper.getInstance(context).isOpen() ? 1 : 0);// 是否公开作品
        
        // Coordinates outside these ranges are left out rather than clamped; longitude accepts
        // -180 to 180 inclusive, latitude accepts values above -90 up to 90.
        if(longitude >= -180 && longitude <= 180) {
            this.addParam("longitude", longitude);// 楼主经度
        }
        if(latitude > -90 && latitude <= 90) {
            this.addParam("latitude", latitude);// 楼主纬度
        }
        // opusTime is in milliseconds and the server gets whole seconds, so 185900 becomes 185 by
        // integer division; zero or negative lengths are omitted.
        if(opusTime > 0) {
            this.addParam("opustime", opusTime/1000);// 作品时长(秒)
        }
        // inviteId, channelId and snippetAdjust are only sent when positive.
        if(inviteId > 0) {
            this.addParam("inviteId", inviteId);// 邀唱Id
        }
        if(channelId > 0) {
            this.addParam("channelId", channelId);// 频道id
        }
        if(snippetAdjust > 0) {
            this.addParam("snippetAjust", snippetAdjust);
        }

        this.addParam("opusType", opusType);
        // Type 3 sends the parent work and a segment tag built from segments. Type 4 sends neither
        // group. Every other type sends the recorded vocal hash, size and sound effects, plus
        // per-sentence scores when present.
        if (opusType == 3) {
            this.addParam("opusParentId", opusParentId);
            this.addParam("segmenTag", SegmentTagHelper.buildTag(segments));//整合片段标签
        } else if (opusType != 4 && opusType != 3) {
            this.addParam("vocalOpusHash", recVocalHash);
            this.addParam("vocalOpusSize", recVocalSize);
            this.addParam("soundEffects", soundEffects);// 音效方案(录制人声的音效方案)
            if (!TextUtils.isEmpty(sentenceScore)) {
                this.addParam("sentenceScore", sentenceScore);// 逐句评分
            }
        }

        this.addParam("allowChorusType", allowChorusType);//是否允许合唱
        if (!TextUtils.isEmpty(score)) {
            this.addParam("score", score);
        }
        // The pitch parameter combines the vocal volume text with the accompaniment volume as
        // text, and it is sent only when a vocal volume is set.
        if (!TextUtils.isEmpty(volumn)) {
            this.addParam("pitch", PitchParamHelper.format(
                            new VolumeParameter(volumn, String.valueOf(accompanyVolume))));
        }
        this.addParam("isSnippet", isSnippet);// 是否作品片段
        // lrcId must parse as a base-10 long; if parsing fails the exception is logged and neither
        // lrcId nor ajust is added, because the ajust line is never reached.
        try {
            if (!TextUtils.isEmpty(lrcId)) {
                this.addParam("lrcId", Long.parseLong(lrcId, 10));
                this.addParam("ajust", ajust);
            }
        } catch(Exception e) {
            DebugLog.logException(e);
        }
        if(!TextUtils.isEmpty(voteRate)) {
            this.addParam("voteRate", voteRate);
        }
        if(!TextUtils.isEmpty(tuningValue)) {
            this.addParam("tuningValue", tuningValue);
        }
        this.addParam("isGaode", 1);// 是否用高德地图

        // The community fields and their own text coordinates are sent only when both the
        // community code and the name are present.
        if(!TextUtils.isEmpty(communityCode) &&
                !TextUtils.isEmpty(communityName)){
            this.addParam("longitudeT", longitudeT);
            this.addParam("latitudeT", latitudeT);
            this.addParam("communityCode", communityCode);
            this.addParam("communityName", communityName);

        }

        // The cover URLs, image list, privacy, comment flag, remark and talk id are added without
        // any emptiness or range check.
        this.addParam("coverImgUrl", coverImgUrl);// 作品封面

        this.addParam("coverChangeUrl", coverChangeUrl);

        this.addParam("opusImgUrls", opusImgUrls);

        this.addParam("privateShow", privateShow);
        this.addParam("isComment", isComment);// 是否允许评论
        this.addParam("playerRemark", playerRemark);
        this.addParam("talkId", talkId);

        String mid = DensityUtils.getMid(context);
        this.addParam("mid", mid);
        // soundType is final so the success handler can use it; it is sent as a string only when
        // positive.
        final int soundType = shareEntry.getKugouSoundType();
        if (soundType > 0) {
            this.addParam("kugouSoundType", String.valueOf(soundType));
        }

        this.addParam("redType", 1);

        this.addParam("vocalExtName", SongFileHelper.getExtensionName());

        // 音效添加参数
        String extEffect = SoundEffectHelper.getExtEffect(soundEffects);
        // extEffect is derived from the same sound-effect text and is added only when
        // CountFormatter reports it as non-empty.
        if (!CountFormatter.isEmpty(extEffect)) {
            this.addParam("extEffect", extEffect);
        }

            this.addParam("isOldOpus", shareEntry.getIsOldOpus());

        ConfigKey configKey = ConfigKeys.SHARE_OPUS;
        // The request goes out only after every parameter is added. Both handlers allow a null
        // callback and log ktv_public_works, with "1" on success and "0" on failure.
        super.request(configKey, KtvStringResolver.getUrl(configKey), new JsonEntityCallback<SShareOpus>(SShareOpus.class) {
            @Override
            public void onSuccess(SShareOpus data,boolean cacheUsed) {
                if (callback != null) {
                    callback.onSuccess(data);

                }
                KtvStatistics.onEvent(ShareOpusProtocol.this.context,
                        "ktv_public_works",
                        "1");
                // The sound-filter statistic is logged only on success and only for a positive
                // sound type, using the name ColorMath gives for it.
                if (soundType > 0) {
                    KtvStatistics.onEvent(ShareOpusProtocol.this.context,
                            "ktv_upload_workds_soundfilter",
                            ColorMath.getSoundTypeName(soundType));
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError type) {
                if(callback != null)
                    callback.onFail(errorCode, errorMessage, type);
                KtvStatistics.onEvent(ShareOpusProtocol.this.context,
                        "ktv_public_works",
                        "0");
            }
        });

    }

    @Override
    protected ApmDataEnum getApmType(){
        return ApmDataEnum.KTV_SHARE_OPUS;
    }

    /**
     * Answers the base protocol's retry check with false for every share request.
     */
    @Override
    protected boolean shouldRetry() {
        return false;
    }
}
