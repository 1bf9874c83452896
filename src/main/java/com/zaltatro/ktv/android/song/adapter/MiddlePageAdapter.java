/*
 * Builds the mixed rows of a room list page: title headers (viewType 0) and room rows (viewType
 * 1), each drawn by a delegate that matches on viewType and calls bindItem. updateRooms replaces
 * everything with a header plus first-section rooms and a second header plus recommended rooms.
 * appendRooms adds more recommended rooms with no header. The items field mirrors the adapter's
 * data, and getItemViewType and the divider rules read both it and firstSectionSize. Room rows
 * show a cover, an optional mic tag, the current song, the title and a listener count, and taps
 * are passed to the room listener by position.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.type.SkinColorKeys2;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.multitype.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.multitype.base.AdapterViewHolder;
import com.zaltatro.ktv.android.common.adapter.multitype.base.ItemViewDelegate;
import com.zaltatro.ktv.android.common.icon.widget.RoundTextView;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.kroom.enitity.MiddlePageRoomInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MiddlePageAdapter extends BaseListAdapter {

    /**
     * Kept in step with the adapter's data by updateRooms and appendRooms; getItemViewType indexes
     * into it.
     */
    private List<MiddlePageItem> items = new ArrayList<>();
    private Drawable songIcon;
    private Drawable noSongIcon;
    private String headerText;
    private OnRoomClickListener listener;
    /**
     * Number of first-section rooms, or 0 when that section is empty. bindItem uses it to find the
     * last room before the second header.
     */
    private int firstSectionSize;
    private int recommendSize;

    /**
     * A header row carries only a title. A room row carries the room and a source value, which is
     * 0 for first-section rooms and 1 for recommended or appended rooms.
     */
    public static class MiddlePageItem {
        public int viewType;
        public MiddlePageRoomInfo room;
        public int source;
        public String title;

        public MiddlePageItem(int viewType, int source, MiddlePageRoomInfo room) {
            this.viewType = viewType;
            this.room = room;
            this.source = source;
        }

        public MiddlePageItem(int viewType, String title) {
            this.viewType = viewType;
            this.title = title;
        }
    }

    public MiddlePageAdapter(Context context, String name) {
        super(context);
        // mutate gives each icon its own drawable state, so the tint filter does not spread to
        // other users of the same resource.
        this.songIcon = context.getResources().getDrawable(ResourceIds.DrawableRes.room_song_icon).mutate();
        songIcon.setColorFilter(SkinManager.getInstance().getColor(SkinColorKeys2.ICON_TINT), PorterDuff.Mode.SRC_IN);
        this.noSongIcon = context.getResources().getDrawable(ResourceIds.DrawableRes.room_no_song_icon).mutate();
        noSongIcon.setColorFilter(SkinManager.getInstance().getColor(SkinColorKeys2.ICON_TINT), PorterDuff.Mode.SRC_IN);
        // The first-section header text is the formatted string resource with the given name
        // inserted.
        headerText = context.getResources().getString(ResourceIds.KtvStringResource.middle_page_room_header, name);
        addItemViewDelegate(new HeaderDelegate());
        addItemViewDelegate(new RoomDelegate());
    }

    public void updateRooms(List<MiddlePageRoomInfo> firstSection, List<MiddlePageRoomInfo> recommend) {
        items = buildItems(firstSection, recommend);
        setData(items);
    }

    /**
     * Appended rooms are added as recommended rooms (source 1) without a header, and their status
     * is left unchanged. Empty or null input adds nothing.
     */
    public void appendRooms(List<MiddlePageRoomInfo> data) {
        List<MiddlePageItem> addItems = new ArrayList<>();
        if (!CollectionUtils.isEmpty((Collection) data)) {
            for (int i = 0; i < data.size(); i++) {
                MiddlePageRoomInfo room = data.get(i);
                addItems.add(new MiddlePageItem(1, 1, room));
            }
        }
        // Updates the local mirror as well as the adapter, so getItemViewType keeps matching the
        // shown positions.
        items.addAll(addItems);
        addData(addItems);
    }

    @Override
    public int getItemViewType(int position) {
        if (items == null) {
            return 0;
        }
        return items.get(position).viewType;
    }

    /**
     * Positions come out as header, first section, header, recommended. With 3 first-section
     * rooms, those rooms sit at positions 1 to 3 and the second header at 4. firstSectionSize is
     * reset to 0 on each build, and recommendSize is updated only when its section is non-empty.
     */
    private List<MiddlePageItem> buildItems(List<MiddlePageRoomInfo> firstSection, List<MiddlePageRoomInfo> recommend) {
        List<MiddlePageItem> newList = new ArrayList<>();
        firstSectionSize = 0;
        if (!CollectionUtils.isEmpty((Collection) firstSection)) {
            newList.add(new MiddlePageItem(0, headerText));
            firstSectionSize = firstSection.size();
            for (int i = 0; i < firstSectionSize; i++) {
                MiddlePageRoomInfo room = firstSection.get(i);
                // Every first-section room is forced to status 1, so it shows its song name rather
                // than the no-song text.
                room.setStatus(1);
                newList.add(new MiddlePageItem(1, 0, room));
            }
        }

        if (!CollectionUtils.isEmpty((Collection) recommend)) {
            newList.add(new MiddlePageItem(0, "推荐K房"));
            recommendSize = recommend.size();
            for (int i = 0; i < recommendSize; i++) {
                MiddlePageRoomInfo room = recommend.get(i);
                newList.add(new MiddlePageItem(1, 1, room));
            }
        }

        return newList;
    }

    class HeaderDelegate implements ItemViewDelegate<MiddlePageItem> {

        @Override
        public int getLayoutId() {
            return ResourceIds.LayoutIds.middle_page_header_item;
        }

        @Override
        public boolean isForType(MiddlePageItem item, int position) {
            return item.viewType == 0;
        }

        @Override
        public void bindView(AdapterViewHolder holder, MiddlePageItem item, int position) {
            bindItem(holder, item, position);
        }
    }

    class RoomDelegate implements ItemViewDelegate<MiddlePageItem> {
        @Override
        public int getLayoutId() {
            return ResourceIds.LayoutIds.middle_page_room_item;
        }

        @Override
        public boolean isForType(MiddlePageItem item, int position) {
            return item.viewType == 1;
        }

        @Override
        public void bindView(AdapterViewHolder holder, MiddlePageItem item, int position) {
            bindItem(holder, item, position);
        }

    }

    protected void bindItem(AdapterViewHolder holder, final MiddlePageItem item, final int position) {
        if (item == null) {
            return;
        }
        // A header's top divider is hidden only at position 0, so the first header has no line
        // above it while a later header does.
        if (item.viewType == 0) {
            View footer = holder.getView(ResourceIds.ViewIds.header_top_divider);
            if (position == 0) {
                footer.setVisibility(View.GONE);
            } else {
                footer.setVisibility(View.VISIBLE);
            }

            TextView title = (TextView) holder.getView(ResourceIds.ViewIds.header_title);
            title.setText(item.title);
        } else if (item.viewType == 1) {
            if (item.room == null) {
                return;
            }

            View divider = holder.getView(ResourceIds.ViewIds.room_bottom_divider);
            // Room rows start at position 1, so the last first-section room sits at position
            // firstSectionSize. With 2 rooms, position 2 hides its divider because a header
            // follows it. The final row of the list also hides its divider.
            if (firstSectionSize > 0 && position == firstSectionSize) {
                divider.setVisibility(View.GONE);
            } else if (position == getItemCount() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

            View itemContainer = holder.getView(ResourceIds.ViewIds.room_item_container);
            ImageView avatars = (ImageView) holder.getView(ResourceIds.ViewIds.room_cover);
            TextView song = (TextView) holder.getView(ResourceIds.ViewIds.room_song);
            TextView songName = (TextView) holder.getView(ResourceIds.ViewIds.room_title);
            TextView count = (TextView) holder.getView(ResourceIds.ViewIds.room_listener_count);
            RoundTextView flag = (RoundTextView) holder.getView(ResourceIds.ViewIds.room_mic_tag);
            // Both views are reset to visible each time, because recycled holders reuse them.
            count.setVisibility(View.VISIBLE);
            song.setVisibility(View.VISIBLE);
            int defaultCover = ResourceIds.DrawableRes.room_cover_default;
            com.bumptech.glide.Glide.with(mContext).load(ImageUrlUtils.getImageUrl(item.room.getImage())).placeholder(defaultCover).into(avatars);
            // Only mic type 1 shows the tag, with fixed text and fill colour; any other type hides
            // it.
            if (item.room.getMic_type() == 1) {
                flag.setVisibility(View.VISIBLE);
                flag.setText("抢麦");
                flag.setmFillColor(Color.parseColor("#ff7d3e"));
            } else {
                flag.setVisibility(View.GONE);
            }

            // Status 1 shows the song with the tinted icon, or a blank line with no icon when the
            // song name is empty. Status 0 shows the no-song icon and text. Any other status
            // leaves the song view unchanged.
            if (item.room.getStatus() == 1) {
                if (TextUtils.isEmpty(item.room.getSong_name())) {
                    song.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    song.setText("");
                } else {
                    song.setCompoundDrawablesWithIntrinsicBounds(songIcon, null, null, null);
                    song.setText(item.room.getSong_name());
                }
            } else if (item.room.getStatus() == 0) {
                song.setCompoundDrawablesWithIntrinsicBounds(noSongIcon, null, null, null);
                song.setText(ResourceIds.KtvStringResource.room_no_song);
            }

            // Concatenating with an empty string shows "null" instead of failing when the title is
            // missing.
            songName.setText("" + item.room.getTitle());
            songName.setSelected(true);

            // Counts of 10000 or more are shown in units of 万, rounded half up to a whole number.
            // For example, 15000 gives 1.5, which rounds to "2万人", and 14999 gives "1万人". Smaller
            // counts such as 9999 show as "9999人".
            if (item.room.getListener_cnt() >= 10000) {
                count.setText(
                        new BigDecimal(item.room.getListener_cnt()).divide(new BigDecimal(10000), 0, RoundingMode.HALF_UP).toPlainString() + "万人");
            } else {
                count.setText(item.room.getListener_cnt() + "人");
            }
            itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the adapter position, which counts header rows, so it is not an
                        // index into either room list.
                        listener.onRoomClick(position);
                    }
                }
            });
        }
    }

    protected boolean isItemClickable(int position) {
        // Only position 0, the first header, is reported as not clickable; later headers return
        // true.
        if (position == 0) {
            return false;
        } else {
            return true;
        }
    }

    public void setOnRoomClickListener(OnRoomClickListener listener) {
        this.listener = listener;
    }

    public interface OnRoomClickListener {
        void onRoomClick(int position);
    }
}
