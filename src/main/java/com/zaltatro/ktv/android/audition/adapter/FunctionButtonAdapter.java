/*
 * Binds function button entries to rows made of an image button and a title, and forwards a click
 * on a row to one registered listener along with that row's entry. The image comes from the
 * entry's URL. A fallback drawable chosen by button type is shown both while loading and when the
 * load fails.
 */
package com.zaltatro.ktv.android.audition.adapter;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaltatro.dto.sing.audition.FunctionButtonInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

public class FunctionButtonAdapter extends BaseListAdapter2<FunctionButtonInfo> {


    private OnButtonClickListener listener;

    public FunctionButtonAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{R.id.br, R.id.bs, R.id.bt};
    }

    @Override
    public View getLayout(LayoutInflater layoutInflater, int position) {
        return layoutInflater.inflate(R.layout.s, null);
    }

    @Override
    public void renderData(int position, View view, ViewHolder viewHolder) {
        final FunctionButtonInfo info = getItemT(position);
        if (info != null){
            View layRoot = viewHolder.getView(R.id.br);
            ImageButton imgButton = viewHolder.getView(R.id.bs);
            TextView title = viewHolder.getView(R.id.bt);

            int type = info.getButtonType();
            String imgUrl = info.getImgUrl();
            String btnName = info.getName();

            // An empty name clears the title, so a recycled row does not keep its previous text.
            if (!TextUtils.isEmpty(btnName)) {
                title.setText(btnName);
            } else {
                title.setText("");
            }

            int defaultRes;
            // Types 1, 2 and 3 each map to their own drawable; any other type falls back to the
            // same drawable as type 2.
            if (type == 1){
                defaultRes = R.drawable.id;
            }else if (type == 2){
                defaultRes = R.drawable.ib;
            }else if (type == 3){
                defaultRes = R.drawable.ic;
            }else {
                defaultRes = R.drawable.ib;
            }

            Glide.with(mContext).load(ImageUrlUtils.getImageUrl(imgUrl)).placeholder(defaultRes).error(defaultRes).into(imgButton);
            // A fresh click handler is set on each bind and captures this position's entry, so a
            // recycled row never reports the entry it showed before.
            layRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setListener may be called after rows
                    // are bound; with no listener set, clicks are ignored.
                    if (listener != null){
                        listener.onButtonClick(info);
                    }
                }
            });
        }
    }

    public void setListener(OnButtonClickListener listener) {
        this.listener = listener;
    }


    /**
     * Callback that receives the entry of the clicked row.
     */
    public interface OnButtonClickListener{
        void onButtonClick(FunctionButtonInfo buttonInfo);
    }

}
