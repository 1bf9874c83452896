/*
 * Renders NearbyTangInfo items as list rows showing the name, distance, a member-count tip, a
 * feed-count line, the last user's avatar and an optional text line. The mode passed at
 * construction controls the leader mark, a colored span in the member tip and the distance color.
 * Skin colors are read once in the constructor. A row click is tracked and then passed, with its
 * item, to the OnTangClickListener if one is set.
 */
package com.zaltatro.ktv.android.nearby.adapter2;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.skinpro.color.SkinColorKey;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.nearby.NearbyTangInfo;
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.log.DistanceFormatter;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

public class NearbyTangAdapter extends BaseListAdapter<NearbyTangInfo> {
    /**
     * Fixed at construction; only 0 and 1 are acted on, so any other value gets neither distance
     * color nor the mode-1 extras.
     */
    private int mode = 0;
    private int selectedColor;
    private int normalColor;
    private OnTangClickListener listener;

    public NearbyTangAdapter(Context context, int mode) {
        super(context);
        this.mode = mode;

        SkinManager mgr = SkinManager.getInstance();
        // Both colors are read once here, so a skin change after construction does not reach this
        // adapter.
        selectedColor = mgr.getColor(SkinColorKey.SECONDARY_TEXT);
        normalColor = mgr.getColor(SkinColorKey.HIGHLIGHT);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        int[] ids = {1930234314, 1930234316, 1930234317, 1930234319, 2131694229,
                1930234315, 1930234318, 1930234321};
        return ids;
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.n0, null);
    }

    @Override
    public void renderData(int position, View view, ViewHolder holder) {
        TextView tangNameTxt = (TextView) holder.findView(1930234314);
        TextView distanceTxt = (TextView) holder.findView(1930234316);
        TextView memberTxt = (TextView) holder.findView(1930234318);
        View leaderMarkImg = (View) holder.findView(1930234315);
        // The leader mark and the extra text line are hidden before the item is read and shown
        // again only when their conditions hold, which resets recycled rows.
        leaderMarkImg.setVisibility(View.GONE);
        ImageViewCompat headImg = (ImageViewCompat) holder.findView(2131694229);
        View lyLastUser = (View) holder.findView(1930234319);
        TextView signTxt = (TextView) holder.findView(1930234317);
        TextView txtShuoSth = (TextView) holder.findView(1930234321);
        txtShuoSth.setVisibility(View.GONE);

        // For a null item only those two resets happen; the rest of the row keeps its old content
        // and its old click listener.
        final NearbyTangInfo tang = getItemT(position);
        if (tang != null) {
            tangNameTxt.setText(tang.getTangName());

            // The leader mark appears only in mode 1 and only for a tang the user owns.
            if (mode == 1 && tang.isOwner()) {
                leaderMarkImg.setVisibility(View.VISIBLE);
            }

            int totalCount = tang.getCurrtCycCount();
            // A positive count is formatted into string k8; in mode 1 the text from the start of
            // "我已签" to the end of the tip is colored with normalColor. A zero or negative count
            // hides the tip.
            if (totalCount > 0) {
                String tip = mContext.getString(R.string.k8, totalCount);
                SpannableString ss = new SpannableString(tip);
                if (mode == 1) {
                    int start = tip.indexOf("我已签");
                    ss.setSpan(new ForegroundColorSpan(normalColor), start, tip.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                memberTxt.setVisibility(View.VISIBLE);
                memberTxt.setText(ss);
            } else {
                memberTxt.setVisibility(View.GONE);
            }

            // Mode 0 uses the highlight color and mode 1 the secondary text color for the
            // distance.
            if (mode == 0) {
                distanceTxt.setTextColor(normalColor);
            } else if (mode == 1) {
                distanceTxt.setTextColor(selectedColor);
            }

            distanceTxt.setText(DistanceFormatter.format(tang.getDistance()));

            int feeds = tang.getFeedCount();
            // A positive feed count goes into string k3, otherwise the fixed string k1 is shown.
            if (feeds > 0) {
                signTxt.setText(mContext.getString(R.string.k3, feeds));
            } else {
                signTxt.setText(mContext.getString(R.string.k1));
            }

            // The avatar is loaded with Glide as a circle crop with a placeholder; without a
            // player the area becomes INVISIBLE, which keeps its space in the layout.
            if (tang.getPlayerBase() != null) {
                lyLastUser.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(
                        ImageUrlUtils.formatAvatarUrl(tang.getPlayerBase()
                                .getHeadImg()))
                        .placeholder(2130839489)
                        .transform(new CircleCropTransformation(mContext))
                        .into(headImg);
            } else {
                lyLastUser.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(tang.getTangShuo())) {
                txtShuoSth.setVisibility(View.VISIBLE);
                txtShuoSth.setText(tang.getTangShuo());
            }

            // A new listener is set on each render and captures this row's final tang, so a
            // recycled view reports the item it now shows.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // click tracking must never break the click itself
                    try {
                        DataCollector.getInstance().trackClick(v);
                    } catch (Throwable e) {
                    }
                    // The listener field is read at click time, so a listener set after rendering
                    // still receives clicks.
                    if (listener != null) {
                        listener.onTangClick(tang);
                    }
                }
            });
        }
    }

    public interface OnTangClickListener {
        void onTangClick(NearbyTangInfo tang);
    }

    /**
     * With a null listener, clicks are only tracked.
     */
    public void setOnTangClickListener(OnTangClickListener listener) {
        this.listener = listener;
    }

}
