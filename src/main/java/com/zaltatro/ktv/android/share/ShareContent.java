/*
 * Holds what a share channel needs about one piece of work (names, text, description, images,
 * links and ids) and builds it from a short video or from an opus record. The static factories
 * fill the fields once, and share code then reads them through many getters. Several getters and
 * setters are aliases over one field: title and display name, content and share text, head image
 * and image path, url and link. Some getters fall back to another field when their own is null, so
 * what a reader gets depends on which setters ran.
 */
package com.zaltatro.ktv.android.share;

import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;

import java.util.Random;

public class ShareContent {
    /**
     * Opus hash as given by the source record; fromVideo stores the video hash here.
     */
    private String opusHash;
    private String shareTitle;
    private String shareDesc;
    private String opusName;
    /**
     * Main share text. It is written by setShareText, setContent and setText alike, so the last of
     * them called wins, and getDescription falls back to it.
     */
    private String shareText;
    private String opusTitle;
    /**
     * 头像地址
     */
    private String headImgUrl;
    /**
     * Backs getOpusDisplayName, getDisplayName and getTitle, so setTitle and setOpusDisplayName
     * overwrite each other.
     */
    private String opusDisplayName;
    /**
     * 投稿id
     */
    private long opusId;
    private int songId;

    private boolean selected;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setOpusName(String opusName) {
        this.opusName = opusName;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void setOpusTitle(String opusTitle) {
        this.opusTitle = opusTitle;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getOpusDisplayName() {
        return opusDisplayName;
    }

    public void setOpusDisplayName(String opusDisplayName) {
        this.opusDisplayName = opusDisplayName;
    }

    /**
     * Returns the same value as getOpusDisplayName and getTitle.
     */
    public String getDisplayName() {
        return opusDisplayName;
    }

    public long getOpusId() {
        return opusId;
    }

    public void setOpusId(long opusId) {
        this.opusId = opusId;
    }

    public String getOpusHash() {
        return opusHash;
    }

    public void setOpusHash(String opusHash) {
        this.opusHash = opusHash;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    /**
     * Each template has one %s for the song name, filled by String.format; a caller picks a line
     * by random index, as buildDuetText does.
     */
    public final static String[] soloShareTemplates = {"我用手机唱了一首《%s》，等你来打个分", "这是我用手机唱的《%s》，敢来PK吗？", "我的最新作品《%s》，快来听听！", "这是我唱的《%s》，求帮我上榜！", "来来来，围观我唱的《%s》，快给我五星好评！"};
    public final static String[] soloRecommendTemplates = {"这是手机唱的《%s》，快来听听", "忍不住单曲循环这首《%s》，推荐给你听", "这首《%s》，敢来PK吗！", "评分超高的《%s》，快来听一下"};
    /**
     * Some entries here carry no %s. String.format ignores extra arguments, so one call shape
     * works for every entry.
     */
    public final static String[] meetupInviteTemplates = {"终于约到%s，快来祝福我们！", "约歌这么好玩！城里人知道吗？", "%s为我一个人唱歌，允许你们嫉妒我！"};
    public final static String[] meetupAcceptTemplates = {"约歌这么好玩！城里人知道吗？", "矮油不错，这样就约上了，快来送祝福吧！", "约歌真好玩，你也来约吗？"};
    public final static String[] dedicationTemplates = {"这是我为%s唱的一首歌，求赞求祝福", "这首歌送给%s，你们不要嫉妒哦！", "精心录唱了一首歌，送给%s", "约歌真好玩，你也来约吗？"};
    /**
     * Uses positional arguments: %1$s is the partner's nickname and %2$s the song name.
     */
    public final static String[] duetTwoArgTemplates = {"很开心，我跟%1$s合唱的一首《%2$s》，大家来听听吧！"};
    /**
     * %1$s and %2$s are the two nicknames and %3$s is the song name, which is why buildTrioText
     * passes the song last although it takes it first.
     */
    public final static String[] duetThreeArgTemplates = {"%1$s和%2$s合唱了一首《%3$s》，大家来听听吧！"};



    /**
     * Picks a random entry of duetTwoArgTemplates; with one entry, nextInt(1) is always 0, so the
     * text is fixed for a given input. A null or empty song name becomes "", giving "《》", while a
     * null nickName is written by String.format as "null". Example: ("Ann", "Moon") puts Ann and
     * Moon into the one template.
     */
    public static String buildDuetText(String nickName, String songName) {
        Random ran = new Random();
        String songNameParam = TextUtils.isEmpty(songName)?"":songName;
        return String.format(duetTwoArgTemplates[ran.nextInt(ShareContent.duetTwoArgTemplates.length)],nickName,songNameParam);
    }

    /**
     * Same pattern over duetThreeArgTemplates, but an empty or null song name is passed on
     * unchanged, and the arguments are reordered to match the positional specifiers.
     */
    public static String buildTrioText(String songName, String nickName1, String nickName2) {
        Random ran = new Random();
        return String.format(duetThreeArgTemplates[ran.nextInt(ShareContent.duetThreeArgTemplates.length)],nickName1,nickName2,songName);
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }



    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** What a short video is shared as: its description (or song), its author, cover and address. */
    public static ShareContent fromVideo(com.zaltatro.dto.sing.event.VideoInfo video) {
        ShareContent content = new ShareContent();
        // A null video yields an empty object rather than null, so this method never returns null.
        if (video == null) {
            return content;
        }
        // getNickname may itself return null; that case becomes "" when stored as the share text.
        String nickName = video.getPlayer() == null ? "" : video.getPlayer().getNickname();
        // Example: a video with description "" and song "Moon" gets the title "Moon"; with
        // description "Hi" it gets "Hi".
        String title = !StringUtils.isEmpty(video.getVideoDesc()) ? video.getVideoDesc() : video.getSongName();
        // setTitle writes opusDisplayName, so getTitle, getDisplayName and getOpusDisplayName all
        // return this title.
        content.setTitle(title);
        content.setOpusName(video.getSongName());
        // For videos the share text is just the author's nickname, not a templated sentence.
        content.setShareText(nickName == null ? "" : nickName);
        content.setSongId(video.getSongId());
        content.setOpusId(video.getVideoId());
        content.setOpusHash(video.getVideoHash());
        content.setCoverUrl(video.getCoverImgUrl());
        // The head image stays null when there is no player; getImageUrl then returns null unless
        // an image url is set later.
        if (video.getPlayer() != null) {
            content.setHeadImgUrl(ImageUrlUtils.formatImageUrl(video.getPlayer().getHeadImg()));
        }
        // Setting shareUrl directly means getShareUrl will not fall back to shareTitle.
        content.setShareUrl(video.getUrl());
        return content;
    }

    /**
     * Alias of fromVideo.
     */
    public static ShareContent fromVideoInfo(com.zaltatro.dto.sing.event.VideoInfo video) {
        return fromVideo(video);
    }

    /**
     * Builds the share text in one of three ways, checked in order. An inviter uses the invite
     * string with both nicknames; opus type 3 with a chorus partner gives "partner + user";
     * otherwise the decoded score chooses the level string or the default string. s and its player
     * must be non-null, because user.getHeadImg() is read on every path.
     */
    public static ShareContent fromOpusInfo(OpusBaseInfo s) {
        PlayerBase user = s.getPlayer();
        PlayerBase inviter = s.getInviterPlayer();
        PlayerBase partner = s.getChorusPlayer();

        int opusType = s.getOpusType();
        String contestName = s.getOpusName();
        String shareText;
        // An inviter whose player id is 0 counts as no inviter; a type 3 chorus with such an
        // inviter therefore takes the second branch.
        if (inviter != null && inviter.getPlayerId() != 0) {
            shareText = KGCommonApplication.getContext()
                    .getResources()
                    .getString(R.string.ktv_share_invite_title,
                            user.getNickname(),
                            inviter.getNickname());
        } else if (opusType == 3 && partner != null) {
            // Example: partner "Ann" and user "Bo" give "Ann + Bo".
            shareText = partner.getNickname() + " + " + user.getNickname();
        } else {
            String encrypted = null;
            String origin = s.getScore();
            if (!StringUtils.isEmpty(origin)) {
                // One-element array used as an out parameter: decryptAverageScore writes the
                // decoded average into slot 0.
                String[] average = new String[1];
                SongScoreHelper.decryptAverageScore(origin, average);
                // This variable holds the decoded score. It stays null when the opus has no score,
                // and that null is passed to isLargerSLevel.
                encrypted = average[0];
            }
            // Only scores the helper ranks above its S level get the level text; all others fall
            // to the default text naming the user.
            if (SongScoreHelper.isLargerSLevel(encrypted)) {
                String level = SongScoreHelper.getLevel(encrypted);
                shareText = KGCommonApplication.getContext()
                        .getResources()
                        .getString(R.string.ktv_share_level_title, level);
            } else {
                shareText = KGCommonApplication.getContext()
                        .getResources()
                        .getString(R.string.ktv_share_default_title,
                                user.getNickname());
            }
        }

        ShareContent shareContent = new ShareContent();
        shareContent.setOpusName(s.getOpusName());
        shareContent.setShareText(shareText);
        // Display name, opus name and title all come from getOpusName, so the three match.
        shareContent.setOpusDisplayName(contestName);
        shareContent.setHeadImgUrl(ImageUrlUtils.formatImageUrl(user.getHeadImg()));
        shareContent.setOpusId(s.getOpusId());
        shareContent.setSongId(s.getSongId());
        shareContent.setOpusTitle(s.getOpusName());
        shareContent.setOpusHash(s.getOpusHash());
        return shareContent;
    }
    // ---- 分享渠道所需的内容：标题、副标题、图片、链接与数据地址 ----

    private String subtitle;
    private String summary;
    private String imageUrl;
    private String imageId;
    private String coverUrl;
    private String shareUrl;
    private String dataUrl;
    private String shareSource;
    private String secondaryText;
    private boolean video;
    private boolean cover;
    /**
     * Backs isWebpage and is set through setLinkShare.
     */
    private boolean linkShare;
    private boolean self;

    /** 分享的标题：作品名（同 opusDisplayName）；shareTitle 存的是分享链接 */
    public String getTitle() {
        return opusDisplayName;
    }

    public void setTitle(String title) {
        this.opusDisplayName = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /** 分享的正文（同 shareText） */
    public String getContent() {
        return shareText;
    }

    public void setContent(String content) {
        this.shareText = content;
    }

    /**
     * Third writer of shareText, after setShareText and setContent.
     */
    public void setText(String text) {
        this.shareText = text;
    }

    /** 分享的描述：shareDesc，没有时为分享文字 shareText */
    public String getDescription() {
        // The fallback applies on null only; an empty shareDesc is returned as it is.
        return shareDesc != null ? shareDesc : shareText;
    }

    public void setDescription(String description) {
        this.shareDesc = description;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /** 分享者头像（同 headImgUrl） */
    public String getHeadImage() {
        return headImgUrl;
    }

    public void setHeadImage(String headImage) {
        this.headImgUrl = headImage;
    }

    /** 分享图地址，没有时为头像 headImgUrl */
    public String getImageUrl() {
        // Same null-only fallback. Because setImagePath also writes headImgUrl, a local image path
        // appears here when no image url is set.
        return imageUrl != null ? imageUrl : headImgUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** 分享图的本地路径（存于 headImgUrl：GradeShareHelper 从那里读它） */
    public void setImagePath(String imagePath) {
        // Overwrites the head image url, so getHeadImage and getHeadImgUrl return the path
        // afterwards.
        this.headImgUrl = imagePath;
    }

    /** 分享图的标识，用来拼出图片地址；没有时为 null */
    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /** 点开分享后打开的网页地址，没有时为 shareTitle 里的分享链接 */
    public String getShareUrl() {
        // getUrl and getTargetUrl return shareUrl as it is; this getter alone falls back to
        // shareTitle on null.
        return shareUrl != null ? shareUrl : shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getUrl() {
        return shareUrl;
    }

    /**
     * setUrl, setLink and setShareUrl all write shareUrl.
     */
    public void setUrl(String url) {
        this.shareUrl = url;
    }

    public void setLink(String link) {
        this.shareUrl = link;
    }

    public String getTargetUrl() {
        return shareUrl;
    }

    /** 音乐、视频分享的数据地址 */
    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    /**
     * Alias of getDataUrl.
     */
    public String getMusicUrl() {
        return dataUrl;
    }

    public String getOpusName() {
        return opusName;
    }

    /**
     * Alias of getOpusName; fromVideo puts the song name there.
     */
    public String getSongName() {
        return opusName;
    }

    public String getShareSource() {
        return shareSource;
    }

    public void setShareSource(String shareSource) {
        this.shareSource = shareSource;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isCover() {
        return cover;
    }

    public void setCover(boolean cover) {
        this.cover = cover;
    }

    /** 以网页链接的形式分享 */
    public boolean isWebpage() {
        return linkShare;
    }

    public void setLinkShare(boolean linkShare) {
        this.linkShare = linkShare;
    }

    /** 分享的是自己的作品 */
    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    /**
     * Alias of getOpusId; for videos this is the video id.
     */
    public long getContentId() {
        return opusId;
    }

    /**
     * Alias of fromOpusInfo, with the same non-null requirements on s and its player.
     */
    public static ShareContent fromOpus(OpusBaseInfo s) {
        return fromOpusInfo(s);
    }
}
