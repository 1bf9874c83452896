/*
 * Renders TangLeadOpusEntity items as selectable rows: poster, score badge, type icon, title,
 * listen count and a radio button. Single selection is kept in three places: selectedPosition,
 * checkedState, and each entity's isOpus flag. A click toggles the radio, updates all three, tells
 * the OpusSelectListener and calls notifyDataSetChanged. That re-render clears isOpus on every
 * other checked row, so at most one stays selected.
 */
package com.zaltatro.ktv.android.nearby.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.nearby.TangLeadOpusEntity;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.glide.RoundCornerTransformation;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.icon.IconManager;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvSkinRadioButton;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinTextWithDrawable;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.framework.common.util.StringUtils;

public class OpusAdapter extends BaseListAdapter<TangLeadOpusEntity> {
    /**
     * When false, every row that renders is unchecked and its entity's isOpus is reset to 0.
     */
    private boolean selectable = true;
    /**
     * When false, rows render unchecked without changing isOpus; clicks overwrite it with the
     * radio's new state.
     */
    private boolean checkedState = true;
    /**
     * -1 means no row has been checked by a click; otherwise it is the position of the last row
     * checked.
     */
    private int selectedPosition = -1;
    private OpusSelectListener opusSelectListener;

    /**
     * Refreshes right away so the change reaches the visible rows.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    /**
     * No refresh here; the value applies on the next render.
     */
    public void setCheckedState(boolean checkedState) {
        this.checkedState = checkedState;
    }

    public OpusAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        int[] ids = {1930232456, 2131694254, 1930232458, 1930232459, 1930232460,
                1930232457};
        return ids;
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.de, null);
    }

    @Override
    public void renderData(int position, View view, ViewHolder holder) {
        final TangLeadOpusEntity opusEntity = getItemT(position);
        // Rows whose entity or opus info is missing are left as they were.
        if (opusEntity == null || opusEntity.getOpusInfo() == null) {
            return;
        }

        ImageViewCompat posterImg = (ImageViewCompat) holder
                .findView(1930232456);
        TextView opusNameTv = (TextView) holder.findView(2131694254);
        ImageView ratingTagImg = (ImageView) holder
                .findView(1930232458);
        ImageView typeImg = (ImageView) holder
                .findView(1930232459);
        SkinTextWithDrawable listenTv = (SkinTextWithDrawable) holder
                .findView(1930232460);
        final KtvSkinRadioButton selectedView = (KtvSkinRadioButton) holder
                .findView(1930232457);

        listenTv.setmNormalColor(SkinManager.getInstance().getColorByName("skin_secondary_text",
                2131755818));
        String posterUrl = opusEntity.getAlbumURL();
        // An empty URL shows a fixed drawable; otherwise Glide loads the poster with 2dp rounded
        // corners, a placeholder while loading and an error drawable on failure.
        if (TextUtils.isEmpty(posterUrl)) {
            posterImg.setImageResource(2130841633);
        } else {
            Glide.with(mContext).load(ImageUrlUtils.formatUrl(posterUrl))
                    .transform(new RoundCornerTransformation(mContext, DisplayUtil.dipToPx(mContext, 2), DisplayUtil
                    .dipToPx(mContext, 2)))
                    .placeholder(2130841632)
                    .error(2130841633)
                    .into(posterImg);
        }

        OpusBaseInfo opusBaseInfo = opusEntity.getOpusInfo();
        String average = opusBaseInfo.getScore();
        // Same badge rule as elsewhere: empty score hides it, otherwise decryptAverageScore fills
        // scoreDec[0] and both values pick the icon.
        if (TextUtils.isEmpty(average)) {
            ratingTagImg.setVisibility(View.GONE);
        } else {
            ratingTagImg.setVisibility(View.VISIBLE);
            String[] scoreDec = new String[1];
            int scoreRes = SongScoreHelper.getLevelForSmallIconRest(
                    SongScoreHelper.decryptAverageScore(average, scoreDec)[0],
                    scoreDec[0]);
            ratingTagImg.setImageResource(scoreRes);
        }

        // The icon is hidden first, then set by the checks in order, so a later match replaces an
        // earlier one: a snippet of type 3 shows icon 196642. With no match and no snippet flag it
        // stays hidden.
        typeImg.setVisibility(View.GONE);
        if (opusBaseInfo.getIsSnippet() == 1) {
            typeImg.setImageDrawable(IconManager.getInstance().getIcon(
                    mContext, 196645));
            typeImg.setVisibility(View.VISIBLE);
        }

        if (opusBaseInfo.getOpusType() == 3) {
            typeImg.setVisibility(View.VISIBLE);
            typeImg.setImageDrawable(IconManager.getInstance()
                    .getIcon(mContext, 196642));
        } else if (opusBaseInfo.getOpusType() == 10) {
            typeImg.setVisibility(View.VISIBLE);
            typeImg.setImageDrawable(IconManager.getInstance()
                    .getIcon(mContext, 196644));
        } else if (opusBaseInfo.getOpusType() == 5) {
            typeImg.setVisibility(View.VISIBLE);
            typeImg.setImageDrawable(IconManager.getInstance()
                    .getIcon(mContext, 196643));
        } else if (opusBaseInfo.getActivityStatus() == 0
                || opusBaseInfo.getActivityStatus() == 1) {
            typeImg.setImageDrawable(IconManager.getInstance().getIcon(
                    mContext, 196641));
            typeImg.setVisibility(View.VISIBLE);
        }

        // set title
        String opusName = opusBaseInfo.getOpusName();
        opusNameTv.setText(opusName);
        opusNameTv.requestLayout();

        listenTv.setText(StringUtils.formatCount(opusEntity.getListenNum()));

        // A row marked isOpus while another position holds the selection has its flag cleared in
        // the data, e.g. selectedPosition 2 and row 5 with isOpus 1 gives row 5 isOpus 0. With
        // selectedPosition -1, every flagged row shows checked.
        if (opusEntity.getIsOpus() == 1) {
            if (selectedPosition != -1 && selectedPosition != position) {
                opusEntity.setIsOpus(0);
                selectedView.setChecked(false);
            } else {
                selectedView.setChecked(true);
            }
        } else {
            selectedView.setChecked(false);
        }

        // Applied after the selection rule, so non-selectable mode overrides it and clears the
        // data flag too.
        if (!selectable) {
            opusEntity.setIsOpus(0);
            selectedView.setChecked(false);
        }

        // Only the display is unchecked here; isOpus stays as it is.
        if (!checkedState) {
            selectedView.setChecked(false);
        }

        // Example: row 1 is checked and row 3 is clicked. selectedPosition becomes 3, and the full
        // refresh makes row 1 clear its isOpus because its position differs. Unchecking sets
        // checkedState false, which then renders every row unchecked.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // click tracking must never break the click itself
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable e) {
                }
                selectedView.setChecked(!selectedView.isChecked());
                checkedState = selectedView.isChecked();
                if (checkedState) {
                    selectedPosition = position;
                } else {
                    selectedPosition = -1;
                }
                opusEntity.setIsOpus(selectedView.isChecked() ? 1 : 0);
                // The listener gets the entity after its isOpus flag is updated, so it can read
                // the new state.
                if (opusSelectListener != null) {
                    opusSelectListener.onSelect(opusEntity);
                }
                notifyDataSetChanged();
            }
        };

        // The radio button and the whole row share one listener, so a tap on either toggles the
        // selection the same way.
        selectedView.setOnClickListener(listener);
        view.setOnClickListener(listener);

    }

    public interface OpusSelectListener {
        void onSelect(TangLeadOpusEntity opusEntity);
    }

    public void setOnOpusSelectListener(OpusSelectListener opusSelectListener) {
        this.opusSelectListener = opusSelectListener;
    }
}
