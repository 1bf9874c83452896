/*
 * Plays a queued SVGA entrance banner when a user with a wealth level enters the room. Messages go
 * in through enqueueEnter to the shared PrivilegeQueue, and playNext polls that queue only while
 * nothing is playing. playEnterAnimation either starts the animation with a styled name text or
 * skips straight to the next entry. The finish callback set in initAnimView clears the playing
 * flag and pulls the next message, so entries play one at a time in queue order. onViewCreated
 * must run before any message is enqueued, because it creates the container and the animator.
 */
package com.zaltatro.ktv.android.live.helper;

import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core.SvgaDynamicEntity;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.live.enitity.IPrivilegeEnterRoomMessage;
import com.zaltatro.ktv.android.sendgift.help.GiftAnimator;
import com.zaltatro.ktv.android.sendgift.help.GiftResourceManager;
import com.zaltatro.ktv.android.sendgift.help.SvgaGiftAnimator;
import com.zaltatro.ktv.config.KtvConfigManager;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 特权进场动画
 */
public class PrivilegeEnterAnimHelper extends BaseDelegate {

    private RelativeLayout animContainer;
    private SvgaGiftAnimator animView;

    /**
     * Guards the single animation slot; set just before play and cleared only in onFinish.
     */
    private boolean playing = false;
    /**
     * Level of the animation now playing, kept so the finish callback can report it in its
     * statistics event.
     */
    private int wealthLevelId;
    /**
     * Read once in initAnimView; both the banner height and the text scaling depend on it.
     */
    private int screenWidth;

    public PrivilegeEnterAnimHelper(KtvBaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        initAnimView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (animView != null) {
            animView.pause();
        }
    }

    /**
     * Runs the same checks as playEnterAnimation, but without queueing or any side effect.
     */
    public boolean shouldShowEnterAnimation(IPrivilegeEnterRoomMessage message) {
        if (message == null) {
            return false;
        }
        int wealthLevelId = message.getWealthLevelId();
        String userName = message.getUsername();
        if (wealthLevelId == 0 || TextUtils.isEmpty(userName)) {
            return false;
        }
        int levelConfigId = getLevelConfigId(wealthLevelId);
        if (levelConfigId == 0) {
            return false;
        }
        return GiftResourceManager.getInstance().getAnimResource(levelConfigId) != null;
    }


    public void enqueueEnter(IPrivilegeEnterRoomMessage message) {
        // 加入到队列
        if (message != null && message.getWealthLevelId() != 0 && !TextUtils.isEmpty(message.getUsername())) {
            PrivilegeQueue.getInstance().add(message);
        }
        // 播放动画
        playNext();
    }

    /**
     * 播放进场动画
     *
     * @param message
     */
    private void playEnterAnimation(IPrivilegeEnterRoomMessage message) {
        if (message == null) {
            return;
        }
        // A message that reaches here while an animation is running is not requeued, so playNext
        // must only hand it over when idle.
        if (playing) {
            return;
        }
        int wealthLevelId = message.getWealthLevelId();
        // 自定义内容相关属性
        final String name = truncateName(message.getUsername());
        this.wealthLevelId = wealthLevelId;
        int levelConfigId = getLevelConfigId(wealthLevelId);
        // Skipping here keeps the queue draining; a message with no configured animation would
        // otherwise block every later one.
        if (levelConfigId == 0) {
            playNext();
            return;
        }
        if (GiftResourceManager.getInstance().getAnimResource(levelConfigId) == null) {
            playNext();
            return;
        }
        KtvStatistics.onEvent(activity, "ktv_ktvroom_enter_room_animation_play", getNobleLevelText(wealthLevelId));
        // The flag is set before play so that an enqueueEnter during playback only queues and
        // cannot start a second animation.
        playing = true;
        animContainer.setVisibility(View.VISIBLE);
        // 解析文字内容
        animView.setDataProvider(new SvgaGiftAnimator.EntryProvider() {
            @Override
            public SvgaDynamicEntity provideEntry(int maxSize) {
                String text = name + "   进入房间";
                SvgaDynamicEntity sVGAVideoEntity = new SvgaDynamicEntity();
                int nameSize = DisplayUtils.dip2px(activity, 13f);
                int typeSize = DisplayUtils.dip2px(activity, 12f);
                // When the provider receives a nonzero maxSize, both pixel sizes are divided by it
                // before the screen scaling.
                if (maxSize != 0) {
                    nameSize = (int) (nameSize * 1f / maxSize);
                    typeSize = (int) (typeSize * 1f / maxSize);
                }
                // Narrow screens enlarge the text by 1080/width. For example, width 720 gives a
                // scale of 1.5, so a 39px name becomes 58 because the int compound assignment
                // truncates.
                if (screenWidth < 1080) {
                    float scale = 1080f / screenWidth;
                    nameSize *= scale;
                    typeSize *= scale;
                }
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                // The name part gets the level colour and the larger size; the remaining spans
                // start one character after the name and run to the end of the text.
                builder.setSpan(new ForegroundColorSpan(getLevelColor(wealthLevelId)),
                        0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan(nameSize),
                        0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ccffffff")),
                        name.length() + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan(typeSize),
                        name.length() + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextPaint textPaint = new TextPaint();
                textPaint.setTextSize(nameSize);
                // The layout is bound to the "word_bg" key of the SVGA; the paint size only sets
                // the base, since the spans override it.
                sVGAVideoEntity.setDynamicText(new StaticLayout(builder, 0, builder.length(), textPaint, 0, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false), "word_bg");
                return sVGAVideoEntity;
            }
        });
        // Called after setDataProvider so the provider is in place when the animator builds the
        // text.
        animView.play(levelConfigId, "", 1);
    }

    /**
     * A null from poll means the queue is empty, and playEnterAnimation then returns without
     * changing any state.
     */
    private void playNext() {
        if (!playing) {
            playEnterAnimation(PrivilegeQueue.getInstance().poll());
        }
    }

    private int getLevelConfigId(int wealthLevelId) {
        return KtvConfigManager.getInstance().getAnimationId(wealthLevelId);
    }

    private void initAnimView(View view) {
        screenWidth = DisplayUtils.getScreenWidth(activity);
        animContainer = (RelativeLayout) view.findViewById(ResourceIds.ViewIds.enter_room_anim_container);
        animView = new SvgaGiftAnimator(activity, animContainer, ImageView.ScaleType.FIT_START);
        // onFinish is the only place that advances the queue after a real playback; onCancel does
        // nothing, so playing stays true.
        animView.setCallback(new GiftAnimator.AnimationCallback() {
            @Override
            public void onFinish() {
                playing = false;
                playNext();
                KtvStatistics.onEvent(activity, "ktv_ktvroom_enter_room_animation_play_success", getNobleLevelText(wealthLevelId));
            }

            @Override
            public void onCancel() {
            }
        });
        // 高度按宽度的固定比例自适应
        int height = (int) (screenWidth / 6.6257668F);
        // The params are rebuilt to match the parent's layout type; any other type keeps the XML
        // size.
        if (animContainer.getLayoutParams() != null && animContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, height);
            animContainer.setLayoutParams(layoutParams);
        } else if (animContainer.getLayoutParams() != null && animContainer.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, height);
            animContainer.setLayoutParams(layoutParams);
        } else if (animContainer.getLayoutParams() != null && animContainer.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, height);
            animContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Maps the configured level name to a number from 2 to 7 by checking the title substrings in
     * order; a name with no match also gives 2.
     */
    private String getNobleLevelText(int wealthLevelId) {
        String levelName = KtvConfigManager.getInstance().getLevelName(wealthLevelId);
        int level;
        if (levelName.contains("男爵")) {
            level = 2;
        } else if (levelName.contains("子爵")) {
            level = 3;
        } else if (levelName.contains("伯爵")) {
            level = 4;
        } else if (levelName.contains("侯爵")) {
            level = 5;
        } else if (levelName.contains("公爵")) {
            level = 6;
        } else if (levelName.contains("国王")) {
            level = 7;
        } else {
            level = 2;
        }
        return String.valueOf(level);
    }

    private int getLevelColor(int wealthLevelId) {
        // The ids are compared against ascending upper bounds, so the first bound that fits wins.
        // For example, 100003000 fails the first test and passes the second, giving #faff74;
        // anything above the last bound gets white.
        if (wealthLevelId <= 100002004) {
            return Color.parseColor("#00f6ff");
        } else if (wealthLevelId <= 100003004) {
            return Color.parseColor("#faff74");
        } else if (wealthLevelId <= 100004003) {
            return Color.parseColor("#2f40ff");
        } else if (wealthLevelId <= 100005003) {
            return Color.parseColor("#03fff0");
        } else if (wealthLevelId <= 100006002) {
            return Color.parseColor("#e9097d");
        } else if (wealthLevelId <= 100007001) {
            return Color.parseColor("#ffe119");
        } else {
            return Color.WHITE;
        }
    }

    /**
     * 对名称进行自动截断，以字符8+省略号的形式
     *
     * @param name
     * @return
     */
    private String truncateName(String name) {
        // A null or empty name becomes "", which leaves the text with only the suffix.
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int length = name.length();
        // Only the first 8 chars are kept, so "abcdefghij" becomes "abcdefgh…".
        if (length > 8) {
            return name.substring(0, 8) + "…";
        } else {
            return name;
        }
    }
}
