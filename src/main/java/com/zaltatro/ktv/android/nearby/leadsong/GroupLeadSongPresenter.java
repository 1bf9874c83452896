/*
 * Connects the group lead-song page to its data sources and turns server replies into
 * TangLeadCallback calls. Page loads go through TangLeadOpusLoader, whose results arrive as
 * CommandEvents only after subscribe has been called. Visibility and lead-song changes are one-off
 * protocol calls whose status codes are turned into success or failure callbacks.
 */
package com.zaltatro.ktv.android.nearby.leadsong;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.nearby.GetTangLeadOpusInfo;
import com.zaltatro.dto.sing.nearby.GroupStatusResponse;
import com.zaltatro.dto.sing.nearby.TangLeadOpusEntity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.event.CommandEvent;
import com.zaltatro.ktv.android.nearby.callback.TangLeadCallback;
import com.zaltatro.ktv.android.nearby.loader.TangLeadOpusLoader;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.nearby.TangOpusStatusProtocol;
import com.zaltatro.ktv.android.protocol.nearby.TangShowStatusProtocol;

import rx.functions.Action1;

public class GroupLeadSongPresenter {
    private KtvBaseFragment fragment;
    private TangLeadOpusLoader dataLoader;
    private TangLeadCallback listener;

    public GroupLeadSongPresenter(KtvBaseFragment fragment, TangLeadCallback listener) {
        this.fragment = fragment;
        // The loader is tied to the fragment passed in and is created once for each presenter.
        this.dataLoader = new TangLeadOpusLoader(fragment);
        this.listener = listener;
    }

    public void loadPage(int page, long tangId) {
        // This only starts the request. The result reaches the listener through the subscription
        // set up in subscribe.
        dataLoader.loadTangLeadOpus(page, tangId);
    }

    public void setVisible(final long tangId, final boolean isInvisible) {
        // isInvisible is sent as 2 when true and as 1 when false, so hiding sends 2 and showing
        // sends 1.
        new TangShowStatusProtocol(fragment.getActivity()).setTangShow(tangId, isInvisible ? 2 : 1, new TangShowStatusProtocol.TangShowStatusCallback() {
            @Override
            public void onResponse(GroupStatusResponse groupStatusResponse) {
                // A null response produces no callback at all.
                if (groupStatusResponse != null) {
                    int status = groupStatusResponse.getStatus();
                    if (status == 1) {
                        ToastUtils.show(fragment.getActivity(), "设置成功");
                        listener.onLoadingChanged(isInvisible);
                    } else if (status == 2) {
                        listener.onLoadFailedWithRetry(2, "设置失败，请重试", isInvisible);
                    } else if (status == 4) {
                        listener.onLoadFailedWithRetry(4, "设置失败，请重试", isInvisible);
                    } else {
                        // Any status other than 1, 2 or 4 is reported with the code -1.
                        listener.onLoadFailedWithRetry(-1, "设置失败，请重试", isInvisible);
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg, ProtocolError errorData) {
                // On a transport failure, the protocol's own code and message are passed through
                // unchanged.
                listener.onLoadFailedWithRetry(errorCode, errorMsg, isInvisible);
            }
        });
    }

    public void changeLeadOpus(long tangId, final TangLeadOpusEntity entity) {
        // There is no request without an entity and its opus info, because the opus id comes from
        // them.
        if (entity == null || entity.getOpusInfo() == null){
            return;
        }
        new TangOpusStatusProtocol(fragment.getActivity()).setTangOpusStatus(tangId, entity.getOpusInfo().getOpusId(), new TangOpusStatusProtocol.TangOpusStatusCallback() {
            @Override
            public void onResponse(GroupStatusResponse groupStatusResponse) {
                if (groupStatusResponse != null) {
                    int status = groupStatusResponse.getStatus();
                    // Only status 1 reaches the listener. Statuses 2 and 4 show a toast here, and
                    // other statuses are ignored.
                    if (status == 1) {
                        listener.onEntityLoaded(entity);
                    } else if (status == 2) {
                        ToastUtils.showFailure(fragment.getActivity(), "更新主打歌失败");
                    } else if (status == 4) {
                        ToastUtils.showFailure(fragment.getActivity(), fragment.getString(R.string.ip));
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg, ProtocolError errorData) {
                listener.onRequestFailed(errorCode, errorMsg);
            }
        });
    }

    public void subscribe() {
        dataLoader.subscribe(new Action1<CommandEvent>() {
            @Override
            public void call(CommandEvent event) {
                // A matching type with a GetTangLeadOpusInfo payload is passed on. A matching type
                // with any other payload is dropped, and every other type is reported as a load
                // failure.
                if (event.getType() == CommandEvent.TYPE_GET_TANG_LEAD_OPUS_INFO) {
                    if (event.getData() instanceof GetTangLeadOpusInfo) {
                        GetTangLeadOpusInfo getTangLeadOpusInfo = (GetTangLeadOpusInfo) event.getData();
                        listener.onInfoLoaded(getTangLeadOpusInfo);
                    }
                } else {
                    listener.onLoadFailed(event.getCode(), event.getMessage());
                }
            }
        }, new Action1<Throwable>() {
            // Stream errors are swallowed here, so they do not reach the listener.
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    public void unsubscribe() {
        // dataLoader is set in the constructor, so this check only guards against it being cleared
        // later.
        if (dataLoader != null) {
            dataLoader.unsubscribe();
        }
    }
}
