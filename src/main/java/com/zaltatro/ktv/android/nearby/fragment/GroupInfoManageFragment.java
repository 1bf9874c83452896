/*
 * Shows a Tang owner's management page, filled from the GroupTangInfo passed in the arguments
 * under "tangInfo". The page holds the sign-in member and opus counts, the lead opus with a score
 * icon, and the owner's notes. GroupCoverDelegate handles the cover: it is set on first start and
 * replaced by uploading a bitmap picked through the base class. Taps go through onClick to
 * handleClick, which opens a web page or starts a child fragment keyed by the Tang id.
 * onEventMainThread applies GroupRefreshEvent updates to the held tangInfo and the visible views,
 * and scrolling fades in the title bar background.
 */
package com.zaltatro.ktv.android.nearby.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.ColorUtil;
import com.zaltatro.common.utils.ScreenUtil;
import com.zaltatro.dto.sing.nearby.GroupTangInfo;
import com.zaltatro.dto.sing.nearby.TangLeadOpusEntity;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.BaseSelectPicFragment;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.KtvConfig;
import com.zaltatro.ktv.android.common.widget.ObservableScrollView;
import com.zaltatro.ktv.android.nearby.grouphead.GroupCoverDelegate;
import com.zaltatro.ktv.android.nearby.event.GroupRefreshEvent;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.framework.common.util.WebPageUtil;
import com.zaltatro.ktv.statistics.StatisticsHelper;

public class GroupInfoManageFragment extends BaseSelectPicFragment implements View.OnClickListener {

    /**
     * Skin title colour, resolved once in onViewCreated; the scroll listener reapplies it with a
     * changing alpha.
     */
    private int      titleColor;

    private View     titleBarView;

    protected GroupCoverDelegate backgroundHelper;

    private TextView signPlayerCountView; // 签到成员数
    private TextView signOpusCountView; // 签到作品数
    private TextView memberCountView;
    private TextView opusNameView; // 作品名称
    private ImageView scoreIconView; // 评分
    private TextView notesView; // 地主说明

    /**
     * Taken from the arguments and changed in place by onEventMainThread, so later clicks pass the
     * updated notes to the edit screen.
     */
    private GroupTangInfo tangInfo;
    private ObservableScrollView scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.na, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The arguments are read before initViews, because initViews fills the views from
            // tangInfo.
            tangInfo = bundle.getParcelable("tangInfo");
        }
        titleColor = SkinManager.getInstance().getColorByName("skin_title", R.color.skin_title);
        initViews(view);
        bindClickListeners(view);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    private void initViews(View view) {
        initTitleDelegate();
        titleBarView = view.findViewById(R.id.bzt);
        getTitleDelegate().setTitle("地主编辑管理");
        getTitleDelegate().getRightTextView().setText("地主特权");
        getTitleDelegate().showRightText();
        // The title bar starts fully transparent; onScrollChanged raises its alpha as the content
        // scrolls.
        titleBarView.setBackgroundColor(ColorUtil.withAlpha(titleColor, 0.0F));

        scrollView = (ObservableScrollView) view.findViewById(R.id.nhj);
        signPlayerCountView = (TextView) view.findViewById(R.id.nho);
        signOpusCountView = (TextView) view.findViewById(R.id.nhr);
        memberCountView = (TextView) view.findViewById(R.id.nhs);
        opusNameView = (TextView) view.findViewById(R.id.nhv);
        scoreIconView = (ImageView) view.findViewById(R.id.nhw);
        notesView = (TextView) view.findViewById(R.id.nhy);

        // The delegate is created and registered here, before onFragmentFirstStart uses it to set
        // the cover and before onBitmapSelected hands it an upload.
        backgroundHelper = new GroupCoverDelegate(this, view);
        addDelegate(backgroundHelper);

        // Without tangInfo, every field keeps its layout default.
        if (tangInfo != null) {
            signPlayerCountView.setText(String.valueOf(tangInfo.getSignPlayerCount()));
            signOpusCountView.setText(String.valueOf(tangInfo.getSignOpusCount()));
            if (tangInfo.getOpusInfo() != null) {
                showOpusInfo(tangInfo.getOpusInfo());
            }

            // Null or empty notes fall back to the kv string.
            if (!TextUtils.isEmpty(tangInfo.getTangShuo()) && tangInfo.getTangShuo().length() > 0) {
                notesView.setText(tangInfo.getTangShuo());
            } else {
                notesView.setText(getResources().getString(R.string.kv));
            }
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Loads the cover from the Tang id and image once the fragment first starts.
        backgroundHelper.setGroupCover(tangInfo.getTangId(), tangInfo.getTangImg());
    }

    private void bindClickListeners(View view) {
        view.findViewById(R.id.nhk).setOnClickListener(this);
        view.findViewById(R.id.nhx).setOnClickListener(this);
        view.findViewById(R.id.nhi).setOnClickListener(this);
        getTitleDelegate().getRightTextView().setOnClickListener(this);
        scrollView.setScrollListener(new ObservableScrollView.ScrollViewListener() {

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Negative offsets are ignored, so the last alpha stays in place.
                if (t >= 0) {
                    // Alpha is the scroll offset divided by the header height, clamped to 1. With
                    // a header height of 300, t = 150 gives 0.5 and t = 450 gives 1. A header
                    // height of zero or less leaves progress at 0.
                    float top = ScreenUtil.getHeaderHeight(context);
                    float progress = 0.0f;
                    if (top > 0) {
                        progress = (Math.abs(t) * 1.0f) / top;
                    }
                    if (progress > 1) {
                        progress = 1.0f;
                    }
                    titleBarView.setBackgroundColor(ColorUtil.withAlpha(titleColor, progress));
                }
            }
        });

    }

    @Override
    protected void onBitmapSelected(Bitmap bitmap) {
        super.onBitmapSelected(bitmap);
        // The picked bitmap goes to the cover delegate for upload; before initViews has run there
        // is no delegate, and the bitmap is dropped.
        if (backgroundHelper != null) {
            backgroundHelper.uploadCover(bitmap);
        }
    }

    /**
     * Every branch except the privilege page needs tangInfo and passes its id under key_tangId;
     * only the member branch records a statistics event.
     */
    public void handleClick(View view) {
        int id = view.getId();
        if (id == R.id.axw) {
            WebPageUtil.open(KtvConfig.getUrl(ConfigKeys.GROUP_PRIVILEGE_URL));
        } else if (id == R.id.nhk) { // 签到成员
            if (tangInfo != null) {
                StatisticsHelper.onEvent(context, "ktv_lbs_group_member", "2");
                Bundle args = new Bundle();
                args.putLong("key_tangId", tangInfo.getTangId());
                startFragment(GroupSignMemberFragment.class, args);
            }
        } else if (id == R.id.nhx) { // 领唱作品
            if (tangInfo != null) {
                Bundle args = new Bundle();
                args.putLong("key_tangId", tangInfo.getTangId());
                startFragment(GroupLeadSongFragment.class, args);
            }
        } else if (id == R.id.nhi) { // 编辑地主说
            if (tangInfo != null) {
                Bundle args = new Bundle();
                args.putLong("key_tangId", tangInfo.getTangId());
                // Notes are sent only when non-empty, so the edit screen gets no key_tangShuo for
                // blank notes.
                if (!TextUtils.isEmpty(tangInfo.getTangShuo())) {
                    args.putString("key_tangShuo", tangInfo.getTangShuo());
                }
                startFragment(GroupNoticeEditFragment.class, args);
            }
        }
    }

    public void onEventMainThread(GroupRefreshEvent event) {
        // Events that arrive after the fragment is no longer alive are dropped, so no views are
        // touched.
        if (event == null || !isAlive()) {
            return;
        }
        switch (event.event) {
        case 291: // 更新背景图
            // Only the stored image field changes here; this case updates no view.
            tangInfo.setTangImg((String) event.obj);
            break;
        case 292: // 更新领唱作品
            // objs[0] is the new lead entity and objs[1] is a Boolean flag. A true flag with a
            // non-null entity shows that entity; any other case hides the name and the score icon.
            // An array shorter than two leaves the views as they are.
            if (event.objs != null && event.objs.length >= 2) {
                if ((Boolean) event.objs[1] && event.objs[0] != null) {
                    showOpusInfo(((TangLeadOpusEntity) event.objs[0]).getOpusInfo());
                } else {
                    opusNameView.setVisibility(View.GONE);
                    scoreIconView.setVisibility(View.GONE);
                }
            }
            break;
        case 293: // 更新地主说
            // The stored notes are replaced first, so a later edit click passes the new text; the
            // view then uses the same kv fallback as initViews.
            tangInfo.setTangShuo((String) event.obj);
            if (!TextUtils.isEmpty(tangInfo.getTangShuo()) && tangInfo.getTangShuo().length() > 0) {
                notesView.setText(tangInfo.getTangShuo());
            } else {
                notesView.setText(getResources().getString(R.string.kv));
            }
            break;
        default:
            break;
        }
    }

    /**
     * A null opus leaves both views as they are. A blank score hides the icon. Otherwise
     * SongScoreHelper decodes the score into a float array and fills average[0] through the
     * one-element out array, and both values choose the icon resource.
     */
    public void showOpusInfo(OpusBaseInfo opusInfo) {
        if (opusInfo != null) {
            opusNameView.requestLayout();
            opusNameView.setVisibility(View.VISIBLE);
            opusNameView.setText(opusInfo.getOpusName());
            String score = opusInfo.getScore();
            if (TextUtils.isEmpty(score)) {
                scoreIconView.setVisibility(View.GONE);
            } else {
                scoreIconView.setVisibility(View.VISIBLE);
                String[] average = new String[1];
                float scores[] = SongScoreHelper.decryptAverageScore(score, average);
                scoreIconView.setImageResource(SongScoreHelper.getLevelForSmallIconRest(scores[0], average[0]));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A tracking failure is swallowed, so handleClick still runs even if DataCollector throws.
        try {
            DataCollector.getInstance().trackClick(v);
        } catch (Throwable t) {
        }
        handleClick(v);
    }

}
