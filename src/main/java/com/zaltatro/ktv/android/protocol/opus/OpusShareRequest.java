/*
 * Publishes a recorded opus by turning a ShareEntry into the share request's parameters, sending
 * it, and reporting the SShareOpus reply or the failure. shareOpus first reads every field and
 * normalizes the song identity. It then adds parameters, many only when valid or non-empty and
 * some only for certain opusType values, and logs a statistics event for either outcome. The
 * overrides turn off automatic retry and give the request its own type code, APM type and
 * supported-type set. Its listener uses a separate two-method interface instead of
 * ProtocolCallback.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.dto.sing.opus.SShareOpus;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.log.LocationHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.protocol.compression.GzipUtil;
import com.zaltatro.ktv.android.protocol.kugou.entity.VolumeParameter;
import com.zaltatro.ktv.android.record.effect.EffectIndexMapper;
import com.zaltatro.ktv.android.share.VolumeParameterJson;
import com.zaltatro.ktv.android.share.entry.ShareEntry;
import com.zaltatro.ktv.android.song.helper.SongParamHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.AudioFileHelper;
import com.zaltatro.ktv.framework.common.util.StringUtils;

import java.util.HashSet;
import java.util.List;

/**
 * 分享作品
 *
 */
public class OpusShareRequest extends BaseProtocol {

    /**
     * Filled once in the constructor with a single value and returned by getSupportedTypes.
     */
    private HashSet<Integer> supportedTypes = new HashSet<>();

    public OpusShareRequest(Context context){
        super(context);
        supportedTypes.add(2007);
    }

    /**
     * 分享作品 _ 通用
     */
    public void shareOpus(ShareEntry shareEntry, final OpusShareListener listener) {

        // A null entry ends the call silently: no request is sent and the listener is never
        // called.
        if (shareEntry == null)
            return;

        int fromType = shareEntry.getFromType();
        int songId = shareEntry.getSongId();
        String songHash = shareEntry.getSongHash();
        String opusName = shareEntry.getOpusName();
        String opusHash = shareEntry.getOpusHash();
        String opusDesc = shareEntry.getOpusDesc();
        float longitude = shareEntry.getLongitude();
        float latitude = shareEntry.getLatitude();
        int opustime = shareEntry.getOpusTime();
        long inviteId = shareEntry.getInviteId();
        String lrcIdText = shareEntry.getLrcId();
        int ajust = shareEntry.getAjust();
        String cityName = shareEntry.getCityName();
        int channelId = shareEntry.getChannelId();
        int snippetAjust = shareEntry.getSnippetAjust();
        int opusType = shareEntry.getOpusType();
        String vocalOpusHash = shareEntry.getVocalOpusHash();
        int vocalOpusSize = shareEntry.getVocalOpusSize();
        long opusParentId = shareEntry.getOpusParentId();
        String pitchJson = shareEntry.getPitch();
        double volume = shareEntry.getVolume();
        String segmentSource = shareEntry.getSegmentSource();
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
        String coverChangeUrl=shareEntry.getCoverChangeUrl();
        List<String>opusImg=shareEntry.getOpusImgUrls();
        int privateShow = shareEntry.getPrivateShow();
        int isComment = shareEntry.getIsComment();
        String playerRemark = shareEntry.getPlayerRemark();
        int talkId = shareEntry.getTalkId();
        String community=shareEntry.getCommunity();
        String GaodePoint = shareEntry.getGaodePoint();
        String opusPOIName = shareEntry.getOpusPoiName();

        // A null or empty song hash and the literal "kgsingqc" are handled as one case. songId
        // becomes -1, the hash is set to "kgsingqc", and an empty opus name is replaced by a fixed
        // default while a given name is kept.
        if (TextUtils.isEmpty(songHash) || StringUtils.isEqual(songHash, "kgsingqc")) {
            songId = -1;
            songHash = "kgsingqc";
            opusName = TextUtils.isEmpty(opusName)?"清唱5分钟":opusName;
        }

        addParam("songHash", songHash);
        addParam("opusName", opusName);
        addParam("opusHash", opusHash);
        addParam("opusDesc", opusDesc);
        addParam("songId", songId);
        addParam("fromType", fromType);// 作品来源
        // A null city name is sent as an empty string instead of being passed through.
        addParam("cityName", (cityName == null) ? "" : cityName);
        addParam("isOpen", LocationHelper.getInstance(context).isOpen() ? 1 : 0);
        // Coordinates are sent only inside range: longitude from -180 to 180 inclusive, and
        // latitude above -90 up to 90. For example, a latitude of 95.0 is left out while a valid
        // longitude is still sent.
        if (longitude >= -180f && longitude <= 180f)
            addParam("longitude", longitude); // 经度
        if (latitude > -90f && latitude <= 90f)
            addParam("latitude", latitude);// 纬度
        // 去掉毫秒的长度
        if (opustime > 0)
            addParam("opustime", opustime / 1000);
        // Just above, opustime is converted from milliseconds with integer division, so 185900
        // becomes 185, and zero or negative durations are left out. inviteId, channelId and
        // snippetAjust are likewise sent only when positive.
        if (inviteId > 0)
            addParam("inviteId", inviteId);
        if (channelId > 0) {
            addParam("channelId", channelId);
        }
        if (snippetAjust>0){
            addParam("snippetAjust",snippetAjust);
        }
        // opusType is always sent and selects the type-specific fields. Type 3 adds the parent
        // opus id and the segment source compressed with GzipUtil. Type 4 adds neither set. Any
        // other type adds the vocal hash, the vocal size and the sound effects, plus sentenceScore
        // when it is non-empty.
        addParam("opusType",opusType);
        if (opusType==3){
            addParam("opusParentId",opusParentId);
            addParam("segmenTag",GzipUtil.compress(segmentSource));
        }else  if (opusType!=3 && opusType!=4){
            addParam("vocalOpusHash", vocalOpusHash);
            addParam("vocalOpusSize", vocalOpusSize);
            addParam("soundEffects", soundEffects);

            if (!TextUtils.isEmpty(sentenceScore)) {
                addParam("sentenceScore", sentenceScore);
            }
        }
        // allowChorusType is added after the branch, so every opus type carries it.
        addParam("allowChorusType", allowChorusType);

        if (!TextUtils.isEmpty(score)) {
            addParam("score", score);
        }

        //音调调整传参
        if (!TextUtils.isEmpty(pitchJson)){
            // The pitch string and the volume are wrapped in one VolumeParameter and sent as a
            // single JSON value, with the volume converted by String.valueOf. When there is no
            // pitch, the volume is not sent at all.
            addParam("pitch", VolumeParameterJson.toJson2(new VolumeParameter(pitchJson, String.valueOf(volume))));
        }

        addParam("isSnippet", isSnippet);

        // 传入歌词id
        try {
            // Only a base-10 number is accepted. A value such as "12ab" throws, the exception is
            // logged, and neither lrcId nor ajust is sent, while the rest of the request goes
            // ahead. ajust is never sent without lrcId.
            if (!TextUtils.isEmpty(lrcIdText)) {

                long lrcId = Long.parseLong(lrcIdText, 10);
                addParam("lrcId", lrcId);
                addParam("ajust", ajust);
            }

        } catch (Exception e) {
            LogUtils.e(e);
        }

        if (!TextUtils.isEmpty(voteRate)) {
            addParam("voteRate", voteRate);  //增加投票率
        }
        if (!TextUtils.isEmpty(tuningValue)){
            addParam("tuningValue", tuningValue);//调音
        }

        // isGaode is fixed at 1. The four community fields are sent together, and only when both
        // the code and the name are non-empty. A code without a name sends none of them, including
        // the T coordinates.
        addParam("isGaode", 1);
        if (!TextUtils.isEmpty(communityCode)&&!TextUtils.isEmpty(communityName)){
            addParam("longitudeT",longitudeT);
            addParam("latitudeT",latitudeT);
            addParam("communityCode",communityCode);
            addParam("communityName",communityName);
        }
        addParam("coverImgUrl",coverImgUrl);//封面图地址
        addParam("coverChangeUrl",coverChangeUrl);//封面历史记录图地址
        addParam("opusImgUrls",opusImg);//组图
        addParam("privateShow",privateShow);//隐私设置 0：公开 1：关注可见
        addParam("isComment",isComment); //是否允许评论
        addParam("playerRemark",playerRemark);//备注
        addParam("talkId",talkId);  //talkid

        addParam("mid", DimenUtils.getMid(context));
        // The sound type is read once and reused in the success handler. It is sent as a string
        // and only when positive.
        int soundType = shareEntry.getKugouSoundType();
        if (soundType > 0) {
            addParam("kugouSoundType",String.valueOf(soundType));//前端加的音效id
        }

        addParam("redType",1); //0为抢到，1为未抢到，默认为1

        addParam("vocalExtName", AudioFileHelper.getVocalExtName());
        // extEffect is derived from the same soundEffects string and is sent whenever it is
        // non-empty, whatever the opusType.
        String extEffect = SongParamHelper.getExtEffect(soundEffects);
        if(!StringUtils.isEmpty(extEffect)){
            addParam("extEffect", extEffect);
        }
        addParam("isOldOpus",shareEntry.getIsOldOpus());// 0:表示新版本分享 1:表示是旧版分享 网关参数 必传
        ConfigKey url = KtvConfigKeys.opusUrlShareV05;
        super.request(url, ConfigUrls.getUrl(url),
                new ResponseHandler<SShareOpus>(SShareOpus.class) {
                    @Override
                    public void onSuccess(SShareOpus result, boolean fromCache) {
                        // The listener is notified before the statistics events, and the events
                        // are logged even without a listener. The same event name records "1" on
                        // success and "0" on failure.
                        if (listener != null) {
                            listener.onShareSuccess(result);
                        }
                        KtvStatistics.onEvent(OpusShareRequest.this.context,"ktv_public_works","1");
                        // A positive sound type adds a second event that carries the effect name
                        // looked up by EffectIndexMapper.
                        if (soundType > 0) {
                            KtvStatistics.onEvent(OpusShareRequest.this.context,"ktv_upload_workds_soundfilter",EffectIndexMapper.getEffectName(soundType));
                        }

                    }

                    public void onFail(int statusCode, String errorMessage,
                                     ProtocolError error) {
                        if (listener != null) {
                            listener.onShareFailure(statusCode, errorMessage, error);
                        }
                        KtvStatistics.onEvent(OpusShareRequest.this.context,"ktv_public_works","0");
                    }
                });
    }

    @Override
    protected boolean isAutoRetry() {
        // Returns false, turning off the base class's automatic retry for this request.
        return false;
    }

    @Override
    protected String getTypeCode() {
        return "07";
    }

    @Override
    protected ApmDataEnum getApmType() {
        return ApmDataEnum.OPUS_SHARE;
    }
    /**
     * Returns the field itself, not a copy, so changes a caller makes to the set are seen by this
     * request too.
     */
    protected HashSet getSupportedTypes() {
        return supportedTypes;
    }
    /**
     * Kept separate from ProtocolCallback, so share callers implement onShareSuccess and
     * onShareFailure. The int passed to onShareFailure is the handler's status code.
     */
    public interface OpusShareListener {
        /**
         * 分享成功
         */
        void onShareSuccess(SShareOpus result);

        /**
         * 分享失败
         */
        void onShareFailure(int type, String message, ProtocolError error);

    }
}
