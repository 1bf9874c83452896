/*
 * Drives the live room's bottom panel: a row of anchor tags, a random chat-line picker, the
 * wallpaper choice and the anchor's adept-song count. setTagList splits a '|'-separated string
 * into tagList. addTagViews then inflates up to three tag views plus a view-all entry, and
 * selectTag keeps the row's selection in step with selectedTag; tapping view-all opens a tag
 * dialog positioned at the selected tag. loadTalkList fills talkList from bundled defaults and a
 * server fetch, and fillRandomTalk puts one entry into an edit box if it fits the GB2312 byte
 * limit. Wallpaper changes are stored here and forwarded to a WallPaperDelegate bound to the same
 * root view.
 */
package com.zaltatro.ktv.android.live.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.ResourceIds.Array2;
import com.zaltatro.ktv.ResourceIds.KtvStringResource;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.live.dialog.LiveRoomTagDialog;
import com.zaltatro.ktv.android.live.dialog.LiveWallpaperDialog;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSongList;
import com.zaltatro.ktv.android.live.enitity.LiveTalk;
import com.zaltatro.ktv.android.live.enitity.LiveTalkList;
import com.zaltatro.ktv.android.live.enitity.WallPaper;
import com.zaltatro.ktv.android.live.protocol.AnchorAdeptSongProtocol;
import com.zaltatro.ktv.android.live.protocol.LiveTalkProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class LiveRoomBottomPanel {

    private Activity activity;

    private List<String> tagList;

    private LiveWallpaperDialog wallPaperDialog;

    private LiveRoomTagDialog tagDialog;

    /**
     * An empty string means no tag is chosen; it is set by selectTag and cleared by tapping a
     * selected tag.
     */
    public String selectedTag;

    private WallPaper wallPaper;

    private View rootView;

    /**
     * 字数限制
     */
    public static int maxTalkLength = 24; 

    private List<LiveTalk> talkList = new ArrayList<>();

    private Random random;

    private WallPaperDelegate wallPaperDelegate;
    private ViewGroup tagContainer;

    private final ImageView bgImageView;

    public LiveRoomBottomPanel(Activity activity, View view) {
        super();
        this.activity = activity;
        rootView = view;
        tagContainer = (ViewGroup) view.findViewById(ViewIds.live_room_tag_layout);
        bgImageView = (ImageView) view.findViewById(ViewIds.live_room_bg);

        // The delegate binds to the same root view so it can apply wallpaper changes pushed
        // through setWallPaper.
        wallPaperDelegate = new WallPaperDelegate(activity);
        wallPaperDelegate.bindView(view);

    }

    /**
     * 显示壁纸dialog
     */
    public void showWallPaperDialog() {
        if (wallPaperDialog == null) {
            wallPaperDialog = new LiveWallpaperDialog(activity);
        }
        // The dialog is reused, so the current wallpaper is pushed on every show.
        wallPaperDialog.setCurrentWallPaper(wallPaper);
        wallPaperDialog.showFromBottom();
    }

    /**
     * 获取主播擅长歌曲数量
     */
    public void updateAdeptSongCount(final TextView textView) {
        new AnchorAdeptSongProtocol(activity)
                .request(UserManager.getUserId(), UserManager.getUserId(), new AnchorAdeptSongProtocol.Callback() {
                    @Override
                    public void onSuccess(AnchorAdeptSongList songList) {
                        // A null or empty result shows a count of 0; errors leave the text
                        // unchanged.
                        if (songList == null || CollectionUtils.isEmpty(songList.getSongList())) {
                            if (textView != null) {
                                textView.setText(activity.getResources().getString(KtvStringResource.live_adept_song_count, 0));
                            }
                            return;
                        }
                        if (textView != null) {
                            textView.setText(activity.getResources().getString(KtvStringResource.live_adept_song_count, songList.getSongList().size()));
                        }
                    }

                    @Override
                    public void onError(int errorType, String errorStr, ProtocolError error) {
                    }
                });
    }

    /**
     * 添加标签后需要调到第一位
     *
     */
    public void selectTag(final String tag) {
        // An empty tag returns here before anything changes, so the deselect path in addTagView,
        // which passes "", only clears the tapped view and selectedTag.
        if (TextUtils.isEmpty(tag) || tagContainer == null) {
            return;
        }
        this.selectedTag = tag;

        boolean isInList = false;
        // All children are scanned. The view-all entry has no live_room_tag_text view, so it is skipped.
        int count = tagContainer.getChildCount();  //将tagList里的tag显示到主播标签里,不包括查看全部
        for (int i = 0; i < count; i++) {
            View childAt = tagContainer.getChildAt(i);
            TextView tagText = (TextView) childAt.findViewById(ViewIds.live_room_tag_text);
            if (tagText != null) {
                // Children are matched by content description, which addTagView sets to the tag
                // text.
                if (tag.contentEquals(childAt.getContentDescription())) {
                    tagText.setSelected(true);
                    isInList = true;
                } else {
                    tagText.setSelected(false);
                }
            }
        }
        // A tag not shown in the row, such as one chosen from the dialog, overwrites the first
        // child and becomes selected; the tag that was there drops out of the row. A single space
        // is never written there.
        if (!isInList) {
            if (tagContainer.getChildCount() > 0 && !selectedTag.equals(" ")) {
                View childAt = tagContainer.getChildAt(0);
                childAt.setContentDescription(selectedTag);
                TextView tagText = (TextView) childAt.findViewById(ViewIds.live_room_tag_text);
                tagText.setText(selectedTag);
                tagText.setSelected(true);
            }
        }
    }

    private void showTagDialog() {
        // The dialog needs a non-empty tagList, which only setTagList fills.
        if (CollectionUtils.isEmpty(tagList)) {
            ToastUtils.show(activity, "标签加载失败，请退出重新开播");
            return;
        }
        if (tagDialog == null) {
            tagDialog = new LiveRoomTagDialog(activity, tagList);
        }

        // -1 is passed when selectedTag is empty or not in tagList.
        tagDialog.resetPosition(indexOfTag(selectedTag));
        tagDialog.applyBlurredBackground(bgImageView == null ? null : bgImageView.getDrawable());
        tagDialog.showFromBottom();
    }

    /**
     * 在所有标签种查找该标签重新调整位置
     */
    private int indexOfTag(String tag) {

        if (!TextUtils.isEmpty(tag)) {
            for (int i = 0; i < tagList.size(); i++) {
                if (tag.equals(tagList.get(i))) {
                    return i;
                }
            }
        }

        return -1;
    }

    public void setTagList(String tags) {
        // Empty input keeps the previous list.
        if(TextUtils.isEmpty(tags)) return;
        if (tagList == null) {
            tagList = new ArrayList<String>();
        }
        tagList.clear();
        // Splits on '|'. For example "a|b|c" gives three tags, while "a||b" keeps an empty tag
        // between a and b.
        String[] tagArray = tags.split("\\|");
        Collections.addAll(tagList, tagArray);
    }

    /**
     * The bundled defaults are appended right away. Whenever onSuccess runs with a non-empty list,
     * it first clears talkList, dropping whatever is there, defaults included, and keeps only the
     * server entries.
     */
    public void loadTalkList() {
        if (talkList == null) {
            talkList = new ArrayList<LiveTalk>();
        }
        LiveTalkProtocol talkProtocol = new LiveTalkProtocol(activity);
        talkProtocol.fetchLiveTalkList(new LiveTalkProtocol.LiveTalkCallback() {
            @Override
            public void onSuccess(LiveTalkList liveTalkList) {
                if (liveTalkList != null && CollectionUtils.isNotEmpty(liveTalkList.getTalkList())) {
                    talkList.clear();
                    talkList.addAll(liveTalkList.getTalkList());
                }
            }

            @Override
            public void onError(int errorType, String errorStr, ProtocolError error) {

            }
        });

        String[] talkStr = activity.getResources().getStringArray(Array2.live_default_talks);
        for (String talk : talkStr) {
            LiveTalk live = new LiveTalk();
            live.setTalkContent(talk);
            talkList.add(live);
        }
    }

    public void fillRandomTalk(EditText talkText) {
        // Nothing happens until talkList has entries.
        if (talkText == null || !CollectionUtils.isNotEmpty(talkList)) {
            return;
        }
        LiveTalk talk = null;
        if (random == null) {
            random = new Random();
        }

        // nextInt(size) is always in range, so the check below always passes.
        int randomIndex = random.nextInt(talkList.size());

        if (randomIndex >= 0 && randomIndex < talkList.size()) {
            talk = talkList.get(randomIndex);
        }

        // A line over the limit is skipped rather than retried, so a tap can leave the box
        // unchanged. Example: a 13-character Chinese line encodes to 26 bytes and is skipped.
        if (talk == null || talk.getTalkContent() == null || reencodeGb2312(talk.getTalkContent()).length() > maxTalkLength) {
            return;
        }

        talkText.setText(talk.getTalkContent());
        // Moves the caret to the end of the inserted line.
        talkText.setSelection(talkText.length());

    }

    /**
     * 按gb2312编码重新解码为iso-8859-1，使长度等于gb2312字节数
     */
    public String reencodeGb2312(String s) {
        // Each GB2312 byte becomes one ISO-8859-1 char, so "ab中" yields length 4. On
        // UnsupportedEncodingException it returns "", whose length 0 passes any limit.
        try {

            return new String(s.getBytes("gb2312"), "iso-8859-1");

        } catch (UnsupportedEncodingException e) {
            LogUtils.e(e);
        }

        return "";
    }

    /**
     * Adds at most three tags, putting selectedTag first in place of tagList[0] and skipping later
     * entries equal to it. Example: tags [a,b,c,d] with c selected give c, b, d, then a view-all
     * entry because there are more than three tags. Views are appended, and earlier calls' views
     * are not removed.
     */
    public void addTagViews() {
        int count = 0;
        if (tagList == null) {
            return;
        }
        for (int i = 0; count < 3 && i < tagList.size(); i++) {
            if (i == 0 && !TextUtils.isEmpty(selectedTag)) {
                count++;
                addTagView(selectedTag);
            } else if (!tagList.get(i).equals(selectedTag)) {
                count++;
                addTagView(tagList.get(i));
            }
        }

        if (tagList.size() > 3) {
            addTagView(activity.getResources().getString(KtvStringResource.live_tag_view_all));
        }
    }

    private void addTagView(final String tag) {
        View view = View.inflate(activity, LayoutIds.live_room_tag_item, null);
        view.setContentDescription(tag);
        final TextView tagView = (TextView) view.findViewById(ViewIds.live_room_tag_text);
        tagView.setText(tag);
        if (tag.equals(selectedTag)) {
            tagView.setSelected(true);
        } else {
            tagView.setSelected(false);
        }

        if (tag.equals(activity.getResources().getString(KtvStringResource.live_tag_view_all))) {
            // The new id means findViewById(live_room_tag_text) no longer finds this view, which
            // is how selectTag skips the view-all entry.
            tagView.setId(ViewIds.live_room_tag_more);
            tagView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showTagDialog();
                }
            });
        } else {
            // Tapping a selected tag clears the selection; tapping any other tag selects it.
            tagView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (tagView.isSelected()) {
                        selectedTag = "";
                        tagView.setSelected(false);
                        selectTag(selectedTag);
                    } else {
                        selectTag(tag);
                    }
                }
            });
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Equal weights share the row width among the tag views.
        params.weight = 1;
        tagContainer.addView(view, params);
    }


    public void setWallPaper(WallPaper wallPaper) {
        this.wallPaper = wallPaper;
        if (wallPaperDelegate != null) {
            wallPaperDelegate.setWallPaperChange(this.wallPaper);
        }
    }

    /**
     * Never returns null: an empty WallPaper is created and kept on the first call.
     */
    public WallPaper getWallPaper() {
        if(wallPaper == null){
            wallPaper = new WallPaper();
        }
        return wallPaper;
    }

}
