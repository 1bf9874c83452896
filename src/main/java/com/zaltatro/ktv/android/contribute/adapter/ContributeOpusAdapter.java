/*
 * Renders each recommended opus as a row with album art, name, score badge, tag icon, listen
 * count, a promote button and a check box, and turns clicks on those rows into selection and
 * promotion actions. renderData fills a recycled row from its entity and stores what onClick will
 * need in view tags: the row position on the listen-count text, the entity on the promote button,
 * and the ViewCache on the check box. Check-box clicks go to the SongSelectHelper, and promote
 * clicks go to the ContributeActionCallback. Both are optional and set through their setters, so
 * each path does nothing when its target is null.
 */
package com.zaltatro.ktv.android.contribute.adapter;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.engine.SkinResourceManager;
import com.zaltatro.common.skinpro.widget.SkinButtonNewStrokeView;
import com.zaltatro.common.utils.DeviceInfo;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.ads.ContributeRecommendOpus;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewCache;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.helper.OpusImageLoader;
import com.zaltatro.ktv.android.contribute.mine.ContributeActionCallback;
import com.zaltatro.ktv.android.record.helper.ScoreImageHelper;
import com.zaltatro.ktv.android.song.adapter.SelectableItemListener;
import com.zaltatro.ktv.android.song.entity.SongEntity;
import com.zaltatro.ktv.android.song.helper.SongSelectHelper;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 推广作品列表适配器
 */
public class ContributeOpusAdapter extends BaseListAdapter<ContributeRecommendOpus> implements View.OnClickListener,
        SelectableItemListener {

    /**
     * Optional selection helper, used to bind each row and to receive check-box clicks; may be
     * null.
     */
    private SongSelectHelper listener;
    private ContributeActionCallback callback;
    /**
     * Last opus whose promote button passed the status check, kept after the callbacks run.
     */
    private ContributeRecommendOpus selectedOpus;

    public void setCallback(ContributeActionCallback callback) {
        this.callback = callback;
    }

    public void setListener(SongSelectHelper listener) {
        this.listener = listener;
    }

    public ContributeOpusAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // View ids that the base adapter looks up once per row and caches in the ViewCache used by
        // renderData.
        return new int[] { R.id.ktv_opus_album_image, R.id.ktv_opus_info_layout, R.id.ktv_opus_name,
                R.id.ktv_opus_score_level, R.id.ktv_opus_tag_icon, R.id.ktv_opus_listen_count,
                R.id.ktv_item_divider, R.id.ktv_contribute_button, R.id.ktv_opus_check_box };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.ktv_contribute_opus_item, null);
    }

    @Override
    public void renderData(int position, View historyView, ViewCache viewCache) {
        ContributeRecommendOpus entity = this.getItemT(position);
        if (entity == null) {
            return;
        }
        OpusBaseInfo opus = entity.getOpusBaseInfo();
        if (opus == null) {
            return;
        }
        View line = viewCache.getView(R.id.ktv_item_divider);
        // The first row has no divider above it, so only rows after position 0 show one.
        if (position == 0) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        ImageView albumImageView = (ImageView) viewCache.getView(R.id.ktv_opus_album_image);
        String picUrl = entity.getAlbumURL();
        if (!TextUtils.isEmpty(picUrl)) {
            Glide.with(mContext).load(ImageUrlUtils.getImageUrl(picUrl)).asBitmap()
                    .placeholder(R.drawable.ktv_album_placeholder).error(R.drawable.ktv_album_default)
                    .into(albumImageView);
        } else {
            albumImageView.setImageResource(R.drawable.ktv_album_default);
        }

        TextView nameTextView = (TextView) viewCache.getView(R.id.ktv_opus_name);
        nameTextView.setText(opus.getOpusName());
        nameTextView.requestLayout();

        ImageView levelImageView = (ImageView) viewCache.getView(R.id.ktv_opus_score_level);
        String score = opus.getScore();
        if (TextUtils.isEmpty(score)) {
            levelImageView.setVisibility(View.GONE);
        } else {
            levelImageView.setVisibility(View.VISIBLE);
            // 格式解析出来的评分
            String[] str = new String[1];
            levelImageView.setImageResource(
                    ScoreImageHelper.getScoreImage(ScoreImageHelper.parseScore(score, str)[0], str[0]));
        }
        
        ImageView hotImageView = (ImageView) viewCache.getView(R.id.ktv_opus_tag_icon);
        OpusImageLoader.load(mContext, opus, hotImageView);

        TextView scoreTextView = (TextView) viewCache.getView(R.id.ktv_opus_listen_count);
        // The row position is stored here so onClick can recover it from the check box's
        // ViewCache.
        scoreTextView.setTag(position);
        // Hidden by default so a recycled row never shows a stale count; it is shown only when the
        // listen count is positive.
        scoreTextView.setVisibility(View.GONE);
        // 听的人数
        if (entity.getListenNum() > 0) {
            scoreTextView.setVisibility(View.VISIBLE);
            scoreTextView.setText(mContext.getString(R.string.ktv_opus_listen_count,
                    CountFormatter.format(entity.getListenNum())));
        }

        // 推广Button
        SkinButtonNewStrokeView contributeButton = (SkinButtonNewStrokeView) viewCache.getView(R.id.ktv_contribute_button);
        // The original text colors are cached once, under the button id as key, because promoted
        // rows overwrite the color; an unpromoted row then restores those colors even if its view
        // was recycled from a promoted one.
        if (contributeButton.getTag(R.id.ktv_contribute_button) == null) {
            contributeButton.setTag(R.id.ktv_contribute_button, contributeButton.getTextColors());
        }
        if (!entity.isContributed()) {
            contributeButton.setText(R.string.ktv_contribute_promote);
            contributeButton.setTextColor((ColorStateList) contributeButton.getTag(R.id.ktv_contribute_button));
            contributeButton.setEnabled(true);
            contributeButton.setOnClickListener(this);
            // The plain tag, separate from the keyed color tag, holds the entity that onClick
            // reads back.
            contributeButton.setTag(entity);
        } else {
            contributeButton.setText(R.string.ktv_contribute_promoted);
            // A promoted row disables the button and drops its listener, so a stale entity tag
            // left on the view can never be acted on.
            contributeButton.setEnabled(false);
            contributeButton.setOnClickListener(null);
            contributeButton.setTextColor(SkinResourceManager.getInstance().getColor("skin_headline_text_white",
                    R.color.ktv_headline_text_white));
        }
        // 点唱
        if (listener != null) {
            listener.bindItem(position, viewCache);
        }
        CheckBox checkboxView = (CheckBox) viewCache.getView(R.id.ktv_opus_check_box);
        // The whole ViewCache is attached so the click handler can reach sibling views of the same
        // row.
        checkboxView.setTag(viewCache);
        checkboxView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.ktv_opus_check_box) {
            if (listener != null) {
                ViewCache cache = (ViewCache) v.getTag();
                if (cache != null) {
                    TextView scoreTextView = (TextView) cache.getView(R.id.ktv_opus_listen_count);
                    if (scoreTextView != null) {
                        // The position is read back from the listen-count tag; the tag is
                        // concatenated into a string, and 0 is passed as the fallback to parseInt.
                        int position = StringUtils.parseInt("" + scoreTextView.getTag(), 0);
                        // The helper is first told about the click on this row's views and then
                        // given the selected position.
                        listener.onItemClick(cache, null);
                        listener.selectPosition(position);
                    }
                }
            }
        } else if (vId == R.id.ktv_contribute_button) {
            // The click is counted before any check, so blocked attempts are tracked too.
            KtvStatistics.trackEventWithValue(mContext, "ktv_contribute_click", "2");// 点击推广统计
            ContributeRecommendOpus opus = null;
            if (v.getTag() instanceof ContributeRecommendOpus) {
                opus = (ContributeRecommendOpus) v.getTag();
            }
            if (opus != null) {
                if (opus != null && opus.getOpusBaseInfo() != null) {
                    int status = opus.getOpusBaseInfo().getStatus();
                    // Opuses whose base info has status -2 or -3 are refused with a toast saying
                    // they must pass review first, and no selection or callback happens.
                    if (status == -2 || status == -3) {
                        ToastUtils.show(mContext, "审核通过才能推广");
                        return;
                    }
                }
                this.selectedOpus = opus;
                if (callback != null) {
                    if (selectedOpus.getOpusBaseInfo() != null) {
                        OpusBaseInfo info = selectedOpus.getOpusBaseInfo();
                        // A trace event records the opus id, name, score and device state; it is
                        // only sent when a callback is set.
                        EasyTraceTask task = new EasyTraceTask(KGCommonApplication.getContext(),
                                EasyTraceIds.CONTRIBUTE_OPUS_CLICK);
                        task.setIvar1(String.valueOf(info.getOpusId()));
                        task.setIvarr2(info.getOpusName());
                        task.setIvar3(info.getScore());
                        task.setSvar1(String.valueOf(DeviceInfo.getState()));
                        BackgroundServiceUtil.trace(task);
                    }
                    // The callback receives the album URL, then the opus info with its listen
                    // count, then the song id, in that order.
                    callback.onAlbumChanged(selectedOpus.getAlbumURL());
                    callback.onOpusSelected(selectedOpus.getOpusBaseInfo(), selectedOpus.getListenNum());
                    callback.onSongSelected(selectedOpus.getOpusBaseInfo().getSongId());
                }
            }
        }
    }

    private List<SongEntity> songEntities;

    /**
     * Reuses one list across calls: it is cleared and refilled from the current items each time,
     * so a list returned earlier changes on the next call. With no items it comes back empty,
     * never null.
     */
    public List<SongEntity> getSongEntities() {
        if (songEntities == null) {
            songEntities = new ArrayList<SongEntity>();
        }
        songEntities.clear();
        if (getItems() != null) {
            songEntities.addAll(getItems());
        }
        return songEntities;
    }

    @Override
    public void refresh(int position) {
        // The position is ignored and the whole list is redrawn.
        this.notifyDataSetChanged();
    }

    @Override
    public boolean hasNoItems() {
        // Emptiness is delegated to the adapter's own isEmpty.
        return this.isEmpty();
    }

}
