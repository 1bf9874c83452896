/*
 * Manages a three-tab vocal selector (voice on, voice off, accompaniment) and an effect toggle on
 * the practice screen. The selected tab is highlighted with a skin-coloured rounded drawable.
 * bindViews must run first, because it wires the clicks and builds the drawable. Every tab change
 * goes through selectTab: tabs 0 and 1 also switch DefaultKtvService's extended audio track and
 * post RecordCommand 304, while the effect toggle posts RecordCommand 305 with its new selected
 * state. updateSkin rebuilds the drawable when the skin colour changes.
 */
package com.zaltatro.ktv.android.record.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.attrs.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.framework.lyric.data.lang.LyricLanguage;
import com.zaltatro.framework.lyric3.KtvBaseLyricView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.record.request.RecordCommand;
import com.zaltatro.ktv.framework.service.DefaultKtvService;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

/**
 * 人声开关切换
 */

public class VoiceToggleController implements View.OnClickListener, SkinWidget
{
	private TextView voiceOnView;
	private TextView voiceOffView;
	private TextView accompanyView;
	private ImageView toggleIcon;
	private View tabContainer;
	private ImageView effectToggle;
	/**
	 * 切换背景
	 */
	private GradientDrawable selectedBackground;
	private Context context;
	/**
	 * Read from SkinManager at construction and again in updateSkin.
	 */
	private int skinColor;
	private int whiteColor;
	private int translucentWhite;
	/**
	 * 当前选中
	 */
	private int selectedTab;

	public VoiceToggleController(Context context)
	{
		this.context = context;
		skinColor = SkinManager.getInstance().getColor(SkinColorKeys.MAIN_COLOR);
		whiteColor = Color.parseColor("#FFFFFF");
		translucentWhite = Color.parseColor("#99ffffff");
	}

	public void bindViews(View tabContainer)
	{
		this.voiceOnView = (TextView)tabContainer.findViewById(R.id.b3x);
		this.voiceOffView = (TextView)tabContainer.findViewById(R.id.b3w);
		this.accompanyView = (TextView)tabContainer.findViewById(R.id.b3y);
		this.tabContainer = tabContainer.findViewById(R.id.b3v);
		this.toggleIcon = (ImageView)tabContainer.findViewById(R.id.b40);
		this.effectToggle = (ImageView)tabContainer.findViewById(R.id.b3z);

		voiceOnView.setOnClickListener(this);
		voiceOffView.setOnClickListener(this);
		accompanyView.setOnClickListener(this);
		effectToggle.setOnClickListener(this);

		// Runs after the views are found, but the drawable only appears once selectTab is called.
		applyBackground();
	}

	private void applyBackground()
	{
		selectedBackground = new GradientDrawable();
		selectedBackground.setColor(skinColor);
		// The 9dp radius is half the 18dp height, so the highlight has fully rounded ends.
		selectedBackground.setCornerRadius(NetworkUtils2.dip2px(context, 9.0F));
		selectedBackground.setSize(NetworkUtils2.dip2px(context, 27.0F), NetworkUtils2.dip2px(context, 18.0F));
	}

	@Override
	public void onClick(View v)
	{
		// Voice-on and voice-off behave as a toggle pair: clicking the already selected one
		// switches to the other. For example, with tab 1 selected, a click on voice-off selects 0.
		if (v.getId() == R.id.b3x)
		{
			if (selectedTab != 0)
			{
				selectTab(0);
			}
			else
			{
				selectTab(1);
			}
		}
		else if (v.getId() == R.id.b3w)
		{
			if (selectedTab != 1)
			{
				selectTab(1);
			}
			else
			{
				selectTab(0);
			}
		}
		else if (v.getId() == R.id.b3y)
		{
			// Accompaniment is always selected, even when it is already the selected tab.
			selectTab(2);
		}
		else if (v.getId() == R.id.b3z)
		{
			// The toggle's own selected state holds the effect setting; each click flips it and
			// posts the new value.
			if (!effectToggle.isSelected())
			{
				effectToggle.setSelected(true);
				EventBus.getDefault().post(new RecordCommand(305, new Object[]{true}));
			}
			else
			{
				effectToggle.setSelected(false);
				EventBus.getDefault().post(new RecordCommand(305, new Object[]{false}));
			}
		}
	}

	/**
	 * 显示切换容器
	 */
	public void showContainer()
	{
		tabContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * When showAll is false the toggle becomes INVISIBLE and keeps its space, and its selected
	 * state is left unchanged.
	 */
	public void setSwitchState(boolean showAll, boolean effectOpen)
	{
		if (showAll)
		{
			effectToggle.setVisibility(View.VISIBLE);
			if (effectOpen)
			{
				effectToggle.setSelected(true);
			}
			else
			{
				effectToggle.setSelected(false);
			}
		}
		else
		{
			effectToggle.setVisibility(View.INVISIBLE);
		}
	}

	public void applyLanguage(KtvBaseLyricView lyricView, boolean forListen, boolean isMandarin, LyricLanguage language)
	{
		// EXTRA is applied only for listening to a Mandarin song and is otherwise left as the view
		// has it; every other language forces ORIGIN. The start offset is reset in all cases.
		if (language == LyricLanguage.EXTRA)
		{
			if (forListen && isMandarin)
			{
				lyricView.setLanguage(LyricLanguage.EXTRA);
			}
		}
		else
		{
			lyricView.setLanguage(LyricLanguage.ORIGIN);
		}
		lyricView.setCustomStartOffset(lyricView.getNormalCellHeight());
	}

	/**
	 * 隐藏所有标签
	 */
	public void hideControls()
	{
		toggleIcon.setVisibility(View.GONE);
		tabContainer.setVisibility(View.GONE);
		effectToggle.setVisibility(View.GONE);
	}

	public void hideTitle()
	{
		voiceOnView.setVisibility(View.GONE);
	}

	/**
	 * Delegates to selectTab, which always does its statistics and posting for tabs 0 and 1.
	 */
	public void selectVoice(int index, boolean needNotify)
	{
		selectTab(index);
	}

	/**
	 * 选择标签
	 *
	 * @param tab 0表示开人声， 1表示关人声， 2表示伴奏
	 */
	public void selectTab(int tab)
	{
		// Stored before styling; a value outside 0 to 2 is stored but changes nothing on screen.
		this.selectedTab = tab;
		switch (tab)
		{
			case 0:
			{
				// 埋点上报
				KtvStatistics.onSimpleEvent(context, "ktv_practise_voiceon");

				voiceOnView.setTextColor(whiteColor);
				voiceOffView.setTextColor(translucentWhite);
				accompanyView.setTextColor(translucentWhite);
				voiceOnView.setBackgroundDrawable(selectedBackground);
				voiceOffView.setBackgroundDrawable(null);
				accompanyView.setBackgroundDrawable(null);

				// Turning the extended audio track on here, and off for tab 1, is what makes the
				// two tabs differ in sound; the 304 command carries the same flag.
				DefaultKtvService.getInstance().enableExtendAudioTrack(true);
				EventBus.getDefault().post(new RecordCommand(304, new Object[]{true}));
			}
			break;
			case 1:
			{
				// 埋点上报
				KtvStatistics.onSimpleEvent(context, "ktv_practise_voiceoff");

				voiceOffView.setTextColor(whiteColor);
				voiceOnView.setTextColor(translucentWhite);
				accompanyView.setTextColor(translucentWhite);
				voiceOffView.setBackgroundDrawable(selectedBackground);
				voiceOnView.setBackgroundDrawable(null);
				accompanyView.setBackgroundDrawable(null);

				DefaultKtvService.getInstance().enableExtendAudioTrack(false);
				EventBus.getDefault().post(new RecordCommand(304, new Object[]{false}));
			}
			break;
			// Accompaniment changes the text colours and backgrounds; audio track and events are
			// left as they were.
			case 2: // 切换到伴奏
			{
				voiceOnView.setTextColor(translucentWhite);
				voiceOffView.setTextColor(translucentWhite);
				accompanyView.setTextColor(whiteColor);
				accompanyView.setBackgroundDrawable(selectedBackground);
				voiceOnView.setBackgroundDrawable(null);
				voiceOffView.setBackgroundDrawable(null);
			}
			break;
		}
	}

	@Override
	public void updateSkin()
	{
		skinColor = SkinManager.getInstance().getColor(SkinColorKeys.MAIN_COLOR);
		// A fresh drawable is built and replaces the old one on the tab that shows it.
		GradientDrawable oldBackground = selectedBackground;
		applyBackground();
		for (TextView tab : new TextView[]{voiceOnView, voiceOffView, accompanyView})
		{
			// Only the selected tab holds the shared drawable, so at most one tab is swapped; tabs
			// with a null background never match.
			if (tab != null && tab.getBackground() == oldBackground)
			{
				tab.setBackgroundDrawable(selectedBackground);
			}
		}
	}

}
