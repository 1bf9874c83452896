/*
 * Loads the extra information for an opus and shows the activity ranking panel. A
 * CommentCountEvent triggers a full load once the host's opus is ready. With data source 0, the
 * append info is fetched, its lyric is forwarded as OpusLyricEvent, the activity panel is filled
 * and the whole result is reposted as OpusAppendInfoEvent; any other data source only fetches the
 * lyric. A TypedMessageEvent refreshes just the ranking texts, and only while isActivityActive
 * holds. Fields set by showActivityInfo, such as the channel ids and the ranking views, are read
 * later by showRanking and getChannelId2.
 */
package com.zaltatro.ktv.android.playopus.delegate;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dto.sing.opus.OpusActivityInfo;
import com.zaltatro.dto.sing.opus.OpusAppendInfo;
import com.zaltatro.dto.sing.opus.SOpusLyric;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.playopus.PlayOpusHost;
import com.zaltatro.ktv.android.playopus.event.CommentCountEvent;
import com.zaltatro.ktv.android.playopus.event.OpusAppendInfoEvent;
import com.zaltatro.ktv.android.playopus.event.OpusLyricEvent;
import com.zaltatro.ktv.android.playopus.event.TypedMessageEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.OpusAppendInfoProtocol;
import com.zaltatro.ktv.android.protocol.opus.OpusLyricProtocol;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.framework.common.util.UrlOpener;

import de.greenrobot.event.EventBus;

public class UserPanel extends BaseDelegate implements View.OnClickListener {

    private PlayOpusHost opusHost;
    /**
     * Stays null until activity info is first shown, when the panel is inflated from a ViewStub.
     */
    private LinearLayout container;
    private TextView differText;
    private TextView rankingText;
    /**
     * Link opened by the index icon; set from the activity info.
     */
    private String indexUrl;
    private String outShareContext;
    private String iconText;
    private String shareContext;
    /**
     * Channel of the activity; 0 until activity info with a channel arrives.
     */
    private int activityChannelId = 0;
    /**
     * Channel from the opus lyric; 0 when the result had no lyric.
     */
    private int opusChannelId;
    /**
     * Set once an activity result reports isEnd 1; nothing here sets it back.
     */
    private boolean activityEnded = false;
    private final String TAG = "PlayOpusActivityDelegate";
    private TextView titleView;

    public UserPanel(KtvBaseFragment fragment, PlayOpusHost opusHost) {
        super(fragment);
        this.opusHost = opusHost;
    }

    public void initView(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.azp);
    }

    public void onEventMainThread(CommentCountEvent event) {
        if (isDestroyed) {
            return;
        }
        // A full load runs only when the host reports the opus ready.
        if (opusHost.isOpusReady())
            loadInfo(opusHost.getOpusId(),false);
    }

    public void onEventMainThread(TypedMessageEvent event) {
        if (isDestroyed) {
            return;
        }

        // Ranking-only refresh, limited by isActivityActive to a known activity channel whose
        // activity has ended.
        if (isActivityActive())
            loadInfo(opusHost.getOpusId(),true);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
    }

    @Override
    public void onClick(View v) {
        if (ClickFilter.isFastClick(800))
            return;

        int vid = v.getId();
        // The only listener set in this class is on the index icon, attached in showActivityInfo;
        // an empty link does nothing.
        if (vid == R.id.azf) {
            if (!TextUtils.isEmpty(indexUrl))
                UrlOpener.open(indexUrl);
        }

    }

    /**
     * The activity flag selects a ranking-only refresh. Because the parameter shadows the field,
     * the context is passed as this.activity. Results that arrive after the page is no longer
     * alive are dropped.
     */
    public void loadInfo(long opusId,final boolean activity) {
        if (opusHost.getDataSource() == 0) {
            new OpusAppendInfoProtocol(this.activity).loadAppendInfo(opusId,
                    new OpusAppendInfoProtocol.Callback() {

                        @Override
                        public void onSuccess(OpusAppendInfo result) {
                            // A null result ends silently, without the null lyric event that the
                            // failure path posts.
                            if (result == null)
                                return;

                            if (!isAlive)
                                return;

                            // A ranking refresh updates only the texts. The full path posts the
                            // lyric, stores the share text and channel, fills or hides the panel
                            // and reposts the result.
                            if(activity){
                                if (result.getActivityInfo() != null) {
                                    showRanking(result.getActivityInfo());
                                }
                            }else {
                                EventBus.getDefault().post(new OpusLyricEvent(result.getOpusLrc()));
                                outShareContext = result.getOutShareContext();
                                opusChannelId =
                                        result.getOpusLrc() != null ? result.getOpusLrc().getChannelId()
                                                : 0;
                                showActivityInfo(result.getActivityInfo());
                                EventBus.getDefault().post(new OpusAppendInfoEvent(result));
                            }
                        }

                        @Override
                        public void onFail(int code, String errorMessage, ProtocolError error) {
                            if (!isAlive)
                                return;

                            // Failures outside a ranking refresh also post a lyric event, with
                            // null, so subscribers get a result either way.
                            if (!activity)
                                EventBus.getDefault().post(new OpusLyricEvent(null));
                        }
                    });
        } else {
            // Other data sources only need the lyric: success posts it and failure posts a null
            // lyric.
            new OpusLyricProtocol(this.activity).loadOpusLyric(opusId,
                    new OpusLyricProtocol.Callback() {

                        @Override
                        public void onSuccess(SOpusLyric result) {
                            if (result == null)
                                return;

                            if (!isAlive)
                                return;

                            EventBus.getDefault().post(new OpusLyricEvent(result));
                        }

                        @Override
                        public void onFail(int code, String errorMessage, ProtocolError error) {
                            if (!isAlive)
                                return;

                            EventBus.getDefault().post(new OpusLyricEvent(null));
                        }
                    });
        }
    }

    /**
     * Null activity info hides the panel if it was ever shown. Otherwise the stub is inflated only
     * while container is still null. After inflation the stub leaves the layout, so later calls
     * find only the inflated views, which are looked up again on every call.
     */
    private void showActivityInfo(OpusActivityInfo activityInfo) {
        if (activityInfo == null) {
            if (container != null)
                container.setVisibility(View.GONE);
            return;
        }
        int isEnd = activityInfo.getIsEnd();
        ViewStub stub = (ViewStub) opusHost.getRootView().findViewById(R.id.b1c);
        if (stub != null && container == null) {
            stub.inflate();
        }
        container = (LinearLayout) opusHost.getRootView().findViewById(R.id.azc);
        differText = (TextView) opusHost.getRootView().findViewById(R.id.azd);
        rankingText = (TextView) opusHost.getRootView().findViewById(R.id.aze);
        TextView tv_index_text = (TextView) opusHost.getRootView().findViewById(R.id.azg);
        ImageView tv_index = (ImageView) opusHost.getRootView().findViewById(R.id.azf);
        container.setVisibility(View.VISIBLE);
        tv_index.setOnClickListener(this);
        // isEnd 1 shows the ranking text and marks the activity ended; any other value colors the
        // difference text #ffab09 and hides the ranking.
        if (isEnd == 1) {
            rankingText.setText(activityInfo.getRankingStr());
            rankingText.setVisibility(View.VISIBLE);
            activityEnded = true;
        } else {
            differText.setTextColor(Color.parseColor("#ffab09"));
            rankingText.setVisibility(View.GONE);
        }
        indexUrl = activityInfo.getIndexUrl();
        differText.setText(activityInfo.getDifferStr());
        iconText = activityInfo.getIconText();
        activityChannelId = activityInfo.getChannelId();
        shareContext = activityInfo.getShareContext();
        tv_index_text.setText(iconText);
    }

    /**
     * Uses differText and rankingText without looking them up. On the TypedMessageEvent path they
     * are already set, since isActivityActive needs a positive activityChannelId, which only
     * showActivityInfo assigns after finding the views.
     */
    private void showRanking(OpusActivityInfo activityInfo) {
        int isEnd = activityInfo.getIsEnd();
        if (isEnd == 1) {
            differText.setText(activityInfo.getDifferStr());
            rankingText.setText(activityInfo.getRankingStr());
            rankingText.setVisibility(View.VISIBLE);
            activityEnded = true;
        } else {
            differText.setTextColor(Color.parseColor("#ffab09"));
            rankingText.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the activity channel while isActivityActive holds, otherwise the lyric channel. For
     * example, activity channel 7 with the activity ended gives 7; otherwise the result is the
     * lyric's channel, or 0.
     */
    public int getChannelId2() {
        if (isActivityActive()) {
            return activityChannelId;
        } else {
            return opusChannelId;
        }
    }

    /**
     * True only when a positive activity channel is known and the activity has been reported
     * ended.
     */
    public boolean isActivityActive() {
        return activityChannelId > 0 && activityEnded;
    }

    /** The signed-in user, who sends gifts from this page. */
    public int getUserId() {
        return com.zaltatro.ktv.android.common.account.AccountManager.getUserId();
    }
}
