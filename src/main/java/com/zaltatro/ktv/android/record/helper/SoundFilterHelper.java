/*
 * Builds the sound-effect preset grid and keeps the chosen preset in sync with the adapter
 * highlight, the name label, a stored preference and KtvEqualizerService. initView creates the
 * header and seven preset items, with index 0 as the off entry. Grid clicks reach onItemClick with
 * positions shifted by 4 and go either to the song helper or to selectFilter. Items 5 and 6 carry
 * a new badge until they are picked once, and that state is stored in preferences. setFilterColor
 * picks an accent colour for the adapter from ColorPalette.
 */
package com.zaltatro.ktv.android.record.helper;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.widget.GridViewWithHeaderAndFooter;
import com.zaltatro.ktv.android.record.adapter.PresetAdapter;
import com.zaltatro.ktv.android.record.entity.PresetItem;
import com.zaltatro.ktv.android.record.util.ColorPalette;
import com.zaltatro.ktv.android.song.helper.SongDownloadGuideHelper;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.DebugSwitch;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.framework.service.KtvEqualizerService;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理音效
 *
 */
public class SoundFilterHelper
		extends KtvBaseDelegate
		implements View.OnClickListener,AdapterView.OnItemClickListener {

	private PresetAdapter filterAdapter;

	private GridViewWithHeaderAndFooter filterGrid;

	private TextView filterNameView;

	/**
	 * Index into filterItems of the current preset. Index 0 is the off entry, which disables the
	 * equalizer filter.
	 */
	private int selectedFilter = 0;

	private List<PresetItem> filterItems;

	private int filterColor;


	private SongDownloadGuideHelper songHelper;

    private SongInfo songInfo;


	public int getSelectedFilter() {
		return selectedFilter;
	}

	/**
	 * selectedFilter is assigned before selectFilter runs, so the change check there sees no
	 * change and no choice statistic is sent for this call.
	 */
	public void setSelectedFilter(int selectedFilter) {
		this.selectedFilter = selectedFilter;
		selectFilter(selectedFilter);
	}

	public void setSongHelper(SongDownloadGuideHelper songHelper) {
		this.songHelper = songHelper;
	}

    public void setSongInfo(SongInfo songInfo) {
        this.songInfo = songInfo;
    }

    public SoundFilterHelper(KtvBaseFragment fragment) {
		super(fragment);
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		initFilterGrid(view);
	}

	private void initFilterGrid(View view) {
		filterAdapter = new PresetAdapter(context);
		filterGrid = (GridViewWithHeaderAndFooter) view.findViewById(ResourceIds.ViewIds.preset_grid);
		// 将GridView的选中色设为透明
		filterGrid.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		filterGrid.setClipChildrenSupper(false);


        View headview;

        // Under the debug switch the big header is used and filterNameView stays null, so
        // selectFilter skips the name update.
        if(DebugSwitch.isEnabled()){
            headview = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.selected_preset_big,null);
        }else {
            headview = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.selected_preset, null);
            filterNameView = (TextView) headview.findViewById(ResourceIds.ViewIds.sing_preset_info_effect);
        }

		if(filterGrid.getHeaderViewCount() > 0)
			filterGrid.removeHeaderView(headview);

		filterGrid.addHeaderView(headview);

		// List order is the preset index: each item's third argument equals its position, and
		// selectFilter, clearNewFlag and the equalizer call rely on that.
		filterItems = new ArrayList<>();
		filterItems.add(new PresetItem(ResourceIds.DrawableIds.preset_off,"关",0,context.getResources().getString(ResourceIds.StringIds.preset_off_desc),false));
		filterItems.add(new PresetItem(ResourceIds.DrawableIds.preset_icon_1,context.getResources().getString(ResourceIds.StringIds.preset_name_1),1,context.getResources().getString(ResourceIds.StringIds.preset_desc_1),false));
		filterItems.add(new PresetItem(ResourceIds.DrawableIds.preset_icon_2,context.getResources().getString(ResourceIds.StringIds.preset_name_2),2,context.getResources().getString(ResourceIds.StringIds.preset_desc_2),false));
		filterItems.add(new PresetItem(ResourceIds.DrawableIds.preset_icon_3,context.getResources().getString(ResourceIds.StringIds.preset_name_3),3,context.getResources().getString(ResourceIds.StringIds.preset_desc_3),false));
		filterItems.add(new PresetItem(ResourceIds.DrawableIds.preset_icon_4,context.getResources().getString(ResourceIds.StringIds.preset_name_4),4,context.getResources().getString(ResourceIds.StringIds.preset_vip_desc),false));
		// Surround and vinyl are marked new until their preference key is true; clearNewFlag
		// writes that key.
		filterItems.add(new PresetItem(ResourceIds.DrawableIds.preset_surround,context.getResources().getString(ResourceIds.StringIds.preset_name_surround),5,context.getResources().getString(ResourceIds.StringIds.preset_vip_desc),!KtvPreferences.getBoolean("keyRecordPlayerRatomsSurroundNewIsShow",false)));
		filterItems.add(new PresetItem(ResourceIds.DrawableIds.preset_vinyl,context.getResources().getString(ResourceIds.StringIds.preset_name_vinyl),6,context.getResources().getString(ResourceIds.StringIds.preset_vip_desc),!KtvPreferences.getBoolean("keyRecordPlayerVinylEngineNewIsShow",false)));

		filterAdapter = new PresetAdapter(context);
		filterAdapter.setList(filterItems);
		filterAdapter.setHeaderVisible(true);
		filterGrid.setAdapter(filterAdapter);

		filterGrid.setOnItemClickListener(this);

	}


	@Override
	public void onClick(View view) {
		if(view.getId() == ResourceIds.ViewIds.sing_preset_more){
			KtvStatistics.reportEvent(context,"ktv_toningpage_click_soundfilter");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Grid positions run 4 ahead of list indices, e.g. position 9 is index 5 (surround). With
		// a song helper set, every item at position 4 or above goes to onVipEffectClick with index
		// plus one, so surround passes 6, and selectedFilter is not changed.
		if (songHelper != null && position >= 4) {
			songHelper.setSongInfo(songInfo);
			int type = position - 4;
			PresetItem presetItem = null;
			if (filterItems != null && type > -1 && type <filterItems.size() ) {
				presetItem = filterItems.get(type);
			}
			clearNewFlag(type, presetItem);
			filterAdapter.notifyDataSetChanged();
			songHelper.onVipEffectClick(position - 4 + 1);
		} else {
			// Without a song helper the click selects directly. Positions below 4 give a negative
			// index, which selectFilter ignores.
			selectFilter(position - 4);
		}
	}

	/**
	 * 清楚新功能标志
	 *
	 * @param position
	 */
	private void clearNewFlag(int position, PresetItem presetItem) {
		// Only indices 5 and 6 have a badge. The stored flag keeps it off the next time initView
		// builds the list, and the item field removes it now once the adapter is notified.
		if(position == 5 && presetItem != null){
			KtvPreferences.putBoolean("keyRecordPlayerRatomsSurroundNewIsShow", true);
			presetItem.isNew = false;
		} else if(position == 6 && presetItem != null){
			KtvPreferences.putBoolean("keyRecordPlayerVinylEngineNewIsShow", true);
			presetItem.isNew = false;
		}
	}

	private void selectFilter(int position) {
		// Negative indices and index 7 are rejected; any other index is applied.
		if (filterAdapter != null && position >= 0 && position != 7) {
			filterAdapter.selectedPosition = position;
			PresetItem presetItem = null;
			if (filterItems != null && position > -1 && position <filterItems.size() ) {
				presetItem = filterItems.get(position);
			}
			if (presetItem != null && filterNameView != null) {
				filterNameView.setText(presetItem.name);
			}
			clearNewFlag(position, presetItem);
			// The choice statistic is sent only when the index differs from the previous one, so
			// picking the same preset again reports nothing.
			if(position != selectedFilter){
				KtvStatistics.reportEventWithValue(context,"ktv_toningpage_soundfilter_choice", String.valueOf(position));
			}
			selectedFilter = position;
			KtvPreferences.putInt("keyRecordPlayerLastSelectViper", selectedFilter);
			// The filter is enabled for any index above 0, so only the off entry passes false.
			if (selectedFilter > 0) {
				KtvEqualizerService.getInstance().setFilter(selectedFilter, true);
			} else {
				KtvEqualizerService.getInstance().setFilter(selectedFilter, false);
			}
			filterAdapter.notifyDataSetChanged();
		}
	}

	public void setFilterColor(int color, int alpha) {
		// Both indices are clamped only at the top, to the last entry of their palette.
		if (color >= ColorPalette.mainColors.length) {
			color = ColorPalette.mainColors.length - 1;
		}

		if (alpha >= ColorPalette.altColors.length)
			alpha = ColorPalette.altColors.length - 1;

		// An alpha of 0 takes the main palette by color. Any other alpha takes the alternate
		// palette by alpha and ignores color, e.g. (3, 2) gives altColors[2].
		if (alpha == 0) {
			filterColor = Color.parseColor(ColorPalette.mainColors[color]);
		} else {
			filterColor = Color.parseColor(ColorPalette.altColors[alpha]);
		}

		// The adapter gets the colour only if initView has already run, because initFilterGrid
		// does not read filterColor.
		if (filterAdapter != null) {
			filterAdapter.setAccentColor(filterColor);
		}

	}
}
