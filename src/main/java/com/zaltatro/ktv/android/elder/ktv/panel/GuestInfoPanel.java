/*
 * Shows another user's profile card and a follow button that follows or unfollows that user.
 * fetchUserInfo loads the profile on an Rx io thread, then fills the avatar, name, gender icon and
 * counts on the main thread, and stores the relation that drives the button. A button click passes
 * login, network and online-mode checks, then an optional confirm dialog, before requestAction
 * queues message 1 to ActionHandler on a private HandlerThread. performFollow there calls the
 * protocol, posts relation events on EventBus and sends message 4 or 3 to UpdateHandler on the
 * main looper to restyle the button and toast. release tears the threads and requests down.
 */
package com.zaltatro.ktv.android.elder.ktv.panel;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.utils.KGSystemUtil;
import com.zaltatro.common.account.LoginHelper;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.popdialogs.ConfirmDialog;
import com.zaltatro.common.flutter.helper.FlutterTraceHelper;
import com.zaltatro.common.msgcenter.entity.FollowRelationEntity;
import com.zaltatro.common.msgcenter.helper.FollowRelationHelper;
import com.zaltatro.common.msgcenter.helper.FriendListRefreshEvent;
import com.zaltatro.common.statistics.easytrace.task.EasyTraceEvent;
import com.zaltatro.common.statistics.easytrace.task.EasyTraceKey;
import com.zaltatro.common.toast.IconToast;
import com.zaltatro.common.userCenter.FollowEvent;
import com.zaltatro.common.userCenter.FollowRelationEvent;
import com.zaltatro.common.userCenter.GuestUserInfoEntity;
import com.zaltatro.common.userCenter.RelationStateEvent;
import com.zaltatro.common.userCenter.UserCenterResponse;
import com.zaltatro.common.userCenter.protocol.FollowUserProtocol;
import com.zaltatro.common.userCenter.protocol.GuestUserInfoProtocol;
import com.zaltatro.common.userCenter.protocol.UnfollowUserProtocol;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.widget.ViewUtils;
import com.zaltatro.framework.common.utils.stacktrace.StackTraceHandler;
import com.zaltatro.framework.musicfees.FeeClickGuard;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GuestInfoPanel extends UserInfoPresenter {

    /**
     * Runs on the main looper and turns worker results into UI work: what 3 calls handleError, 4
     * calls handleSuccess and 5 calls showToast with obj as text. The panel is held through a
     * WeakReference, so a queued message does not keep it reachable, and a message arriving after
     * the panel is collected is dropped.
     */
    private static class UpdateHandler extends StackTraceHandler {
        private WeakReference<GuestInfoPanel> owner;

        public UpdateHandler(Looper looper, GuestInfoPanel panel) {
            super(looper);
            owner = new WeakReference<>(panel);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    if (owner != null && owner.get() != null) {
                        owner.get().handleError(msg.arg1, msg.arg2);
                    }
                    break;
                case 4:
                    if (owner != null && owner.get() != null) {
                        owner.get().handleSuccess(msg.arg1, msg.arg2);
                    }
                    break;
                case 5:
                    if (owner != null && owner.get() != null) {
                        owner.get().showToast((String) msg.obj, msg.arg1);
                    }
                    break;
            }
        }
    }

    /**
     * Bound to the worker looper, so the blocking protocol calls in performFollow stay off the
     * main thread. For what 1, arg1 carries the user id and arg2 the relation at click time.
     */
    private static class ActionHandler extends StackTraceHandler {
        private WeakReference<GuestInfoPanel> owner;

        public ActionHandler(Looper looper, GuestInfoPanel panel) {
            super(looper);
            owner = new WeakReference<>(panel);
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (owner != null && owner.get() != null) {
                        owner.get().performFollow(msg.arg1, msg.arg2);
                    }
                    break;
            }
        }
    }

    /**
     * Created lazily by getWorkerLooper and quit in release; ActionHandler is bound to its looper.
     */
    private HandlerThread workerThread;
    /**
     * Holds the latest profile request so that release can unsubscribe it; each fetchUserInfo call
     * replaces it.
     */
    private Subscription subscription;

    /**
     * Id of the shown user as an int, set by fetchUserInfo and read by the click handlers and by
     * the events that performFollow posts.
     */
    private int userId;
    private View container;
    private ImageView avatarView;
    private TextView nameText;
    private ImageView genderIcon;
    private TextView followingText;
    private TextView fansText;
    private TextView actionButton;

    /**
     * Source type from the constructor. The value 2 makes the card show the secondary avatar and
     * nickname; the value is also passed to the follow protocols and the guest list pages.
     */
    private int source;
    private Drawable normalDrawable;
    private Drawable selectedDrawable;
    private UpdateHandler updateHandler;
    /**
     * Current relation to the shown user. The values 1 and 3 count as followed for the button
     * style, for the confirm dialog and for which protocol performFollow calls.
     */
    private int relation;
    private ConfirmDialog dialog;
    private ActionHandler actionHandler;
    /**
     * Last loaded profile. It stays null until the first request succeeds, and the count clicks do
     * nothing while it is null or invalid.
     */
    private GuestUserInfoEntity userInfo;

    /**
     * super calls createView before this body runs, so source, the handlers and the drawables are
     * still unset while the views are built; the click listeners read them only later. Giving the
     * fields that createView assigns an initializer would overwrite those views, because
     * initializers run after super returns.
     */
    public GuestInfoPanel(DelegateFragment delegateFragment, View view, int sourceType) {
        super(delegateFragment, view);
        this.source = sourceType;

        // Starts the worker thread here, so a follow request can be queued as soon as the panel
        // exists.
        actionHandler = new ActionHandler(getWorkerLooper(), this);
        updateHandler = new UpdateHandler(Looper.getMainLooper(), this);

        selectedDrawable = delegateFragment.getContext().getResources().getDrawable(
                ResourceIds.DrawableIds.follow_btn_followed_bg);
        normalDrawable = delegateFragment.getContext().getResources().getDrawable(
                ResourceIds.DrawableIds.follow_btn_normal_bg);
    }

    /**
     * Starts a new background HandlerThread when none exists or the old one has ended, then
     * returns its looper; HandlerThread.getLooper waits until the started thread has prepared it.
     */
    public Looper getWorkerLooper() {
        if (workerThread == null || !workerThread.isAlive()) {
            //可以根据需要调整线程优先级
            workerThread = new HandlerThread(getClass().getName(), Process.THREAD_PRIORITY_BACKGROUND);
            workerThread.start();
        }
        return workerThread.getLooper();
    }

    @Override
    protected void createView(View view) {
        // Inflated without attaching, so the caller adds getView() to its own hierarchy.
        container = fragment.getLayoutInflater().inflate(
                ResourceIds.LayoutIds.elder_ktv_guest_info, (ViewGroup) view, false);

        avatarView = (ImageView) ViewUtils.findView(container, ResourceIds.ViewIds.guest_avatar);
        nameText = (TextView) ViewUtils.findView(container, ResourceIds.ViewIds.guest_name);
        genderIcon = (ImageView) ViewUtils.findView(container, ResourceIds.ViewIds.guest_gender);
        followingText = (TextView) ViewUtils.findView(container, ResourceIds.ViewIds.guest_follow_count);
        // For the logged-in user this opens MyFriendFragment at tab 0; for anyone else it opens
        // the guest follow list with user_id and source. Both classes are loaded by name, so a
        // class that cannot be found only prints a stack trace.
        followingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo == null || !userInfo.isValid())
                    return;
                try {
                    Class clazz = null;
                    Bundle bundle = new Bundle();
                    if (userId == LoginHelper.getUserData().userId) {
                        bundle.putInt("tab_num", 0);
                        clazz = Class.forName("com.zaltatro.android.friend.MyFriendFragment");
                    } else {
                        bundle.putInt("user_id", userId);
                        bundle.putInt("source", source);
                        clazz = Class.forName("com.zaltatro.android.userCenter.guestpage.GuestFollowListFragment");
                    }
                    FragmentLauncher.startFragment(clazz, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        fansText = (TextView) ViewUtils.findView(container, ResourceIds.ViewIds.guest_fans_count);
        // Same routing as the following count, but with tab 1 and the guest fans list.
        fansText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo == null || !userInfo.isValid())
                    return;

                try {
                    Class clazz = null;
                    Bundle bundle = new Bundle();
                    if (userId == LoginHelper.getUserData().userId) {
                        bundle.putInt("tab_num", 1);
                        clazz = Class.forName("com.zaltatro.android.friend.MyFriendFragment");
                    } else {
                        bundle.putInt("user_id", userId);
                        bundle.putInt("source", source);
                        clazz = Class.forName("com.zaltatro.android.userCenter.guestpage.GuestFansListFragment");
                    }
                    FragmentLauncher.startFragment(clazz, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        actionButton = (TextView) ViewUtils.findView(container, ResourceIds.ViewIds.guest_follow_btn);
        // Checks run in this order: a blocked fee guard drops the click; without login any open
        // dialog is closed and login opens; with no network a toast appears; in offline mode a
        // dialog appears. Only then does the current relation choose between confirm-then-request
        // and a direct request.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FeeClickGuard.isBlocked()) {
                    return;
                }

                if (!LoginHelper.isLogin()) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    KGSystemUtil.startLoginFragment(fragment.getContext(), false, "");
                    return;
                }

                if (!DensityUtils.isNetworkAvailable(fragment.getContext())) {
                    showToastRes(ResourceIds.StringIds.no_network, -1);
                    return;
                }

                if (!LoginHelper.isOnlineMode()) {
                    DensityUtils.showOfflineModeDialog(fragment.getContext());
                    return;
                }

                // Already followed: confirm before unfollowing
                if (relation == 3 || relation == 1) {
                    showConfirmDialog();
                } else {
                    requestAction();
                }
            }
        });
    }

    /**
     * Dismisses any earlier dialog so that only one is open. Only the positive button reaches
     * requestAction; the negative and option callbacks do nothing here.
     */
    private void showConfirmDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = new ConfirmDialog(fragment.getActivity());
        dialog.setTitleVisible(false);
        dialog.setMessage("");
        dialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onPositiveClick() {
                requestAction();
            }

            @Override
            public void onOptionClick(DialogOption popDlgBtnOption) {
            }

            @Override
            public void onNegativeClick() {
            }
        });
        dialog.show();
    }

    /**
     * Copies userId and relation into the message, so performFollow acts on the values at click
     * time even if relation changes before the worker runs.
     */
    private void requestAction() {
        actionHandler.obtainMessage(1, userId, relation).sendToTarget();
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public void loadUser(long userId) {
        fetchUserInfo(userId, null);
    }

    /**
     * isSelf returns true in this class, so super.loadUserInfo returns at once, and the callback
     * is answered only by fetchUserInfo with the real result.
     */
    @Override
    public void loadUserInfo(long userId, UserInfoCallback callback) {
        super.loadUserInfo(userId, callback);
        fetchUserInfo(userId, callback);
    }

    /**
     * Stores the id, then starts the profile request. The callback, when given, receives true with
     * the data after the views are filled, or false with null on error.
     */
    private void fetchUserInfo(long userId, final UserInfoCallback callback) {
        this.userId = (int) userId;

        // 自己不需要关注
        if (UserInfoHelper.isLogin() && this.userId == UserInfoHelper.getUserId()) {
            actionButton.setVisibility(View.GONE);
        }

        // Fetch user info
        subscription = Observable.just(Integer.valueOf((int) userId))
                .map(new Func1<Integer, GuestUserInfoEntity>() {
                    @Override
                    public GuestUserInfoEntity call(Integer integer) {
                        return GuestUserInfoProtocol.getUserInfo(integer);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        nameText.setText("--");
                        updateCounts(-1, -1);
                    }
                })
                .subscribe(new Action1<GuestUserInfoEntity>() {
                    @Override
                    public void call(GuestUserInfoEntity data) {
                        // Setting userInfo here enables the following and fans clicks.
                        userInfo = data;
                        Glide.with(fragment)
                                .load(isSourceDetail() ? data.getSecondaryAvatarUrl() : data.getAvatarUrl())
                                .placeholder(ResourceIds.DrawableIds.default_avatar)
                                .into(avatarView);

                        nameText.setText(isSourceDetail() ? data.getSecondaryNickname() : data.getNickname());
                        // 显示性别标识
                        Drawable genderDrawable = null;
                        // Gender 1 and gender 0 each pick a drawable; any other value leaves
                        // genderDrawable null.
                        if (data.getGender() == 1) {
                            genderDrawable = fragment.getResources().getDrawable(ResourceIds.DrawableIds.gender_male);
                        } else if (data.getGender() == 0) {
                            genderDrawable = fragment.getResources().getDrawable(ResourceIds.DrawableIds.gender_female);
                        }

                        if (genderDrawable == null) {
                            genderIcon.setVisibility(View.VISIBLE);
                        } else {
                            genderIcon.setVisibility(View.VISIBLE);
                            genderIcon.setImageDrawable(genderDrawable);
                        }


                        // Invalid data shows both counts as empty, the same as the placeholder
                        // state.
                        if (data.isValid()) {
                            updateCounts(data.getFollowCount(), data.getFansCount());
                        } else {
                            updateCounts(-1, -1);
                        }


                        // The server relation both restyles the button and decides what the next
                        // click does.
                        setRelation(data.getRelation());

                        if (callback != null) {
                            callback.onResult(true, data);
                        }
                    }
                }, new Action1<Throwable>() {
                    // On failure the placeholders set by doOnSubscribe stay in place.
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        DebugLog.e("", "request user info failed");
                        if (callback != null) {
                            callback.onResult(false, null);
                        }
                    }
                });
    }

    @Override
    public void onFollowEvent(FollowEvent event) {
        // no-op
    }

    /**
     * Type 1 applies the event's relation; type 2 resets it to -1, which styles the button as not
     * followed. A null event or any other type is ignored.
     */
    @Override
    public void onUserStateChanged(RelationStateEvent event) {
        if (event != null && event.getType() == 1) {
            setRelation(event.getRelation());
        } else if (event != null && event.getType() == 2) {
            setRelation(-1);
        }
    }

    @Override
    protected boolean isSelf() {
        return true;
    }

    private boolean isSourceDetail() {
        return this.source == 2;
    }

    /**
     * A negative count, such as the -1 placeholder, clears the text; any other count goes through
     * formatCount first.
     */
    private void updateCounts(int followingCount, int fansCount) {
        followingText.setText(followingCount < 0 ? "" :
                String.format("", formatCount(followingCount)));
        fansText.setText(fansCount < 0 ? "" :
                String.format("", formatCount(fansCount)));
    }

    /**
     * Runs on the worker thread. finalRelation starts as currentRelation and changes only on
     * success. Unfollow maps 1 to 0 and 3 to 2. Follow gives 3 when the mutual status is 1, and 1
     * otherwise. For example, currentRelation 0 with a successful follow and mutual status 1 gives
     * 3; this posts a FollowEvent of type 2, writes 3 to FollowRelationHelper and posts a friend
     * list refresh.
     */
    private void performFollow(int userId, int currentRelation) {
        UserCenterResponse response;

        // Check if currently following
        int finalRelation = currentRelation;
        if (currentRelation == 1 || currentRelation == 3) {
            // Unfollow
            UnfollowUserProtocol protocol = new UnfollowUserProtocol();
            response = protocol.request(source, userId);
            if (response != null && response.isSuccess()) {
                finalRelation = currentRelation == 1 ? 0 : 2;
                EventBus.getDefault().post(new FollowEvent(this.userId, 1, finalRelation));
                FollowRelationEntity info = new FollowRelationEntity();
                info.userId = this.userId;
                info.relation = finalRelation;
                FollowRelationHelper.update(info);
                EventBus.getDefault().post(new FriendListRefreshEvent(true));
            }
        } else {
            // Follow
            FollowUserProtocol protocol = new FollowUserProtocol();
            response = protocol.request(source, userId);
            if (response != null && response.isSuccess()) {
                finalRelation = response.getMutualStatus() == 1 ? 3 : 1;
                EventBus.getDefault().post(new FollowEvent(this.userId, 2, finalRelation));
                FollowRelationEntity info = new FollowRelationEntity();
                info.userId = this.userId;
                info.relation = finalRelation;
                FollowRelationHelper.update(info);
                EventBus.getDefault().post(new FriendListRefreshEvent(true));
            }
        }

        // A failure sends the server error code with the unchanged relation, so handleError
        // restores the button. A null response sends nothing to the main thread, so the button is
        // left as it was.
        if (response != null) {
            if (response.isSuccess()) {
                EventBus.getDefault().post(new FollowRelationEvent(0, userId, finalRelation));
                updateHandler.obtainMessage(4, userId, finalRelation).sendToTarget();
            } else {
                updateHandler.obtainMessage(3, response.getErrorCode(), finalRelation).sendToTarget();
            }
        }

        // The trace is recorded whether or not the request succeeded.
        FlutterTraceHelper.trace(
                new EasyTraceEvent(EasyTraceKey.FOLLOW_USER)
                        .addParam("", fragment.getSourcePath())
        );
    }

    /**
     * Unsubscribes the profile request, clears queued messages on both handlers so that no late
     * result touches the views, quits the worker thread and closes the dialog.
     */
    @Override
    public void release() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        updateHandler.removeCallbacksAndMessages(null); // Remove all
        actionHandler.removeCallbacksAndMessages(null); // Remove all
        workerThread.quit();

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Stores the relation for the next click and restyles the button; it is also called from
     * events and from the result handlers.
     */
    public void setRelation(int relation) {
        this.relation = relation;
        updateActionButton(relation);
    }

    /**
     * Relations 1 and 3 get the selected background and no icon. Any other value, including -1,
     * gets the normal background, white text and the add icon on the left. Nothing happens while
     * actionButton is null.
     */
    private void updateActionButton(int relation) {
        if (relation == 1 || relation == 3) {
            if (actionButton != null) {
                actionButton.setText(relation == 3 ? "" : "");
                actionButton.setTextColor(Color.parseColor(""));
                actionButton.setBackgroundDrawable(selectedDrawable);
                actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            if (actionButton != null) {
                actionButton.setText("");
                actionButton.setTextColor(Color.WHITE);
                actionButton.setBackgroundDrawable(normalDrawable);
                actionButton.setCompoundDrawablesWithIntrinsicBounds(ResourceIds.DrawableIds.follow_add_icon, 0, 0, 0);
            }
        }
    }

    /**
     * Resolves the string resource before showing the toast; the no-network call passes -1 as the
     * icon.
     */
    private void showToastRes(int resId, int iconRes) {
        showToast(fragment.getString(resId), iconRes);
    }

    private void showToast(String msg, int iconRes) {
        IconToast.makeText(fragment.getActivity(), iconRes, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Acts only while the fragment is alive. It first restores preRelation. It then picks a
     * failure toast: for a followed relation, by whether the code is 20001; otherwise, by a chain
     * of specific server codes with a fallback. Every branch uses the fail icon.
     */
    private void handleError(int errCode, int preRelation) {
        AbsFrameworkFragment target = fragment;
        if (target != null && target.isAlive()) {
            setRelation(preRelation);

            if (preRelation == 1 || preRelation == 3) {
                if (errCode == 20001) {
                    showToast("", ResourceIds.DrawableIds.toast_fail_icon);
                } else {
                    showToast("", ResourceIds.DrawableIds.toast_fail_icon);
                }
            } else {
                if (errCode == 31701) {
                    showToast("", ResourceIds.DrawableIds.toast_fail_icon);
                } else if (errCode == 31704) {
                    showToast("", ResourceIds.DrawableIds.toast_fail_icon);
                } else if (errCode == 31703) {
                    showToast("", ResourceIds.DrawableIds.toast_fail_icon);
                } else if (errCode == 31712) {
                    showToast("", ResourceIds.DrawableIds.toast_fail_icon);
                } else if (errCode == 20001) {
                    showToast("", ResourceIds.DrawableIds.toast_fail_icon);
                } else if (errCode == 31702) {
                    showToast("", ResourceIds.DrawableIds.toast_fail_icon);
                } else {
                    showToast("", ResourceIds.DrawableIds.toast_fail_icon);
                }
            }
        }
    }

    /**
     * Posts FollowRelationEvent even when the fragment is gone; setRelation and the success toast
     * run only while the fragment is alive. Relations 1 and 3 take the first toast branch, and all
     * other values take the second.
     */
    private void handleSuccess(int guestId, int newRelation) {
        AbsFrameworkFragment target = fragment;
        EventBus.getDefault().post(new FollowRelationEvent(0, guestId, newRelation));

        if (target != null && target.isAlive()) {
            setRelation(newRelation);

            if (newRelation == 1 || newRelation == 3) {
                showToast("", ResourceIds.DrawableIds.toast_success_icon);
            } else {
                showToast("", ResourceIds.DrawableIds.toast_success_icon);
            }
        }
    }
}
