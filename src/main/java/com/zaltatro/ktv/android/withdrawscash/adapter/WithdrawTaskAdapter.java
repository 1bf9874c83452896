/*
 * Lists tasks as rows with an icon loaded by Glide, the task's name and description, and its score
 * followed by a per-day suffix. getFindViewByIDs supplies the four ids that renderData reads back
 * from the holder for each non-null item.
 */
package com.zaltatro.ktv.android.withdrawscash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.dto.sing.withdraw.WithdrawTask;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

public class WithdrawTaskAdapter extends BaseListAdapter2<WithdrawTask> {

    public WithdrawTaskAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // The order here differs from the order in which renderData reads the views. That does not
        // matter because each holder lookup is by id.
        return new int[]{R.id.bmb, R.id.bmc, R.id.bmd, R.id.bma};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.pg, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        WithdrawTask task = getItemT(position);
        // A null item leaves all four views untouched.
        if (task != null) {
            ImageView icon = (ImageView) holder.getView(R.id.bma);
            TextView name = (TextView) holder.getView(R.id.bmb);
            TextView desc = (TextView) holder.getView(R.id.bmc);
            TextView score = (TextView) holder.getView(R.id.bmd);

            // The stored task image value passes through ImageUrlUtils before Glide loads it, with
            // a placeholder shown until the image arrives.
            Glide.with(mContext)
                    .load(ImageUrlUtils.getImageUrl(task.getTaskImg()))
                    .placeholder(R.drawable.jc)
                    .into(icon);
            name.setText(task.getTaskName());
            desc.setText(task.getTaskDesc());
            // The score is shown as the number plus "/天", so a score of 5 displays as "5/天".
            score.setText(String.valueOf(task.getScore()) + "/天");
        }
    }

}
