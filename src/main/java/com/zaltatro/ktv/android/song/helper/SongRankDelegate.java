/*
 * Adds a description header to a rank list and shows the title for the current rank type; tapping
 * the header opens a dialog with the matching content. The description is fetched once with
 * SongRankProtocol and kept in a static field shared by every instance. initView must find the
 * header before setRankType runs, because bindDescription uses headerText.
 */
package com.zaltatro.ktv.android.song.helper;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.dto.sing.rank.SongRankDescription;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.dialog.DialogHelper;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.rank.SongRankProtocol;

/**
 * 排行榜相关代理类
 */
public class SongRankDelegate extends BaseDelegate implements View.OnClickListener {

    /**
     * 排行tips描述缓存
     */
    private static SongRankDescription cachedDescription;

    private KtvPullToRefreshListView listView;
    private SkinTextWithDrawable headerText;

    /**
     * Content for the dialog that matches rankType; bindDescription sets it, and onClick shows it
     * as it is.
     */
    private String dialogContent;

    /**
     * 排行榜类型
     */
    private int rankType;

    public static SongRankDescription getCachedDescription() {
        return cachedDescription;
    }

    /**
     * 构造方法
     */
    public SongRankDelegate(KtvBaseFragment activity, int rankType) {
        super(activity);
        this.rankType = rankType;
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        addHeader(contentView);
    }

    /**
     * Only a KtvPullToRefreshListView gets a header; any other content view leaves listView and
     * headerText null.
     */
    private void addHeader(View contentView) {
        if (contentView instanceof KtvPullToRefreshListView) {
            listView = (KtvPullToRefreshListView) contentView;
        }

        if (listView == null) {
            return;
        }

        View headerView = LayoutInflater.from(activity).inflate(ResourceIds.LayoutIds.ktv_rank_description_header, null);
        headerText = (SkinTextWithDrawable) headerView.findViewById(ResourceIds.ViewIds.rank_description_text);

        if (headerText != null) {
            headerText.setSkinColorType(SkinColorKeys2.SECONDARY_TEXT);

            // Binding before any data exists hides the header, so it never shows empty while the
            // request runs.
            bindDescription();

            headerText.setOnClickListener(this);
        }

        listView.addHeaderView(headerView);

        //请求描述
        if (cachedDescription != null) {
            // With a cached description no request is sent.
            bindDescription();
        } else {

            // Both the success and failure paths bind again; a failure, or a null description,
            // leaves the header hidden until a later instance loads the data.
            SongRankProtocol protocol = new SongRankProtocol(activity);
            //所有排行榜共享一个缓存对象
            protocol.loadSongRank(new SongRankProtocol.SongRankListener() {
                @Override
                public void onSuccess(SongRankDescription songRankDescription) {
                    cachedDescription = songRankDescription;
                    bindDescription();
                }

                @Override
                public void onFail(int errorCode, String errorMessage, ProtocolError errorCallback) {
                    LogUtils.log(errorCode + errorMessage);
                    //描述信息暂时没有
                    bindDescription();
                }
            });
        }
    }

    private void bindDescription() {
        if (cachedDescription == null) {
            headerText.setVisibility(View.GONE);
            return;
        }

        dialogContent = "";
        // Each known type selects one pair of title and content. Any other value, e.g. 6, leaves
        // the content empty and the previous title text, yet the header is still made visible.
        switch (rankType) {
            case 0:
                //月榜
                dialogContent = cachedDescription.getContent_month();
                headerText.setText(cachedDescription.getTitle_month());
                break;
            case 1:
                //总榜
                dialogContent = cachedDescription.getContent_all();
                headerText.setText(cachedDescription.getTitle_all());
                break;
            case 2:
                //地域榜
                dialogContent = cachedDescription.getContent_area();
                headerText.setText(cachedDescription.getTitle_area());
                break;
            case 5:
                //好友榜
                dialogContent = cachedDescription.getContent_friend();
                headerText.setText(cachedDescription.getTitle_friend());
                break;
            case 4:
                //合唱榜
                dialogContent = cachedDescription.getContent_chorus();
                headerText.setText(cachedDescription.getTitle_chorus());
                break;
            case 3:
                //周榜
                dialogContent = cachedDescription.getContent_week();
                headerText.setText(cachedDescription.getTitle_week());
                break;
            case 7:
                //优声榜
                dialogContent = cachedDescription.getContent_excellent();
                headerText.setText(cachedDescription.getTitle_excellent());
                break;
            default:
                break;
        }
        headerText.setVisibility(View.VISIBLE);
    }

    /**
     * 设置排行榜type
     */
    public void setRankType(int typeForLog) {
        this.rankType = typeForLog;
        bindDescription();
    }

    /**
     * Shows a dialog with the current dialogContent and one confirm button that closes it; the
     * second button has an empty label and no listener.
     */
    @Override
    public void onClick(View v) {
        //弹出对话框

        DialogHelper.showDialog(activity,
                activity.getString(ResourceIds.KtvStringResource.rank_description_title),
                dialogContent,
                activity.getString(ResourceIds.KtvStringResource.rank_description_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                "",
                null);
    }
}
