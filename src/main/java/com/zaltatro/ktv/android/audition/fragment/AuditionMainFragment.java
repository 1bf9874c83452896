/*
 * Runs the audition home screen: it loads the current activity's info through ActivityInfoLoader,
 * fills the banner and header delegates from it, and rebuilds up to two swipe tabs. Each tab's
 * fragment class depends on the button type and on the promotionPending flag. Tab rebuilds go
 * through the handler as message 1, and updateTabs drops any queued rebuild before posting the
 * newest list. The initialLoad flag makes the first handled result, or failure, start one more
 * loadActivityInfo call; dialogs are held back until that flag is cleared. Stage (phrase) data is
 * fetched separately to set the title, date range and phrase popup, and OrgDetail events show the
 * new organization and reload the info.
 */
package com.zaltatro.ktv.android.audition.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.audition.ActivityConfigInfo;
import com.zaltatro.dto.sing.audition.ActivityInfo;
import com.zaltatro.dto.sing.audition.ActivityPhrase;
import com.zaltatro.dto.sing.audition.AuditionPlayer;
import com.zaltatro.dto.sing.audition.FunctionButtonInfo;
import com.zaltatro.dto.sing.audition.GetActivityPhraseList;
import com.zaltatro.dto.sing.audition.Organization;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.delegate.AuditionBannerDelegate;
import com.zaltatro.ktv.android.audition.delegate.AuditionFunConfigDelegate;
import com.zaltatro.ktv.android.audition.delegate.ActivityConfigDelegate;
import com.zaltatro.ktv.android.audition.loader.ActivityInfoLoader;
import com.zaltatro.ktv.android.audition.popup.OrgChooserPopup;
import com.zaltatro.ktv.android.audition.popup.PhraseListPopup;
import com.zaltatro.ktv.android.audition.popup.AuditionPromotionDialog;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.audition.data.OrgDetail;
import com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.event.CommandEvent;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.audition.ActivityPhraseListProtocol;
import com.zaltatro.ktv.android.protocol.audition.ActivityPhraseListProtocol.ActivityPhraseListCallback;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 校园大赛首页
 */
public class AuditionMainFragment extends KtvSwipeFragmentContainer implements View.OnClickListener {

    /**
     * Only message 1 is handled. It rebuilds the tabs from the posted button list, which
     * updateTabs has trimmed to at most two entries. Every tab shares one bundle holding the
     * current tab index, activity id and organization id. While promotionPending is set, the tab
     * strip is hidden.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // tab list ready
            case 1:
                // The object is the list posted by updateTabs; it can be empty but is not null on
                // that path.
                List<FunctionButtonInfo> list = (ArrayList<FunctionButtonInfo>) msg.obj;
                resetTab();
                Bundle bundle = new Bundle();
                bundle.putInt("ktvSwipeTabCurrentIndex", currentTabIndex);
                bundle.putInt("key_ActivityId", activityId);
                bundle.putInt("key_organizationId", organizationId);
                // No buttons and a pending promotion give a single placeholder tab,
                // AuditionOrgPromotionFailFragment, with no bundle.
                if (CollectionUtils.isEmpty(list) && promotionPending) {
                    addTabFragment("no tab", AuditionOrgPromotionFailFragment.class, null);
                }
                // First button: under a pending promotion its type is ignored and it becomes the
                // corps tab. Otherwise only type 1 adds a tab (AuditionMyCompFragment), and any
                // other type adds nothing.
                if (list.size() > 0 && list.get(0) != null) {
                    if (promotionPending) {
                        // This changes the shared bundle, so a second tab added below is also
                        // given index 1.
                        bundle.putInt("ktvSwipeTabCurrentIndex", 1);
                        addTabFragment(list.get(0).getName(), AuditionMyGroupCorpsFragment.class, bundle);
                    } else {
                        if (list.get(0).getButtonType() == 1) {
                            addTabFragment(list.get(0).getName(), AuditionMyCompFragment.class, bundle);
                        }
                    }
                }

                // Second button: type 2 adds the group dynamic tab and type 3 the corps tab; other
                // types are skipped. The result is zero, one or two tabs.
                if (list.size() > 1 && list.get(1) != null) {
                    FunctionButtonInfo info = list.get(1);
                    if (info.getButtonType() == 2) {
                        addTabFragment(info.getName(), AuditionMyGroupDynamicFragment.class, bundle);
                    } else if (info.getButtonType() == 3) {
                        addTabFragment(info.getName(), AuditionMyGroupCorpsFragment.class, bundle);
                    }
                }
                // The scroll-target lookup below reads swipeFragments at currentTabIndex, so it
                // runs after the fragments are instantiated and the swipe views are set up.
                initFragmentsInstance();
                setupSwipeViews();
                if (promotionPending) {
                    getTabView().setVisibility(View.GONE);
                } else {
                    getTabView().setVisibility(View.VISIBLE);
                }
                // The current tab's scrollable view becomes the header's scroll target only when
                // none is set yet. The two tab base classes are each checked and cast separately.
                if (headerDelegate != null && headerDelegate.getScrollableLayout() != null) {
                    //如果没有设置可滑动view则设置当前页面的
                    if (!headerDelegate.getScrollableLayout().getHelper().hasScrollableView() &&
                            swipeFragments.get(currentTabIndex) instanceof  BaseAuditionMainTabFragment) {
                        BaseAuditionMainTabFragment tabFragment = (BaseAuditionMainTabFragment) swipeFragments.get(currentTabIndex);
                        headerDelegate.getScrollableLayout().getHelper().setCurrentScrollableContainer(tabFragment.getScrollableView());
                    } else if (!headerDelegate.getScrollableLayout().getHelper().hasScrollableView() &&
                            swipeFragments.get(currentTabIndex) instanceof  BaseAuditionMainExpandableTabFragment) {
                        BaseAuditionMainExpandableTabFragment tabFragment = (BaseAuditionMainExpandableTabFragment) swipeFragments.get(currentTabIndex);
                        headerDelegate.getScrollableLayout().getHelper().setCurrentScrollableContainer(tabFragment.getScrollableView());
                    }
                }
                break;
        }
    }

    /**
     * Id from AccountManager; a value above 0 is treated as signed in by onViewCreated. It is
     * re-read in onNewIntent.
     */
    private int userId;

    /**
     * Read from AuditionPreference; re-read in onNewBundle and passed to every phrase, info and
     * config request.
     */
    private int activityId;

    /**
     * Taken from each applied ActivityInfo and handed to the tabs through their bundle.
     */
    private int organizationId;

    private AuditionBannerDelegate bannerDelegate;

    /**
     * Shows the activity info, the organization, the chooser arrow and the loading state. It also
     * owns the scrollable layout whose scroll target follows the current tab.
     */
    private AuditionFunConfigDelegate headerDelegate;

    /**
     * Delivers its results through the subscription made in onFragmentFirstStart; released in
     * onDestroyView.
     */
    private ActivityInfoLoader presenter;

    /**
     * Last ActivityInfo received with a success command. The getters below return 0, null or an
     * empty string while it is null.
     */
    private ActivityInfo activityInfo;

    /**
     * Requests the activity config for activityId when the view is created and on every new
     * bundle.
     */
    private ActivityConfigDelegate rankLoader;

    private TextView dateText;
    /**
     * Overlay shown while the phrase popup is open; the popup's dismiss listener hides it again.
     */
    private View maskView;

    private PhraseListPopup phrasePopup;
    private OrgChooserPopup rulePopup;
    /**
     * The organization popup drops down from this view, and clicking it opens that popup.
     */
    private View dropdownAnchor;

    private int x = 0;
    /**
     * Only setCanMatch writes this and only getCanMatch reads it; nothing here derives it.
     */
    private int canMatch;

    private boolean initialLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root layout params are not resolved against
        // the container.
        return inflater.inflate(R.layout.r, null);
    }

    @Override
    public void initTabs(Bundle bundle) {
        // No tabs are added here; they are built later, when message 1 arrives from updateTabs.
        this.setViewIds(R.id.bm, R.id.bo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApmReporter2.getInstance().record(ApmDataEnum.KTV_AUDITION_MAIN, -2L);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        userId = AccountManager.getUserId();

        KtvStatistics.onEvent(activity, "ktv_newpk_school_homepage");

        activityId = AuditionPreference.getInstance().getActivityId();

        // Runs before bindClicks and loadPhrases, because those use the fields it sets:
        // dropdownAnchor, the popups and dateText.
        findTabView(view);

        bindClicks();

        loadPhrases();

        presenter = new ActivityInfoLoader(this);

        // A signed-in user gets a refresh. Otherwise the header is cleared and LoginHelper runs
        // with an empty callback, so no info load is started from here after login.
        if (userId > 0) {
            presenter.refreshActivityInfo(userId, activityId);
        } else {

            if (headerDelegate != null) {
                headerDelegate.setActivityInfo((ActivityInfo) null);
            }

            LoginHelper.runWithLogin(activity, new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        // The config request is made whether or not a user is signed in.
        rankLoader = new ActivityConfigDelegate(activity);
        rankLoader.requestActivityConfig(activityId);
    }


    /**
     * Sets the default title, finds the views, registers the banner and header delegates, and
     * creates both popups.
     */
    private void findTabView(View view) {
        //标题
        getTitleBar().setTitle("选拔校队");
        dateText = (TextView) view.findViewById(R.id.ck);

        dropdownAnchor = view.findViewById(R.id.ar);

        getTitleBar().hideDivider();

        maskView = view.findViewById(R.id.bq);
        maskView.setVisibility(View.GONE);

        bannerDelegate = new AuditionBannerDelegate(this, view);
        addDelegate(bannerDelegate);
        headerDelegate = new AuditionFunConfigDelegate(this, view);
        addDelegate(headerDelegate);

        phrasePopup = new PhraseListPopup(activity);
        // Undoes what onClick does when the popup opens: it restores the right drawable and hides
        // the mask.
        phrasePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                getTitleBar().getRightTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.o7, 0);
                maskView.setVisibility(View.GONE);
            }
        });

        rulePopup = new OrgChooserPopup(activity);
    }

    private void bindClicks() {
        // Both views go to onClick, which tells them apart by view id.
        getTitleBar().getRightTextView().setOnClickListener(this);
        dropdownAnchor.setOnClickListener(this);
    }

    @Override
    public void switchToTab(int newIndex) {
        // Captured before super.switchToTab updates currentTabIndex. The scroll target moves only
        // on a real change, and only to a live tab of either base class.
        boolean sameTab = currentTabIndex == newIndex;
        super.switchToTab(newIndex);
        if (swipeFragments.get(currentTabIndex) instanceof BaseAuditionMainTabFragment) {
            BaseAuditionMainTabFragment tabFragment = (BaseAuditionMainTabFragment) swipeFragments.get(currentTabIndex);
            if (!sameTab && tabFragment != null && tabFragment.isAlive() &&
                    headerDelegate != null && headerDelegate.getScrollableLayout() != null) {
                headerDelegate.getScrollableLayout().getHelper().setCurrentScrollableContainer(tabFragment.getScrollableView());
            }
        } else if (swipeFragments.get(currentTabIndex) instanceof BaseAuditionMainExpandableTabFragment) {
            BaseAuditionMainExpandableTabFragment tabFragment = (BaseAuditionMainExpandableTabFragment) swipeFragments.get(currentTabIndex);
            if (!sameTab && tabFragment != null && tabFragment.isAlive() &&
                    headerDelegate != null && headerDelegate.getScrollableLayout() != null) {
                headerDelegate.getScrollableLayout().getHelper().setCurrentScrollableContainer(tabFragment.getScrollableView());
            }
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // A success carrying an ActivityInfo is stored and applied, and a success with other data
        // is ignored. A non-success command or a thrown error goes to onActivityInfoMissing.
        presenter.subscribe(new Action1<CommandEvent>() {
            @Override
            public void call(CommandEvent o) {
                handleCommand(o);
            }

            public void handleCommand(CommandEvent cmd) {
                if (cmd.getType() == CommandEvent.TYPE_SUCCESS) {
                    if (cmd.getData() instanceof ActivityInfo) {
                        activityInfo = (ActivityInfo) cmd.getData();
                        applyActivityInfo(activityInfo);
                    }

                } else {
                    onActivityInfoMissing();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            public void handleError(Throwable error) {
                DebugLog.logError("AuditionMainFragment:" + error.getMessage());
                onActivityInfoMissing();
            }
        });
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        DebugLog.logDebug("AuditionMainFragment", "onFragmentResume()");
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        DebugLog.logDebug("AuditionMainFragment", "onFragmentPause()");
    }

    /**
     * A null info or an activity id of 0 means there is no activity: the first time it triggers
     * one reload, and after that it passes the info to the header. Otherwise banners and header
     * are filled, a dialog may appear, the chooser and organizationId are updated, and the tabs
     * are rebuilt.
     */
    private void applyActivityInfo(ActivityInfo info) {
        if (info == null || info.getActivityId() == 0) {
            if (initialLoad) {
                initialLoad = false;
                presenter.loadActivityInfo(userId, activityId);
            } else {
                if (headerDelegate != null) {
                    headerDelegate.setActivityInfo(info);
                }
            }
            return;
        }

        if (bannerDelegate != null) {
            bannerDelegate.setBannerList(info.getBannerList());
        }
        if (headerDelegate != null) {
            headerDelegate.setActivityInfo(info);
        }

        // Needs popup 1, an organization id above 0 and initialLoad already cleared. With promoted
        // 1 and a non-empty top rank, the promotion dialog opens unless the config flag is set.
        // The flag key joins activityId and the user id; for example, 12 and 345 give
        // keyAuditionPromotionDialogShow12345. With promoted 0, the cannot-join dialog opens
        // instead.
        if (info.getPopup() == 1 && info.getOrganizationId() > 0 && !initialLoad) {
            int joined = info.getPromoted();
            if (joined == 1 && CollectionUtils.isNotEmpty(info.getTopRank())) {
                boolean isShow = ConfigManager.getBoolean("keyAuditionPromotionDialogShow" + activityId + AccountManager.getUserId(), false);
                if (!isShow) {
                    //被选拔到排行榜
                    AuditionPromotionDialog dialog = new AuditionPromotionDialog(activity,
                            info.getTopRank(),
                            info.getOrganizationLogo());
                    dialog.show();
                }
            } else if (joined == 0) {
                showCannotJoinVoteDialog();
            }
        }

        // chooseOrg values other than 0 and 1 leave the chooser visibility as it was.
        int chooseOrg = info.getChooseOrg();
        organizationId = info.getOrganizationId();
        if (chooseOrg == 0) {
            setChooseOrgVisible(View.GONE);
        } else if (chooseOrg == 1) {
            setChooseOrgVisible(View.VISIBLE);
        }

        updateTabs(info);

        // The first applied result starts a follow-up load. The flag is cleared before the call,
        // so this happens only once.
        if (initialLoad) {
            initialLoad = false;
            presenter.loadActivityInfo(userId, activityId);
        }
    }

    /**
     * The message is the saved config's tip when it is non-empty, and the default string
     * otherwise. Confirm goes through LoginHelper, whose runnable opens AuditionRadioFragment and
     * then dismisses the dialog; the other button only dismisses.
     */
    private void showCannotJoinVoteDialog(){
        String defVoteTip = getString(R.string.a1);
        ActivityConfigInfo configInfo = AuditionPreference.getInstance().getConfigInfo();
        String voteTip;
        if (configInfo != null && !TextUtils.isEmpty(configInfo.getCanNotJoinVoteMatchWinTip())){
            voteTip = configInfo.getCanNotJoinVoteMatchWinTip();
        } else {
            voteTip = defVoteTip;
        }
        KtvDialogs.showConfirmDialog(activity, getString(R.string.an),voteTip,
                getString(R.string.am), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        LoginHelper.runWithLogin(activity, new Runnable() {
                            @Override
                            public void run() {
                                AuditionMainFragment.this.startFragment(AuditionRadioFragment.class, null);
                                dialog.dismiss();
                            }
                        });
                    }
                }, getString(R.string.b_), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Takes a View visibility constant. The header arrow shows only for VISIBLE, so both INVISIBLE
     * and GONE hide it.
     */
    public void setChooseOrgVisible(int visible) {
        if (rulePopup != null) {
            rulePopup.setReChooseVisibility(visible);
        }
        if (headerDelegate != null) {
            headerDelegate.setArrowVisible(visible == View.VISIBLE);
        }
    }

    /**
     * Written by updateTabs before it posts message 1; handleMessage reads it to choose the tab
     * layout and whether to hide the tab strip.
     */
    boolean promotionPending = false;

    /**
     * 更新tab状态
     *
     * @param info
     */
    private void updateTabs(ActivityInfo info) {
        // Keeps at most the first two tabs; with three tabs, for example, the third is dropped.
        // subList is a view of the info's list, not a copy.
        List<FunctionButtonInfo> tabList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(info.getTabList())) {
            if (info.getTabList().size() > 2) {
                tabList = info.getTabList().subList(0, 2);
            } else {
                tabList = info.getTabList();
            }
        }

        // An empty list posts a rebuild only when popup is 1 and promoted is 0; otherwise the
        // current tabs are left as they are.
        if (CollectionUtils.isEmpty(tabList)) {
            if (info.getPopup() == 1 && info.getPromoted() == 0) {
                promotionPending = true;
                // Any rebuild still queued is removed first, so only the newest list is applied.
                getHandler().removeMessages(1);
                getHandler().obtainMessage(1, tabList).sendToTarget();
            }
        } else {
            int status = info.getStatus();
            List<AuditionPlayer> pks = info.getTopRank();
            // Promotion is pending only when status is 0, the top rank is non-empty and popup is
            // 1. For example, status 0 with two ranked players and popup 1 gives true, while
            // status 1 gives false.
            promotionPending = status == 0 && CollectionUtils.isNotEmpty(pks) && info.getPopup() == 1;
            getHandler().removeMessages(1);
            getHandler().obtainMessage(1, tabList).sendToTarget();
        }
    }

    /**
     * Follows the same rule as the empty-info case in applyActivityInfo: one retry while
     * initialLoad is set, and after that the header is shown with no info.
     */
    private void onActivityInfoMissing() {
        if (initialLoad) {
            // 重试
            initialLoad = false;
            presenter.loadActivityInfo(userId, activityId);
        } else {
            if (headerDelegate != null) {
                headerDelegate.setActivityInfo((ActivityInfo) null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.ar) {
            if (rulePopup != null) {
                // The negative y offset, 8dp converted to pixels, lifts the popup 8dp above the
                // point where it would normally drop.
                rulePopup.showAsDropDown(dropdownAnchor, 0, -DisplayUtils.dip2px(activity, 8.0F));
            }
        } else if (id == 2131694238) {
            // title bar phrase selector
            if (phrasePopup != null && phrasePopup.hasPhrases()) {
                // Opens only once phrases have loaded. While the popup is open the mask shows and
                // the right drawable is swapped; the dismiss listener set in findTabView reverts
                // both.
                KtvStatistics.onEvent(activity, "ktv_schoolpk_homepage_stage");

                phrasePopup.showAsDropDown(getTitleBar().getTitleContainer(), 0, 0);
                maskView.setVisibility(View.VISIBLE);
                getTitleBar().getRightTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.o8, 0);
            }


        }
    }

    /**
     * Fetches the stage list for the current activityId. A null result or a failure leaves the
     * title, date and popup unchanged.
     */
    private void loadPhrases() {
        ActivityPhraseListProtocol protocol = new ActivityPhraseListProtocol(activity);
        protocol.getActivityPhraseList(this.activityId, new ActivityPhraseListCallback() {

            @Override
            public void onSuccess(GetActivityPhraseList result) {
                if (result != null) {
                    showPhrases(result.getPhraseList());
                }
            }

            @Override
            public void onFailure(int code, String reason, ProtocolError error) {
            }

        });
    }

    /**
     * The first phrase with state 0 sets the title, the right drawable and the date text. For
     * example, a start on 3 March and an end on 20 March give 03.03-03.20. If no phrase has state
     * 0, the title set in findTabView stays, but the full list still goes to the popup. The list
     * must not be null, or the loop throws.
     */
    private void showPhrases(ArrayList<ActivityPhrase> phrases) {
        for (ActivityPhrase phrase : phrases) {
            if (phrase.getState() == 0) {
                getTitleBar().setTitle(phrase.getName());
                getTitleBar().getRightTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.o7, 0);
                dateText.setText(TimeUtils.formatDate(phrase.getStartTime(), "MM.dd") +
                        "-" + TimeUtils.formatDate(phrase.getEndTime(), "MM.dd"));
                break;
            }
        }

        if (phrasePopup != null) {
            phrasePopup.setPhrases(phrases);
        }
    }

    /**
     * Ignored once the fragment is no longer alive or when the event has no organization.
     * Otherwise the header shows the new organization and the activity info is reloaded.
     */
    public void onEventMainThread(OrgDetail orgDetail) {
        if (orgDetail != null && isAlive()) {
            Organization organization = orgDetail.organization;
            if (organization == null) {
                return;
            }
            if (headerDelegate != null) {
                headerDelegate.showOrganization(organization);
            }
            if (presenter != null) {
                presenter.loadActivityInfo(userId, activityId);
            }
        }
    }

    /**
     * Participation end date as month and day with Chinese month and day markers, or null before
     * any info arrives.
     */
    public String getParticipantEndDateText() {
        return activityInfo == null ? null :
                TimeUtils.formatDate(activityInfo.getParticipantEndTime(), "MM月dd日");
    }

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    /**
     * Vote window formatted as MM.dd-MM.dd, or null while no info has arrived.
     */
    public String getVoteDateRange() {
        if (activityInfo == null) {
            return null;
        }
        long startTime = activityInfo.getVoteStartTime();
        long endTime = activityInfo.getVoteEndTime();
        return TimeUtils.formatDate(startTime, "MM.dd") +
                "-" + TimeUtils.formatDate(endTime, "MM.dd");
    }

    /**
     * The audition's status; 0 while no audition is running.
     */
    public int getActivityStatus() {
        return activityInfo == null ? 0 : activityInfo.getStatus();
    }

    /**
     * 1 when the audition is fought by organizations (the user chooses a school), otherwise 0.
     */
    public int getMatchType() {
        return activityInfo == null ? 0 : activityInfo.getChooseOrg();
    }

    /**
     * The audition's name as shown to the user: the user's organization.
     */
    public String getAuditionTitle() {
        return activityInfo == null || activityInfo.getOrganizationName() == null ? "" : activityInfo.getOrganizationName();
    }

    /**
     * The division (city) the user's organization competes in.
     */
    public String getAuditionCity() {
        return activityInfo == null || activityInfo.getGroupName() == null ? "" : activityInfo.getGroupName();
    }

    public int getCurrentTabIndex() {
        return currentTabIndex;
    }

    /**
     * 0 when the user's best work is in and can be canvassed, 1 when the user can still enter.
     */
    public void setCanMatch(int canMatch) {
        this.canMatch = canMatch;
    }

    public int getCanMatch() {
        return canMatch;
    }

    /**
     * Popup flag of the last info, or 0 when there is none; applyActivityInfo and updateTabs both
     * test it for 1.
     */
    public int getPopupType() {
        return activityInfo == null ? 0 :
                activityInfo.getPopup();
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getX() {
        return x;
    }

    @Override
    public void onDestroyView() {
        // The loader is released before the superclass tears the view down.
        if (presenter != null) {
            presenter.release();
        }

        super.onDestroyView();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    public boolean hasKtvMiniBar() {
        return true;
    }

    /**
     * Re-reads the activity id, then reloads the phrases, activity info and config for it. Unlike
     * onViewCreated, it always calls loadActivityInfo and does not check whether a user is signed
     * in.
     */
    @Override
    public void onNewBundle(Bundle bundle) {
        super.onNewBundle(bundle);

        if (activityId != AuditionPreference.getInstance().getActivityId()) {
            activityId = AuditionPreference.getInstance().getActivityId();
        }

        loadPhrases();

        if (presenter != null) {
            presenter.loadActivityInfo(userId, activityId);
        }

        if (rankLoader != null) {
            rankLoader.requestActivityConfig(activityId);
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        // Re-reads the user id and reloads while the header shows its loading state. initialLoad
        // is cleared first, so the result is applied without the extra follow-up load and dialogs
        // are allowed.
        super.onNewIntent(intent);

        userId = AccountManager.getUserId();

        if (presenter != null) {
            if (headerDelegate != null) {
                headerDelegate.showLoading();
            }
            initialLoad = false;
            presenter.loadActivityInfo(userId, activityId);
        }
    }


}
