/*
 * Builds the sound-filter grid: a header plus seven items, index 0 for "off" and 1 to 6 for
 * filters. The header type depends on network availability. A tap maps the grid position back to
 * an item index by subtracting 4. If a song listener is set, the tap opens its voice-effect
 * dialog; otherwise it applies the filter. Applying a filter persists the choice in ConfigPrefs,
 * enables or disables that track on KtvPlayerManager2 and logs a statistics event when the choice
 * changes. Items 5 and 6 carry a "new" mark until they are first chosen, and that state is kept in
 * ConfigPrefs.
 */
package com.zaltatro.ktv.android.record.helper2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.GridViewWithHeaderAndFooter;
import com.zaltatro.ktv.android.record.adapter.ItemSelectAdapter;
import com.zaltatro.ktv.android.record.entity.ItemEntity;
import com.zaltatro.ktv.android.record.effect.EffectColorTheme;
import com.zaltatro.ktv.android.song.helper.AppGuideHelper;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;
import com.zaltatro.ktv.framework.common.util.NetworkChecker;
import com.zaltatro.ktv.framework.service.KtvPlayerManager2;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

public class SoundFilterDelegate extends BaseDelegate implements View.OnClickListener, AdapterView.OnItemClickListener {
    private GridViewWithHeaderAndFooter gridView;
    private ItemSelectAdapter filterAdapter;
    private List<ItemEntity> filterItems;
    /**
     * Index into filterItems. The same number is passed to setTrackEnabled as the track.
     */
    private int selectedFilter;
    private TextView filterNameView;
    private int highlightColor;
    private SongInfo songInfo;
    private AppGuideHelper songListener;

    public int getSelectedFilter() {
        return selectedFilter;
    }

    /**
     * The field is set before applySelection, so that call sees no change and logs no choice
     * event.
     */
    public void setSelectedFilter(int selectedFilter) {
        this.selectedFilter = selectedFilter;
        applySelection(selectedFilter);
    }

    public void setSongListener(AppGuideHelper songListener) {
        this.songListener = songListener;
    }

    public void setSongInfo(SongInfo songInfo) {
        this.songInfo = songInfo;
    }

    public SoundFilterDelegate(KtvBaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        initViews(view);
    }
    /**
     * filterNameView is bound only with the offline header. With network it stays null, and
     * applySelection skips the name update.
     */
    private void initViews(View view) {
        filterAdapter = new ItemSelectAdapter(context);

        gridView = (GridViewWithHeaderAndFooter) view.findViewById(ResourceIds.id.sound_filter_grid);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setClipChildrenSupper(false);
        View headerView = null;
        if (NetworkChecker.isAvailable()) {
            headerView = LayoutInflater.from(context).inflate(ResourceIds.layout.sound_filter_header_simple, null);
        } else{
            headerView = LayoutInflater.from(context).inflate(ResourceIds.layout.sound_filter_header, null);
            filterNameView = (TextView) headerView.findViewById(ResourceIds.id.sound_filter_name);

        }

        if(gridView.getHeaderViewCount()>0) gridView.removeHeaderView(headerView);
        gridView.addHeaderView(headerView);

        filterItems = new ArrayList<ItemEntity>();
        filterItems.add(new ItemEntity(ResourceIds.drawable.sound_filter_off, "关", 0, context.getResources().getString(ResourceIds.string.sound_filter_off_desc),false));

        filterItems.add(new ItemEntity(ResourceIds.drawable.sound_filter_1, context.getResources().getString(ResourceIds.string.sound_filter_1_name), 1, context.getResources().getString(ResourceIds.string.sound_filter_1_desc),false));
        filterItems.add(new ItemEntity(ResourceIds.drawable.sound_filter_2, context.getResources().getString(ResourceIds.string.sound_filter_2_name), 2, context.getResources().getString(ResourceIds.string.sound_filter_2_desc),false));
        filterItems.add(new ItemEntity(ResourceIds.drawable.sound_filter_3, context.getResources().getString(ResourceIds.string.sound_filter_3_name), 3, context.getResources().getString(ResourceIds.string.sound_filter_3_desc),false));

        filterItems.add(new ItemEntity(ResourceIds.drawable.sound_filter_4, context.getResources().getString(ResourceIds.string.sound_filter_4_name), 4, context.getResources().getString(ResourceIds.string.sound_filter_effect_desc),false));

        // The last argument is true while the ConfigPrefs key is unset; markFilterSeen later sets
        // the key and clears isNew.
        filterItems.add(new ItemEntity(ResourceIds.drawable.sound_filter_ratoms_surround, context.getResources().getString(ResourceIds.string.sound_filter_ratoms_surround_name), 5, context.getResources().getString(ResourceIds.string.sound_filter_effect_desc),!ConfigPrefs.getBoolean("keyRecordPlayerRatomsSurroundNewIsShow",false)));
        filterItems.add(new ItemEntity(ResourceIds.drawable.sound_filter_vinyl_engine, context.getResources().getString(ResourceIds.string.sound_filter_vinyl_engine_name), 6, context.getResources().getString(ResourceIds.string.sound_filter_effect_desc),!ConfigPrefs.getBoolean("keyRecordPlayerVinylEngineNewIsShow",false)));

        filterAdapter = new ItemSelectAdapter(context);
        filterAdapter.setList(filterItems);
        filterAdapter.setLocked(true);

        gridView.setAdapter(filterAdapter);

        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.id.sound_filter_button) {
            KtvStatistics.onEvent(context, "ktv_toningpage_click_soundfilter");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With a listener set, every item position opens the dialog instead of applying the
        // filter. For example, position 9 gives index 5, marks item 5 as seen and opens the dialog
        // with 6. Otherwise position minus 4 is applied, and header positions below 4 become
        // negative and are ignored.
        if(songListener != null&&position>=4){
            songListener.setSongInfo(songInfo);
            int filterPosition = position - 4;
            ItemEntity tempItem = null;
            if(filterItems!=null && filterPosition>-1 && filterPosition<filterItems.size()) {
                tempItem = filterItems.get(filterPosition);
            }
            markFilterSeen(filterPosition, tempItem);
            filterAdapter.notifyDataSetChanged();
            songListener.showVoiceEffectDialog(filterPosition+1);
        }else{
            applySelection(position - 4);
        }
    }

    /**
     * Only indexes 5 and 6 have a "new" flag. Writing the key to ConfigPrefs keeps the flag off
     * the next time the grid is built.
     */
    private void markFilterSeen(int position, ItemEntity item) {
        if (position == 5 && item != null) {
            ConfigPrefs.putBoolean("keyRecordPlayerRatomsSurroundNewIsShow", true);
            item.isNew = false;
        } else if (position == 6 && item != null) {
            ConfigPrefs.putBoolean("keyRecordPlayerVinylEngineNewIsShow", true);
            item.isNew = false;
        }
    }

    /**
     * Negative indexes and index 7 return without any change.
     */
    private void applySelection(int position) {
        if (filterAdapter == null || position < 0) {
            return;
        }
        if (position == 7) {
            return;
        }

        filterAdapter.selectedIndex = position;

        ItemEntity tempItem = null;

        if(filterItems!=null && position>-1 && position<filterItems.size()) {
            tempItem = filterItems.get(position);
        }
        if(tempItem!=null&&filterNameView!=null)
            filterNameView.setText(tempItem.description);

        markFilterSeen(position, tempItem);

        // Logs the choice only when it differs from the current selection. Selecting 3 while on 0
        // logs "3".
        if(position!=selectedFilter) {
            KtvStatistics.onEventWithValue(context, "ktv_toningpage_soundfilter_choice", String.valueOf(position));
        }
        selectedFilter = position;
        ConfigPrefs.putInt("keyRecordPlayerLastSelectViper", selectedFilter);

        // Index 0 ("off") calls setTrackEnabled(0, false). Any other index enables that track, so
        // selecting 3 calls setTrackEnabled(3, true).
        if (selectedFilter > 0) {
            KtvPlayerManager2.getInstance().setTrackEnabled(selectedFilter, true);
        } else {
            KtvPlayerManager2.getInstance().setTrackEnabled(selectedFilter, false);
        }

        filterAdapter.notifyDataSetChanged();

    }

    /**
     * Indexes past the end are clamped to the last palette entry; for example, theme 99 with 5
     * preset colours becomes 4. When theme2 is 0 the preset palette is indexed by theme, otherwise
     * the theme palette by theme2. The colour is stored even without an adapter, but it is applied
     * only when one exists.
     */
    public void setHighlightColor(int theme, int theme2) {
        if(theme >= EffectColorTheme.presetColors.length)
            theme = EffectColorTheme.presetColors.length - 1;
        if(theme2 >= EffectColorTheme.themeColors.length)
            theme2 = EffectColorTheme.themeColors.length - 1;

        if(theme2 == 0)
            highlightColor = Color.parseColor(EffectColorTheme.presetColors[theme]);
        else
            highlightColor = Color.parseColor(EffectColorTheme.themeColors[theme2]);
        if(filterAdapter != null) {
            filterAdapter.setBackgroundColor(highlightColor);
        }
    }
}
