/*
 * Renders ForwardedOpusInfo rows with a cover and a listen count. When the item carries an
 * OpusBaseInfo with a player, the row also gets the singer's avatar, name, sex icon, opus name and
 * two badges. bindBadges turns the opus score and flags into the visibility and images of those
 * badge icons. Tapping such a row hands the whole item list and the row's position to
 * OpusPlayHelper. It then opens PlayOpusFragment through FragmentLauncher with the opus id, name,
 * owner id and hash.
 */
package com.zaltatro.ktv.android.zone.adapter;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.dto.sing.opus.ForwardedOpusInfo;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.NetWorkSquareImageView;
import com.zaltatro.ktv.android.message.widget.SkinSecondaryIconText;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.OpusPlayHelper;

public class ForwardedOpusAdapter extends BaseListAdapter2<ForwardedOpusInfo> {

	private boolean highlighted = false;

	public ForwardedOpusAdapter(Context context) {
		super(context);
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[] { 
				R.id.bqs,
				R.id.bqu,
				R.id.bqx, 
				R.id.bqy,
				R.id.bqw,
				R.id.bqv,
				R.id.bqz
			};
	}

	@Override
	public View getLayout(LayoutInflater mInflater, int position) {
		return mInflater.inflate(R.layout.qb, null);
	}

	public boolean getHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public void onRefresh() {
	}

	@Override
	public void renderData(int position, View convertView, ViewHolder holder) {
		ForwardedOpusInfo info = (ForwardedOpusInfo) getItem(position);

		if (null != info) {
			NetWorkSquareImageView opusCover = (NetWorkSquareImageView) holder.getView(R.id.bqs);
			ImageView playerHead = (ImageView) holder.getView(R.id.bqx);
			TextView opusName = (TextView) holder.getView(R.id.bqu);
			TextView forwardCount = (TextView) holder.getView(R.id.bqy);

			ImageView opusScoreImg = (ImageView) holder.getView(R.id.bqw);
			ImageView opusType = (ImageView) holder.getView(R.id.bqv);

			SkinSecondaryIconText directPlayCount = (SkinSecondaryIconText) holder.getView(R.id.bqz);

			// 设置作品封面
			String pictureUrl = info.getAlbumnURL();
			if (!TextUtils.isEmpty(pictureUrl)) {
				// Only the first "120" in the URL becomes "240": ".../120/a.jpg" turns into
				// ".../240/a.jpg", and a URL without "120" passes through unchanged.
				pictureUrl = pictureUrl.replaceFirst("120", "240");

				Glide.with(mContext)
					.load(ImageUrlUtils.getImageUrl(pictureUrl))
					.placeholder(2130840654)
					.error(R.drawable.a65)
					.into(opusCover);
			} else {
				opusCover.setImageResource(R.drawable.a65);
			}

			// 设置收听数
			int forwardNumber = info.getListenNum();
			String forwardNumberString = "";
			// Counts of 10000 and above are shown in units of ten thousand with one decimal,
			// formatted in the default locale: 12345 gives 12345 / 10000.0 = 1.2345, shown as
			// "1.2" plus the suffix. Counts of 9999 and below are shown as plain integers.
			if (forwardNumber > 9999) {
				forwardNumberString = String.format("%.1f", (float) forwardNumber / 10000.0);
				forwardNumberString += "万";
			} else {
				forwardNumberString = "" + forwardNumber;
			}
			directPlayCount.setText(forwardNumberString);

			OpusBaseInfo opusBaseInfo = info.getOpusBaseInfo();

			if (null != opusBaseInfo) {
				final OpusBaseInfo opusInfo = opusBaseInfo;
				final int pos = position;

				PlayerBase playerBase = opusBaseInfo.getPlayer();
				if (null != playerBase) {
					// 设置歌手名字
					if (playerBase.getSex() == 1) {
						// One of two raw drawable ids is chosen, by sex value 1 versus any other
						// value, and set as the end drawable of the name view.
						forwardCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130840613, 0);
					} else {
						forwardCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130840548, 0);
					}

					String headImg = playerBase.getHeadImg();

					// 加载头像
					Glide.with(mContext)
						.load(ImageUrlUtils.getAvatarUrl(headImg))
						.placeholder(2130838930)
						.transform(new BitmapTransformation[] {new GlideCircleTransform(mContext)})
						.into(playerHead);

					String playerName = playerBase.getNickname();
					forwardCount.setText(playerName);

					// 设置作品信息
					opusName.setText(opusInfo.getOpusName());
					opusName.requestLayout();

					PlayerBase playerBaseForInviter = opusInfo.getInviterPlayer();
					// An opus counts as invited only when an inviter exists and has a positive
					// player id.
					boolean hasInviteOpus = (null != playerBaseForInviter && playerBaseForInviter.getPlayerId() > 0)
						? true : false;
					// 解析作品信息
					bindBadges(opusInfo, hasInviteOpus, opusScoreImg, opusType);
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PlayerBase playerBase = opusInfo.getPlayer();
							if (null != playerBase) {
								// The statistics event is logged only when the opus owner differs
								// from the logged-in account.
								if (playerBase.getPlayerId() != AccountManager.getPlayerId()) {
									KtvStatistics.onEvent(mContext,
											"ktv_userhomepage_shareclick");
								}

								// mContext is cast to Activity, so this adapter must be built with
								// an Activity context; pos is the row's index within getItems().
								OpusPlayHelper.playFrom((Activity) mContext, getItems(), pos);

								openOpusPlayer(opusInfo.getOpusParentId(),
									opusInfo.getOpusName(), opusInfo.getPlayer().getPlayerId(),
									opusInfo.getOpusHash());
							}
						}
					});
				}

			}

		}

	}

	/**
	 *根据作品信息，动态添加小图标
	 */
	private void bindBadges(OpusBaseInfo info, boolean hasInviteOpus, ImageView opusScoreImg, ImageView opusTypeImg) {
		// 解析作品得分
		if (!TextUtils.isEmpty(info.getScore())) {
			String[] out = new String[1];
			// decryptAverageScore returns the score at index 0 and writes a key into out[0], and
			// getScoreLevelEnum needs both.
			int scoreForOpus = (int) SongScoreHelper.decryptAverageScore(info.getScore(), out)[0];
			String key = out[0];
			SongScoreHelper.ScoreLevel scoreLevel = SongScoreHelper.getScoreLevelEnum(scoreForOpus, key);

			//只显示SSS的勋章
			if (scoreLevel == SongScoreHelper.ScoreLevel.SSS) {
				opusScoreImg.setVisibility(View.VISIBLE);
			} else {
				opusScoreImg.setVisibility(View.GONE);
			}
		} else {
			opusScoreImg.setVisibility(View.GONE);
		}

		//显示小图标，作品类型、活动征集标识
		opusTypeImg.setVisibility(View.GONE);

		if (info.getActivityStatus() == -1) {
			opusTypeImg.setVisibility(View.GONE);
		} else if (info.getActivityStatus() == 0 || info.getActivityStatus() == 1) {
			opusTypeImg.setImageResource(R.drawable.y_);
			opusTypeImg.setVisibility(View.VISIBLE);
		}

		if (info.getIsSnippet() == 1) {
			//选段
			opusTypeImg.setImageResource(R.drawable.ye);
			opusTypeImg.setVisibility(View.VISIBLE);
		}

		if (info.getOpusType() == 3) {
			opusTypeImg.setVisibility(View.VISIBLE);
			opusTypeImg.setImageResource(R.drawable.yb);
		} else if (info.getOpusType() == 10) {
			opusTypeImg.setImageResource(R.drawable.yd);
			opusTypeImg.setVisibility(View.VISIBLE);
		}

		//邀唱
		if (hasInviteOpus) {
			opusTypeImg.setVisibility(View.VISIBLE);
			opusTypeImg.setImageResource(R.drawable.yc);
		}
	}

	protected void openOpusPlayer(Long opusParentId, String opusName, int playerId,
								  String opusHash) {
		Bundle data = new Bundle();
		// opusParentId is unboxed by putLong, so a null id throws NullPointerException.
		data.putLong("PLAY_OPUS_ID_KEY", opusParentId);
		data.putString("PLAY_OPUS_NAME_KEY", opusName);
		data.putInt("PLAY_OWNER_ID_KEY", playerId);
		data.putString("PLAY_OPUS_HASH_KEY", opusHash);

		FragmentLauncher.startFragment(PlayOpusFragment.class, data);
	}

}
