/*
 * Rotates the photos fetched for the playing opus through an ImageSwitcher, either on an 8-second
 * timer or, with the kadian mode on, one step for each WHAT_KADIAN_ANIM message that reaches
 * dispatchMessage. Playback-state, chorus and fragment lifecycle callbacks start, pause or stop
 * the rotation. requestPhotos fetches the photo list, and loadPhoto downloads each photo and
 * appends its URL to photoUrls; the first ready photo starts showNextPhoto. showPhotoAt then loads
 * the chosen URL and animates it in. The switching, scheduled and currentOpusId fields are shared
 * by all these paths, and async results for an opus other than currentOpusId are dropped.
 */
package com.zaltatro.ktv.android.playopus.delegate;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.player.GetOpusPhotoList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvImageView;
import com.zaltatro.ktv.android.playopus.PlayOpusInfo;
import com.zaltatro.ktv.android.playopus.event.ChorusStateEvent;
import com.zaltatro.ktv.android.playopus.event.KadianStateEvent;
import com.zaltatro.ktv.android.playopus.event.KadianSwitchEvent;
import com.zaltatro.ktv.android.playopus.event.PlayOpusStateEvent;
import com.zaltatro.ktv.android.playopus.view.KadianTipsPopup;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.player.OpusPhotoList;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Random;
import java.util.Vector;

public class PhotoSwitchDelegate extends BaseDelegate implements View.OnClickListener {
    /**
     * Milliseconds between timed photo changes; showNextPhoto re-posts MSG_WHAT_FOR_ANIM with this
     * delay after each change.
     */
    private static final int DELAY_MESSAGE_TIME = 8000;
	/**
	 * Code of the timed step message; stopPhotoSwitch and cancelPendingSwitch remove pending
	 * messages with this code.
	 */
	private final static int MSG_WHAT_FOR_ANIM = 50021;
    /**
     * Code of the kadian step, which dispatchMessage routes to showNextPhotoImmediate instead of
     * the timed path.
     */
    private final static int WHAT_KADIAN_ANIM = MSG_WHAT_FOR_ANIM+1;
	private ImageSwitcher imageSwitcher;
	private TextView kadianButton;
    private ImageView backgroundView;
	private PlayOpusInfo presenter;

	//已加载完成的图片地址
	private List<String> photoUrls = new Vector<String>(10);
	/**
	 * Starts at -1 so that the first increment in showNextPhoto selects index 0.
	 */
	private int currentIndex = -1;
    /**
     * Built once in showPhotoAt and reused; it reads currentIndex when it runs, not the index that
     * was passed in.
     */
    private Runnable switchRunnable;
	//是否正在展示图片
	private boolean switching = false;
	//是否已经调度了展示过程
    private boolean scheduled = false;
    //当前正在播放的歌曲id
    private long currentOpusId = 0;
    //控制是否播放卡点动画
    private boolean kadianOn = false;
    //卡点动画是否可用
    private boolean kadianAvailable = false;

    //是否已经加载过图片
    private boolean photosLoaded = false;

	/**
	 * The fragment's handler, which carries the timed messages; set to null in onFragmentDestroy.
	 */
	private Handler handler;
    private Random random;
    /**
     * Index the runnable last loaded; showPhotoAt skips a request for the same index.
     */
    private int shownIndex = -1;
    /**
     * In-animation chosen last by animateSwitch, so that the next pick can avoid repeating it.
     */
    private int lastAnimIndex = -1;

	public PhotoSwitchDelegate(KtvBaseFragment context,
			PlayOpusInfo controller) {
		super(context);

		this.presenter = controller;
		handler = context.getHandler();
		random = new Random();
	}
	
	@Override
	public void onViewCreated(View rootView) {
		imageSwitcher = (ImageSwitcher) rootView.findViewById(R.id.ktv_photo_switcher);
        backgroundView = (ImageView) rootView.findViewById(R.id.ktv_photo_background);
		kadianButton = (TextView) rootView.findViewById(R.id.ktv_kadian_button);
        kadianButton.setVisibility(View.GONE);
		kadianButton.setOnClickListener(this);
        // Restores the saved toggle. updateKadianState then saves it again, posts
        // KadianSwitchEvent and styles kadianButton, which must already be assigned above.
        kadianOn = ConfigPrefs.getBoolean("isKadianSwitchOn", false);
        updateKadianState();
		// ViewSwitcher needs its factory before any image is set, because the two child views come
		// from makeView.
		initImageFactory();
	}
	
	private void initImageFactory() {
        imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                KtvImageView imageView = new KtvImageView(activity);
                // A transparent child lets backgroundView show around photos that do not fill the
                // frame.
                imageView.setBackgroundColor(0x00000000);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return imageView;
            }
        });
    }

    /**
     * 展示图片卡点动画TIPs
     */
    private void showKadianTips(){
        // This method only reads the flag; the popup appears on every call while the flag stays
        // false.
        boolean hasShowTips = ConfigPrefs.getBoolean("hasShowKadianTips", false);
        if (!hasShowTips) {
            new KadianTipsPopup(activity).show(kadianButton);

        }
    }


    /**
     *播放的歌曲发生切换
     */
    private void onOpusChanged(long opusId) {
        //开始播放新歌时
        if (currentOpusId!=opusId) {
            //停止播放当前图片，然后重新开始图片切换
            switching = false;
            // switching is cleared first because startPhotoSwitch returns at once while it is
            // true. startPhotoSwitch then discards the old photos and requests the new opus's
            // list.
            startPhotoSwitch(opusId);
        }
        //更新歌的播放状态，继续播放图片
        else {
            // Same opus: resume. After a pause (scheduled true, switching false) wasSwitching is
            // false, so showNextPhoto runs; when already running (both true) nothing is called, so
            // no second timer chain starts.
            boolean wasSwitching = switching;
            switching = true;
            if (photoUrls.size() > 0 && (!scheduled || !wasSwitching)){
                scheduled = true;
                showNextPhoto();
            }
        }
        // Assigned after startPhotoSwitch, but before its async reply, so requestPhotos' callback
        // compares its opusId against the new value and is kept.
        currentOpusId = opusId;
    }

    /**
     * 设置当前正在播放的歌曲id
     */
    public void setOpusId(long opusId){
        // Requests photos without setting switching, so loaded photos only start showing once
        // switching is true.
        this.currentOpusId = opusId;
        if (opusId > 0 && presenter != null){
            requestPhotos(opusId, presenter.getPlayPosition());
        }
    }

	public void onEventMainThread(PlayOpusStateEvent event) {
		if (isInactive){
			return;
		}
		if (isAlive) {
            // The presenter's current id decides between starting a new opus and resuming the same
            // one in onOpusChanged.
            onOpusChanged(presenter.getCurrentOpusId());
		}
	}

    public void onEventMainThread(KadianStateEvent event) {
        if (isInactive){
            return;
        }
        if (isAlive) {
            // The button also needs photosLoaded, which only a successful requestPhotos reply
            // sets.
            this.kadianAvailable = event.available;
            updateKadianVisibility();
        }
    }

    private void updateKadianVisibility() {
        //图片加载完成&&卡点可用时，显示卡点按键
        if(kadianButton!= null && kadianAvailable && photosLoaded) {
            kadianButton.setVisibility(View.VISIBLE);
            showKadianTips();
        } else if (kadianButton != null) {
            kadianButton.setVisibility(View.GONE);
        }
    }

	public void dispatchMessage(Message msg) {
		// Once the delegate is no longer alive, queued step messages are ignored.
		if (msg == null || !isAlive) {
			return;
		}
		switch (msg.what) {
		case MSG_WHAT_FOR_ANIM:
			showNextPhoto();
			break;
            case WHAT_KADIAN_ANIM:
                showNextPhotoImmediate();
                break;
		}
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
        if (LogUtils.isDebug){
            LogUtils.debug("PhotoSwitchDelegate", "onFragmentResume");
        }
        // Does nothing while switching is still true or when no opus id has been set (0 or less).
        startPhotoSwitch(currentOpusId);
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
        if (LogUtils.isDebug){
            LogUtils.debug("PhotoSwitchDelegate", "onFragmentPause");
        }
		// Pausing also clears photoUrls, so the next resume fetches the list again.
		stopPhotoSwitch();
	}

	@Override
	public void onFragmentDestroy() {
		super.onFragmentDestroy();
		stopPhotoSwitch();
        // Later async callbacks still run but return early on their isAlive checks.
        switchRunnable = null;
        handler = null;
        presenter = null;
	}

	public void onEventMainThread(ChorusStateEvent event) {
		if (!isAlive) {
			return;
		}
		// State 0 only stops the timer and keeps photos and scheduled. Any other state restarts
		// the cycle if it was stopped.
		if (event.state == 0) {
            //暂停动画
            cancelPendingSwitch();
		} else {
            //开始动画
			if (!switching){
                switching = true;
				showNextPhoto();
			}
		}
	}

    /**
     * 启动图片播放
     */
    public void startPhotoSwitch(long opusId) {
        if (switching){
            return;
        }
        if (opusId <= 0){
            return;
        }

        // Clears the previous opus's URLs and indexes before the new fetch, so photos from two
        // opuses never share the list.
        stopPhotoSwitch();

        switching = true;
        // presenter is null after onFragmentDestroy, so no request is made then.
        if (presenter != null){
            requestPhotos(opusId, presenter.getPlayPosition());
        }
    }

    /**
     * 停止图片播放
     */
    public void stopPhotoSwitch() {
        switching = false;
        scheduled = false;
        if(backgroundView != null) {
            // Loading the default drawable can fail for lack of memory; the error is only logged
            // in debug builds and the view keeps its old background.
            try {
                backgroundView.setBackgroundResource(R.drawable.ktv_play_opus_default_bg);
            } catch (Resources.NotFoundException e) {
                if (LogUtils.isDebug){
                    LogUtils.debug("PhotoSwitchDelegate", "stopPhotoSwitch Resources.NotFoundException" + e.getMessage());
                }
            } catch (OutOfMemoryError e) {
                if (LogUtils.isDebug){
                    LogUtils.debug("PhotoSwitchDelegate", "stopPhotoSwitch OutOfMemoryError" + e.getMessage());
                }
            }
        }
		if (handler != null) {
			handler.removeMessages(MSG_WHAT_FOR_ANIM);
		}
		currentIndex = -1;
        shownIndex = -1;
        // With lastAnimIndex 0, the first animateSwitch after a stop retries when it rolls 0; two
        // 0 rolls give (0+1)%6 = 1.
        lastAnimIndex = 0;
		photoUrls.clear();
        if (imageSwitcher!= null) {
            // Clears the shown photo so that a photo from the old opus does not stay on screen.
            imageSwitcher.setImageDrawable(null);
        }
    }

	private void cancelPendingSwitch() {
		if (switching){
            // scheduled stays true here; a later same-opus state event still resumes, because
            // wasSwitching is then false.
            switching = false;
			handler.removeMessages(MSG_WHAT_FOR_ANIM);
		}
	}

    /**
     * 获取图片
     */
    private void requestPhotos(final long opusId, long playPos) {
        // The current play position is sent along with the opus id.
        new OpusPhotoList(activity).fetchPhotos(opusId, playPos, new OpusPhotoList.OpusPhotoListCallback() {
            @Override
            public void onSuccess(GetOpusPhotoList result) {
                if (!isAlive) {
                    return;
                }
                // Drops replies that arrive after the opus has changed.
                if (result == null || opusId != currentOpusId) {
                    return;
                }
                photosLoaded = true;
                //更新卡点按钮显示状态
                updateKadianVisibility();

                //可用的图片可能小于等于1,则不支持卡点播放
                List<GetOpusPhotoList.OpusPhotoBean> photoBeans = result.getOpusPhotoList();
                // With 0 or 1 photos there is nothing to step between, so the mode is forced off,
                // saved and broadcast.
                if(photoBeans == null || photoBeans.size() <= 1){
                    kadianOn = false;
                    updateKadianState();
                }

                //加载图片
                if (photoBeans == null || photoBeans.size() == 0) {
                    // No photos: the default background stays and the rotation never starts.
                    backgroundView.setBackgroundResource(R.drawable.ktv_play_opus_default_bg);
                    return;
                }
                // Each photo downloads on its own, so photoUrls fills in the order of completion,
                // not the order of the list.
                for (GetOpusPhotoList.OpusPhotoBean bean : photoBeans) {
                    String photoUrl = bean.getImgUrl();
                    loadPhoto(photoUrl);
                }
            }

            // A failure leaves photosLoaded unchanged and shows nothing.
            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError protocolError) {
            }
        });
    }

    /**
     * 加载网络图片
     */
    private void loadPhoto(final String url) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The opus id is captured now, so a download that finishes after a change of opus is
        // ignored.
        final long photoOpusId = currentOpusId;
        com.bumptech.glide.Glide.with(getFragment())
                .load(ImageUrlUtils.buildUrl(url))
                .placeholder(R.drawable.ktv_play_opus_photo_default)
                .into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable bitmap,
                            com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                        if (photoOpusId != currentOpusId) {
                            return;
                        }
                        // The default background changes to black as soon as any photo of the
                        // current opus arrives.
                        backgroundView.setBackgroundColor(0xFF000000);
                        // Deduplicated by built URL; a URL listed twice is shown once.
                        if (!photoUrls.contains(ImageUrlUtils.buildUrl(url))) {
                            photoUrls.add(ImageUrlUtils.buildUrl(url));
                            //尚未开始调度时，第一张图片加载完成即开始展示
                            if (switching && !scheduled) {
                                scheduled = true;
                                showNextPhoto();
                            }
                        }
                    }
                });

    }

    /**
     * 显示并调度下一张图片
     */
    public void showNextPhoto() {

        //若正在播放卡点图片,则不必定时播放图片
        if (!switching || photoUrls.size() <= 0 || kadianOn) {
            return;
        }
		
		// Round robin: with 3 photos, index 2 becomes 3 and then wraps to 0.
		currentIndex++;
		if (currentIndex >= photoUrls.size()) {
			currentIndex = 0;
		}
		
		showPhotoAt(currentIndex);
		// Removing first leaves at most one timed message pending, however often this is called.
		handler.removeMessages(MSG_WHAT_FOR_ANIM);
		handler.sendEmptyMessageDelayed(MSG_WHAT_FOR_ANIM, DELAY_MESSAGE_TIME);
	}

    /**
     * 卡点模式下,立即切换下一张图片
     */
    public void showNextPhotoImmediate() {
        //非卡点模式下不显示动画
        if (!switching || photoUrls.size() <= 0 || !kadianOn) {
            return;
        }
        currentIndex++;
        if (currentIndex >= photoUrls.size()) {
            currentIndex = 0;
        }
        showPhotoAt(currentIndex);
    }
	
	private synchronized void showPhotoAt(int index) {
        // With a single photo the index wraps back to 0 each time, so the photo is not reloaded or
        // re-animated.
        if (shownIndex == index){
            return;
        }
        if(switchRunnable == null) {
            switchRunnable = new Runnable() {

                @Override
                public void run() {
                    // Set before the load finishes, so a failed load still counts as shown.
                    shownIndex = currentIndex;
                    if (photoUrls != null && photoUrls.size()>0 && currentIndex < photoUrls.size()) {
                        // Requests a 500 by 500 pixel target size from Glide.
                        com.bumptech.glide.Glide.with(getFragment())
                                .load(photoUrls.get(currentIndex))
                                .override(500,500)
                                .placeholder(R.drawable.ktv_play_opus_photo_default)
                                .into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                                    @Override
                                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable bitmap,
                                            com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                                        // A photo that arrives after a pause, a chorus stop or a
                                        // destroy is discarded.
                                        if (switching && isAlive) {
                                            try {
                                                // The animations must be set before
                                                // setImageDrawable, because the switch uses the
                                                // animations set at that moment.
                                                animateSwitch();
                                            } catch (Exception e) {
                                                LogUtils.printException(e);
                                            }
                                            imageSwitcher.setImageDrawable(bitmap);
                                        }
                                    }
                                });
                    }
                }
            };
        }
        // Runs the runnable at once when already on the UI thread, and otherwise posts it there.
        activity.runOnUiThread(switchRunnable);
    }
	
	
	private void animateSwitch() {

        if (imageSwitcher == null){
            return;
        }
        // Picks 0 to 5 and rolls once more on a repeat. Two repeats take the next index: last 5
        // rolling 5 twice gives (5+1)%6 = 0.
        int index = random.nextInt(6);
        if (index == lastAnimIndex){
            index = random.nextInt(6);
            if (index == lastAnimIndex){
                index = (lastAnimIndex+1)%6;
            }
        }
        lastAnimIndex = index;
        // Each case pairs a kadian or a plain in-animation of the same number with the shared
        // out-animation.
        switch (index){
            case 0:
                if(kadianOn) {
                    imageSwitcher.setInAnimation(activity, R.anim.ktv_photo_in_0_kadian);
                } else {
                    imageSwitcher.setInAnimation(activity, R.anim.ktv_photo_in_0);
                }
                imageSwitcher.setOutAnimation(activity, R.anim.ktv_photo_out);
                break;
            case 1:
                if (kadianOn) {
                    imageSwitcher.setInAnimation(activity, R.anim.ktv_photo_in_1_kadian);
                } else {
                    imageSwitcher.setInAnimation(activity, R.anim.ktv_photo_in_1);
                }
                imageSwitcher.setOutAnimation(activity, R.anim.ktv_photo_out);
                break;
            case 2:
                if (kadianOn) {
                    imageSwitcher.setInAnimation(activity, R.anim.ktv_photo_in_2_kadian);
                } else {
                    imageSwitcher.setInAnimation(activity, R.anim.ktv_photo_in_2);
                }
                imageSwitcher.setOutAnimation(activity, R.anim.ktv_photo_out);
                break;
            case 3:
                if (kadianOn) {
                    imageSwitcher.setInAnimation(activity, R.anim.ktv_photo_in_3_kadian);
                } else {
                    imageSwitcher.setInAnimation(activity, R.anim.ktv_photo_in_3);
                }
                imageSwitcher.setOutAnimation(activity, R.anim.ktv_photo_out);
                break;
            case 4:
                if (kadianOn) {
                    imageSwitcher.setInAnimation(activity, R.anim.ktv_photo_in_4_kadian);
                } else {
                    imageSwitcher.setInAnimation(activity, R.anim.ktv_photo_in_4);
                }
                imageSwitcher.setOutAnimation(activity, R.anim.ktv_photo_out);
                break;
            case 5:
                if (kadianOn) {
                    imageSwitcher.setInAnimation(activity, R.anim.ktv_photo_in_5_kadian);
                } else {
                    imageSwitcher.setInAnimation(activity, R.anim.ktv_photo_in_5);
                }
                imageSwitcher.setOutAnimation(activity, R.anim.ktv_photo_out);
                break;
            default:
                if(kadianOn) {
                    imageSwitcher.setInAnimation(activity, R.anim.ktv_photo_in_0_kadian);
                } else {
                    imageSwitcher.setInAnimation(activity, R.anim.ktv_photo_in_0);
                }
                imageSwitcher.setOutAnimation(activity, R.anim.ktv_photo_out);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ktv_kadian_button) {
            // The count is of photos already downloaded, which can be lower than the number the
            // list reported.
            if (photoUrls.size() <= 1) {
                ToastUtils.show(activity, "多张图片才可卡点播放");
                return;
            }
            kadianOn = !kadianOn;
            updateKadianState();
            // Logs "1" when the mode is turned on and "2" when it is turned off.
            KtvStatistics.onEvent(activity, "ktv_click_card_point", kadianOn ? "1" : "2");
        }
    }

    private void updateKadianState(){
        //发送卡点开关状态事件
        EventBus.getDefault().post(new KadianSwitchEvent(kadianOn));

        //存储sp
        ConfigPrefs.putBoolean("isKadianSwitchOn",kadianOn);

        //设置view背景
        if(kadianOn) {
            // On: the button gets a highlight-colored background. Off: it gets the static
            // resource, and showNextPhoto restarts the timed cycle if switching with photos.
            kadianButton.setBackgroundDrawable(createKadianBackground());
        } else {
            kadianButton.setBackgroundResource(R.drawable.ktv_kadian_switch_off_bg);
            showNextPhoto();
        }
    }

    /**
     * 创建卡点按钮背景样式
     */
    private Drawable createKadianBackground() {
        // The color comes from the current skin's highlight; the corner radius is 20dp converted
        // to pixels.
        int color = SkinManager.getInstance().getColor(SkinColorType.HIGHLIGHT);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DisplayUtils.dip2px(activity, 20.0F));
        drawable.setColor(color);
        return drawable;
    }
}
