/*
 * Hosts the chorus part-splitting screen, with an automatic tab (ChorusRecordDepartFragment) and a
 * manual tab (ChorusRecordPickupFragment) that share one lyric split fetched here. On first start
 * loadChorusSegments asks the server for segment tags by the numeric lyric id. It falls back to a
 * local four-sentence split when the id does not parse or the request fails, and posts the result
 * as a ChorusDepartList event to the tabs' onEventMainThread handlers. The start button reads the
 * active tab's selection, posts it as a ChorusDepartListResult and closes the screen, while the
 * tabs call setSelectedState to mark that button as blocked or not. The skin background is blurred
 * and tinted on creation and again on every skin change.
 */
package com.zaltatro.ktv.android.record.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.base.BitmapBlurHelper;
import com.zaltatro.common.skinpro.entity.SkinBitmapKey;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinBasicTransText;
import com.zaltatro.common.skinpro.widget.SkinTabView;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.ViewCompat;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.swipeTab.KtvSwipeTabView;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.ChorusLyricRequest;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricSegmentEntity;
import com.zaltatro.ktv.android.record.helper.LyricProcessor;
import com.zaltatro.ktv.android.record.request.ChorusDepartList;
import com.zaltatro.ktv.android.record.request.ChorusDepartListResult;
import com.zaltatro.ktv.android.record.request.RecordRequestBase;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.android.record.entity.SentenceMode;
import com.zaltatro.ktv.android.record.widget.ChorusDepartGuidePopup;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 
 *@desc 分段或者手动容器Fragment
 *
 */
public class ChorusDepartMainFragment extends KtvSwipeFragmentContainer implements View.OnClickListener,SkinTabView.OnTabSelectedListener{

    /**
     * Same bundle handed to both tabs in initTabs, so they read the same player, lyric id and
     * lyric data.
     */
    private Bundle arguments;
    /**
     * Overwritten from the "lyricID" argument; loadChorusSegments parses it as a long and builds
     * the split locally when it is not numeric.
     */
    public String lyricId = "0";
    private PlayerBase playerBase; //原唱PlayerBase
    private LyricData lyricData;
    /**
     * Taken from the originator's PlayerBase and passed to LyricProcessor on both the server and
     * the local build path.
     */
    private int sex;
    /**
     * Points at the same list object as departList right after each load; hasSelectionChanged
     * compares the manual tab's entries against it by position.
     */
    private ArrayList<ChorusRecordDepartEntity> lastDepartList;
    private ArrayList<ChorusRecordDepartEntity> departList;
    private SkinBasicTransText startView;
    private LyricProcessor lyricProcessor;
    private TextView tvConfirm;
    private View contentView;
    private KtvEmptyView emptyView;
    private KtvSwipeTabView swipeTabView;
    private View bottomView;
    /**
     * Created on the first showGuideIfNeeded call that passes its checks and reused afterwards.
     */
    private ChorusDepartGuidePopup guidePopup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.b1, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        arguments = getArguments();

        playerBase = arguments.getParcelable("chorusPlayerOriginator");
        lyricId = arguments.getString("lyricID");
        lyricData = arguments.getParcelable("lyricData");

        // All three arguments are required; if any is missing the screen closes before findTabView
        // runs, so emptyView stays null and the state helpers below do nothing.
        if (lyricData == null || lyricId == null || playerBase == null) {
            finish();
            return;
        }

        sex = playerBase.getSex();

        // findViews
        findTabView(view);
    }

    // findViews
    private void findTabView(View view) {
        getTitleDelegate().initTitleBar();
        getTitleDelegate().setTitle(getString(R.string.c9));

        view.findViewById(R.id.kl).setOnClickListener(this);

        swipeTabView = (KtvSwipeTabView) view.findViewById(R.id.jf);

        tvConfirm = (TextView) view.findViewById(R.id.kq);
        // Kept hidden until a load finishes; hideLoadingState reveals it and showErrorState hides
        // it again.
        tvConfirm.setVisibility(View.INVISIBLE);
        tvConfirm.setOnClickListener(this);

        contentView = view.findViewById(R.id.jc);
        bottomView = view.findViewById(R.id.jd);
        startView = (SkinBasicTransText) view.findViewById(R.id.je);
        startView.setOnClickListener(this);

        emptyView = (KtvEmptyView) view.findViewById(R.id.ad);
        // Retrying from the error view reruns the whole load, including the local fallback on
        // failure.
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.showLoading();
                loadChorusSegments();
            }
        });

        applyBackground(contentView);

        showLoadingState();

        lyricProcessor = LyricProcessor.getInstance();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();

        // Loading starts here rather than in onViewCreated; findTabView has already put the screen
        // into the loading state.
        loadChorusSegments();
    }

    @Override
    public void initTabs(Bundle bundle) {
        setViewIds( R.id.jf, R.id.jg);
        addTabFragment("自动", ChorusRecordDepartFragment.class, arguments);
        addTabFragment("手动", ChorusRecordPickupFragment.class, arguments);
    }

    @Override
    public void onTabSelected(int tabIndex) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm swaps roles in the active tab: lines the user sings go to the partner and the
        // partner's lines go to the user; the cast assumes only the two tab types can be active.
        if (id == R.id.kq) {
            KtvSwipeBaseFragment activeFragment = getActiveFragment();
            if (activeFragment instanceof ChorusRecordPickupFragment) {
                ((ChorusRecordPickupFragment) activeFragment).setAllToISing();
            } else {
                ((ChorusRecordDepartFragment) activeFragment).setAllToISing();
            }
        } else if (id == R.id.je) {
            // Taps within 800 ms of the previous one are ignored so the result is not posted
            // twice.
            if (ClickFilter.isFastClick(800)) {
                return;
            }
            ArrayList<ChorusRecordDepartEntity> selections;

            KtvSwipeBaseFragment activeFragment = getActiveFragment();
            if (activeFragment instanceof ChorusRecordPickupFragment) {
                // selectionMode is set by the manual tab's checkSelectionValid; until that runs it
                // keeps its default 0, MODE_SELECT_COMPLETE.
                int selectionMode = ((ChorusRecordPickupFragment) activeFragment).getSelectionMode();
                if (selectionMode == ChorusRecordPickupFragment.MODE_NONE_I_SING) {
                    ToastUtils.show(context, "至少要唱一句哦");
                    return;
                } else if (selectionMode == ChorusRecordPickupFragment.MODE_NONE_OTHER_SING) {
                    ToastUtils.show(context, "需至少保留一句对方的演唱");
                    return;
                } else {
                    selections = ((ChorusRecordPickupFragment) activeFragment).getSelectedEntities();
                    ChorusRecordDepartEntity.SingRole singRole = null;
                    for (ChorusRecordDepartEntity entity : selections) {
                        if (entity.getSingRole() != singRole) {
                            singRole = entity.getSingRole();
                            entity.setEnabled(true);
                        } else {
                            entity.setEnabled(false);
                        }
                    }

                    // 自己编辑过
                    if(hasSelectionChanged(selections)) {
                        KtvStatistics.onEvent(context, "ktv_click_chorus_choose_done");
                    }

                    // 合唱开始; 1-标准开唱 2-选择开唱
                    KtvStatistics.onEventWithValue(context, "ktv_record_chorus_start", "2");
                }
            } else {
                // 合唱开始; 1-标准开唱 2-选择开唱
                KtvStatistics.onEventWithValue(context, "ktv_record_chorus_start", "1");
                // The automatic tab hands back its live list with no validity check.
                selections = ((ChorusRecordDepartFragment) activeFragment).getSelectedEntities();
            }

            // An empty selection, such as the automatic tab before its list arrives, posts nothing
            // and leaves the screen open.
            if (CollectionUtils.isNotEmpty(selections)) {
                EventBus.getDefault().post(new ChorusDepartListResult(selections));
                finish();
            }
        } else if (id == R.id.kl) {
            // Posts the same RecordRequestBase event as the back key; this handler does not finish
            // the screen itself.
            EventBus.getDefault().post(new RecordRequestBase());
        }
    }

    private boolean hasSelectionChanged(ArrayList<ChorusRecordDepartEntity> selections) {
        boolean hasChanged = false;
        if(CollectionUtils.isNotEmpty(lastDepartList)) {
            for(int i = 0; i < selections.size(); i++) {
                if(i < lastDepartList.size()) {
                    if(selections.get(i).getSingRole() != lastDepartList.get(i).getSingRole()) {
                        hasChanged =  true;
                        break;
                    }
                }
            }
        }

        return hasChanged;
    }

    private void applyBackground(View bt) {

        int skinPrimaryColor = getResources().getColor(R.color.d0);
        final ColorDrawable cd = new ColorDrawable();
        cd.setColor(skinPrimaryColor);

        Bitmap b = SkinManager.getInstance().getBitmap(SkinBitmapKey.BACKGROUND);

        // Downscales to an eighth in each dimension before blurring, e.g. 1080x1920 becomes
        // 135x240; a side under 8 pixels rounds to 0 and the blur is skipped.
        int width = b.getWidth() / 8;
        int height = b.getHeight() / 8;
        Bitmap outputBitmap = null;
        if (width > 0 && height > 0) {
            try {
                Bitmap bitmap = Bitmap.createScaledBitmap(b, width, height, true);
                outputBitmap = BitmapBlurHelper.blur(context, bitmap, 8);
                bitmap.recycle();
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        Drawable[] drawable = new Drawable[2];
        if (outputBitmap != null) {
            drawable[0] = new BitmapDrawable(context.getResources(), outputBitmap);
        } else {
            drawable[0] = new BitmapDrawable(context.getResources(), b);
        }
        drawable[1] = cd;

        // The blurred or original bitmap is the bottom layer and the primary skin color is drawn
        // over it.
        LayerDrawable layerDrawable = new LayerDrawable(drawable);

        ViewCompat.setBackground(bt, layerDrawable);
    }

    /**
     * 获取分段信息
     */
    public void loadChorusSegments() {
        // Resets to the loading state so first start and retry begin the same way.
        showLoadingState();
        // 获取分段信息
        long id = 0;
        try {
            // A non-numeric lyric id skips the request and builds the split locally.
            id = Long.parseLong(lyricId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            hideLoadingState();
            loadLocalDepartList();
            return;
        }

        new ChorusLyricRequest(context).requestLyric(id, new ChorusLyricRequest.ChorusLyricCallback() {
            @Override
            public void onSuccess(ChorusLyricSegmentEntity result) {
                // Loading is cleared first; an empty result then replaces it with the error state
                // below.
                hideLoadingState();
                // Server tags, when present, drive the split; types 0 and 1 build it the same way,
                // and any other type leaves departList at its earlier value.
                if (result != null && !CollectionUtils.isEmpty(result.getTags())) {
                    ChorusLyricEntity entity = new ChorusLyricEntity();
                    entity.setStatus(0);
                    entity.setTags(result.getTags());

                    if (result.getType() == 0) {
                        departList = lyricProcessor.buildDepartList(lyricData, entity, AccountManager.getUserId(), sex);
                    } else if (result.getType() == 1) {
                        departList = lyricProcessor.buildDepartList(lyricData, entity, AccountManager.getUserId(), sex);
                    }
                } else {
                    // Without tags the split uses the same local build as loadLocalDepartList.
                    departList = lyricProcessor.buildDepartList(lyricData, AccountManager.getUserId(), sex, SentenceMode.MODE_FOUR_SENTENCE.getSentenceCount());
                }

                lastDepartList = departList;

                // A null or empty split shows the error message, hides the tabs and posts nothing
                // to them.
                if (departList == null || departList.size() == 0) {
                    showErrorState();
                    return;
                }

                // Both tab fragments take this list in their onEventMainThread handlers.
                EventBus.getDefault().post(new ChorusDepartList(departList));

                // The guide is offered only on this successful server path, not after the local
                // fallback.
                showGuideIfNeeded();
            }

            @Override
            public void onError(int errorCode, String msg, ProtocolError error) {
                hideLoadingState();
                // Request failures fall back to the local split instead of showing an error.
                loadLocalDepartList();
            }
        });
    }

    private void loadLocalDepartList() {
        departList = lyricProcessor.buildDepartList(lyricData, AccountManager.getUserId(), sex, SentenceMode.MODE_FOUR_SENTENCE.getSentenceCount());

        lastDepartList = departList;

        if (departList == null || departList.size() == 0) {
            showErrorState();
            return;
        }

        EventBus.getDefault().post(new ChorusDepartList(departList));
    }

    /**
     * The start button's selected state marks submission as blocked: false selects it, true clears
     * it. The tabs call this when they become visible or their roles change.
     */
    public void setSelectedState(boolean isAllowSubmit) {
        if (isAllowSubmit) {
            if (startView.isSelected()) {
                startView.setSelected(false);
            }
        } else {
            startView.setSelected(true);
        }
    }

    /**
     * These helpers do nothing until findTabView has set emptyView, e.g. when onViewCreated
     * returned early for missing arguments.
     */
    private void showLoadingState() {
        if (emptyView != null) {
            emptyView.showLoading();
            tvConfirm.setVisibility(View.INVISIBLE);
            bottomView.setVisibility(View.GONE);
        }
    }

    /**
     * Also reveals the tab strip, which showErrorState hides, so a successful retry restores it.
     */
    private void hideLoadingState() {
        if (emptyView != null) {
            emptyView.hideAllView();
            tvConfirm.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
            swipeTabView.setVisibility(View.VISIBLE);
        }
    }

    private void showErrorState() {
        if (emptyView != null) {
            emptyView.setErrorMessage("歌曲分段信息获取失败，暂不支持合唱");
            emptyView.getErrorTextView().setTextColor(Color.WHITE);
            emptyView.showError();
            tvConfirm.setVisibility(View.INVISIBLE);
            swipeTabView.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        if (contentView != null) {
            applyBackground(contentView);
        }
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    public boolean canSlide() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Posts the same RecordRequestBase event as the back control, then lets the container
            // handle the key as usual.
            EventBus.getDefault().post(new RecordRequestBase());
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showGuideIfNeeded() {
        // The flag is written only in the dismiss listener, so the guide is offered on each
        // successful load until a dismissal is reported; it is also skipped once the fragment is
        // gone or the activity is finishing.
        boolean hasShow = ConfigManager.getBoolean("keyKtvChorusDepartGuide",false);
        if(!hasShow && isAlive() && !getActivity().isFinishing()){
            if(guidePopup==null){
                guidePopup = new ChorusDepartGuidePopup(context);
                guidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        ConfigManager.setBoolean("keyKtvChorusDepartGuide",true);
                    }
                });
            }
            guidePopup.showAt(contentView);
        }
    }
    private void dismissGuide(){
        if(guidePopup !=null){
            guidePopup.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the guide together with the view, so the popup does not stay attached to
        // contentView.
        dismissGuide();
    }
}
