/*
 * Builds a sectioned search result list that mixes accompaniment songs, works, room entries and
 * chorus entries, handing each row's layout, view ids and binding to an adapter for that kind.
 * Callers pass lists in through the four setters, which store the list and a flag for whether its
 * header shows a more link, and then give it to addList under a section constant. The base adapter
 * asks this class for view types, layouts and view ids, then calls renderData or
 * renderSectionData, and each non-empty section gets one extra footer row of type 4. Tapping a
 * header's more link posts a SearchTabEvent on the default EventBus naming the matching tab.
 * setRoomAdapter has to be called before any room row is built, because the constructor creates
 * the other three adapters when they are null but never the room adapter.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dto.sing.song.songs.AccSearchSongItem;
import com.zaltatro.dto.sing.song.songs.SearchOpusResultList;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolderBase;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.KtvSectionedBaseAdapter;
import com.zaltatro.ktv.android.event.search.SearchTabEvent;
import com.zaltatro.ktv.android.kroom.entity.Room;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends KtvSectionedBaseAdapter implements View.OnClickListener {
    /**
     * Section type constants passed to addList and received back as sectionType or viewType; their
     * values are separate from the row view types 0 to 4 returned by getItemViewType.
     */
    private final int SECTION_ACCOMPANIMENT = 1;//伴奏
    private final int SECTION_WORK = 2;//作品
    private final int SECTION_CHORUS = 4;//合唱
    private final int SECTION_ROOM = 3;//K房
    /**
     * Row data for each section. The setters replace these references with the caller's lists, so
     * clearData empties the caller's list objects too.
     */
    private List<AccSearchSongItem> accSongs = new ArrayList<>();
    private List<Room> rooms = new ArrayList<>();
    private List<SearchOpusResultList.SearchOpusEntity> opusList = new ArrayList<>();
    private List<SearchOpusResultList.SearchOpusEntity> chorusList = new ArrayList<>();
    private SearchSongAdapter accAdapter;
    private RoomAdapter roomAdapter;
    private SearchOpusAdapter searchOpusAdapter;
    private SearchChorusAdapter chorusAdapter;
    private KtvBaseFragment fragment;

    /**
     * The header titles also serve as the more link's tag, which onClick compares against to
     * choose a tab.
     */
    private final String titleAccSection = "伴奏";
    private final String titleWorkSection = "作品";
    private final String titleChorusSection = "合唱";
    private final String titleRoomSection = "K房";

    /**
     * Whether each section's header shows its more link; set together with the data in the setters
     * and read in bindSectionTitle.
     */
    private boolean showAccSongs;
    private boolean showOpusSection;
    private boolean showRoomSection;
    private boolean showChorusSection;

    public SearchResultAdapter(Context context, KtvBaseFragment fragment, SearchChorusAdapter chorusAdapter,
            SearchOpusAdapter searchOpusAdapter, SearchSongAdapter accAdapter) {
        super(context);
        this.fragment = fragment;
        this.chorusAdapter = chorusAdapter;
        this.searchOpusAdapter = searchOpusAdapter;
        this.accAdapter = accAdapter;
        // Missing child adapters are created here with the host fragment; the room adapter is not
        // created here, and only setRoomAdapter sets it.
        if (this.chorusAdapter == null) {
            this.chorusAdapter = new SearchChorusAdapter(fragment, false, null);
        }

        if (this.searchOpusAdapter==null){
            this.searchOpusAdapter = new SearchOpusAdapter(fragment);
        }

        if (this.accAdapter==null){
            this.accAdapter = new SearchSongAdapter(fragment);
        }
    }

    public void setChorusList(List<SearchOpusResultList.SearchOpusEntity> chorusList, boolean showChorusSection) {
        // An empty or null list is ignored, as in the other three setters: the previous list and
        // more-link flag stay as they were and nothing is added.
        if (CollectionUtils.isNotEmpty(chorusList)) {
            this.chorusList = chorusList;
            this.showChorusSection = showChorusSection;
            addList(SearchResultAdapter.this.SECTION_CHORUS, chorusList);
        }
    }

    public void setOpusList(List<SearchOpusResultList.SearchOpusEntity> opusList, boolean showOpusSection) {
        if (CollectionUtils.isNotEmpty(opusList)) {
            this.opusList = opusList;
            this.showOpusSection = showOpusSection;
            addList(SearchResultAdapter.this.SECTION_WORK, opusList);
        }
    }

    public void setAccSongList(List<AccSearchSongItem> accSongs, boolean showAccSongs) {
        if (CollectionUtils.isNotEmpty(accSongs)) {
            this.accSongs = accSongs;
            this.showAccSongs = showAccSongs;
            addList(SearchResultAdapter.this.SECTION_ACCOMPANIMENT, accSongs);
        }
    }

    public void setRoomList(List<Room> roomList, boolean showRoomSection) {
        if (CollectionUtils.isNotEmpty(roomList)) {
            this.rooms = roomList;
            this.showRoomSection = showRoomSection;
            addList(SearchResultAdapter.this.SECTION_ROOM, roomList);
        }
    }

    /**
     * Maps a row to one of five view types: 0 accompaniment, 1 work, 2 room, 3 chorus, and 4 for
     * the footer row that getCountForSection adds after the last item. For example, with three
     * works, positions 0 to 2 return 1 and position 3, equal to opusList.size(), returns 4.
     */
    @Override
    protected int getItemViewType(int section, int position, int sectionType) {
        switch (sectionType) {
            case 0:
                // no section type given: take the first list (from this section on) that has data
                if (section == 0) {
                    return resolveSectionType(accSongs, rooms, opusList, chorusList);
                }
                // From section 1 on, accompaniment is no longer a candidate; from section 2 on,
                // works are dropped; from section 3 on, only chorus remains. This branch does not
                // single out the footer row.
                if (section == 1) {
                    return resolveSectionType(null, rooms, opusList, chorusList);
                }
                if (section == 2) {
                    return resolveSectionType(null, rooms, null, chorusList);
                }
                return resolveSectionType(null, null, null, chorusList);
            case SECTION_ACCOMPANIMENT:
                if (position == accSongs.size()) {
                    return 4;
                }
                return 0;

            case SECTION_WORK:
                if (position == opusList.size()) {
                    return 4;
                }
                return 1;
            case SECTION_ROOM:
                if (position == rooms.size()) {
                    return 4;
                }
                return 2;

            case SECTION_CHORUS:
                if (position == chorusList.size()) {
                    return 4;
                }
                return 3;
        }

        return -1;
    }

    /**
     * Checks in the order accompaniment, work, room, and returns 3 (chorus) when all the lists
     * passed are null or empty; works are checked before rooms even though the room parameter
     * comes first.
     */
    private int resolveSectionType(List<AccSearchSongItem> accSongs, List<Room> roomList, List<SearchOpusResultList.SearchOpusEntity> opusList,
            List<SearchOpusResultList.SearchOpusEntity> chorusList) {
        if (CollectionUtils.isNotEmpty(accSongs)) {
            return 0;
        }

        if (CollectionUtils.isNotEmpty(opusList)) {
            return 1;
        }

        if (CollectionUtils.isNotEmpty(roomList)) {
            return 2;
        }
        return 3;
    }

    /**
     * Sets the title and tags the more link with it so onClick can read it back, then shows the
     * link only if that section's flag is set; a title that matches none of the four leaves the
     * link's visibility as it was.
     */
    private void bindSectionTitle(TextView title, TextView more, String sectionTitle) {
        title.setText(sectionTitle);
        more.setTag(sectionTitle);

        if (titleAccSection.equals(sectionTitle)) {
            if (showAccSongs) {
                more.setVisibility(View.VISIBLE);
            } else {
                more.setVisibility(View.GONE);
            }
        } else if (titleWorkSection.equals(sectionTitle)) {
            if (showOpusSection) {
                more.setVisibility(View.VISIBLE);
            } else {
                more.setVisibility(View.GONE);
            }
        } else if (titleChorusSection.equals(sectionTitle)) {
            if (showChorusSection) {
                more.setVisibility(View.VISIBLE);
            } else {
                more.setVisibility(View.GONE);
            }
        } else if (titleRoomSection.equals(sectionTitle)) {
            if (showRoomSection) {
                more.setVisibility(View.VISIBLE);
            } else {
                more.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected int[] getItemViewIDs(int section) {
        if (section == 0) {
            return accAdapter.getFindViewByIDs(0);
        } else if (section == 1) {
            return searchOpusAdapter.getFindViewByIDs(0);
        } else if (section == 3) {
            return chorusAdapter.getGroupViewIds(0);
        } else {
            return roomAdapter.getFindViewByIDs(0);
        }
    }

    @Override
    protected int[] getSectionItemViewIDs(int section) {
        // Each header is looked up with these four ids, which renderSectionData reads.
        return new int[]{ViewIds.section_title, ViewIds.section_more, ViewIds.section_divider, ViewIds.section_top_line};
    }


    @Override
    protected View getLayout(int section) {
        if (section == 0) {
            return accAdapter.getLayout(layoutInflater, 0);
        } else if (section == 1) {
            return searchOpusAdapter.getLayout(layoutInflater, 0);
        } else if (section == 3) {
            return chorusAdapter.createGroupView(layoutInflater, null, 0);
        } else if (section == 2) {
            return roomAdapter.getLayout(layoutInflater, 0);
        }

        return layoutInflater.inflate(LayoutIds.search_section_header, null);
    }

    @Override
    protected View getSectionLayout(int section) {
        return layoutInflater.inflate(LayoutIds.search_section_header, null);
    }

    @Override
    public void renderData(int section, int itemIndex, View view, ViewHolder viewHolder) {
        // The type must match the cast below: 0 is AccSearchSongItem, 1 and 3 are
        // SearchOpusEntity, and 2 is Room; footer type 4 binds nothing here.
        int itemType = getItemViewType(section, itemIndex);

        Object object = getItem(section, itemIndex);
        if (object == null) {
            return;
        }

        if (itemType == 0) {
            // The divider is hidden only on each section's last item, checked against the list
            // this adapter holds; with 3 works, index 2 gets no divider.
            accAdapter.bindItemView(itemIndex, view, viewHolder, (AccSearchSongItem) object, false, itemIndex != accSongs.size() - 1);
        } else if (itemType == 1) {
            searchOpusAdapter.bindSearchOpus(itemIndex, viewHolder, (SearchOpusResultList.SearchOpusEntity) object,
                    itemIndex != opusList.size() - 1);
        } else if (itemType == 3) {
            chorusAdapter.bindGroupEntity(viewHolder, (SearchOpusResultList.SearchOpusEntity) object, view, false, itemIndex);
        } else if (itemType == 2) {
            roomAdapter.bindRoom(itemIndex, viewHolder, (Room) object);
        }
    }

    @Override
    public void renderSectionData(int section, View view, ViewHolderBase viewHolder, int viewType) {
        TextView title = (TextView) viewHolder.getView(ViewIds.section_title);
        TextView more = (TextView) viewHolder.getView(ViewIds.section_more);
        View divier = (View) viewHolder.getView(ViewIds.section_divider);
        View top_line = viewHolder.getView(ViewIds.section_top_line);
        // Headers are reset on each bind: the top line is shown, the inner divider is hidden, and
        // the more link is wired to this adapter's onClick.
        top_line.setVisibility(View.VISIBLE);
        more.setOnClickListener(this);
        divier.setVisibility(View.GONE);
        if (viewType == SECTION_ACCOMPANIMENT) {
            bindSectionTitle(title, more, titleAccSection);
        } else if (viewType == SECTION_WORK) {
            bindSectionTitle(title, more, titleWorkSection);
        } else if (viewType == SECTION_CHORUS) {
            bindSectionTitle(title, more, titleChorusSection);
        } else if (viewType == SECTION_ROOM) {
            bindSectionTitle(title, more, titleRoomSection);
        } else if (viewType == 0) {
            if (section == 0) {
                bindSectionByData(accSongs, rooms, opusList, chorusList, title, more);
            } else if (section == 1) {
                bindSectionByData(null, rooms, opusList, chorusList, title, more);
            } else if (section == 2) {
                bindSectionByData(null, rooms, null, chorusList, title, more);
            } else {
                bindSectionByData(null, null, null, chorusList, title, more);
            }
        }
    }

    /**
     * Chooses the title in the order accompaniment, work, room, defaulting to chorus; this matches
     * resolveSectionType so a header names the kind of rows beneath it.
     */
    private void bindSectionByData(List<AccSearchSongItem> accSongs, List<Room> roomList, List<SearchOpusResultList.SearchOpusEntity> opusEntityList, List<SearchOpusResultList.SearchOpusEntity> chorusList, TextView title, TextView more) {
        if (CollectionUtils.isNotEmpty(accSongs)) {
            bindSectionTitle(title, more, titleAccSection);
        } else if (CollectionUtils.isNotEmpty(opusEntityList)) {
            bindSectionTitle(title, more, titleWorkSection);
        } else if (CollectionUtils.isNotEmpty(roomList)) {
            bindSectionTitle(title, more, titleRoomSection);
        } else {
            bindSectionTitle(title, more, titleChorusSection);
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == ViewIds.section_more) {
            String moreTag = (String) v.getTag();
            SearchTabEvent event = new SearchTabEvent();
            if (titleAccSection.equals(moreTag)) {
                event.setTabType(2);//伴奏
            } else if (titleWorkSection.equals(moreTag)) {
                event.setTabType(3);//作品
            } else if (titleChorusSection.equals(moreTag)) {
                event.setTabType(5);//合唱
            } else if (titleRoomSection.equals(moreTag)) {
                KtvStatistics.onEventWithValue(mContext, "ktv_kroom_tab_enter", "2");
                event.setTabType(4);//K房
            }
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void clearData() {
        if (accSongs != null) {
            accSongs.clear();
        }
        if (opusList != null) {
            opusList.clear();
        }
        if (chorusList != null) {
            chorusList.clear();
        }

        if (rooms != null) {
            rooms.clear();
        }
        super.clearData();
    }


    @Override
    public int getItemViewTypeCount() {
        return 5;
    }

    // a non-empty section gets one extra footer row
    @Override
    public int getCountForSection(int section) {
        int size = super.getCountForSection(section);
        // For example, 3 items give a count of 4, while an empty section stays at 0 and gets no
        // footer.
        return size != 0 ? size + 1 : size;
    }


    /**
     * Must be called before rows of section 2, or of any section index above 3, are laid out or
     * bound, because getLayout, getItemViewIDs and renderData call the room adapter without a null
     * check.
     */
    public void setRoomAdapter(RoomAdapter roomAdapter) {
        this.roomAdapter = roomAdapter;
    }
}
