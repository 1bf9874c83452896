/*
 * Collects stateless static helpers used by the match and judge screens. Some style views or set
 * text with inline icons. Others map small integer codes (ranks, levels, medals, playback errors)
 * to drawables, names or toast messages, returning 0 or an empty string for codes outside their
 * range. Still others reshape data: a comma list of mask images becomes two picked URLs, and a
 * vote list gains divider rows with above/below marks. The rest check the daily judging window
 * from configured times and open configured web pages.
 */
package com.zaltatro.ktv.android.match.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.TimeFormat;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.match.JudgeMasks;
import com.zaltatro.dto.sing.song.newsongs.JudgeVoteDetail;
import com.zaltatro.framework.lyric.SingleRowLyricView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.playopus.event.ShareEvent;
import com.zaltatro.ktv.framework.common.util.WebPageHelper;
import com.zaltatro.ktv.util.span.ImageSpanHelper;

import de.greenrobot.event.EventBus;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MatchUtils {
    /**
     * Does nothing if either argument is null. Both sizes are converted from dp with DisplayUtils,
     * so rows sit 10dp apart and text is 16dp, truncated to whole pixels; background and front get
     * the same color.
     */
    public static void setLyricViewStyle(Context context, SingleRowLyricView lyricView, int highlightColor) {
        if (lyricView != null && context != null) {
            lyricView.setHightLight(false);
            lyricView.setIsNoOneWordDisplay(true);
            int pixel10 = DisplayUtils.dip2px(context, (float) 10);
            lyricView.setRowMargin(pixel10);

            float pixel16 = DisplayUtils.dip2px(context, (float) 16);
            lyricView.setTextSize((int) pixel16);

            lyricView.setBackgroundColor(highlightColor);
            lyricView.setFrontColor(highlightColor);
        }
    }

    public static void setRankBadge(Context context, TextView tvBadge, int rank) {
        if (context != null && tvBadge != null) {
            // Only ranks 0 to 2 get a badge, and only if the string array has an entry at that
            // index; rank 0 is drawn 50dp wide and ranks 1 and 2 are 45dp. Any other rank, or a
            // short array, falls through and hides the badge.
            if (rank >= 0 && rank < 3) {
                String[] ranks = context.getResources().getStringArray(R.array.b);
                if (rank < ranks.length) {
                    String canvassRankName = ranks[rank];
                    tvBadge.setText(canvassRankName);
                    tvBadge.setVisibility(View.VISIBLE);
                    switch (rank) {
                        case 0:
                            tvBadge.setBackgroundResource(R.drawable.vy);
                            tvBadge.getLayoutParams().width = DisplayUtils.dip2px(context, 50);
                            break;
                        case 1:
                            tvBadge.setBackgroundResource(R.drawable.w1);
                            tvBadge.getLayoutParams().width = DisplayUtils.dip2px(context, 45);
                            break;
                        case 2:
                            tvBadge.setBackgroundResource(R.drawable.w2);
                            tvBadge.getLayoutParams().width = DisplayUtils.dip2px(context, 45);
                            break;
                    }

                    return;
                }
            }

            tvBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Maps earType 1 to 5 to fixed resource ids; any other value returns 0.
     */
    public static int getStarIconRes(int earType) {
        int res;
        switch (earType) {
            case 1:
                res = 2130840676;
                break;
            case 2:
                res = 2130840674;
                break;
            case 3:
                res = 2130840678;
                break;
            case 4:
                res = 2130840675;
                break;
            case 5:
                res = 2130840677;
                break;
            default:
                res = 0;
        }

        return res;
    }

    /**
     * Levels 1 to 5 pick one of five ear drawables; anything else returns 0, which
     * setTextWithEarIcons uses to leave a bracket as plain text.
     */
    private static int getEarIconRes(int vipLevel) {
        int res;
        switch (vipLevel) {
            case 1:
                res = R.drawable.ro;
                break;
            case 2:
                res = R.drawable.rp;
                break;
            case 3:
                res = R.drawable.rq;
                break;
            case 4:
                res = R.drawable.rr;
                break;
            case 5:
                res = R.drawable.rs;
                break;
            default:
                res = 0;
        }

        return res;
    }

    /**
     * 将文本中的[等级名]替换为对应的图标
     */
    public static void setTextWithEarIcons(Context context, TextView targetView, CharSequence text) {
        if (text != null) {
            // The lazy group takes the shortest text between brackets, so "[a] and [b]" yields two
            // names, not one.
            Pattern levelPattern = Pattern.compile("\\[(.+?)\\]");
            Matcher levelMatcher = levelPattern.matcher(text);
            List<String> levelNames = new ArrayList();

            while (levelMatcher.find()) {
                levelNames.add(levelMatcher.group(1));
            }

            List<Integer> icons = new ArrayList();
            CharSequence newText = text;
            int count = 0;

            for (String levelName : levelNames) {
                int iconRes = 0;
                if (levelName != null) {
                    if (levelName.equals("铁耳朵")) {
                        iconRes = getEarIconRes(1);
                    } else if (levelName.equals("铜耳朵")) {
                        iconRes = getEarIconRes(2);
                    } else if (levelName.equals("银耳朵")) {
                        iconRes = getEarIconRes(3);
                    } else if (levelName.equals("金耳朵")) {
                        iconRes = getEarIconRes(4);
                    } else if (levelName.equals("白金耳朵")) {
                        iconRes = getEarIconRes(5);
                    } else if (levelName.equals("耳机")) {
                        iconRes = R.drawable.o4;
                    }

                    if (iconRes != 0) {
                        icons.add(iconRes);
                        // Each recognized name, in order of appearance, has its first bracketed
                        // occurrence replaced by a placeholder %N$, where N is that icon's index
                        // in icons; the escaped dollar in the replacement yields a literal $. For
                        // example "升到[金耳朵]和[耳机]" becomes "升到%0$和%1$" with icons [rr, o4]. Unknown
                        // names stay as written and use no index.
                        newText = newText.toString().replaceFirst("\\[" + levelName + "\\]", "%" + count + "\\$");
                        ++count;
                    }
                }
            }

            // With no recognized names the original text is set unchanged; otherwise
            // ImageSpanHelper receives the placeholder text and the icon list.
            if (icons.size() == 0) {
                targetView.setText(newText);
            } else {
                ImageSpanHelper.setTextWithImages(context, targetView, newText.toString(), icons, null);
            }
        }
    }

    /**
     * 四舍五入
     */
    public static String formatCount(int number) {
        String count;
        // Only 0 to 9999 print as plain digits. Other values are divided by 10000, rounded half-up
        // to one decimal (the # pattern drops a trailing zero) and suffixed with 万. For example
        // 12345 gives 1.2345, then "1.2万"; 15500 gives "1.6万"; 10000 gives "1万".
        if (number < 10000 && number >= 0) {
            count = String.valueOf(number);
        } else {
            DecimalFormat format = new DecimalFormat("#.#");
            format.setRoundingMode(RoundingMode.HALF_UP);
            String s = format.format((double) number / 10000.0D);
            if (s.contains(".0")) {
                s = s.replace(".0", "");
            }

            count = s + "万";
        }

        return count;
    }

    public static String getLevelName(Context context, int level) {
        String levelName = "";
        // Levels are 1-based, so level 1 reads index 0 of the array; 0, negative levels or levels
        // past the array's end give an empty string.
        if (context != null && level > 0) {
            String[] evaluations = context.getResources().getStringArray(R.array.g);
            int index = level - 1;
            if (index < evaluations.length) {
                levelName = evaluations[index];
            }
        }

        return levelName;
    }

    public static int getRankIconRes(int rank) {
        int iconRes;
        switch (rank) {
            case 1:
                iconRes = R.drawable.r6;
                break;
            case 2:
                iconRes = R.drawable.r2;
                break;
            case 3:
                iconRes = R.drawable.r_;
                break;
            case 4:
                iconRes = R.drawable.r4;
                break;
            case 5:
                iconRes = R.drawable.r8;
                break;
            default:
                iconRes = 0;
        }

        return iconRes;

    }

    /**
     * Uses the same 1 to 5 range as getRankIconRes, so the two return 0 for the same ranks.
     */
    public static int getRankBgRes(int rank) {
        int bgRes;
        switch (rank) {
            case 1:
                bgRes = R.drawable.sc;
                break;
            case 2:
                bgRes = R.drawable.sa;
                break;
            case 3:
                bgRes = R.drawable.se;
                break;
            case 4:
                bgRes = R.drawable.sb;
                break;
            case 5:
                bgRes = R.drawable.sd;
                break;
            default:
                bgRes = 0;
        }

        return bgRes;

    }

    /**
     * 随机挑选两张造型图
     *
     * @param random    随机生成工具类
     * @param judgeMask 造型数据对象
     */
    public static String[] pickTwoMaskImages(Random random, JudgeMasks judgeMask) {
        // Returns null when either argument is null or the URL string is empty; otherwise the
        // result is always a two-slot array.
        String[] pickedImages = null;
        if (judgeMask != null && random != null) {
            String imgUrl = judgeMask.getImgUrls();
            if (!StringUtils.isEmpty(imgUrl)) {
                pickedImages = new String[2];
                String[] imgUrlsArr = imgUrl.split(",");
                int len = imgUrlsArr.length;
                Set<Integer> set = new HashSet<>();
                // Makes up to len random draws, keeping distinct indices until two are found; with
                // several URLs it may still end with one index or none.
                for (int i = 0; i < len; i++) {
                    int nextInt = random.nextInt(len);
                    if (!set.contains(nextInt)) {
                        if (nextInt < len) {
                            set.add(nextInt);
                        }
                    }
                    if (set.size() == 2) break;
                }

                //随机到的数量不足两个，就用返回的顺序再补两个
                int size = set.size();
                // If the draws fell short, every index is added, so any list of two or more URLs
                // yields two entries; a single URL leaves the second slot null.
                if (size < 2) {
                    for (int i = 0; i < len; i++) {
                        if (!set.contains(i)) {
                            set.add(i);
                        }
                    }
                }

                int index = 0;
                // Slots are filled in the set's iteration order, not in draw order, and any index
                // after the first two is skipped.
                for (Integer integer : set) {
                    if (index < 2 && integer < len) {
                        pickedImages[index] = imgUrlsArr[integer];
                    }
                    index++;
                }

                set.clear();
            }
        }
        return pickedImages;
    }

    public static void showPlayErrorToast(Activity activity, int error) {
        if (activity != null) {
            // Code 104 with no SD card shows the SD message even when offline; every other case
            // first needs a network.
            if (error == 104 && !NetworkUtils2.hasSdCard()) {
                ToastUtils.showToast(activity, "未检测到SD卡，请检查是否正确插入");
            } else if (NetworkUtils2.isNetworkAvailable(activity)) {
                String errorTip = "作品播放失败！";
                // The SD message replaces the generic text, but codes 1, 2, 4, 5, 6 and 7 replace
                // it in turn; for example, error 104 with an SD card present shows the generic
                // failure text.
                if (!NetworkUtils2.hasSdCard()) {
                    errorTip = "未检测到SD卡，请检查是否正确插入";
                }

                if (error == 1) {
                    errorTip = "文件不存在";
                } else if (error == 2) {
                    errorTip = "不支持的格式";
                } else if (error == 4) {
                    errorTip = "数据流出错";
                } else if (error == 5) {
                    errorTip = "连接流失败";
                } else if (error == 7) {
                    errorTip = "未知错误";
                } else if (error == 6) {
                    errorTip = "主播停播，没有对应的流，可能主播网络断了";
                }

                ToastUtils.showToast(activity, errorTip);
            } else {
                // When offline, a fixed string resource is shown whatever the code.
                ToastUtils.showToastRes(activity, 2131822666);
            }
        }

    }

    /**
     * Builds a new list in which each input item with a nonzero isBreak is followed by a fresh
     * divider row carrying that value, and the item's own isBreak is reset to 0, so the input
     * items themselves are changed. Items next to a divider get isBreakTopBottom 1 (divider
     * below), 2 (divider above) or 3 (both). A null input gives null.
     */
    public static List<JudgeVoteDetail> insertBreakDividers(List<JudgeVoteDetail> judgeVoteDetailList) {
        List<JudgeVoteDetail> judgeVoteDetails = null;
        if (judgeVoteDetailList != null) {
            judgeVoteDetails = new ArrayList();
            int index = 0;

            for (JudgeVoteDetail judgeVoteDetail : judgeVoteDetailList) {
                judgeVoteDetails.add(judgeVoteDetail);
                int isBreak = judgeVoteDetail.getIsBreak();
                if (isBreak != 0) {
                    judgeVoteDetail.setIsBreak(0);
                    JudgeVoteDetail dividerDetail = new JudgeVoteDetail();
                    dividerDetail.setIsBreak(isBreak);
                    judgeVoteDetails.add(dividerDetail);
                    //第一项之后的休息分割才标记上下分界
                    if (index > 0) {
                        judgeVoteDetail.setIsBreakTopBottom(1);
                        JudgeVoteDetail previousDetail2 = null;
                        int size = judgeVoteDetails.size();
                        // Right after adding the item and its divider, size - 3 is the row before
                        // this item; that row is a divider only when the previous item was a
                        // break, which makes this item 3.
                        int divPreIndex = size - 3;
                        if (divPreIndex > 0) {
                            previousDetail2 = judgeVoteDetails.get(divPreIndex);
                        }

                        if (previousDetail2 != null && previousDetail2.getIsBreak() > 0) {
                            judgeVoteDetail.setIsBreakTopBottom(3);
                        }
                    }
                } else {
                    JudgeVoteDetail previousDetail = null;
                    int size = judgeVoteDetails.size();
                    // Here size - 2 is the row before the item just added; a divider there with a
                    // positive value marks the item 2.
                    int preIndex = size - 2;
                    if (preIndex > 0) {
                        previousDetail = judgeVoteDetails.get(preIndex);
                    }

                    if (previousDetail != null && previousDetail.getIsBreak() > 0) {
                        judgeVoteDetail.setIsBreakTopBottom(2);
                    }
                }
                index++;
            }

            //如果休息分割在最后一项，就去除它并重置它上面一项的上下分界标记
            int size = judgeVoteDetails.size();
            int lastIndex = size - 1;
            // The last row is treated as a divider when its player id is 0. The row above it loses
            // its below mark (3 becomes 2, anything else becomes 0), and the divider is removed.
            // Example: A(break), B, C(break) become A, div, B(2), C(1), div, and then end as A,
            // div, B(2), C(0). A one-row list is left as is.
            if (lastIndex > 0) {
                JudgeVoteDetail lastIsBreakUser = judgeVoteDetails.get(lastIndex);
                if (lastIsBreakUser != null && lastIsBreakUser.getPlayerId() == 0) {
                    JudgeVoteDetail secondLastIsBreaker = null;
                    size = judgeVoteDetails.size();
                    int secondLastIndex = size - 2;
                    if (secondLastIndex >= 0) {
                        secondLastIsBreaker = judgeVoteDetails.get(secondLastIndex);
                    }

                    if (secondLastIsBreaker != null) {
                        if (secondLastIsBreaker.getIsBreakTopBottom() == 3) {
                            secondLastIsBreaker.setIsBreakTopBottom(2);
                        } else {
                            secondLastIsBreaker.setIsBreakTopBottom(0);
                        }
                    }

                    judgeVoteDetails.remove(lastIndex);
                }
            }
        }

        return judgeVoteDetails;
    }

    public static boolean isWithinJudgeTime() {
        boolean withinJudgeTime = false;
        long currentTimeMillis = System.currentTimeMillis();
        // The current time is reduced to its time of day, and all three values are parsed from
        // time-only text, so the comparison ignores the date. Any value that fails to parse makes
        // the result false; otherwise the result is true only when TimeFormat.isBefore holds for
        // begin before now and for now before end.
        String currentHHmmss = TimeFormat.formatDate(new Date(currentTimeMillis), "HH:mm:ss");
        Date beginHHmm = TimeFormat.parseDate(MatchTimeConfigs.getJudgeStartTime(), "HH:mm");
        Date currentHHmmssDate = TimeFormat.parseDate(currentHHmmss, "HH:mm:ss");
        Date endHHmm = TimeFormat.parseDate(MatchTimeConfigs.getJudgeEndTime(), "HH:mm");
        if (beginHHmm != null && currentHHmmssDate != null && endHHmm != null) {
            long beginHHmmTimeStamp = beginHHmm.getTime();
            long currentHHmmssTimeStamp = currentHHmmssDate.getTime();
            long endHHmmTimeStamp = endHHmm.getTime();
            boolean isAfterBegin = TimeFormat.isBefore(beginHHmmTimeStamp, currentHHmmssTimeStamp);
            boolean isBeforeEnd = TimeFormat.isBefore(currentHHmmssTimeStamp, endHHmmTimeStamp);
            if (isAfterBegin && isBeforeEnd) {
                withinJudgeTime = true;
            }
        }

        return withinJudgeTime;
    }

    public static void openAnnouncementPage() {
        // Each of the three page openers first posts a new ShareEvent on the default EventBus,
        // then opens the URL read from config under its own key.
        EventBus.getDefault().post(new ShareEvent());
        String url = ConfigKeyHelper.getConfig(AuditionConfigKeys.KEY_ANNOUNCEMENT);
        WebPageHelper.openUrl(url, true);
    }

    public static void openRulesPage() {
        EventBus.getDefault().post(new ShareEvent());
        String url = ConfigKeyHelper.getConfig(AuditionConfigKeys.KEY_RULES);
        WebPageHelper.openUrl(url, true);
    }

    public static void openHistoryPage() {
        EventBus.getDefault().post(new ShareEvent());
        String url = ConfigKeyHelper.getConfig(AuditionConfigKeys.KEY_HISTORY);
        WebPageHelper.openUrl(url, true);
    }

    public static int getJudgeMedalIcon(int judgeMedal) {
        // Both medal-icon methods delegate to the same JudgeMedalHelper lookup.
        return JudgeMedalHelper.getMedalIconResId(judgeMedal);
    }

    public static int getMedalIcon(int medal) {
        return JudgeMedalHelper.getMedalIconResId(medal);
    }

    /**
     * 1 金牌, 2 银牌, 3 铜牌; any other medal has no name.
     */
    public static String getMedalName(Context context, int medal) {
        switch (medal) {
            case 1:
                return "金牌";
            case 2:
                return "银牌";
            case 3:
                return "铜牌";
            default:
                return "";
        }
    }

    /**
     * Players' votes are closed while the judges judge (the rest window).
     */
    public static boolean isVoteClosed() {
        // Uses exactly the window of isWithinJudgeTime, so changing the configured judging times
        // also moves when votes close.
        return isWithinJudgeTime();
    }

    /**
     * The judge's own record of judging, opened from the "my score" mission.
     */
    public static void openMyScoreGuest() {
        // Passes null arguments, so the fragment opens without extra data.
        com.zaltatro.common.base.FragmentLauncher.startFragment(
                com.zaltatro.ktv.android.match.activity.JudgesCourseFragment.class, null);
    }

    public static void showLevelRule() {
        JudgeUtils.openJudgeLevelPage();
    }
}
