/*
 * Lets the signed-in player view and toggle three notification switches, stored on the server
 * together with a kvId. When the view is created, a loading state is shown and the current values
 * are fetched. A successful fetch stores settingValue, reveals the settings container and syncs
 * the checkboxes; a null result or a failure hides the container and shows an error view whose
 * retry repeats the fetch. Clicking a checkbox sends the flipped value with the stored kvId.
 * Whatever the outcome, refreshSwitches then redraws the boxes from settingValue, so a box whose
 * update failed goes back to its stored state.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.dto.sing.news.SNoDisturbSettingRetValue;
import com.zaltatro.dto.sing.news.SNoDisturbSettingValue;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.KtvUser;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.news.NoDisturbSettingStateProtocol;
import com.zaltatro.ktv.android.protocol.news.NoDisturbSettingUpdateProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class NoDisturbSettingFragment extends KtvBaseTitleFragment implements View.OnClickListener {
    private View settingsContainer;
    private CheckBox opusSwitchBox;
    private CheckBox wealthSwitchBox;
    private CheckBox asFansSwitchBox;
    /**
     * Null until a fetch succeeds; it is the only source for both the checkbox states and the kvId
     * sent with updates.
     */
    private SNoDisturbSettingValue settingValue;
    private KtvEmptyView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.os, null);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        setupTitle();
        initViews(root);
        bindListeners();
        // The loading state is shown before the request so the empty view covers the settings
        // while waiting.
        emptyView.showLoading();
        loadSettings();
    }

    private void initViews(View root) {
        emptyView = (KtvEmptyView) root.findViewById(R.id.ad);
        settingsContainer = root.findViewById(R.id.bfs);
        opusSwitchBox = (CheckBox) root.findViewById(R.id.bfu);
        wealthSwitchBox = (CheckBox) root.findViewById(R.id.bfw);
        asFansSwitchBox = (CheckBox) root.findViewById(R.id.bfy);
    }

    private void bindListeners() {
        emptyView.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry fetches only when a network is available; otherwise the tap does nothing.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    emptyView.showLoading();
                    loadSettings();
                }
            }
        });

        opusSwitchBox.setOnClickListener(this);
        wealthSwitchBox.setOnClickListener(this);
        asFansSwitchBox.setOnClickListener(this);
    }

    private void loadSettings() {
        NoDisturbSettingStateProtocol protocol = new NoDisturbSettingStateProtocol(
                context);
        protocol
                .request(KtvUser.getPlayerId(), new NoDisturbSettingStateProtocol.Callback() {

                    @Override
                    public void onSuccess(SNoDisturbSettingValue value) {
                        // The result is stored even when it is null, so clicks stay ignored after
                        // an empty response.
                        settingValue = value;
                        if (settingValue != null) {
                            emptyView.hideAllView();
                            settingsContainer.setVisibility(View.VISIBLE);
                            refreshSwitches();
                        } else {
                            // A null body is treated like a failed load, using a fixed resource
                            // message.
                            showLoadError(getString(R.string.mw));
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, ProtocolError errorInfo) {
                        LogUtil.print("NoDisturbSettingStateProtocol fail " + msg);
                        showLoadError(msg);
                    }
                });
    }

    private void showLoadError(String msg) {
        settingsContainer.setVisibility(View.GONE);
        // With a network, the server's message is shown; offline, a fixed resource string replaces
        // it.
        if (NetworkUtils.isNetworkAvailable(context)) {
            emptyView.setErrorMessage(msg);
        } else {
            emptyView.setErrorMessage(getString(2131757045));
        }
        emptyView.showError();
    }

    @Override
    public boolean hasMenu() {
        // This screen has no menu; the title bar's menu is also hidden in setupTitle.
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void setupTitle() {
        initTitleDelegate();
        getTitleBar().setTitle("");
        getTitleBar().hideMenu();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until the settings have loaded, because the toggle and the kvId both
        // come from settingValue.
        if (settingValue != null) {
            int id = v.getId();
            if (id == R.id.bfu) {
                KtvStatistics.onEvent(context, "ktv_message_rankingremind_followsong");
                // The new value is 0 only when the current value is exactly 1; 0, 2 or -1 all
                // become 1.
                updateSwitch(settingValue.getKvId(), "opusSwitch",
                        settingValue.getOpusSwitch() != 1 ? 1 : 0);
            } else if (id == R.id.bfw) {
                KtvStatistics.onEvent(context, "ktv_message_rankingremind_followperson");
                updateSwitch(settingValue.getKvId(), "wealthSwitch",
                        settingValue.getWealthSwitch() != 1 ? 1 : 0);
            } else if (id == R.id.bfy) {
                KtvStatistics.onEvent(context, "ktv_message_rankingremind_followsuppoter");
                updateSwitch(settingValue.getKvId(), "asFansSwitch",
                        settingValue.getAsFansSwitch() != 1 ? 1 : 0);
            }
        }
    }

    private void refreshSwitches() {
        if (settingValue != null) {
            // Any positive value checks the box, and zero or a negative value clears it.
            if (settingValue.getOpusSwitch() > 0) {
                opusSwitchBox.setChecked(true);
            } else {
                opusSwitchBox.setChecked(false);
            }

            if (settingValue.getWealthSwitch() > 0) {
                wealthSwitchBox.setChecked(true);
            } else {
                wealthSwitchBox.setChecked(false);
            }

            if (settingValue.getAsFansSwitch() > 0) {
                asFansSwitchBox.setChecked(true);
            } else {
                asFansSwitchBox.setChecked(false);
            }
        }

    }

    /**
     * switchKey must be one of the three names checked in onSuccess, or the local value is not
     * updated.
     */
    private void updateSwitch(long kvId, final String switchKey, final int switchValue) {
        NoDisturbSettingUpdateProtocol protocol = new NoDisturbSettingUpdateProtocol(context);
        protocol
                .request(KtvUser.getPlayerId(), kvId, switchKey,
                        switchValue, new NoDisturbSettingUpdateProtocol.Callback() {

                            @Override
                            public void onSuccess(SNoDisturbSettingRetValue retValue) {
                                // Success requires a non-null reply with a positive kvId; anything
                                // else is handled like a failure.
                                if (retValue != null && retValue.getKvId() > 0) {
                                    ToastUtil.show(getActivity(), "");
                                    if ("opusSwitch".equals(switchKey)) {
                                        settingValue.setOpusSwitch(switchValue);
                                    } else if ("asFansSwitch".equals(switchKey)) {
                                        settingValue.setAsFansSwitch(switchValue);
                                    } else if ("wealthSwitch".equals(switchKey)) {
                                        settingValue.setWealthSwitch(switchValue);
                                    }
                                    // The server's kvId replaces the stored one, so the next
                                    // update sends the id it returned.
                                    settingValue.setKvId(retValue.getKvId());
                                    refreshSwitches();
                                } else {
                                    // A CheckBox toggles itself on click, so redrawing from the
                                    // unchanged settingValue puts it back to its stored state.
                                    showToast("");
                                    refreshSwitches();
                                }

                            }

                            @Override
                            public void onFail(int code, String msg, ProtocolError errorInfo) {
                                // The network failure path also redraws from settingValue, which
                                // undoes the click's toggle.
                                showToast("");
                                refreshSwitches();

                            }
                        });

    }

    private void showToast(String msg) {
        // Offline, a fixed resource message is shown instead of msg.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.show(context, 2131757045);
        } else {
            ToastUtil.show(context, msg);
        }
    }
}
