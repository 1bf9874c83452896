/*
 * Hosts one child page for a live room and swaps it between a room page and an end page. On
 * creation it copies type, sex, anchor and room ids from the arguments into a SwitchRoomDelegate
 * and asks that delegate for the rooms to slide between. Once the view exists, the delegate is
 * attached to it and the first child, chosen by the "fragment_type" argument, is installed. After
 * that, KtvLiveRoomEvent events reaching onEventMainThread switch rooms, start the current child
 * or show a slide-up guide. Lifecycle callbacks and key presses are passed to whichever child
 * mCurrentFragment holds.
 */
package com.zaltatro.ktv.android.live.activity;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.ScrollWindowLayoutView;
import com.zaltatro.ktv.android.live.enitity.LiveRoomEntity;
import com.zaltatro.ktv.android.live.event.KtvLiveRoomEvent;
import com.zaltatro.ktv.android.live.helper.SwitchRoomDelegate;
import com.zaltatro.ktv.framework.common.util.SharedPrefs;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;

public class LiveRoomContainerFragment extends KtvBaseFragment {
    /** The argument with the room page's type (the key read as "LIVE_TYPE"). */
    public static final String KEY_PAGE_TYPE = "LIVE_TYPE";

    /**
     * Argument key read in addFragmentOnBegin: a value of 0 installs LiveRoomFragment and any
     * other value installs LiveEndFragment.
     */
    public static String FRAGMENT_TYPE = "fragment_type";

    private FragmentManager mChildFragmentManager;
    /**
     * Filled from the arguments in initOnCreate, and Bundle.getInt gives 0 for any key that is
     * absent.
     */
    private int mAnchorId, mRoomId, mType, mSex;
    private SwitchRoomDelegate mSwitchRoomDelegate;
    /**
     * The child last installed by switchFragment. It is null until the first switch, and while
     * null the forwarded lifecycle calls do nothing and onKeyDown falls back to super.
     */
    private KtvBaseFragment mCurrentFragment;
    /**
     * Kept as a field so the guide's OK button and onDestroyView can stop an animation that
     * otherwise repeats forever.
     */
    private ObjectAnimator mGuideAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initOnCreate must run first, because requestSlideRoomList uses the mSwitchRoomDelegate
        // it creates.
        initOnCreate();
        requestSlideRoomList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stops playback in the shared global player as soon as the room container is attached to
        // its activity.
        stopGlobalPlay();
    }

    private void stopGlobalPlay() {
        KtvOpusGlobalPlayDelegate.getInstance(context).stopPlay();
    }

    private void initOnCreate() {
        // Needs non-null arguments, otherwise getArguments() throws here before the view is ever
        // built.
        mType = getArguments().getInt("LIVE_TYPE");
        mSex = getArguments().getInt("LIVE_SEX");
        mAnchorId = getArguments().getInt("ANCHOR_ID");
        mRoomId = getArguments().getInt("ROOM_ID");
        mChildFragmentManager = getChildFragmentManager();
        mSwitchRoomDelegate = new SwitchRoomDelegate(this);
        mSwitchRoomDelegate.setAnchorId(mAnchorId);
        mSwitchRoomDelegate.setRoomid(mRoomId);
        addDelegate(mSwitchRoomDelegate);
    }

    private void requestSlideRoomList() {
        // The page type and sex from the arguments are handed to the delegate before its room
        // request.
        mSwitchRoomDelegate.setCondition(mType, mSex);
        mSwitchRoomDelegate.requestData(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_frag_live_room_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The delegate must be attached before the first child is added, because switchFragment
        // reaches the container view through the delegate.
        attachView(view);
        addFragmentOnBegin();
    }

    private void addFragmentOnBegin() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            ToastUtils.show(context, "数据错误");
            finish();
        }
        int fragmentType = bundle.getInt(FRAGMENT_TYPE);
        // The fragment's own argument Bundle is changed in place and becomes the first child's
        // arguments, so the child sees every launch key plus "liveSwitchRoom" set to true, as on
        // every path into switchFragment.
        bundle.putBoolean("liveSwitchRoom", true);
        switchFragment(fragmentType, bundle);
    }

    private void showGuideView(View view) {
        // A ViewStub inflates only once and then leaves the hierarchy, so this relies on the stub
        // still being in the view.
        final View guideView = ((ViewStub) view.findViewById(R.id.ktv_uk_live_slide_up_stub)).inflate();
        TextView okView = (TextView) guideView.findViewById(R.id.ktv_uk_live_slide_up_ok);
        okView.setBackgroundDrawable(getGuideOkDrawable());
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideView.setVisibility(View.GONE);
                if (mGuideAnimator != null && mGuideAnimator.isRunning()) {
                    mGuideAnimator.cancel();
                }
                // Dismissing the guide stores false under "keyLiveSwitchGuide".
                SharedPrefs.putBoolean("keyLiveSwitchGuide", false);
            }
        });
        ImageView guideAni = (ImageView) guideView.findViewById(R.id.ktv_uk_live_slide_up_ani);
        // With REVERSE and INFINITE, each cycle moves the image 110dp down over 1500 ms and back
        // over another 1500 ms until cancel is called.
        mGuideAnimator = ObjectAnimator.ofFloat(guideAni, "translationY", new float[]{0, DisplayUtils.dpToPx(context, 110f)});
        mGuideAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        mGuideAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mGuideAnimator.setDuration(1500);
        mGuideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mGuideAnimator.start();
    }

    private Drawable getGuideOkDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // A 1dp outline in #99FFFFFF, which is white at alpha 0x99 (153 of 255, about 60%), with
        // 20dp corners and no fill.
        gradientDrawable.setStroke(DisplayUtils.dpToPx(context, 1f), Color.parseColor("#99FFFFFF"));
        gradientDrawable.setCornerRadius(DisplayUtils.dpToPx(context, 20f));
        return gradientDrawable;
    }

    private void attachView(View view) {
        mSwitchRoomDelegate.attachView(view);
    }

    private void switchFragment(int fragmentType, Bundle extra) {
        // Ignored views registered on the scroll container are cleared before a new child replaces
        // the old one.
        getContainerView().removeAllIgnoredView();
        KtvBaseTitleFragment fragment;
        if (fragmentType == 0) { // LiveRoomFragment
            fragment = new LiveRoomFragment();
        } else { // LiveEndFragment
            fragment = new LiveEndFragment();
        }
        // The outgoing child is paused before the replace, so it gets onFragmentPause while it is
        // still current.
        if (mCurrentFragment != null) {
            mCurrentFragment.onFragmentPause();
        }
        FragmentTransaction transaction = mChildFragmentManager.beginTransaction();
        transaction.replace(R.id.ktv_live_room_container, fragment);
        // Arguments are set before the commit so the child can read them when it is created.
        fragment.setArguments(extra);
        // commitAllowingStateLoss lets a switch go through even after the state has been saved,
        // but that transaction is not kept in the saved state.
        transaction.commitAllowingStateLoss();
        mCurrentFragment = fragment;
    }

    public void goToLiveEndFragment(Bundle bundle) {
        bundle.putBoolean("liveSwitchRoom", true);
        // The value 1 selects LiveEndFragment in switchFragment.
        switchFragment(1, bundle);
    }

    public void onEventMainThread(KtvLiveRoomEvent ktvLiveRoomEvent) {
        // Events that arrive after the fragment is no longer alive are dropped.
        if (!isAlive()) {
            return;
        }
        // Codes 338, 339 and 340 are handled, and any other code is ignored.
        switch (ktvLiveRoomEvent.event) {
            case 338:
                handleSwitchRoom(ktvLiveRoomEvent);
                break;
            case 339:
                handleCallFragmentFirstStart(ktvLiveRoomEvent);
                break;
            case 340:
                showGuideView(getView());
                break;
        }
    }

    public void handleSwitchRoom(KtvLiveRoomEvent event) {
        // event.obj must be a LiveRoomEntity, otherwise this cast throws.
        LiveRoomEntity newRoom = (LiveRoomEntity) event.obj;
        Bundle data = new Bundle();
        data.putInt("ROOM_ID", newRoom.getRoomId());
        data.putInt("ANCHOR_ID", newRoom.getPlayerBase().getPlayerId());
        data.putInt("SUPPORT_CONTACT", newRoom.getSupportContact());
        data.putString("ROOM_IMG", newRoom.getRoomImg());
        // A room reached by switching is always opened as a non-anchor.
        data.putBoolean("IS_ROOM_ANCHOR", false);
        data.putParcelable("LIVE_WALLPAPER", newRoom.getWallPaper());
        data.putBoolean("liveSwitchRoom", true);
        switchFragment(0, data);
    }

    public void handleCallFragmentFirstStart(KtvLiveRoomEvent ktvLiveRoomEvent) {
        if (mCurrentFragment != null) {
            // The new child gets its first start and then its resume. The order matters because
            // switchFragment only pauses the old child and starts nothing.
            mCurrentFragment.onFragmentFirstStart();
            mCurrentFragment.onFragmentResume();
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        if (mCurrentFragment != null) {
            mCurrentFragment.onFragmentFirstStart();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (mCurrentFragment != null) {
            mCurrentFragment.onFragmentPause();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (mCurrentFragment != null) {
            mCurrentFragment.onFragmentResume();
        }
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public boolean canSlide() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once a child exists, its result decides the key press and super is never asked.
        if (mCurrentFragment != null) {
            return mCurrentFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    public ScrollWindowLayoutView getContainerView() {
        return mSwitchRoomDelegate.getContainerView();
    }

    @Override
    public void onDestroyView() {
        // The animator is cancelled and released before the view goes away, so it stops driving
        // the detached image.
        if (mGuideAnimator != null) {
            mGuideAnimator.cancel();
            mGuideAnimator = null;
        }
        super.onDestroyView();
    }

}
