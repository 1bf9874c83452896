/*
 * Drives the tag strip, wallpaper, song count and canned chat suggestions of a live-room panel
 * whose views come from rootView. setTagList fills tagList, which refreshTagViews renders as at
 * most three tag views plus a "more" entry that opens LiveRoomTagDialog. selectTag and the tag
 * click listeners share currentTag and mirror it into each child's selected state. loadTalks
 * builds talkList, from which fillRandomTalk copies a random entry into an EditText.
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

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.live.dialog.LiveRoomTagDialog;
import com.zaltatro.ktv.android.live.dialog.LiveWallpaperDialog;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSongList;
import com.zaltatro.ktv.android.live.enitity.LiveTalk;
import com.zaltatro.ktv.android.live.enitity.LiveTalkList;
import com.zaltatro.ktv.android.live.enitity.WallPaper;
import com.zaltatro.ktv.android.live.protocol.AnchorAdeptSongProtocol;
import com.zaltatro.ktv.android.live.protocol.LiveTalkListProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class LiveChatPanel {

	/**
	 * Empty or null means no tag is selected; a non-empty value is rendered first by
	 * refreshTagViews.
	 */
	public String currentTag;
	private WallPaper wallPaper;

	private LiveWallpaperDialog wallPaperDialog;
	private LiveRoomTagDialog tagDialog;

	private Activity activity;
	private View rootView;

	private List<String> tagList;

	private ViewGroup tagContainer;

	/**
	 * Read only as the blur source for the tag dialog.
	 */
	private final ImageView wallPaperImage;
	private List<LiveTalk> talkList = new ArrayList<LiveTalk>();
	private WallPaperDelegate wallPaperDelegate;
	private Random random;

	public LiveChatPanel(Activity activity, View rootView) {
		this.activity = activity;
		this.rootView = rootView;

		tagContainer = (ViewGroup) rootView.findViewById(R.id.ktv_live_tag_container);

		wallPaperImage = (ImageView) rootView.findViewById(R.id.ktv_live_wallpaper_image);
		wallPaperDelegate = new WallPaperDelegate(activity);
		wallPaperDelegate.bindView(rootView);
	}

	/**
	 * The dialog is built once and reused; the wallpaper field is passed as-is and is still null
	 * until setWallPaper runs.
	 */
	public void showWallPaperDialog() {
		if (wallPaperDialog == null) {
			wallPaperDialog = new LiveWallpaperDialog(activity);
		}
		wallPaperDialog.setCurrentWallPaper(wallPaper);
		wallPaperDialog.showFromBottom();
	}

	/**
	 * The session user id is sent as both request arguments; a null or empty result shows a count
	 * of 0, and a failure leaves countView unchanged.
	 */
	public void loadSongCount(final TextView countView) {
		AnchorAdeptSongProtocol adeptSongProtocol = new AnchorAdeptSongProtocol(
				activity);
		AnchorAdeptSongProtocol.Callback adeptCallback = new AnchorAdeptSongProtocol.Callback() {

			@Override
			public void onSuccess(AnchorAdeptSongList result) {
				if (result != null && !CollectionUtils.isEmpty(result
						.getSongList())) {
					if (countView != null) {
						countView.setText(activity.getResources().getString(
								R.string.ktv_live_popsong_some_count,
								result.getSongList().size()));
					}
				} else {
					if (countView != null) {
						countView.setText(activity.getResources().getString(
								R.string.ktv_live_popsong_some_count, 0));
					}
				}
			}

			@Override
			public void onFail(int arg0, String arg1, ProtocolError arg2) {
			}
		};

		adeptSongProtocol.request(UserSession.getUserId(),
				UserSession.getUserId(), adeptCallback);
	}

	/**
	 * An empty tag returns before currentTag is touched, so the deselect path in addTagView must
	 * clear currentTag itself.
	 */
	public void selectTag(String tag) {
		if (TextUtils.isEmpty(tag)) {
			return;
		}
		if (tagContainer == null) {
			return;
		}
		currentTag = tag;
		boolean flag = false;
		// The "more" tag, which refreshTagViews adds whenever there are more than three tags,
		// has no R.id.ktv_live_song_tag view and is skipped below.
		for (int i = 0; i < tagContainer.getChildCount(); i++) {
			View child = tagContainer.getChildAt(i);
			TextView childTxt = (TextView) child
					.findViewById(R.id.ktv_live_song_tag);
			if (childTxt != null) {
				if (tag.contentEquals(child.getContentDescription())) {
					childTxt.setSelected(true);
					flag = true;
				} else {
					childTxt.setSelected(false);
				}
			}
		}
		// 如果选中的标签为新标签，则替换第0个TAG为选中的新标签
		if (!flag && tagContainer.getChildCount() > 0
				&& !currentTag.equals(" ")) {
			View child = tagContainer.getChildAt(0);
			child.setContentDescription(currentTag);
			TextView childTxt = (TextView) child
					.findViewById(R.id.ktv_live_song_tag);
			childTxt.setText(currentTag);
			childTxt.setSelected(true);
		}
	}

	private void showTagDialog() {
		// Null and empty lists both end here with a toast.
		if (CollectionUtils.isEmpty(tagList)) {
			ToastUtils.showText(activity, "标签加载失败，请退出重新开播");
			return;
		}

		if (tagDialog == null) {
			tagDialog = new LiveRoomTagDialog(activity, tagList);
		}
		// Receives -1 when currentTag is empty or not in tagList.
		tagDialog.resetPosition(findTagIndex(currentTag));
		tagDialog.applyBlurredBackground(wallPaperImage == null ? null : wallPaperImage
						.getDrawable());
		tagDialog.showFromBottom();

	}

	/**
	 * Returns the first exact match; callers must ensure tagList is non-null, which showTagDialog
	 * does.
	 */
	private int findTagIndex(String tag) {
		if (!TextUtils.isEmpty(tag)) {
			for (int i = 0; i < tagList.size(); i++) {
				if (tag.equals(tagList.get(i))) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * "a|b|c" gives [a, b, c]; String.split drops trailing empties, so "a|b|" gives [a, b]. Empty
	 * input keeps the previous list.
	 */
	public void setTagList(String tags) {
		if (TextUtils.isEmpty(tags)) {
			return;
		}
		if (tagList == null) {
			tagList = new ArrayList<String>();
		}
		tagList.clear();
		String[] split = tags.split("\\|");
		Collections.addAll(tagList, split);
	}

	public void loadTalks() {
		if (talkList == null) {
			talkList = new ArrayList<LiveTalk>();
		}

		LiveTalkListProtocol protocol = new LiveTalkListProtocol(
				activity);
		LiveTalkListProtocol.LiveTalkListCallback callback = new LiveTalkListProtocol.LiveTalkListCallback() {

			@Override
			public void onSuccess(final LiveTalkList liveTalkList) {
				if (liveTalkList != null
						&& CollectionUtils.isNotEmpty(liveTalkList.getTalkList())) {
					talkList.clear();
					talkList.addAll(liveTalkList.getTalkList());
				}
			}

			@Override
			public void onFail(int arg0, String arg1, ProtocolError arg2) {

			}
		};
		protocol.fetchLiveTalkList(callback);
		// These bundled lines are appended right after the request starts; if the fetch later
		// succeeds, its clear() drops them and only server talks remain.
		String contentList[] = activity.getResources().getStringArray(
				R.array.ktv_talk_contents);
		for (String s : contentList) {
			LiveTalk live = new LiveTalk();
			live.setTalkContent(s);
			talkList.add(live);
		}
	}

	/**
	 * Does nothing for a null field or an empty list.
	 */
	public void fillRandomTalk(EditText chatTxt) {
		if (chatTxt == null) {
			return;
		}
		if (!CollectionUtils.isNotEmpty(talkList)) {
			return;
		}
		if (random == null) {
			random = new Random();
		}
		int randomInt = random.nextInt(talkList.size());
		LiveTalk talk = null;
		// Any index in the list may be picked, including 0.
		if (randomInt >= 0 && randomInt < talkList.size()) {
			talk = talkList.get(randomInt);
		}
		if (talk == null) {
			return;
		}
		if (talk.getTalkContent() == null) {
			return;
		}
		// The limit counts GB2312 bytes, so 24 allows 12 Chinese characters or 24 ASCII ones; a
		// too-long pick leaves the field unchanged with no retry.
		if (toGb2312Text(talk.getTalkContent()).length() > maxTalkLength) {
			return;
		}
		chatTxt.setText(talk.getTalkContent());
		// Puts the cursor after the inserted text.
		chatTxt.setSelection(chatTxt.length());
	}

	public static int maxTalkLength = 24;

	/**
	 * Decoding the GB2312 bytes as ISO-8859-1 maps each byte to one char, so the length equals the
	 * byte count; an unsupported charset yields "" (length 0).
	 */
	public String toGb2312Text(String text) {
		try {
			return new String(text.getBytes("gb2312"),
					"iso-8859-1");

		} catch (UnsupportedEncodingException ex) {
			DebugLog.e(ex);
			return "";
		}
	}

	/**
	 * With tagList [A, B, C, D] and currentTag C: slot 0 renders C in place of A, B is added, C is
	 * skipped as current, D is added, giving C, B, D, then "more". With no current tag it gives A,
	 * B, C, more.
	 */
	public void refreshTagViews() {

		if (tagList == null) {
			return;
		}
		// 当前渲染的标签的数量
		int currLabsCount = 0;
		final int MAX_LABEL_COUNT = 3;
		for (int i = 0; currLabsCount < MAX_LABEL_COUNT
				&& i < tagList.size(); i++) {
			if (i == 0 && !TextUtils.isEmpty(currentTag)) {
				// 渲染的第一个标签默认为用户编辑的上次标签
				addTagView(currentTag);
				currLabsCount++;
			} else if (!tagList.get(i).equals(currentTag)) {
				addTagView(tagList.get(i));
				currLabsCount++;
			}
		}
		// Decided by the list size, not by how many views were rendered.
		if (tagList.size() > 3) {
			addTagView(activity.getResources().getString(
					R.string.ktv_live_song_manager_tag_more));
		}
	}

	private void addTagView(final String tag) {
		View tagLayout = View.inflate(activity,
				R.layout.ktv_live_song_tag_item, null);
		// selectTag matches children through this content description.
		tagLayout.setContentDescription(tag);

		final TextView tagView = (TextView) tagLayout
				.findViewById(R.id.ktv_live_song_tag);
		tagView.setText(tag);
		if (tag.equals(currentTag)) {
			tagView.setSelected(true);
		} else {
			tagView.setSelected(false);
		}

		// Detected by text, so a real tag equal to the "more" string is handled as "more".
		if (tag.equals(activity.getResources().getString(
				R.string.ktv_live_song_manager_tag_more))) {
			// The new id keeps selectTag's ktv_live_song_tag lookup from finding this view.
			tagView.setId(R.id.ktv_live_song_tag_more);
			tagView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showTagDialog();
				}
			});
		} else {
			tagView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping a selected tag clears the selection; selectTag("") then returns at
					// once, leaving the other views as they were.
					if (tagView.isSelected()) {
						currentTag = "";
						tagView.setSelected(false);
						selectTag(currentTag);
					} else {
						selectTag(tag);
					}
				}
			});
		}
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 makes the tags share the row width equally when the container lays out
		// LinearLayout params.
		p.weight = 1;
		tagContainer.addView(tagLayout, p);

	}

	public void setWallPaper(WallPaper wallPaper2) {
		this.wallPaper = wallPaper2;
		// Always true after construction; the delegate refreshes the bound wallpaper view.
		if (wallPaperDelegate != null) {
			wallPaperDelegate.setWallPaperChange(wallPaper);
		}

	}

	public WallPaper getWallPaper() {
		// Lazily creates an empty WallPaper so callers never get null.
		if (wallPaper == null) {
			wallPaper = new WallPaper();
		}
		return wallPaper;
	}

}
