/*
 * Fragment for a task-center screen with a seven-day sign-in strip, a streak counter, a flower
 * lottery button and today's task list. onViewCreated binds the views, sets both buttons to their
 * inactive look and creates the presenter. onFragmentResume and onNewIntent then call
 * showContentView, which asks the presenter to load everything once a valid user is present. The
 * presenter answers through the TaskCenterView callbacks (task list, sign info, sign result,
 * lottery result, failures), and each callback acts only while isAlive() holds. Clicks on the
 * sign, flower, retry, download, description and login views all go through one throttled onClick.
 */
package com.zaltatro.ktv.android.taskcenter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.ColorUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ViewUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.main.FreeFlowerEntity;
import com.zaltatro.dto.sing.task.TaskEntity;
import com.zaltatro.dto.sing.task.TaskItem;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.KtvUserState;
import com.zaltatro.ktv.android.common.helper.GuideManager;
import com.zaltatro.ktv.android.common.user.UserHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.LinearListView;
import com.zaltatro.ktv.android.common.widget.RoundBgLinearLayout;
import com.zaltatro.ktv.android.common.widget.RoundRectTextView;
import com.zaltatro.ktv.android.common.widget.anim.AnimationUtil;
import com.zaltatro.ktv.android.task.adapter.SignDayAdapter;
import com.zaltatro.ktv.android.task.adapter.TaskListAdapter;
import com.zaltatro.ktv.android.task.constant.TaskConstants;
import com.zaltatro.ktv.android.task.presenter.TaskCenterPresenter;
import com.zaltatro.ktv.android.task.presenter.TaskCenterView;
import com.zaltatro.ktv.android.taskcenter.dialog.LotteryDialog;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;
import com.zaltatro.ktv.framework.common.config.KtvAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务中心
 */
@ModuleVersion(value = 930033526)
public class TaskCenterFragment extends KtvBaseTitleFragment implements View.OnClickListener ,TaskCenterView{
    /**
     * Created in onViewCreated and passed this fragment as the view, so it is null until then;
     * showContentView checks for that before loading.
     */
    private TaskCenterPresenter presenter;
    private View contentLayout;
    private View notLoginLayout;
    private Button loginButton;
    private RoundRectTextView signButton; //签到按钮
    private RoundBgLinearLayout signBackgroundLayout; //签到区域背景
    private LinearListView signDayList; //签到日列表
    private RoundRectTextView flowerButton; //天降鲜花按钮
    private LinearListView taskList; //任务列表
    private TextView taskTitleText; 
    private TextView signDaysText; //连续签到天数
    private TextView flowerUnitText; //天降鲜花单位
    private LinearLayout signNumberContainer; //签到天数
    private RelativeLayout signBackground; //签到背景 
    private TextView flowerText; //天降鲜花Title
    /**
     * Stays as laid out unless a task list loads in the main app on a channel that allows ads;
     * only then is it shown and made clickable.
     */
    private View downloadView;
    /**
     * Clickable description text that makes the presenter load the free-flower data;
     * onSignInfoFailed shows it when the sign strip never appeared.
     */
    private TextView lotteryText;
    /**
     * Shows loading, error or no-network states while the task list is not visible. Its error tip
     * routes back into onClick for a retry.
     */
    private KtvEmptyView emptyView;
    
    //记录是否已经提示过了过期
    private boolean hasShownExpiredTip = false;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.taskc_center_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleDelegate();
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setTitle("任务中心");
        getTitleDelegate().getTitleBar().setBackgroundColor(SkinManager.getInstance().getColor(SkinColorKeys.THEME));
        getTitleDelegate().getTitleView().setTextColor(Color.WHITE);
        // The back view is tinted only if it is an ImageView with a drawable; any other view type
        // is left as is.
        View mMenuBack = getTitleDelegate().getBackView();
        Drawable backImg= null;
        if (mMenuBack instanceof ImageView) {
            backImg = ((ImageView) mMenuBack).getDrawable();
        }
        if (backImg != null) {
            // mutate() gives this drawable its own state, so the white color filter does not
            // spread to other users of the same drawable resource.
            backImg.mutate();
        }
        if (backImg != null) {
            backImg.setColorFilter(SkinManager.getInstance().getColorFilter(android.graphics.Color.WHITE));
        }
        bindViews(view);
        // Built last, after bindViews, because its callbacks touch the bound views.
        presenter=new TaskCenterPresenter(this,this);
    }
    
    private void bindViews(View view) {
        contentLayout=view.findViewById(R.id.ktv_task_center_content_layout);
        notLoginLayout=view.findViewById(R.id.ktv_not_login_layout);
        loginButton=view.findViewById(R.id.ktv_user_login_button);
        signNumberContainer=view.findViewById(R.id.ktv_weekly_sign_number_container);
        signBackground=view.findViewById(R.id.ktv_weekly_sign_layout);
        signButton=view.findViewById(R.id.ktv_weekly_sign_button);
        signBackgroundLayout=view.findViewById(R.id.ktv_sign_layout_bg);
        signDayList=view.findViewById(R.id.ktv_sign_list);
        flowerButton=view.findViewById(R.id.ktv_sky_flower_button);
        taskList=view.findViewById(R.id.ktv_task_list);
        taskTitleText=view.findViewById(R.id.ktv_task_center_title);
        signDaysText=view.findViewById(R.id.ktv_sign_days);
        flowerUnitText=view.findViewById(R.id.ktv_sky_flower_num);
        flowerText=view.findViewById(R.id.ktv_sky_flower);
        downloadView=view.findViewById(R.id.ktv_task_download);
        emptyView=view.findViewById(R.id.ktv_task_center_emptyview);
        lotteryText=view.findViewById(R.id.ktv_flower_desc);
        // Starts with every empty-view state hidden; showLoading or onTaskListFailed reveal one
        // later.
        emptyView.hideAllView();
        
        loginButton.setOnClickListener(this);
        lotteryText.setOnClickListener(this);
        
        // A weight of 1 per child makes the seven day cells share the strip's width evenly.
        signDayList.setChildWeight(1);
        // Both buttons start inactive and unclickable until server data arrives: the sign button
        // reads "签到" and the flower button is greyed out.
        updateSignButton(true,false);
        updateFlowerButton(true);
        updateBackground();
        
    }
    
    /**
     * A true first argument puts the button into its inactive style with no click listener and a
     * 40% alpha theme color. A false one makes it clickable with the full theme color. hasSign
     * only matters in the inactive case, where it picks the label.
     */
    private void updateSignButton(boolean isTouchEnable,boolean hasSign){
        if(isTouchEnable){
            signButton.setTouchEnableStyle(false);
            signButton.setOnClickListener(null);
            int grayColor=ColorUtils.applyAlpha(SkinManager.getInstance().getColor(SkinColorKeys.THEME),0.4f);
            signButton.setNormalColor(grayColor,grayColor);
            if(hasSign){
                // Outside the main app, a signed-in button uses a fixed red at 40% alpha instead
                // of the theme color.
                if(!KtvAppInfo.isMainApp()){
                    //手动设置
                    int newColor=ColorUtils.applyAlpha(Color.parseColor("#B11414"), 0.4f);
                    signButton.setNormalColor(newColor,newColor);
                }
                signButton.setText("已签到");
            }else{
                signButton.setText("签到");
            }
        }else{
            signButton.setTouchEnableStyle(true);
            signButton.setOnClickListener(this);
            signButton.setNormalColor(SkinManager.getInstance().getColor(SkinColorKeys.THEME));
        }
    }
    
    /**
     * As with the sign button, true means inactive: it gets the disabled skin color and no
     * listener. False makes it clickable in the theme color. The text is white either way.
     */
    private void updateFlowerButton(boolean isTouchEnable){
        if(isTouchEnable){
            int grayColor=SkinManager.getInstance().getColor(SkinColorKeys.BUTTON_DISABLED);
            flowerButton.setNormalColor(grayColor,grayColor);
            flowerButton.setTouchEnableStyle(false);
            flowerButton.setTextColor(context.getResources().getColor(R.color.white));
            flowerButton.setOnClickListener(null);
        }else{
            int normalColor=SkinManager.getInstance().getColor(SkinColorKeys.THEME);
            flowerButton.setNormalColor(normalColor);
            flowerButton.setTouchEnableStyle(true);
            flowerButton.setTextColor(context.getResources().getColor(R.color.white));
            flowerButton.setOnClickListener(this);
        }
    }
    
    /**
     * Tints only the first layer of the sign area's background with the theme color. Backgrounds
     * that are not a LayerDrawable stay untouched. Also called on skin changes.
     */
    private void updateBackground(){
        if(signBackground!=null){
            Drawable mBackground=signBackground.getBackground();
            if(mBackground instanceof LayerDrawable){
                Drawable themeDrawable=((LayerDrawable )mBackground).getDrawable(0);
                if(themeDrawable!=null){
                    int defaultColor=SkinManager.getInstance().getColor(SkinColorKeys.THEME);
                    themeDrawable.setColorFilter(SkinManager.getInstance().getColorFilter(defaultColor));
                }
            }
        }
    }
    
    private void shakeSignButton(){
        // Rotates the sign button back and forth 3 times over 300 ms to draw attention to an
        // unclaimed sign-in.
        AnimationUtil.rotateShakeViewAnimation(signButton,3, 300);
    }
    
    
    private void showContentView(){
        contentLayout.setVisibility(View.VISIBLE);
        notLoginLayout.setVisibility(View.GONE);
        // The load goes through UserHelper.runAfterLogin. Inside the Runnable, a missing presenter
        // or an invalid user gives a failure toast and no request.
        UserHelper.runAfterLogin(context, "TaskCenterFragment.showContentView",new Runnable (){
            @Override
            public void run() {
                if(presenter!=null&&KtvUserState.isUserValid()){

                    presenter.loadAll(KtvUserState.getUserId());
                }else{
                    ToastUtils.showToast(context,"获取数据失败，请退出重试一下吧");
                }
            }
        });
    }
    
    @Override
    public void onFragmentResume() {
        // Logged-out users get the login prompt instead of the content; the login button's click
        // goes to onClick.
        if(KtvUserState.isLogin()){
            showContentView();
        }else{
            contentLayout.setVisibility(View.GONE);
            notLoginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the existing day cells on return to the screen without building a new adapter.
        if(signDayList!=null&&signDayList.getAdapter()!=null&&signDayList.getAdapter() instanceof SignDayAdapter){
            SignDayAdapter adapter=(SignDayAdapter)signDayList.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }
    
    
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads only if the fragment is still alive, because showContentView touches views and
        // the presenter.
        if(isAlive()){
            showContentView();
        }
    }

    @Override
    public void onClick(View v) {
        //极速点击判断
        if(ClickThrottle.isFastClick(500)){
            return;
        }
        int id=v.getId();
        //签到、天降鲜花、拉取服务器错误点击重试、下载、鲜花说明、登录按钮
        if(id==R.id.ktv_weekly_sign_button){
            presenter.signIn();
        }else if(id==R.id.ktv_sky_flower_button){
            presenter.finishTask(KtvUserState.getUserId());
        }else if(id==R.id.com_zaltatro_android_common_tv_errortip){
            presenter.loadAll(KtvUserState.getUserId());
        }else if(id==R.id.ktv_task_download){
            if(taskList.getAdapter() instanceof TaskListAdapter){
                TaskListAdapter adapter=(TaskListAdapter)taskList.getAdapter();
                adapter.onDownloadClick();
            }
            // The statistics event records "1" when GuideManager reports the app installed with a
            // version code above TaskConstants.MIN_VERSION_CODE, and "2" otherwise.
            if(GuideManager.getInstance().isInstalled(context)&&GuideManager.getInstance().getVersionCode(context)>TaskConstants.MIN_VERSION_CODE){
                KtvStatistics.onEvent(context, "ktv_mission_center_download", "1");
            }else{
                KtvStatistics.onEvent(context, "ktv_mission_center_download", "2");
            }
        }else if(id==R.id.ktv_flower_desc){
            presenter.loadFreeFlower(KtvUserState.getUserId());
        }else if(id==R.id.ktv_user_login_button){
            // Passes no Runnable; the content only appears through a later onFragmentResume or
            // onNewIntent.
            UserHelper.runAfterLogin(context, "showContentView.ktv_not_login_layout_button", null);
        }
    }
    
    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        // Re-applies the theme tint to the sign background after a skin switch.
        updateBackground();
    }
    
    @Override
    public void onTaskListLoaded(TaskEntity entity) {
        if(isAlive()){
            emptyView.hideAllView();
            // A fresh adapter on every load, fed with the entity's download URL, replaces any
            // earlier list.
            TaskListAdapter adapter=new TaskListAdapter(this, presenter,entity.getChangDownloadUrl());
            taskList.setVisibility(View.VISIBLE);
            taskList.setAdapter(adapter);
            adapter.setList(entity.getTaskList());
            
            int beSignDays=0;
            // isDraw == 1 makes the flower button clickable; any other value leaves it inactive.
            updateFlowerButton(entity.getIsDraw()!=1);
            List<TaskItem> aList=entity.getTaskList();
            // Counts items whose status is above zero; with 5 items of which 3 have status > 0,
            // the title reads 今日任务(3/5).
            for(int i=0;i<aList.size();i++){
                TaskItem item=aList.get(i);
                if(item!=null&&item.getStatus()>0){
                    beSignDays++;
                }
            }
            taskTitleText.setText(String.format("今日任务(%d/%d)",beSignDays,aList.size()));
            
            // Shown only in the main app and only when the channel config does not suppress ads;
            // otherwise the download view keeps its layout visibility.
            if(KtvAppInfo.isMainApp()){
                if(!ViewUtils.getChannelConfig().isNoShowAdvertiseByChannel()){
                    downloadView.setVisibility(View.VISIBLE);
                    downloadView.setOnClickListener(this);
                }
            }
            
            // 来源为1且已没有可领取的奖励时，只提示一次鲜花已过期
            if(!hasShownExpiredTip && getArguments() != null && 
            		getArguments().getInt("TASK_CENTER_COME_FROM", 0) == 1
            		&& !hasClaimableTask(entity)) {
            	hasShownExpiredTip = true;
            	ToastUtils.showToastLong(context, "啊哦，鲜花已过期，下次早点来吧");
            }
            
        }
    }
    
    @Override
    public void onSignInfoLoaded(FreeFlowerEntity entity) {
        if(isAlive()){
            // A new adapter per call; the seven integers 0 to 6 give one cell per day of the week,
            // and the adapter reads the sign state from the entity.
            SignDayAdapter adapter=new SignDayAdapter(this,entity);
            signDayList.setAdapter(adapter);
            signDayList.setVisibility(View.VISIBLE);
            List<Integer> aList=new ArrayList<Integer>();
            aList.add(0);
            aList.add(1);
            aList.add(2);
            aList.add(3);
            aList.add(4);
            aList.add(5);
            aList.add(6);
            adapter.setList(aList);
            
            // Also sets the streak text and the sign button's state.
            showSignDays(entity.getSignDay(), entity.getResult());
        }
    }
    
    @Override
    public void onSignResult(FreeFlowerEntity entity) {
        if(isAlive()){
            // Without a SignDayAdapter, this falls back to onSignInfoLoaded, which builds the
            // strip and calls showSignDays itself; otherwise it only refreshes the cells and the
            // text.
            if(signDayList.getAdapter()==null||!(signDayList.getAdapter() instanceof SignDayAdapter)){
                //如果不存在适配器，那么设一下适配器进去，但是在判断是否显示的时候，得注意，要根据result的值再决定是否显示
                onSignInfoLoaded(entity);
            }else{
                SignDayAdapter adapter=(SignDayAdapter)signDayList.getAdapter();
                adapter.notifyDataSetChanged();
                showSignDays(entity.getSignDay(), entity.getResult());
            }
        }
    }
    
    @Override
    public void showSignNumber(int days) {
        // Negative values are ignored. The number becomes one TextView per digit, so 12 adds "1"
        // and "2", each with a 4 dp left margin.
        if(isAlive()&&days>=0){
            char[] arr=String.valueOf(days).toCharArray();
            int marginLeft=DisplayUtils.dip2px(context, 4.0f);
            int xian=DisplayUtils.dip2px(context, 1.0f);
            // A fully transparent fill with 1 dp corners; the same drawable is set on every digit
            // view.
            int bd_color=Color.parseColor("#00ffffff");
            GradientDrawable mGDBg=new GradientDrawable();
            mGDBg.setShape(GradientDrawable.RECTANGLE);
            mGDBg.setCornerRadius(xian);
            mGDBg.setColor(bd_color);
            int childCount=signNumberContainer.getChildCount();
            // Removes every child except the one at index 0, so earlier digits are cleared while
            // the first child stays.
            while(childCount>1){
                signNumberContainer.removeViewAt(childCount-1);
                childCount--;
            }
            
            for(char ch:arr){
                TextView com=new TextView(context);
                com.setText(String.valueOf(ch));
                com.setBackgroundDrawable(mGDBg);
                com.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                com.setTextColor(Color.WHITE);
                com.setGravity(Gravity.CENTER);
                com.setIncludeFontPadding(false);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(marginLeft, 0, 0, 0);
                signNumberContainer.addView(com, params);
            }
        }
    }
    
    /**
     * result 2 means today is signed: the button becomes inactive and reads 已签到. Any other result
     * keeps it clickable and shakes it.
     */
    public void showSignDays(int signDay,int result){
        if(!isAlive()) return;
        String signText="已经连续签到%d天";
        if(result==0){
            // With no streak yet, the line reads "连续签到7天可领取 至少10朵 鲜花" and the reward part is
            // enlarged 1.2×. The prefix has 10 characters, so the span covers 10 to 15.
            if(signDay==0){
                String aStr="连续签到7天可领取 ";
                String bStr=" 鲜花";
                String toatlStr=aStr+"至少10朵"+bStr;
                SpannableString spannableString = new SpannableString(toatlStr);
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2f);
                spannableString.setSpan(sizeSpan, aStr.length(), aStr.length()+"至少10朵".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                signDaysText.setText(spannableString);
                // These texts are set but both views are hidden just below, so only signDaysText
                // is visible.
                flowerUnitText.setText("至少10朵");
                flowerText.setText("鲜花");
                signDaysText.setVisibility(View.VISIBLE);
                flowerUnitText.setVisibility(View.GONE);
                flowerText.setVisibility(View.GONE);
            }else{
                signDaysText.setText(String.format(signText, signDay));
                signDaysText.setVisibility(View.VISIBLE);
                flowerUnitText.setVisibility(View.GONE);
                flowerText.setVisibility(View.GONE);
            }
        }else{
            // With a non-zero result, a signDay of 0 is shown as a full 7-day streak, as
            // "已经连续签到7天".
            if(signDay==0){
                signDaysText.setText(String.format(signText, 7));
            }else{
                signDaysText.setText(String.format(signText,signDay));
            }
            signDaysText.setVisibility(View.VISIBLE);
            flowerUnitText.setVisibility(View.GONE);
            flowerText.setVisibility(View.GONE);                            
        }
        updateSignButton(result==2, true);
        if(result!=2){
            shakeSignButton();
        }
        
    }
    
    @Override
    public void showLoading() {
        if(isAlive()){
            // The spinner appears only before the task list has been shown once, so a reload does
            // not hide content already on screen.
            if(taskList.getVisibility()!=View.VISIBLE){
                emptyView.showLoading();
            }
        }
    }
    
    @Override
    public void onTaskListFailed(String errorStr) {
        if(isAlive()){
            // If a list is already showing, the error only gives a toast. Otherwise the empty view
            // shows an error or no-network state based on connectivity, and clicks on it trigger a
            // retry.
            if(taskList.getVisibility()==View.VISIBLE){
                ToastUtils.showToast(context, errorStr);
            }else{
                taskList.setVisibility(View.GONE);
                if(DisplayUtils.isNetworkAvailable(context)){
                    emptyView.showError();
                }else{
                    emptyView.showNoNetwork();
                }
                
                emptyView.setErrorViewClickListener(this);
            }
        }
    }

    @Override
    public void onLotteryResult(int flowerId, int result) {
        if(isAlive()){
            // Result codes: 1 opens the lottery dialog, 0 means the draw failed, 2 means already
            // drawn today, and 3 means tasks are unfinished. Codes 2 and 3 also make the flower
            // button inactive. Other values do nothing.
            if(result==1){
                LotteryDialog dialog=new LotteryDialog(context, flowerId, new LotteryDialog.LotteryResultCallback() {
                    
                    @Override
                    public void onResult(int flowerCount) {
                        // The flower count chosen in the dialog goes back to the presenter.
                        presenter.addFlowers(flowerCount);
                    }
                });
                dialog.show();
                KtvStatistics.onEvent(context, "ktv_mission_center_lottery", String.valueOf(flowerId));
            }else if(result==0){
                ToastUtils.showToast(context, "抽奖失败，再试一次吧");
            }else if(result==2){
                ToastUtils.showToast(context, "今天已抽奖领取鲜花");
                updateFlowerButton(true);
            }else if(result==3){
                ToastUtils.showToast(context, "还没有完成全部任务呢，先完成全部任务再来抽奖吧");
                updateFlowerButton(true);
            }
        }
    }

    @Override
    public void onSignInfoFailed(String msg) {
        if(isAlive()){
            // With the strip already visible, only a toast appears. Otherwise the description text
            // is shown so the user can load the flower data another way.
            if(signDayList.getVisibility()==View.VISIBLE){
                ToastUtils.showToast(context, msg);
            }else{
                lotteryText.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * 是否有可领取的奖励
     * @param taskEntity
     * @return 有状态为1的任务时返回true；任务为空或已抽奖时也返回true
     */
    private boolean hasClaimableTask(TaskEntity taskEntity) {
    	// A null entity, a null list or a lottery already drawn (isDraw == 1) counts as claimable.
    	// This keeps the expired toast from showing in those cases.
    	if(taskEntity == null || taskEntity.getTaskList() == null || taskEntity.getIsDraw() == 1) {
			return true;
    	}   
    	List<TaskItem> list = taskEntity.getTaskList();
    	// Only status 1 counts here, while the title counter counts any status above 0. A list
    	// whose items are all status 2 therefore gives false.
    	for(TaskItem item : list) {
    		if(item != null && item.getStatus() == 1) {
    			// 有待领取的奖励
    			return true;
    		}
    	}
    	return false;
    }
}
