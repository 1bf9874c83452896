/*
 * Binds a list of opus entries to rows that show an album cover, a name, a score icon, a status
 * badge, a listen count and a select button. The base adapter builds each row with getLayout,
 * caches the views listed by getFindViewByIDs in a ViewHolder, and calls renderData for each
 * position. Taps on an unchosen entry's button reach the caller through OnOpusSelectListener, and
 * the selectable flag enables or disables every row's button at once.
 */
package com.zaltatro.ktv.android.nearby.adapter;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.nearby.TangLeadOpusEntity;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;

public class TangLeadOpusAdapter extends BaseListAdapter2<TangLeadOpusEntity> {

    /**
     * Starts true, so buttons are enabled until setSelectable(false) is called.
     */
    private boolean selectable = true;

    public TangLeadOpusAdapter(Context context) {
        super(context);
    }


    /**
     * Redraws all visible rows so that each button picks up the new enabled state straight away.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    @Override
    public int[] getFindViewByIDs(int arg0) {
        // renderData looks up these same IDs through the holder, so any ID added here must also
        // exist in the row layout.
        return new int[] { R.id.v_,
                R.id.sv,
                R.id.vb,
                R.id.vc,
                R.id.vd,
                R.id.ve};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.dx, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        // Rows whose entity or opus info is null are left untouched, so a recycled view keeps
        // whatever the previous row showed.
        final TangLeadOpusEntity entity = getItemT(position);
        if (entity == null || entity.getOpusInfo() == null)
            return;
        ImageViewCompat albumIcon = (ImageViewCompat) holder.findView(R.id.v_);
        TextView nameText = (TextView) holder.findView(R.id.sv);
        ImageView iconImg = (ImageView) holder.findView(R.id.vb);
        ImageView stateImg = (ImageView) holder.findView(R.id.vc);
        TextView countText = (TextView) holder.findView(R.id.vd);
        SkinCommonWidgetCornerButton followButton = (SkinCommonWidgetCornerButton) holder.findView(R.id.ve);

        // An empty URL sets the fallback cover directly rather than starting a load. Glide shows
        // the default cover while loading and swaps in the fallback if the load fails.
        String url = entity.getAlbumURL();
        if (TextUtils.isEmpty(url)) {
            albumIcon.setImageResource(R.drawable.a65);
        } else {
            Glide.with(mContext).load(ImageUrlUtils.formatUrl(url))
                    .placeholder(R.drawable.em_default_album_cover)
                    .error(R.drawable.a65).into(albumIcon);
        }

        OpusBaseInfo opusBaseInfo = entity.getOpusInfo();
        if (TextUtils.isEmpty(opusBaseInfo.getScore())) {
            iconImg.setVisibility(View.GONE);
        }else{
            iconImg.setVisibility(View.VISIBLE);
            // The one-element array acts as an output slot for the helper, and its first element
            // is read back right after the call.
            String[] AverageScore = new String[1];
            float flag[] = SongScoreHelper.decryptAverageScore(
                    opusBaseInfo.getScore(), AverageScore);

            iconImg.setImageResource(SongScoreHelper
                    .getLevelForSmallIconRest(flag[0], AverageScore[0]));
        }

        // Hidden first so that a recycled row never keeps an old badge. Each later check
        // overwrites the earlier one, so the opus type wins over the snippet flag, which wins over
        // the activity status. For example, a snippet whose type is 5 ends up showing the type-5
        // badge.
        stateImg.setVisibility(View.GONE);
        if (opusBaseInfo.getActivityStatus() == -1) {
            stateImg.setVisibility(View.GONE);
        }else if (opusBaseInfo.getActivityStatus() == 0
                || opusBaseInfo.getActivityStatus() == 1) {
            stateImg.setImageResource(R.drawable.y_);
            stateImg.setVisibility(View.VISIBLE);
        }
        if(opusBaseInfo.getIsSnippet() == 1){
            stateImg.setImageResource(R.drawable.ye);
            stateImg.setVisibility(View.VISIBLE);
        }

        if(opusBaseInfo.getOpusType() == 3){
            stateImg.setVisibility(View.VISIBLE);
            stateImg.setImageResource(R.drawable.yb);
        }else if(opusBaseInfo.getOpusType() == 10){
            stateImg.setVisibility(View.VISIBLE);
            stateImg.setImageResource(R.drawable.yd);
        }else if(opusBaseInfo.getOpusType() == 5){
            stateImg.setVisibility(View.VISIBLE);
            stateImg.setImageResource(R.drawable.yc);
        }

        nameText.setText(opusBaseInfo.getOpusName());
        nameText.requestLayout();

        // Formats the raw listen count and appends a fixed suffix to it.
        countText.setText(FileSizeFormat.formatNumber(entity.getListenNum()) + "人听过");

        // An entity with isOpus equal to 1 counts as already chosen and shows the selected state.
        if (entity.getIsOpus() == 1) {
            followButton.setText("已选");
            followButton.setSelected(true);
        } else {
            followButton.setText("选择");
            followButton.setSelected(false);
        }

        // Chosen rows clear their listener so that a recycled view cannot fire a listener bound
        // for an earlier row.
        if (selectable) {
            followButton.setButtonState(true);
            // only opus entries not yet chosen can be selected
            if (entity.getIsOpus() != 1) {
                followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onOpusSelected(entity);
                        }
                    }
                });
            } else {
                followButton.setOnClickListener(null);
            }
        } else {
            // In this branch the existing listener is left as it is, and only the button state
            // changes.
            followButton.setButtonState(false);
        }
    }

    /**
     * Read when a click happens rather than when the row is bound, so it can be set or replaced
     * after the rows are rendered.
     */
    private OnOpusSelectListener listener;

    public void setListener(OnOpusSelectListener listener) {
        this.listener = listener;
    }

    public interface OnOpusSelectListener {
        void onOpusSelected(TangLeadOpusEntity entity);
    }

}
