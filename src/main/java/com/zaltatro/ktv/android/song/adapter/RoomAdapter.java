/*
 * Renders karaoke-room search results: cover, current song, member count, and name and id lines
 * with the search keyword highlighted. renderData skips null holders and rooms, then hands the row
 * to bindRoom, which is public so other code can bind a room into a holder directly. The keyword
 * and sourceType set by the caller decide the highlight and the values logged. A tap logs two
 * statistics events and loads a module asynchronously; once loaded, it opens the room from the
 * stored fragment.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.glide.RoundedCornersTransformation;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.kroom.entity.Room;
import com.zaltatro.ktv.action.DefaultErrorAction;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.KtvSecondModuleLoader;
import com.zaltatro.ktv.framework.common.KtvTargetHolder;

import java.math.BigDecimal;
import java.math.RoundingMode;

import rx.functions.Action1;

/**
 * @Description: K房搜索adapter
 */
public class RoomAdapter extends BaseListAdapter2<Room> {
    /**
     * Searched text to highlight; a null set through setKeyword becomes "" in bindRoom.
     */
    private String keyword = "";
    /**
     * Logged with row clicks; 3 also changes the value logged in enterRoom.
     */
    private int sourceType = 2;
    private KtvBaseFragment fragment;

    public RoomAdapter(KtvBaseFragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    public void clearRooms() {
        // Drops all rows and redraws the empty list.
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.item_ktv_kroom_list, null);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // Every findView call in bindRoom uses one of these ids.
        return new int[] {R.id.ktv_item_room_name_tv, R.id.ktv_item_song_state_tv,
                R.id.ktv_item_level_iv, R.id.ktv_item_room_id_tv,
                R.id.ktv_item_desc_tv, R.id.ktv_item_cover_iv, R.id.ktv_item_count_tv,
                R.id.ktv_item_container, R.id.ktv_item_tag_tv, R.id.ktv_item_tag_iv,
                R.id.ktv_item_line};
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        if (holder == null) {
            return;
        }
        final Room room = getItemT(position);
        if (room == null) {
            return;
        }
        bindRoom(position, holder, room);
    }

    public void bindRoom(int position, ViewHolder holder, final Room room) {
        if (room == null) {
            return;
        }
        // Turning null into "" keeps contains and indexOf from throwing. An empty keyword matches
        // at index 0 with a zero-length span, so nothing shows as highlighted.
        if (TextUtils.isEmpty(this.keyword)) {
            this.keyword = "";    
        }
        
        View container = holder.findView(R.id.ktv_item_container);
        KGImageView coverImg = holder.findView(R.id.ktv_item_cover_iv);
        TextView infoTv = holder.findView(R.id.ktv_item_song_state_tv);
        TextView nameTv = holder.findView(R.id.ktv_item_room_name_tv);
        TextView countTv = holder.findView(R.id.ktv_item_count_tv);
        TextView idTv = holder.findView(R.id.ktv_item_room_id_tv);
        TextView tagText = holder.findView(R.id.ktv_item_tag_tv);
        View tagIcon = holder.findView(R.id.ktv_item_tag_iv);
        View line = holder.findView(R.id.ktv_item_line);

        // Views are recycled, so each visibility is reset to the default before the room-specific
        // changes below.
        tagText.setVisibility(View.GONE);
        countTv.setVisibility(View.VISIBLE);
        tagIcon.setVisibility(View.GONE);
        infoTv.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);

        // Cover loaded with 4dp rounded corners converted to pixels, showing the default room
        // cover until it arrives.
        Glide.with(this.mContext)
                .load(ImageUrlUtils.getCoverUrl(room.image))
                .transform(new RoundedCornersTransformation(this.mContext,
                        DisplayUtils.dip2px(this.mContext, 4f),
                        DisplayUtils.dip2px(this.mContext, 4f)))
                .placeholder(R.drawable.ktv_room_default_cover_icon)
                .into(coverImg);

        if (room.status == 1) {
            infoTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_kroom_sing_enable, 0, 0,
                    0);
            // Shows "song - singer" when both are present, only the one present otherwise, and an
            // empty string when both are empty; for example, song "A" with an empty singer shows
            // "A".
            if (TextUtils.isEmpty(room.song_name) && TextUtils.isEmpty(room.singer)) {
                infoTv.setText("");
            } else {
                infoTv.setText(TextUtils.isEmpty(room.singer) ? room.song_name
                        : TextUtils.isEmpty(room.song_name) ? room.singer
                        : room.song_name + " - " + room.singer);
            }
        } else if (room.status == 0) {
            infoTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            infoTv.setText("还没有人排麦");
        }

        // Room type 1 shows the tag text and icon in place of the member count, the song line and
        // the divider.
        if (room.room_type == 1) {
            tagText.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);
            countTv.setVisibility(View.GONE);
            tagIcon.setVisibility(View.VISIBLE);
            infoTv.setVisibility(View.GONE);
        }

        SpannableString string = new SpannableString(room.name);
        // Only the first occurrence is highlighted: for name "Happy Room" and keyword "Room",
        // indexOf gives 6, so characters 6 to 10 get the highlight color.
        if (!TextUtils.isEmpty(room.name) && room.name.contains(keyword)) {
            int index = room.name.indexOf(keyword);
            string.setSpan(
                    new ForegroundColorSpan(SkinManager.getInstance().
                    getColor(SkinColorKeys2.HIGHLIGHT)), 
                    index,
                    index + keyword.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        nameTv.setText(string);
        String id = room.id + "";
        // The "房间ID: " prefix is part of the searched text, so matches can land there too. For id
        // 12345 and keyword "234", the text is "房间ID: 12345", the prefix is 6 characters long, and
        // the span covers 7 to 10.
        SpannableString string2 = new SpannableString("房间ID: " + id);
        if (!TextUtils.isEmpty(string2) && string2.toString().contains(keyword)) {
            int index = string2.toString().indexOf(keyword);
            string2.setSpan(
                    new ForegroundColorSpan(
                            mContext.getResources().getColor(R.color.desc_text_color)),
                    index,
                    index + keyword.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        idTv.setText(string2);

        // Counts of 10000 or more are shown in units of 万, rounded half-up to a whole number:
        // 15000 shows "2万人", 14999 shows "1万人", and 9999 shows "9999人".
        if (room.roomate_cnt >= 10000) {
            BigDecimal db = new BigDecimal(room.roomate_cnt);
            BigDecimal db1 = new BigDecimal(10000);
            db = db.divide(db1, 0, RoundingMode.HALF_UP);
            countTv.setText(db.toPlainString() + "万人");
        } else {
            countTv.setText(room.roomate_cnt + "人");
        }
        // Logs sourceType and the 1-based row position, then opens the room.
        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KtvStatistics.onEvent(KGCommonApplication.getContext(),
                        "ktv_kroom_ktvtab_search_ktvroom_click", "" + sourceType, "" + (position+1));
                enterRoom(room);
            }
        });
    }

    private void enterRoom(Room room) {
        // Logs "20" for sourceType 3 and "1" for every other source type.
        KtvStatistics.onEvent(KGCommonApplication.getContext(),
                "ktv_kroom_KTVtab_search_KTVroom_click_v130",
                sourceType == 3 ? "20" : "1");

        // The room is opened only after the module has loaded; load errors go to
        // DefaultErrorAction, and no room is opened.
        KtvSecondModuleLoader
                .loadModuleAsyncWithContext("ktvsearchkroomadapter:start", mContext)
                .subscribe(new Action1<KtvTargetHolder>() {
                    public void call(KtvTargetHolder ktvTargetHolder) {
                        onLoaded(ktvTargetHolder);
                    }

                    private void onLoaded(KtvTargetHolder holder) {
                        holder.getKtvTarget()
                                .startLoopLiveFragment(fragment, room, "3");
                    }
                }, new DefaultErrorAction());
    }

    public void setKeyword(String keyword) {
        // Takes effect on the next bind; rows already drawn keep their old highlight.
        this.keyword = keyword;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
