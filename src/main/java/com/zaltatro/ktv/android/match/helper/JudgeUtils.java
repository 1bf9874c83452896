/*
 * Static helpers for the singing match's judging screens, keeping no state between calls. They map
 * judge levels 1 to 5 to drawables and names, turn bracketed level tags in text into inline icons,
 * format counts, pick two mask images, show playback error toasts and reshape a vote-detail list
 * so break rows sit between entries. The time checks compare the current time of day with windows
 * from MatchTimeUtil, and the ranking month also depends on the monthly settle time. The open
 * methods either post a DoJudgePlayEvent before opening a configured URL, or fill a bundle with
 * the tab index and ranking month and then start the ranking fragment.
 */
package com.zaltatro.ktv.android.match.helper;

import rx.functions.Action1;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.dto.sing.match.JudgeMasks;
import com.zaltatro.dto.sing.song.newsongs.JudgeVoteDetail;
import com.zaltatro.framework.lyric.SingleRowLyricView;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.ConstantKeys;
import com.zaltatro.ktv.android.playopus.event.DoJudgePlayEvent;
import com.zaltatro.ktv.action.DefaultErrorAction;
import com.zaltatro.ktv.text.span.IconSpanHelper;
import com.zaltatro.ktv.framework.common.KtvSecondModuleLoader;
import com.zaltatro.ktv.framework.common.KtvTargetHolder;
import com.zaltatro.ktv.framework.common.util.BrowserUtils;

import de.greenrobot.event.EventBus;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JudgeUtils {
    /**
     * Sets the view to plain rows with no highlight, 10dp row spacing and 16dp text, and uses the
     * one color for both background and front; a null view or context leaves it untouched.
     */
    public static void initLyricView(Context context, SingleRowLyricView lyricView, int color) {
        if (lyricView != null && context != null) {
            lyricView.setHightLight(false);
            lyricView.setIsNoOneWordDisplay(true);
            lyricView.setRowMargin(DimenUtils.dip2px(context, 10.0F));
            lyricView.setTextSize(DimenUtils.dip2px(context, 16.0F));
            lyricView.setBackgroundColor(color);
            lyricView.setFrontColor(color);
        }
    }

    /**
     * Levels outside 1 to 5 give 0, so callers treat 0 as no icon; the badge, ear and background
     * lookups below follow the same rule.
     */
    public static int getLevelIcon(int level) {
        switch (level) {
            case 1:
                return ResourceIds.DrawableRes.judge_level_iron;
            case 2:
                return ResourceIds.DrawableRes.judge_level_copper;
            case 3:
                return ResourceIds.DrawableRes.judge_level_silver;
            case 4:
                return ResourceIds.DrawableRes.judge_level_gold;
            case 5:
                return ResourceIds.DrawableRes.judge_level_platinum;
            default:
                return 0;
        }
    }

    /**
     * Returns the same badge drawables as getLevelBadgeIcon for every level.
     */
    public static int getLevelBadge(int level) {
        switch (level) {
            case 1:
                return ResourceIds.DrawableRes.judge_badge_iron;
            case 2:
                return ResourceIds.DrawableRes.judge_badge_copper;
            case 3:
                return ResourceIds.DrawableRes.judge_badge_silver;
            case 4:
                return ResourceIds.DrawableRes.judge_badge_gold;
            case 5:
                return ResourceIds.DrawableRes.judge_badge_platinum;
            default:
                return 0;
        }
    }

    /**
     * Used only by the tag replacement in setTextWithLevelIcons.
     */
    private static int getLevelEarIcon(int level) {
        switch (level) {
            case 1:
                return ResourceIds.DrawableRes.judge_ear_iron;
            case 2:
                return ResourceIds.DrawableRes.judge_ear_copper;
            case 3:
                return ResourceIds.DrawableRes.judge_ear_silver;
            case 4:
                return ResourceIds.DrawableRes.judge_ear_gold;
            case 5:
                return ResourceIds.DrawableRes.judge_ear_platinum;
            default:
                return 0;
        }
    }

    /**
     * 把文本中的 [铁耳朵] 等标签替换为对应的图标
     */
    public static void setTextWithLevelIcons(Context context, TextView textView, CharSequence text) {
        if (text != null) {
            // The non-greedy match makes "[a][b]" yield two tags, a and b, rather than one
            // spanning both.
            Matcher matcher = Pattern.compile("\\[(.+?)\\]").matcher(text);
            ArrayList tags = new ArrayList();

            while (matcher.find()) {
                tags.add(matcher.group(1));
            }

            // iconIds and placeholderIndex stay aligned: the nth recognised tag becomes
            // placeholder %n$ and its drawable sits at iconIds[n], which is the order handed to
            // IconSpanHelper.
            ArrayList iconIds = new ArrayList();
            int placeholderIndex = 0;
            int iconId = 0;

            for (Iterator iterator = tags.iterator(); iterator.hasNext(); ) {
                String tag = (String) iterator.next();
                iconId = 0;
                if (tag != null) {
                    // The five ear tags map to levels 1 to 5 and the headphone tag to its own
                    // drawable; any other bracketed text keeps iconId 0 and stays in the text as
                    // written.
                    if (tag.equals("铁耳朵")) {
                        iconId = getLevelEarIcon(1);
                    } else if (tag.equals("铜耳朵")) {
                        iconId = getLevelEarIcon(2);
                    } else if (tag.equals("银耳朵")) {
                        iconId = getLevelEarIcon(3);
                    } else if (tag.equals("金耳朵")) {
                        iconId = getLevelEarIcon(4);
                    } else if (tag.equals("白金耳朵")) {
                        iconId = getLevelEarIcon(5);
                    } else if (tag.equals("耳机")) {
                        iconId = ResourceIds.DrawableRes.judge_headphone;
                    }

                    if (iconId != 0) {
                        iconIds.add(iconId);
                        // replaceFirst changes only the first remaining occurrence, and the
                        // escaped dollar writes a literal "$". For example "[金耳朵]评委[耳机]" becomes
                        // "%0$评委%1$", with the gold ear id and then the headphone id in iconIds. A
                        // repeated tag is matched once per occurrence, so each copy gets its own
                        // placeholder.
                        text = text.toString().replaceFirst("\\[" + tag + "\\]", "%" + placeholderIndex + "\\$");
                        ++placeholderIndex;
                    }
                }
            }

            // With no recognised tag the text is set unchanged.
            if (iconIds.size() == 0) {
                textView.setText(text);
            } else {
                IconSpanHelper.setTextWithIcons(context, textView, text.toString(), iconIds, null);
            }

        }
    }

    /**
     * 显示多少万的样式
     *
     * @param count 显示总量
     * @return String
     */
    public static String formatCount(int count) {
        String result;
        // Counts from 0 to 9999 come back as plain digits. Everything else, negatives included, is
        // divided by 10000, shown with at most one decimal rounded half up, and given the 万
        // suffix: 12345 gives "1.2万", 12500 gives "1.3万" and 10000 gives "1万".
        if (count < 10000 && count >= 0) {
            result = String.valueOf(count);
        } else {
            DecimalFormat format = new DecimalFormat("#.#");
            format.setRoundingMode(RoundingMode.HALF_UP);
            double value = (double) count;
            result = format.format(value / 10000.0D);
            if (result.contains(".0")) {
                result = result.replace(".0", "");
            }

            result = result + "万";
        }

        return result;
    }

    public static String getLevelName(Context context, int level) {
        // Level n reads entry n-1 of the judge_level_names array; a null context, a level below 1
        // or a level past the end of the array gives an empty string.
        if (context != null && level > 0) {
            String[] names = context.getResources().getStringArray(ResourceIds.ArrayRes.judge_level_names);
            int index = level - 1;
            if (index < names.length) {
                return names[index];
            }
        }

        return "";
    }

    public static int getLevelBadgeIcon(int level) {
        switch (level) {
            case 1:
                return ResourceIds.DrawableRes.judge_badge_iron;
            case 2:
                return ResourceIds.DrawableRes.judge_badge_copper;
            case 3:
                return ResourceIds.DrawableRes.judge_badge_silver;
            case 4:
                return ResourceIds.DrawableRes.judge_badge_gold;
            case 5:
                return ResourceIds.DrawableRes.judge_badge_platinum;
            default:
                return 0;
        }
    }

    public static int getLevelBackground(int level) {
        switch (level) {
            case 1:
                return ResourceIds.DrawableRes.judge_level_bg_iron;
            case 2:
                return ResourceIds.DrawableRes.judge_level_bg_copper;
            case 3:
                return ResourceIds.DrawableRes.judge_level_bg_silver;
            case 4:
                return ResourceIds.DrawableRes.judge_level_bg_gold;
            case 5:
                return ResourceIds.DrawableRes.judge_level_bg_platinum;
            default:
                return 0;
        }
    }

    /**
     * Picks two different URLs from the comma-separated list in masks and returns them in a
     * two-slot array, or null when masks, random or the list is missing or empty.
     */
    public static String[] pickMaskImages(Random random, JudgeMasks masks) {
        if (masks != null && random != null) {
            String imgUrls = masks.getImgUrls();
            if (StringUtils.isEmpty(imgUrls)) {
                return null;
            } else {
                String[] picked = new String[2];
                String[] urls = imgUrls.split(",");
                int length = urls.length;
                HashSet indexes = new HashSet();
                int attempt = 0;

                // Up to length random draws collect distinct indexes, and the loop stops as soon
                // as two are held.
                while (true) {
                    int index;
                    if (attempt < length) {
                        index = random.nextInt(length);
                        if (!indexes.contains(index) && index < length) {
                            indexes.add(index);
                        }

                        if (indexes.size() != 2) {
                            ++attempt;
                            continue;
                        }
                    }

                    // If the draws fell short, every unused index is added. The set then holds at
                    // least two indexes when there are two or more URLs, may hold more than two,
                    // and holds only index 0 when there is one URL.
                    if (indexes.size() < 2) {
                        for (index = 0; index < length; ++index) {
                            if (!indexes.contains(index)) {
                                indexes.add(index);
                            }
                        }
                    }

                    // attempt is reused as the slot counter. Only the first two indexes in HashSet
                    // iteration order are copied, so the result order follows the set rather than
                    // the draws, and a one-URL list leaves slot 1 null.
                    attempt = 0;
                    Iterator iterator = indexes.iterator();

                    while (iterator.hasNext()) {
                        int urlIndex = (Integer) iterator.next();
                        if (attempt < 2 && urlIndex < length) {
                            picked[attempt] = urls[urlIndex];
                        }

                        ++attempt;
                    }

                    indexes.clear();
                    return picked;
                }
            }
        } else {
            return null;
        }
    }

    public static void showPlayError(Activity activity, int errorCode) {
        // Chooses one toast. Error 104 with no SD card gives the missing-card text, and no network
        // gives the no-network string. Otherwise codes 1, 2, 4, 5, 6 and 7 each have their own
        // text.
        if (activity != null) {
            String message = "未检测到SD卡，请检查是否正确插入";
            if (errorCode != 104 || DisplayUtils.isSdCardAvailable()) {
                if (DisplayUtils.isNetworkAvailable(activity)) {
                    // For any other code the message starts as the missing-card text and becomes
                    // the generic playback-failure text only when a card is present; the code
                    // checks below then override it.
                    if (DisplayUtils.isSdCardAvailable()) {
                        message = "作品播放失败！";
                    }

                    if (errorCode == 1) {
                        message = "文件不存在";
                    } else if (errorCode == 2) {
                        message = "不支持的格式";
                    } else if (errorCode == 4) {
                        message = "数据流出错";
                    } else if (errorCode == 5) {
                        message = "连接流失败";
                    } else if (errorCode == 7) {
                        message = "未知错误";
                    } else if (errorCode == 6) {
                        message = "没有对应的流，可能网络断了";
                    }

                    ToastUtils.showToast(activity, message);
                } else {
                    ToastUtils.showToast(activity, ResourceIds.KtvStringResource.ktv_no_network);
                }
            } else {
                ToastUtils.showToast(activity, "未检测到SD卡，请检查是否正确插入");
            }

        }
    }

    /**
     * Builds a new list and, after each entry whose isBreak is non-zero, inserts a fresh
     * JudgeVoteDetail carrying that value. The entry's own isBreak is reset to 0, so the caller's
     * objects change too. isBreakTopBottom marks the neighbours of break rows: 1 for an entry just
     * before one, 2 for an entry just after one and 3 for both. The first input entry never gets 1
     * or 3.
     */
    public static List<JudgeVoteDetail> insertBreakItems(List<JudgeVoteDetail> details) {
        if (details == null) {
            return null;
        } else {
            List<JudgeVoteDetail> result = new ArrayList<>();
            int index = 0;

            int isBreak;
            JudgeVoteDetail detail;
            for (Iterator<JudgeVoteDetail> iterator = details.iterator(); iterator.hasNext(); ++index) {
                detail = iterator.next();
                result.add(detail);
                isBreak = detail.getIsBreak();
                if (isBreak != 0) {
                    detail.setIsBreak(0);
                    JudgeVoteDetail breakItem = new JudgeVoteDetail();
                    breakItem.setIsBreak(isBreak);
                    result.add(breakItem);
                    if (index > 0) {
                        detail.setIsBreakTopBottom(1);
                        // result now ends with the entry and its break row, so size minus 3 is the
                        // row before the entry.
                        int previousIndex = result.size() - 3;
                        JudgeVoteDetail previous = null;
                        if (previousIndex > 0) {
                            previous = result.get(previousIndex);
                        }

                        if (previous != null && previous.getIsBreak() > 0) {
                            detail.setIsBreakTopBottom(3);
                        }
                    }
                } else {
                    // Here the entry is the last row, so size minus 2 is the row just before it.
                    int previousIndex = result.size() - 2;
                    JudgeVoteDetail previous = null;
                    if (previousIndex > 0) {
                        previous = result.get(previousIndex);
                    }

                    if (previous != null && previous.getIsBreak() > 0) {
                        detail.setIsBreakTopBottom(2);
                    }
                }
            }

            // A last row with player id 0 is dropped, and the row before it loses its before-break
            // mark: 3 becomes 2 and anything else becomes 0. For example A(break), B, C(break)
            // gives A, break, B(2), C(1), break; if that last break row reports player id 0, the
            // result is A, break, B(2), C(0).
            int lastIndex = result.size() - 1;
            if (lastIndex > 0 && result.get(lastIndex) != null && result.get(lastIndex).getPlayerId() == 0L) {
                int beforeLastIndex = result.size() - 2;
                detail = null;
                if (beforeLastIndex >= 0) {
                    detail = result.get(beforeLastIndex);
                }

                if (detail != null) {
                    if (detail.getIsBreakTopBottom() == 3) {
                        detail.setIsBreakTopBottom(2);
                    } else {
                        detail.setIsBreakTopBottom(0);
                    }
                }

                result.remove(lastIndex);
            }

            return result;
        }
    }

    public static boolean isInJudgeTime() {
        // The current time is formatted and reparsed as HH:mm:ss so that it is a time of day on
        // the same base date as the HH:mm start and end times, which drops the calendar date from
        // the comparison. A value that fails to parse gives false.
        long now = System.currentTimeMillis();
        String nowText = DateUtil.formatDate(new Date(now), "HH:mm:ss");
        Date startDate = DateUtil.parseDate(MatchTimeUtil.getJudgeStartTime(), "HH:mm");
        Date nowDate = DateUtil.parseDate(nowText, "HH:mm:ss");
        Date endDate = DateUtil.parseDate(MatchTimeUtil.getJudgeEndTime(), "HH:mm");
        if (startDate != null && nowDate != null && endDate != null) {
            long startTime = startDate.getTime();
            now = nowDate.getTime();
            long endTime = endDate.getTime();
            boolean afterStart = DateUtil.isBefore(startTime, now);
            boolean beforeEnd = DateUtil.isBefore(now, endTime);
            if (afterStart && beforeEnd) {
                return true;
            }
        }

        return false;
    }

    public static void openJudgeIntroPage() {
        // Posts DoJudgePlayEvent before opening the configured intro page; the level and reward
        // methods below follow the same order with their own URL keys.
        EventBus.getDefault().post(new DoJudgePlayEvent());
        BrowserUtils.openUrl(ConfigUrls.getUrl(ConstantKeys.KEY_JUDGE_INTRO_URL), true);
    }

    public static void openJudgeLevelPage() {
        EventBus.getDefault().post(new DoJudgePlayEvent());
        BrowserUtils.openUrl(ConfigUrls.getUrl(ConstantKeys.KEY_JUDGE_LEVEL_URL), true);
    }

    public static void openJudgeRewardPage() {
        EventBus.getDefault().post(new DoJudgePlayEvent());
        BrowserUtils.openUrl(ConfigUrls.getUrl(ConstantKeys.KEY_JUDGE_REWARD_URL), true);
    }

    /**
     * @param activity activity
     * @param tabIndex 滑动主界面到第几位置
     */
    public static void openMatchRanking(final Activity activity, int tabIndex, Bundle bundle) {
        Bundle args;
        // A passed bundle is filled in place, so the caller's bundle gains the tab index and
        // yearMonth keys.
        if (bundle == null) {
            args = new Bundle();
        } else {
            args = bundle;
        }

        args.putInt("ktvSwipeTabCurrentIndex", tabIndex);
        args.putString("yearMonth", getRankingYearMonth());
        final Bundle finalArgs = args;
        // The fragment starts only once the JudgesHelper module load emits a holder; failures go
        // to DefaultErrorAction. finalArgs gives the anonymous callback a final reference.
        KtvSecondModuleLoader.load("JudgesHelper", activity).subscribe(new Action1<KtvTargetHolder>() {
            public void call(KtvTargetHolder holder) {
                holder.getKtvTarget().startSecondFragment("MatchRankingFragment", finalArgs);
            }
        }, new DefaultErrorAction());
    }

    // 月末最后一天过了结算时间取本月，否则取上个月
    public static String getRankingYearMonth() {
        // Calendar field 5 is DAY_OF_MONTH and field 7 is DAY_OF_WEEK, and adding to DAY_OF_WEEK
        // shifts the date by days. Going to day 1 of this month and adding the offset picks the
        // month: -1 lands on the previous month's last day and 0 stays in this month. On the 15th
        // of a month the result is the previous month as yyyyMM.
        SimpleDateFormat monthFormat = new SimpleDateFormat("yyyyMM");
        SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.set(5, calendar.getActualMaximum(5));
        // Days are compared as MM-dd strings, so only the last day of the current month can switch
        // the offset to 0.
        String lastDay = dayFormat.format(calendar.getTime());
        long now = System.currentTimeMillis();
        String today = dayFormat.format(now);
        byte dayOffset = -1;
        if (today.equals(lastDay)) {
            String settleTime = MatchTimeUtil.getMonthlySettleTime();
            String nowTime = DateUtil.formatDate(new Date(now), "HH:mm");
            Date settleDate = DateUtil.parseDate(settleTime, "HH:mm");
            Date nowDate = DateUtil.parseDate(nowTime, "HH:mm");
            // Both times are reparsed from HH:mm so that only the time of day counts; if either
            // fails to parse, the offset stays -1.
            if (nowDate != null && settleDate != null
                    && DateUtil.isBefore(settleDate.getTime(), nowDate.getTime())) {
                dayOffset = 0;
            }
        }

        calendar = Calendar.getInstance();
        calendar.set(5, 1);
        calendar.add(7, dayOffset);
        return monthFormat.format(calendar.getTime());
    }

    /**
     * A judge message: its [level] tags become the level icons.
     */
    public static void setContentText(Context context, TextView textView, String content) {
        setTextWithLevelIcons(context, textView, content);
    }

    /**
     * The judge medal icon (1 gold, 2 silver, 3 copper), or 0 for none.
     */
    public static int getJudgeMedalRes(int judgeMedal) {
        return JudgeMedalHelper.getMedalIconResId(judgeMedal);
    }

    /**
     * Returns the same medal icon id as getJudgeMedalRes.
     */
    public static int getLevelTint(int judgeMedal) {
        return JudgeMedalHelper.getMedalIconResId(judgeMedal);
    }

    /**
     * The same list with the break rows inserted; see {@link #insertBreakItems(List)}.
     */
    public static List<JudgeVoteDetail> markBreakVotes(List<JudgeVoteDetail> details) {
        return insertBreakItems(details);
    }

    /**
     * Opens the match ranking on the given tab; from a context that is not an activity the
     * ranking fragment is started directly with the same arguments.
     */
    public static void openList(Context context, int tabIndex, Bundle bundle) {
        if (context instanceof Activity) {
            openMatchRanking((Activity) context, tabIndex, bundle);
            return;
        }
        // Fills the bundle the same way as openMatchRanking, but starts the fragment at once
        // through FragmentLauncher without loading the module first.
        Bundle args = bundle == null ? new Bundle() : bundle;
        args.putInt("ktvSwipeTabCurrentIndex", tabIndex);
        args.putString("yearMonth", getRankingYearMonth());
        com.zaltatro.common.base.FragmentLauncher.startFragment(
                com.zaltatro.ktv.android.match.activity.MatchRankingFragment.class, args);
    }

    /**
     * Forwards to openList with the same arguments.
     */
    public static void openRankingFragment(Context context, int tabIndex, Bundle bundle) {
        openList(context, tabIndex, bundle);
    }
}
