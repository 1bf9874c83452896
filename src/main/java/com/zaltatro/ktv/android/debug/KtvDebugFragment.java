/*
 * Provides a debug settings screen with two on/off switches and a server choice from ipOptions,
 * each stored in ConfigManager under the keys at the bottom of the class. onViewCreated sets the
 * title, and then initViews loads the stored values into the widgets before bindListeners attaches
 * the handlers, so the initial setChecked calls do not trigger the toggle handlers. Every later
 * change is written at once. The server index is also pushed into AppConstants, which is where the
 * spinner takes its starting position from.
 */
package com.zaltatro.ktv.android.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.AppConstants;
import com.zaltatro.ktv.framework.common.util.ConfigManager;

/**
 * 调试页面
 */
public class KtvDebugFragment extends KtvBaseTitleFragment {

    // IP选项
    private static final String[] ipOptions = {"外网", "张三", "李四", "102", "158", "101"};

    // 控件
    private Button resetButton = null;
    private ToggleButton showHttpCodeToggle = null;
    private ToggleButton ignoreHeadsetToggle = null;
    private Spinner ipSpinner = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitleDelegate().initTitleBar();
        getTitleDelegate().setTitle("调试");

        // 初始化控件引用
        initViews(view);
        // 绑定事件监听
        bindListeners(view);
    }

    public boolean canSlide() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.c_, container, false);
    }

    /**
     * 初始化控件引用
     */
    private void initViews(View view) {
        resetButton = view.findViewById(R.id.nv);
        showHttpCodeToggle = view.findViewById(R.id.nw);
        ignoreHeadsetToggle = view.findViewById(R.id.nx);
        ipSpinner = view.findViewById(R.id.ny);

        // 设置IP下拉框适配器
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                mContext,
                android.R.layout.simple_spinner_item,
                ipOptions
        );
        ipSpinner.setAdapter(adapter);

        // 选中当前IP
        ipSpinner.setSelection(AppConstants.httpIpIndex);
        // 保存当前IP索引
        ConfigManager.putInt(KEY_HTTP_IP_INDEX, AppConstants.httpIpIndex);

        // 初始化开关状态
        showHttpCodeToggle.setChecked(ConfigManager.getBoolean(KEY_SHOW_HTTP_CODE, false));
        ignoreHeadsetToggle.setChecked(ConfigManager.getBoolean(KEY_IGNORE_HEADSET, false));
    }

    /**
     * 绑定事件监听
     */
    private void bindListeners(View view) {
        // 重置按钮点击事件
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSettings();
            }
        });

        // HTTP请求码显示开关
        showHttpCodeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ConfigManager.putBoolean(KEY_SHOW_HTTP_CODE, isChecked);
            }
        });

        // 忽略耳机开关
        ignoreHeadsetToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ConfigManager.putBoolean(KEY_IGNORE_HEADSET, isChecked);
            }
        });

        // IP域名下拉框选择事件
        ipSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 保存IP选择
                AppConstants.setHttpIpIndex(position);
                // Both places are updated, so the choice takes effect for the running app through
                // AppConstants and is also kept in ConfigManager.
                ConfigManager.putInt(KEY_HTTP_IP_INDEX, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // 不做处理
            }
        });
    }

    /**
     * 重置所有设置为默认值
     */
    private void resetSettings() {
        // 重置开关
        ConfigManager.putBoolean(KEY_SHOW_HTTP_CODE, false);
        ConfigManager.putBoolean(KEY_IGNORE_HEADSET, false);
        // 重置IP选择为默认值（外网）
        ConfigManager.putInt(KEY_HTTP_IP_INDEX, 0);

        // 更新UI
        showHttpCodeToggle.setChecked(false);
        // Where a widget's state actually changes, these calls fire the handlers bound above: the
        // toggles write false again, and setSelection(0) makes onItemSelected reset AppConstants,
        // which the config writes above do not touch.
        ignoreHeadsetToggle.setChecked(false);
        ipSpinner.setSelection(0);
    }

    // IP索引存储键
    private static final String KEY_HTTP_IP_INDEX = "KEY_HTTP_IP_INDEX";

    // 配置键
    private static final String KEY_SHOW_HTTP_CODE = "KEY_SHOW_HTTP_CODE";
    /**
     * Values already stored under a key are no longer read if its string changes here, and the
     * getBoolean calls above then fall back to false.
     */
    private static final String KEY_IGNORE_HEADSET = "KEY_IGNORE_HEADSET";
}
