/*
 * Drives the contribution entry card. Creating the delegate reports a show event. Binding the view
 * fills in the avatar and a membership prompt. Each page show fetches the signed-in user's status
 * and uses it to fill the background image and two counts. bindView must run before onPageShow,
 * because showStatus writes into views that initViews looks up. Taps on the prompt area open a
 * dialog that is reused after the first tap, and taps on the button open the work-selection page.
 */
package com.zaltatro.ktv.android.contribute.delegate;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.VipUtils;
import com.zaltatro.common.widget.button.KGCommonButton;
import com.zaltatro.dto.sing.ads.MyStatusResult;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.TraceEvents;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.ResourceIds.DrawableRes;
import com.zaltatro.ktv.ResourceIds.KtvStringResource;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.contribute.SelectContributeOpusFragment;
import com.zaltatro.ktv.android.protocol.ads.MyStatusRequest;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.StringUtils;

public class ContributeEntryDelegate extends BaseDelegate implements View.OnClickListener {
    private ImageView bgImage;
    private TextView listenCountText;
    private TextView actionHintText;
    private TextView actionTitleText;
    private KGCommonButton contributeButton;

    private View upgradeArea;
    private TextView leftUserText;

    /**
     * Created on the first tap of the upgrade area and reused for later taps, so the dialog keeps
     * its state between opens.
     */
    private ContributeDialog dialog;
    /**
     * Created on the first loadStatus call and reused on every later page show.
     */
    private MyStatusRequest statusRequest;

    private ImageView coverImage;

    public ContributeEntryDelegate(KtvBaseFragment fragment) {
        super(fragment);

        // The show event is sent once per delegate instance, not once per onPageShow.
        EasyTraceTask easyTraceTask = new EasyTraceTask(KGCommonApplication.getContext(), TraceEvents.KTV_CONTRIBUTE_ENTRY_SHOW);
        easyTraceTask.setSvar1(String.valueOf("3"));
        BackgroundServiceUtil.trace(easyTraceTask);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // Views are looked up only here, and every other method assumes these fields are already
        // set.
        initViews(view);
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // Status is requested again on every show, so the counts refresh when the user comes back
        // to the page.
        loadStatus();
    }

    private void initViews(View root) {
        bgImage = (ImageView) root.findViewById(ViewIds.ktv_contribute_bg_image);
        listenCountText = (TextView) root.findViewById(ViewIds.ktv_contribute_listen_count);
        actionHintText = (TextView) root.findViewById(ViewIds.ktv_contribute_action_hint);
        actionTitleText = (TextView) root.findViewById(ViewIds.ktv_contribute_action_title);
        contributeButton = (KGCommonButton) root.findViewById(ViewIds.ktv_contribute_button);
        contributeButton.setOnClickListener(this);

        upgradeArea = root.findViewById(ResourceIds.ViewIds.ktv_contribute_upgrade_area);
        upgradeArea.setOnClickListener(this);
        leftUserText = (TextView) root.findViewById(ViewIds.ktv_contribute_left_user_count);

        String pic = UserManager.getAvatarUrl();
        coverImage = (ImageView) root.findViewById(ResourceIds.ViewIds.ktv_avatar_image);
        // An empty avatar URL skips Glide and leaves the view as the layout defines it. A
        // non-empty one is converted by ImageUrlUtils, shows the default avatar while loading, and
        // is cropped to a circle.
        if (!StringUtils.isEmpty(pic)) {
            Glide.with(context).load(ImageUrlUtils.toAvatarUrl(pic)).placeholder(DrawableRes.ktv_default_avatar)
                    .transform(new BitmapTransformation[]{new CircleCropTransformation(context)}).into(coverImage);
        }

        // Type 1 hides the area with INVISIBLE, which still keeps its space in the layout. Type 2
        // and every other value show it, with different title and hint text.
        if (VipUtils.getVipType() == 1) {
            upgradeArea.setVisibility(View.INVISIBLE);
        } else if (VipUtils.getVipType() == 2) {
            upgradeArea.setVisibility(View.VISIBLE);
            actionTitleText.setText("    升级 >");
            actionHintText.setText(KtvStringResource.ktv_contribute_upgrade_hint);
        } else {
            upgradeArea.setVisibility(View.VISIBLE);
            actionTitleText.setText("    开通 >");
            actionHintText.setText(KtvStringResource.ktv_contribute_open_hint);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the button and the upgrade area share this listener, so the view id decides which
        // branch runs.
        if (id == ViewIds.ktv_contribute_upgrade_area) {
            // 升级
            if (dialog == null) {
                dialog = new ContributeDialog(getHostFragment());
            }

            EasyTraceTask easyTraceTask = new EasyTraceTask(KGCommonApplication.getContext(),
                    com.zaltatro.framework.statistics.easytrace.TraceEvents.KTV_CONTRIBUTE_UPGRADE_CLICK);
            // This trace carries the current VIP type, while the show and select events send the
            // fixed "3".
            easyTraceTask.setSvar1(String.valueOf(VipUtils.getVipType()));
            BackgroundServiceUtil.trace(easyTraceTask);

            dialog.show(true);
        } else if (id == ViewIds.ktv_contribute_button) {
            // 投稿歌曲
            EasyTraceTask easyTraceTask = new EasyTraceTask(KGCommonApplication.getContext(),
                    com.zaltatro.framework.statistics.easytrace.TraceEvents.KTV_CONTRIBUTE_SELECT_OPUS_CLICK);
            easyTraceTask.setSvar1(String.valueOf("3"));
            BackgroundServiceUtil.trace(easyTraceTask);
            FragmentLauncher.startFragment(SelectContributeOpusFragment.class, new Bundle());
        }
    }

    public void loadStatus() {
        long userId = UserManager.getUserId();
        // With a zero or negative id no request is made, so the background and counts keep
        // whatever they showed before.
        if (userId <= 0) {
            //  未登录
            return;
        }

        if (statusRequest == null) {
            statusRequest = new MyStatusRequest(context);
        }
        statusRequest.request(userId, new MyStatusRequest.MyStatusCallback() {
            @Override
            public void onSuccess(MyStatusResult result) {
                showStatus(result);
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
            }
        });
    }

    private void showStatus(MyStatusResult result) {
        if (result == null) {
            return;
        }

        String backupPic = result.getBackupImg();
        // A missing backup image leaves the current background in place, including one loaded by
        // an earlier call.
        if (!StringUtils.isEmpty(backupPic)) {
            Glide.with(context).load(ImageUrlUtils.toImageUrl(backupPic)).into(bgImage);
        }

        int listenNum = result.getTotalListen();
        int leftUserNum = result.getNumLeftUser();
        // Both counts always get a leading plus sign in front of the text StringUtils.formatCount
        // returns.
        listenCountText.setText("+" + StringUtils.formatCount(listenNum));
        leftUserText.setText("+" + StringUtils.formatCount(leftUserNum));
    }
}
