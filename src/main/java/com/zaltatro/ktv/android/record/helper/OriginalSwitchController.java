/*
 * Drives the switch between original vocals and accompaniment on the recording screen. The
 * constructor looks up the views, hides them, wires the click and starts an ApmReporter2 timing.
 * Song info and pitch level then decide through refreshState whether the switch button shows: it
 * shows when the song has an original track, or when pitchLevel is at least 3 for chorus
 * recordings and at least 2 otherwise. Clicks and refreshState both go through applySwitchState,
 * which moves the icon, moves the highlight drawable between the labels and notifies the
 * OnSwitchListener. reportState applies the same rule to record success, and it ends the timing
 * once.
 */
package com.zaltatro.ktv.android.record.helper;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.record.entity.RecordType;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

/**
 * 原声开关控制器
 */
public class OriginalSwitchController implements View.OnClickListener
{

	/**
	 * 容器
	 */
	private View container;
	/**
	 * 开关按钮
	 */
	private View switchButton;
	/**
	 * 当前位于左侧
	 */
	private TextView leftLabel;
	/**
	 * 当前位于右侧
	 */
	private TextView rightLabel;
	/**
	 * 开关图标
	 */
	private ImageView switchIcon;
	/**
	 * 切换图标背景
	 */
	private Drawable switchDrawable;
	/**
	 * 切换图标布局参数
	 */
	private FrameLayout.LayoutParams iconLayoutParams;
	/**
	 * 当前歌曲信息
	 */
	private SongInfo songInfo;
	/**
	 * 当前切换状态
	 */
	private boolean originalOn = false;
	/**
	 * 切换监听器
	 */
	private OnSwitchListener switchListener;
	/**
	 * Compared against 2 or 3 in refreshState and reportState; while it is 0, reportState does
	 * nothing.
	 */
	private int pitchLevel;
	private Activity activity;
	/**
	 * pk模式
	 */
	private boolean pkMode;
	/**
	 * 附加的fragment
	 */
	private RecordFragment recordFragment;

	/**
	 * activity must be assigned before initViews, which uses it for the dip conversion and the
	 * drawable lookup.
	 */
	public OriginalSwitchController(Activity activity, RecordFragment recordFragment, View container)
	{
		this.activity = activity;
		this.recordFragment = recordFragment;
		initViews(container);
		bindClick();
		// The -2L timing started here is ended only in reportState, at most once because of the
		// reported flag.
		ApmReporter2.getInstance().startTiming(ApmDataEnum.KTV_RECORD_ORIGINAL, -2L);
	}

	public void setPkMode(boolean flag)
	{
		this.pkMode = flag;
	}

	private void initViews(View container)
	{
		this.container = container.findViewById(R.id.b7c);
		this.switchButton = container.findViewById(R.id.b45);
		this.leftLabel = (TextView)container.findViewById(R.id.b48);
		this.rightLabel = (TextView)container.findViewById(R.id.b47);
		this.switchIcon = (ImageView)container.findViewById(R.id.b46);
		// Both views start hidden; only applySwitchState makes the button visible, and only
		// setSwitchVisibility shows the container again.
		this.container.setVisibility(View.GONE);
		this.switchButton.setVisibility(View.GONE);
		// The icon is 27dp wide and starts at LEFT gravity, the same position
		// applySwitchState(false) gives for accompaniment.
		iconLayoutParams = new FrameLayout.LayoutParams(NetworkUtils2.dip2px(activity, 27.0F), FrameLayout.LayoutParams.WRAP_CONTENT);
		iconLayoutParams.gravity = Gravity.LEFT;
		this.switchIcon.setLayoutParams(iconLayoutParams);
		this.switchDrawable = activity.getResources().getDrawable(R.drawable.a3h);
	}

	private void bindClick()
	{
		this.switchButton.setOnClickListener(this);
	}

	/**
	 * If original is on and a listener exists, the listener is told true again and nothing is
	 * redrawn or reported. Otherwise the switch is reset to accompaniment and reportState runs.
	 * For example, original on with no listener still falls through to refreshState(false).
	 */
	public void setPitchLevel(int pl)
	{
		this.pitchLevel = pl;
		if (isOriginalOn() && switchListener != null)
		{
			switchListener.onSwitched(true);
		}
		else
		{
			refreshState(false);
			reportState();
		}
	}

	/**
	 * Refreshing with false selects accompaniment whenever the switch is available; a null song
	 * hides the whole container.
	 */
	public void setSongInfo(SongInfo songInfo)
	{
		this.songInfo = songInfo;
		refreshState(false);
	}

	/**
	 * While this is 0, reportState skips everything; otherwise its value is sent as the "para"
	 * parameter.
	 */
	private int chorusMode = 0;

	public void setChorusMode(int mode)
	{
		this.chorusMode = mode;
	}

	/**
	 * Set on the first qualifying reportState call, so the "no original" event and endTiming fire
	 * once at most, while setSuccess runs on every qualifying call.
	 */
	private boolean reported = false;

	public void reportState()
	{
		// Worked case: chorus recording, pitchLevel 2, song without original. canCutOriginal is
		// false, success is set to false, and the first time the event carries "bestHash#2#mode".
		if (chorusMode != 0 && pitchLevel != 0 && songInfo != null && songInfo.getSongId() < 1000000000)
		{
			boolean canCutOriginal;
			if (recordFragment.getRecordType() == RecordType.CHORUS.getCode())
			{
				canCutOriginal = pitchLevel >= 3;
			}
			else
			{
				canCutOriginal = pitchLevel >= 2;
			}
			ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_RECORD_ORIGINAL, "para", "" + chorusMode);
			if (!songInfo.hasOriginal() && !canCutOriginal)
			{
				ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_RECORD_ORIGINAL, false);
				if (!reported)
				{
					String upload = new StringBuffer().append(songInfo.getBestHash()).append("#").append(pitchLevel).append("#").append(chorusMode).toString();
					KtvStatistics.onEvent(activity, "ktv_record_original_no", upload);
				}
			}
			else
			{
				ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_RECORD_ORIGINAL, true);
			}
			if (!reported)
			{
				reported = true;
				ApmReporter2.getInstance().endTiming(ApmDataEnum.KTV_RECORD_ORIGINAL, -2L);
			}
		}
	}

	/**
	 * 刷新
	 */
	public void refreshState(boolean switchToOrigin)
	{
		// Songs at or above 1000000000 hide the whole container. Below it, only the button is
		// toggled, and the container keeps whatever visibility setSwitchVisibility gave it.
		if (songInfo != null && songInfo.getSongId() < 1000000000)
		{
			boolean canCutOriginal;
			if (recordFragment.getRecordType() == RecordType.CHORUS.getCode())
			{
				canCutOriginal = pitchLevel >= 3;
			}
			else
			{
				canCutOriginal = pitchLevel >= 2;
			}
			// For example, a solo recording with pitchLevel 2 shows the switch even without an
			// original track.
			if (songInfo.hasOriginal() || canCutOriginal)
			{
				applySwitchState(switchToOrigin);
			}
			else
			{
				this.switchButton.setVisibility(View.GONE);
			}
		}
		else
		{
			this.container.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v)
	{
		// Ignored when there is no song, when setSwitchEnabled(false) disabled the container, or
		// when ClickFilter.isFastClick(500) reports a fast click.
		if (songInfo != null && this.container.isEnabled() && !ClickFilter.isFastClick(500))
		{
			if (v.getId() == R.id.b45)
			{
				if (originalOn)
				{
					// The "1#" prefix marks turning original off and "2#" marks turning it on.
					KtvStatistics.onEvent(activity, "ktv_click_original_switch", "1#" + songInfo.getHashKey() + "#" + songInfo.getBestHash());
					if (pkMode)
					{
						KtvStatistics.onEvent(activity, "ktv_pk_original_switch", "2");
					}
					applySwitchState(false);
				}
				else
				{
					KtvStatistics.onEvent(activity, "ktv_click_original_switch", "2#" + songInfo.getHashKey() + "#" + songInfo.getBestHash());
					if (pkMode)
					{
						KtvStatistics.onSimpleEvent(activity, "ktv_pk_original_switch");
					}
					applySwitchState(true);
				}
			}
		}
	}

	/**
	 * 设置开关的可用性
	 */
	public void setSwitchEnabled(boolean enabled)
	{
		this.container.setEnabled(enabled);
	}

	public void setSwitchVisibility(int visibility)
	{
		this.container.setVisibility(visibility);
	}

	/**
	 * 应用状态
	 *
	 * @param switchToOrigin true:选择原声, false:选择伴奏
	 */
	public void applySwitchState(boolean switchToOrigin)
	{
		// The one switchDrawable instance is moved between the labels, so only one label carries
		// the highlight at a time.
		if (switchToOrigin)
		{
			leftLabel.setBackgroundDrawable(switchDrawable);
			rightLabel.setBackgroundResource(0);
		}
		else
		{
			leftLabel.setBackgroundResource(0);
			rightLabel.setBackgroundDrawable(switchDrawable);
		}
		iconLayoutParams.gravity = switchToOrigin ? Gravity.RIGHT : Gravity.LEFT;
		this.switchIcon.setLayoutParams(iconLayoutParams);
		leftLabel.setAlpha(switchToOrigin ? 1f : 0.60f);
		rightLabel.setAlpha(!switchToOrigin ? 1f : 0.60f);
		// The listener runs before originalOn is updated, so calling isOriginalOn from inside
		// onSwitched returns the previous state.
		if (switchListener != null)
		{
			switchListener.onSwitched(switchToOrigin);
		}
		this.originalOn = switchToOrigin;
		// This also re-shows a button that refreshState hid earlier.
		this.switchButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 当前是否切换到原声
	 */
	public boolean isOriginalOn()
	{
		return originalOn;
	}

	public void setSwitchListener(OnSwitchListener listener)
	{
		this.switchListener = listener;
	}

	/**
	 * 切换监听器
	 */
	public interface OnSwitchListener
	{
		/**
		 * 切换
		 *
		 * @param isOrigin true: 当前为原声, false：当前为伴奏
		 */
		public void onSwitched(boolean isOrigin);
	}

}
