/*
 * Binds LiveInfo items to rows of a live-room list, showing a rounded cover, nickname, room
 * number, and either the room name or the current song with an animated wave. The first
 * pipe-separated tag is loaded as a bitmap into an icon that appears only once the load succeeds.
 * Honor icons are drawn by PlayerViewDelegate with the held fragment. Row clicks go to an
 * OnItemClickListener, except for rooms with contact support on devices reported as unsupported,
 * which show a toast.
 */
package com.zaltatro.ktv.android.live.adapter;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.device.DeviceStateUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.glide.RoundCornerTransform;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewCache;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.live.enitity.LiveInfo;
import com.zaltatro.ktv.android.song.view.KtvWaveView;
import com.zaltatro.ktv.delegate.PlayerViewDelegate;

public class LiveAdapter extends BaseListAdapter<LiveInfo>{
	private OnItemClickListener listener;
	/**
	 * Passed to PlayerViewDelegate.showHonorIcons on every bind; the adapter's context comes from
	 * this fragment's activity at construction.
	 */
	private Fragment fragment;
	
	public LiveAdapter(Fragment fragment) {
		super(fragment.getActivity());
		this.fragment = fragment;
	}
	
	@Override
	public int[] getFindViewByIDs(int pos) {
		// IDs of the row views that renderData fetches through the ViewCache.
		return new int[]{ResourceIds.ViewIds.liveNickname,ResourceIds.ViewIds.liveRoomName,ResourceIds.ViewIds.liveRoomNum,ResourceIds.ViewIds.liveWave,ResourceIds.ViewIds.liveTagIcon,ResourceIds.ViewIds.liveHonorIcon,ResourceIds.ViewIds.liveCover};
	}

	@Override
	public View getLayout(LayoutInflater mInflater,int postion) {
		return mInflater.inflate(ResourceIds.LayoutIds.liveListItem, null);
	}

	@Override
	public void renderData(final int position, View convertView, ViewCache cache) {
		final LiveInfo t = getItemT(position);
		if(t != null){
			ImageView cover = (ImageView)cache.findView(ResourceIds.ViewIds.liveCover);
			TextView nickName = (TextView)cache.findView(ResourceIds.ViewIds.liveNickname);
			TextView roomNum = (TextView)cache.findView(ResourceIds.ViewIds.liveRoomNum);
			TextView roomName = (TextView)cache.findView(ResourceIds.ViewIds.liveRoomName);
			KtvWaveView wave = (KtvWaveView)cache.findView(ResourceIds.ViewIds.liveWave);
			wave.setNormalColor(SkinManager.getInstance().getColor(SkinColorKeys.SECONDARY_TEXT));
			// An empty or null singing field shows the room name and stops and hides the wave;
			// otherwise the song replaces the room name and the wave animates.
			if(TextUtils.isEmpty(t.getSinging())){
				roomName.setText(t.getRoomName());
				wave.stop();
				wave.setVisibility(View.GONE);
			}else{
				roomName.setText(t.getSinging());
				wave.start();
				wave.setVisibility(View.VISIBLE);
			}
			final ImageViewCompat tag = (ImageViewCompat)cache.findView(ResourceIds.ViewIds.liveTagIcon);
			// Hidden on every bind so a recycled row never shows the previous item's icon; the
			// item becomes the view tag so the async callbacks can tell whether the row still
			// belongs to it.
			tag.setVisibility(View.GONE);
			tag.setTag(t);
			ImageViewCompat honor = (ImageViewCompat)cache.findView(ResourceIds.ViewIds.liveHonorIcon);
			String[] split = null;
			if(!TextUtils.isEmpty(t.getTags())){
				// Tags are pipe-separated: "a.png|b.png" gives ["a.png", "b.png"], while "|" alone
				// gives an empty array, which the length check below skips.
				split = t.getTags().split("\\|");
			}
			// 只显示第一个标签的图片，加载失败时隐藏
			if(split != null && split.length > 0){
				com.bumptech.glide.Glide.with(mContext).load(ImageUrlUtils.toFullUrl(split[0])).asBitmap().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).listener(new com.bumptech.glide.request.RequestListener<String, Bitmap>() {

					@Override
					public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<Bitmap> target,
						boolean isFirstResource) {
						// Hide only if the row still shows this item; returning false lets Glide
						// continue its normal failure handling.
						if(tag.getTag() == t){
							tag.setVisibility(View.GONE);
						}
						return false;
					}

					@Override
					public boolean onResourceReady(Bitmap resource, String model,
						com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
						return false;
					}
				}).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {

					@Override
					public void onResourceReady(Bitmap resource,
							com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
						// A reused row now bound to another item ignores this bitmap.
						if(tag.getTag() != t){
							return;
						}
						tag.setVisibility(View.VISIBLE);
						tag.setImageBitmap(resource);
					}
				});
			}
			PlayerViewDelegate.showHonorIcons(fragment, honor, t.getHonorAuthInfolist());
			com.bumptech.glide.Glide.with(mContext).load(ImageUrlUtils.toCoverUrl(t.getRoomImg())).placeholder(ResourceIds.DrawableIds.liveCoverPlaceholder).transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new RoundCornerTransform(mContext, ScreenUtils.dip2px(mContext, 3.0F), ScreenUtils.dip2px(mContext, 3.0F))}).into(cover);
			nickName.setText(t.getNickname());
			// Concatenating with an empty string passes a String, so setText never receives a
			// number it would read as a resource id.
			roomNum.setText("" + t.getRoomNum());
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is replaced on each bind and captures this row's position and
					// item; if no OnItemClickListener is set, clicks on supported rooms do
					// nothing.
					if(DeviceStateUtils.isContactUnsupported() && t.getSupportContact() == 1){
						ToastUtils.showToast(mContext, "该设备暂不支持连麦的房间哦");
					}else if(listener != null){
						listener.onItemClick(position);
					}
				}
			});
		}
	}
	
	public void setOnItemClickListener(OnItemClickListener l){
		listener = l;
	}
	
	public interface OnItemClickListener{
		public void onItemClick(int position);
	}
	
	/**
	 * Only affects rows rendered after the call.
	 */
	public void setFragment(Fragment fragment){
		this.fragment = fragment;
	}
}
