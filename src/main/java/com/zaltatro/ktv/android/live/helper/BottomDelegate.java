/*
 * Builds the live room's bottom bar, which differs for the anchor and for guests, and turns its
 * taps into room events or dialogs. bindViews inflates one of two ViewStubs according to
 * isAnchor(). show() must run after it to look up that layout's buttons and attach this class as
 * their click listener, so the anchor flag has to be set before bindViews and stay the same until
 * show. Each tap first passes LoginHelper.runAfterLogin and is then dispatched by view id: chat
 * opens a text input whose sent messages are posted as events, music, gift and song-list taps post
 * events, and the "more" button opens a popup whose entries come back through the same handler.
 * For the anchor it also keeps a red-point counter whose value lives only in a TextView's text.
 */
package com.zaltatro.ktv.android.live.helper;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.dialog.CommentInputFragment;
import com.zaltatro.ktv.android.common.dialog.listener.CommentInputListener;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.live.dialog.LiveReverbDialog;
import com.zaltatro.ktv.android.playopus.FeedBackFragment;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 直播底部View
 */
public class BottomDelegate extends BaseLiveDelegate implements View.OnClickListener {

    private View mBottomView;//底部布局总布局
    /**
     * Set through setForbid; while true, checkForbid blocks sending chat and shows the mute toast.
     */
    private boolean mIsForbid = false;
    //主播视图相关
    private ViewStub ktv_live_room_viewstub_anchor_bottom;
    private ImageView ktv_live_room_anchor_bottom_img_more;//更多
    private ImageView ktv_live_room_anchor_bottom_img_song;//歌单
    private TextView redPointView; //紅點

    //观众视图相关
    private ViewStub ktv_live_room_viewstub_guess_bottom;
    private TextView ktv_live_room_guess_bottom_txt_chat;//聊天
    private ImageView ktv_live_room_guess_bottom_img_more;//更多
    private ImageView ktv_live_room_guess_bottom_img_gift;//礼物
    private ImageView ktv_live_room_guess_bottom_img_song;//歌单


    /**
     * Created on the first tap of a "more" button and reused; its entries call back into onClick.
     */
    private PopupWindow mMorePopupWindow;
    private CommentInputFragment mInputFragment;
    /**
     * Draft text saved when the chat input closes and restored when it next opens, so unsent text
     * survives between openings.
     */
    private CharSequence mContentText;
    /**
     * Created on the first tap of the voice entry and reused.
     */
    private LiveReverbDialog liveReverbDialog;

    public BottomDelegate(KtvBaseFragment context) {
        super(context);
    }

    @Override
    public void bindViews(View contentView) {
        super.bindViews(contentView);
        ktv_live_room_viewstub_guess_bottom = (ViewStub)contentView.findViewById(R.id.ktv_live_room_viewstub_guess_bottom);
        ktv_live_room_viewstub_anchor_bottom = (ViewStub)contentView.findViewById(R.id.ktv_live_room_viewstub_anchor_bottom);
        // Inflating a ViewStub replaces it in the layout, so inflation happens only when there is
        // no bottom view yet or the earlier one has been detached from its parent.
        if (mBottomView == null||mBottomView.getParent()==null){
            if (isAnchor()){// 為主播添加主播視圖
                mBottomView = ktv_live_room_viewstub_anchor_bottom.inflate();
            }else {
                mBottomView = ktv_live_room_viewstub_guess_bottom.inflate();
            }
        }
    }

    /**
     * Looks up buttons inside the inflated layout. redPointView is found only for the anchor, so
     * it stays null for guests.
     */
    public void show() {
        if (isAnchor()){
            ktv_live_room_anchor_bottom_img_more = (ImageView)mBottomView.findViewById(R.id.ktv_live_room_anchor_bottom_img_more);
            ktv_live_room_anchor_bottom_img_song = (ImageView)mBottomView.findViewById(R.id.ktv_live_room_anchor_bottom_img_song);
            redPointView = (TextView)mBottomView.findViewById(R.id.ktv_live_room_anchor_bottom_red_point);
            ktv_live_room_anchor_bottom_img_more.setOnClickListener(this);
            ktv_live_room_anchor_bottom_img_song.setOnClickListener(this);
            mBottomView.findViewById(R.id.ktv_live_room_anchor_bottom_img_music).setOnClickListener(this);
        }else{
           ktv_live_room_guess_bottom_txt_chat = (TextView)mBottomView.findViewById(R.id.ktv_live_room_guess_bottom_txt_chat);
           ktv_live_room_guess_bottom_img_more = (ImageView)mBottomView.findViewById(R.id.ktv_live_room_guess_bottom_img_more);
           ktv_live_room_guess_bottom_img_gift = (ImageView)mBottomView.findViewById(R.id.ktv_live_room_guess_bottom_img_gift);
           ktv_live_room_guess_bottom_img_song = (ImageView)mBottomView.findViewById(R.id.ktv_live_room_guess_bottom_img_song);
           ktv_live_room_guess_bottom_txt_chat.setOnClickListener(this);
           ktv_live_room_guess_bottom_img_more.setOnClickListener(this);
           ktv_live_room_guess_bottom_img_gift.setOnClickListener(this);
           ktv_live_room_guess_bottom_img_song.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(final View v) {
        //调用登录验证
        LoginHelper.runAfterLogin(mActivity, new Runnable() {
            @Override
            public void run() {
                // The chat button and the popup's bokuan entry both open the chat input; the popup
                // is dismissed in case the tap came from it.
                if (R.id.ktv_live_room_guess_bottom_txt_chat == v.getId()||R.id.ktv_live_room_more_layout_bokuan==v.getId()){
                    //聊天
                    startChatInput();
                    hidePopupWindow();
                }else if(R.id.ktv_live_room_anchor_bottom_img_music==v.getId()||R.id.ktv_live_room_more_layout_music==v.getId()){
                    //歌单
                    postEvent(294);
                    hidePopupWindow();
                }else if(R.id.ktv_live_room_guess_bottom_img_gift==v.getId()){
                    //送礼
                    postEvent(293);
                }else if(R.id.ktv_live_room_guess_bottom_img_song==v.getId()||R.id.ktv_live_room_anchor_bottom_img_song==v.getId()){
                    // The song-list event carries whether this user is the anchor as its single
                    // obj.
                    postEvent(297,isAnchor());
                }else if(R.id.ktv_live_room_more_layout_report==v.getId()){
                    hidePopupWindow();
                    goToReportFragment();
                }else if(R.id.ktv_live_room_guess_bottom_img_more==v.getId()||R.id.ktv_live_room_anchor_bottom_img_more==v.getId()){
                    // The popup is built lazily and then placed just above whichever "more" button
                    // belongs to the current role.
                    if (mMorePopupWindow==null)
                        initPopupWindow();
                    int[] location  = new int[2];
                    if (isAnchor()){
                        ktv_live_room_anchor_bottom_img_more.getLocationOnScreen(location);
                        // The content has not been laid out before it is first shown, so it is
                        // measured here to get the height used to place it above the button.
                        mMorePopupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
                        // The 75 dp popup is centred on the button and raised by its own height
                        // plus 5 dp; e.g. at density 2 a 90 px button at x=600, y=1800 with a 300
                        // px popup gives x = 600 - (150 - 90) / 2 = 570 and y = 1800 - 300 - 10 =
                        // 1490.
                        mMorePopupWindow.showAtLocation(ktv_live_room_anchor_bottom_img_more, Gravity.NO_GRAVITY
                                ,location[0]-(NetworkUtils2.dip2px(mActivity,75)-ktv_live_room_anchor_bottom_img_more.getWidth())/2
                                ,location[1]-mMorePopupWindow.getContentView().getMeasuredHeight()-NetworkUtils2.dip2px(mActivity,5));
                    }else{
                        ktv_live_room_guess_bottom_img_more.getLocationOnScreen(location);
                        mMorePopupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
                        mMorePopupWindow.showAtLocation(ktv_live_room_guess_bottom_img_more, Gravity.NO_GRAVITY
                                ,location[0]-(NetworkUtils2.dip2px(mActivity,75)-ktv_live_room_guess_bottom_img_more.getWidth())/2
                                ,location[1]-mMorePopupWindow.getContentView().getMeasuredHeight()-NetworkUtils2.dip2px(mActivity,5));
                    }

                }else if(R.id.ktv_live_room_more_layout_voice==v.getId()){
                    hidePopupWindow();
                    // The reverb dialog is created on the first voice tap and reused afterwards.
                    if(liveReverbDialog==null){
                        liveReverbDialog = new LiveReverbDialog(mActivity);
                    }
                    KtvStatistics.onEvent(mActivity,"ktv_live_host_sing_volume");
                    liveReverbDialog.showFromBottom();
                }
            }
        });

    }

    //初始化更多界面
    private void initPopupWindow(){
        View view = mActivity.getLayoutInflater().inflate(R.layout.ktv_live_room_more_popup,null);

        View layout_voice = view.findViewById(R.id.ktv_live_room_more_layout_voice);
        View layout_bokuan = view.findViewById(R.id.ktv_live_room_more_layout_bokuan);
        View layout_report = view.findViewById(R.id.ktv_live_room_more_layout_report);
        View layout_music = view.findViewById(R.id.ktv_live_room_more_layout_music);

        // The anchor keeps only the voice and bokuan entries, and guests keep only report and
        // music.
        if (isAnchor()){
            layout_report.setVisibility(View.GONE);
            layout_music.setVisibility(View.GONE);
        }else{
            layout_voice.setVisibility(View.GONE);
            layout_bokuan.setVisibility(View.GONE);
        }

        // All four entries get the listener; hidden ones cannot be tapped, so onClick only sees
        // the visible ones.
        layout_voice.setOnClickListener(this);
        layout_bokuan.setOnClickListener(this);
        layout_report.setOnClickListener(this);
        layout_music.setOnClickListener(this);

        // The 75 dp width matches the offset used when placing it; the focusable flag, outside
        // touch and a transparent background let a tap outside close it.
        mMorePopupWindow = new PopupWindow(view,NetworkUtils2.dip2px(mActivity,75), ViewGroup.LayoutParams.WRAP_CONTENT,true);
        mMorePopupWindow.setTouchable(true);
        mMorePopupWindow.setOutsideTouchable(true);
        mMorePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    //关闭更多界面
    private void hidePopupWindow(){
        if (mMorePopupWindow != null)
            mMorePopupWindow.dismiss();
    }


    private void startChatInput() {
        // When the fragment reference is empty, a toast is shown and no input opens.
        if (mFragmentRef.get() == null) {
            ToastUtils.showShortToast(getContext().getApplicationContext(), "系统被回收了");
            return;
        }
        if (!(AccountManager.isLogin())) {
            LoginHelper.goToLogin(mActivity);
            return;
        }

        FragmentManager fragmentManager = mFragmentRef.get().getFragmentManager();

        // An input that is already showing is kept, so a quick second tap does not open another.
        if (fragmentManager != null && (mInputFragment == null || !mInputFragment.isAdded())) {
            // A new input fragment is built for each opening, with listeners that turn its actions
            // into room events.
            mInputFragment = CommentInputFragment.newInstance(mActivity, new CommentInputListener() {
                @Override
                public void onSend(View btnSend, String msg) {
                    // A muted user gets the toast from checkForbid and no 291 event is posted.
                    if (!checkForbid())
                        postEvent(291,msg);
                }

                @Override
                public void onDismiss() {
                    // The draft is saved before event 326 is posted, so the next opening can
                    // restore it.
                    if(mInputFragment!=null){
                        mContentText = mInputFragment.getContent();
                    }
                    postEvent(326);
                    // For guests, the chat button shows the saved draft, or the placeholder prompt
                    // when the draft is empty.
                    if (!isAnchor()){
                        if(TextUtils.isEmpty(mContentText)){
                            ktv_live_room_guess_bottom_txt_chat.setText("来跟主播聊聊吧");
                        }else{
                            ktv_live_room_guess_bottom_txt_chat.setText(mContentText);
                        }
                    }
                }

                @Override
                public void onKeyboardStateChanged(int state) {
                    // Keyboard changes are forwarded as event 325 with the state as obj.
                    postEvent(325,state);
                }

            });
            mInputFragment.setAutoDismiss(false);
            mInputFragment.setMaxLength(140);
            mInputFragment.setHint("聊天内容");
            // Restores the draft saved when the previous input closed.
            mInputFragment.setContent(mContentText);
            // A dim amount of 0 leaves the room behind the input undimmed.
            mInputFragment.setDimAmount(0.0f);
            if (!mInputFragment.isAdded()) {
                mInputFragment.show(fragmentManager);
            }
        }
    }

    public void dismissInput() {
        if (mInputFragment != null) {
            mInputFragment.dismiss();
        }
    }


    /**
     * Empties only the open input's text box; mContentText changes when the input is next
     * dismissed.
     */
    public void clearInputText(){
        if (mInputFragment != null)
            mInputFragment.setInputText("");
    }


    public void setForbid(boolean isForbid){
        mIsForbid = isForbid;
    }

    /**
     * Returns true, after showing the mute toast, when sending must be blocked.
     */
    public boolean checkForbid(){
        if (mIsForbid){
            ToastUtils.showShortToast(getContext().getApplicationContext(), "你已被主播禁言");
            return true;
        }
        return false;
    }

    public void goToReportFragment(){
        Bundle bundle = new Bundle();
        bundle.putInt("report_cate", 4);
        // Passes the current room id so the feedback screen refers to this room.
        bundle.putInt("ROOM_ID",getRoomid());
        FragmentLauncher.startFragment(FeedBackFragment.class, bundle);
    }

    /**
     * The count is written as text and shown only when above zero, so zero or negative counts hide
     * it.
     */
    public void setRedPointView(int redPointNum) {
        if (isAnchor()){
            redPointView.setText("" + redPointNum);
            if (redPointNum > 0){
                redPointView.setVisibility(View.VISIBLE);
            }else{
                redPointView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The current count is read back from the view's text, e.g. "3" with num 2 shows "5"; a
     * negative num lowers it.
     */
    public void redPointAdd(int num){
        if (isAnchor()) {
            setRedPointView(getRedPointNum() + num);
        }
    }

    public int getRedPointNum(){
        // Relies on show() having found redPointView for the anchor; a null text is read as "0".
        String str = redPointView.getText() != null?redPointView.getText().toString():"0";
        return FileSizeFormat.parseInt(str,0);

    }
}
