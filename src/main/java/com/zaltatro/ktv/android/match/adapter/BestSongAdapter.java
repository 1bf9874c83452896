/*
 * Binds each best-song entry to a row, filling in an avatar, a song name kept to two lines, a
 * nickname and a support rate. The row layout and view ids come from getLayout and
 * getFindViewByIDs, and renderData then reads those views through the holder. Nothing is bound
 * when the item or its player is null. The last row gets an extra right margin.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.content.Context;
import android.graphics.ColorFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.dto.sing.match.MatchBestSongInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.match.widget.EllipsizingTextView;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.util.ArrayList;
import java.util.List;

public class BestSongAdapter extends BaseListAdapter2<MatchBestSongInfo> {
    List<ColorFilter> colorFilters = new ArrayList();

    public BestSongAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // These ids must include every id that renderData passes to holder.getView, because each
        // of them is cast to a concrete widget type there.
        return new int[]{R.id.aih, R.id.fn, R.id.fm, R.id.aig, R.id.fl};
    }

    @Override
    public View getLayout(LayoutInflater layoutInflater, int position) {
        // The view is inflated without a parent, so its root's layout attributes are not turned
        // into parent-specific layout params at this point.
        return layoutInflater.inflate(R.layout.i4, null);
    }

    public void reset() {
    }       

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        final MatchBestSongInfo item = getItemT(position);
        if (item != null) {
            PlayerBase playerBase = item.getPlayerBase();
            if (playerBase != null) {
                ImageView headView = (ImageView) holder.getView(R.id.aih);
                // The avatar URL is built from the player's head image through ImageUrlUtils, and
                // the placeholder is shown until Glide finishes loading.
                Glide.with(mContext).load(ImageUrlUtils.getImageUrl(playerBase.getHeadImg())).placeholder(R.drawable.ab3).into(headView);
                final int skinLightColor = SkinColorManager.getInstance().getColor(SkinColorType.PRIMARY);
                SkinColorManager.getInstance().adjustColor(skinLightColor);
                final EllipsizingTextView songName = (EllipsizingTextView) holder.getView(R.id.fn);
                TextView nickName = (TextView) holder.getView(R.id.fm);
                String songNameStr = item.getSongName();
                // The full name is set first so that the layout pass can measure it; the listener
                // below may replace it with a shorter text.
                ClickFilter.setText(mContext, songName, songNameStr, null, null, null);
                songName.setEllipsize(TextUtils.TruncateAt.END);
                songName.setMaxLines(2);
                songName.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewTreeObserver obs = songName.getViewTreeObserver();
                        // removeOnGlobalLayoutListener exists only from API 16 (JELLY_BEAN); older
                        // devices use the deprecated removeGlobalOnLayoutListener.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            obs.removeOnGlobalLayoutListener(this);
                        } else {
                            obs.removeGlobalOnLayoutListener(this);
                        }
                        int linecount = songName.getLineCount();
                        if (linecount > 2) {
                            int index = songName.getLayout().getLineEnd(1);
                            String tempstr = songName.getText().toString().substring(0, index);
                            String newstr = tempstr + "...";
                            ClickFilter.setText(mContext, songName, newstr, null, null, null);
                        }
                    }
                });
                nickName.setText(playerBase.getNickname());
                RelativeLayout container = (RelativeLayout) holder.getView(R.id.aig);
                // Both branches write the margin because recycled rows keep their params. A row
                // that was last once must be set back to 0 when it is reused at another position.
                if (position != getCount() - 1) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
                    lp.rightMargin = 0;
                } else {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
                    lp.rightMargin = (int) mContext.getResources().getDimension(R.dimen.bv);
                }
                TextView supportRate = (TextView) holder.getView(R.id.fl);
                // The rate is formatted into R.string.mg, and the percent sign is appended outside
                // the format string.
                supportRate.setText(mContext.getString(R.string.mg, item.getSupportRate()) + "%");
            }
        }
    }
}
