/*
 * Lets the user pick a bank branch for a given city and area. The full branch list is fetched once
 * on first start and kept in branchList. The search box filters that list in memory by address,
 * with highlighted matches. Tapping a branch posts its address on the default EventBus and closes
 * the screen. An EmptyLayout over the list shows loading, empty and error states, and a withdrawal
 * QQ number appears in the list footer, the empty view and the help dialog, with copy buttons that
 * put it on the clipboard.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ViewUtils;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.withdraw.BankBranch;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.KtvContentDialog;
import com.zaltatro.ktv.android.common.widget.KtvClearEditText;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.BankBranchListProtocol;
import com.zaltatro.ktv.android.withdrawscash.adapter.BankBranchAdapter;
import com.zaltatro.ktv.android.withdrawscash.event.BankBranchSelectEvent;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.HighlightText;
import com.zaltatro.ktv.framework.common.util.TextMatchUtils;
import com.zaltatro.ktv.framework.common.util.SharedPrefs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择支行界面
 *
 */
@ModuleVersion(value = 427955944)
public class BankSelectBranchFragment
        extends KtvBaseTitleFragment {

    private EditText searchEditText;
    private ListViewCompat branchListView;
    private BankBranchAdapter branchAdapter;
    private EmptyLayout emptyLayout;
    private KtvContentDialog hintDialog;

    private KtvClearEditText searchClearEditText;

    private String areaCode;
    private String cityCode;
    private List<BankBranch.BankBranchInfo> branchList;
    private String withdrawQq;
    private View resultContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root layout attributes are not resolved
        // against the container.
        return inflater.inflate(R.layout.kg_activity_bank_select_branch, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first: the listeners bound next use branchListView, emptyLayout,
        // searchEditText and searchClearEditText, which are created there.
        initViews(view);
        bindListeners();
    }

    private void initViews(View view) {
        initTitleDelegate();
        Bundle arguments = getArguments();
        // The "0" defaults apply only when arguments exist but lack the key; with no arguments at
        // all, areaCode and cityCode stay null and are passed to the request that way.
        if (arguments != null) {
            getTitleDelegate().setTitle(arguments.getString(KtvIntent.KEY_SELECT_BRANCH_TITLE, "选择支行"));
            areaCode = arguments.getString(KtvIntent.KEY_SELECT_BRANCH_AREA_CODE, "0");
            cityCode = arguments.getString(KtvIntent.KEY_SELECT_BRANCH_CITY_CODE, "0");
        }
        getTitleDelegate().setRightText(getString(R.string.kg_bank_select_help));
        // The right title text acts as a help button that opens the hint dialog.
        getTitleDelegate().getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHintDialog();
            }
        });
        getTitleDelegate().showRightText();
        resultContainer = view.findViewById(R.id.kg_bank_select_branch_result_container);
        // Rounded background whose fill color comes from the current skin's input background key.
        resultContainer.setBackgroundDrawable(createBackground());
        searchClearEditText = (KtvClearEditText) view.findViewById(R.id.kg_search_branch_text);
        searchEditText = searchClearEditText.getEditText();
        searchEditText.setHintTextColor(Color.parseColor("#FF888888"));
        searchEditText.setHint("请输入支行名称");
        searchEditText.requestFocus();

        // The QQ number stored in shared preferences wins; the string resource is used only when
        // no value is stored.
        withdrawQq = SharedPrefs.getString("KEY_WITHDRAW_QQ",
                getString(R.string.kg_bank_receive_qq_number));
        branchListView = (ListViewCompat) view.findViewById(R.id.kg_select_branch_list_view);
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.kg_bank_footer_qq_hotline, null);
        TextView qqHotLineText = (TextView) footerView.findViewById(R.id.kg_bank_qq_hot_line_text);
        qqHotLineText.setText(getString(R.string.kg_hot_line_tip_format, withdrawQq));

        // One listener is shared by the footer copy button and the empty view button; nothing is
        // copied or toasted if the clipboard service is unavailable.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText("copy", withdrawQq);
                    clipboard.setPrimaryClip(clip);
                    ToastUtils.showSuccess(mContext, "已复制");
                }
            }
        };
        footerView.findViewById(R.id.kg_copy_qq_btn).setOnClickListener(listener);
        // The footer is added before setAdapter, which older Android releases require for ListView
        // footers.
        branchListView.addFooterView(footerView);
        branchAdapter = new BankBranchAdapter(mContext);
        branchListView.setAdapter(branchAdapter);
        // The list starts in the loading state, and stays there until loadBranches reports success
        // or failure.
        emptyLayout = new EmptyLayout(mContext, branchListView);
        emptyLayout.showLoading();
        emptyLayout.setEmptyMessage(getString(R.string.kg_hot_line_tip_format, withdrawQq));
        Button emptyButton = emptyLayout.getEmptyButton();
        emptyButton.setText("复制");
        emptyButton.setOnClickListener(listener);
        // The empty button gets a fixed 50dp width and wraps its height; if it has no layout
        // params yet, its size is left as is.
        android.view.ViewGroup.LayoutParams layoutParams = emptyButton.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = DisplayUtils.dip2px(mContext, 50F);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            emptyButton.setLayoutParams(layoutParams);
        }
        emptyButton.setVisibility(View.VISIBLE);
    }

    private Drawable createBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(SkinManager.getInstance().getColor(SkinColorKeys.INPUT_BACKGROUND));
        drawable.setCornerRadius(DisplayUtils.dip2px(mContext, 27F));
        return drawable;
    }

    private void bindListeners() {
        branchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items the adapter returns as null are ignored, so no event is posted and the
                // screen stays open.
                BankBranch.BankBranchInfo item = branchAdapter.getItemT(position);
                if (item != null) {
                    // Only the branch address is sent to subscribers, and the screen closes right
                    // after.
                    EventBus.getDefault().post(new BankBranchSelectEvent(item.getAddress()));
                    finish();
                }
            }
        });
        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads only with network access; otherwise a toast is shown and the error
                // view stays.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showFailure(mContext, R.string.kg_net_is_not_available);
                } else {
                    emptyLayout.showLoading();
                    loadBranches();
                }
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change first hides the loading, empty and error views, then decides
                // what to show from the new text.
                emptyLayout.hideAllView();
                if (TextUtils.isEmpty(s)) {
                    // Clearing the text restores the full list without highlighting; this passes
                    // null if the list never loaded.
                    branchAdapter.setShowSpannyName(false);
                    branchAdapter.setList(branchList);
                } else {
                    branchAdapter.setShowSpannyName(true);
                    // Matching is a plain substring test on the address, e.g. keyword "路" matches
                    // "中山路支行" and the highlight marks that character; branches with a null address
                    // never match.
                    String keyword = s.toString();
                    List<BankBranch.BankBranchInfo> resultList = new ArrayList<>();
                    // 列表尚未加载成功时没有可搜索的支行
                    if (branchList != null) {
                        for (BankBranch.BankBranchInfo branch : branchList) {
                            if (branch.getAddress() != null) {
                                if (branch.getAddress().contains(keyword)) {
                                    // The highlighted text is stored on the shared branch object,
                                    // so it stays in branchList and is only hidden by
                                    // setShowSpannyName(false) once the search is cleared.
                                    branch.setBankNameSpanny(TextMatchUtils.highlight(
                                            new HighlightText(branch.getAddress()), keyword));
                                    resultList.add(branch);
                                }
                            }
                        }
                    }
                    branchAdapter.setList(resultList);

                    // The empty view appears only when nothing matched; views were already hidden
                    // above for the non-empty case.
                    if (CollectionUtils.isEmpty(resultList)) {
                        emptyLayout.showEmpty();
                    }
                }
            }
        });
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the box is focused and holds text.
                if (hasFocus) {
                    searchClearEditText.setClearIconVisible(searchEditText.getText().length() > 0);
                } else {
                    searchClearEditText.setClearIconVisible(false);
                }
            }
        });
        searchClearEditText.setOnTextCleanListener(new KtvClearEditText.OnTextCleanListener() {
            @Override
            public void onTextClean() {
                // Focus returns to the search box after clearing, so the user can type again at
                // once.
                searchEditText.requestFocus();
            }
        });
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Branches load once on first start; later loads come only from the error view's retry.
        loadBranches();
    }

    private void loadBranches() {
        BankBranchListProtocol protocol = new BankBranchListProtocol(mContext);
        protocol.request(cityCode, areaCode, new BankBranchListProtocol.Callback() {
            @Override
            public void onSuccess(List<BankBranch.BankBranchInfo> list) {
                // The result is stored even when empty or null, so later searches use the latest
                // response.
                branchList = list;
                if (CollectionUtils.isNotEmpty(list)) {
                    branchAdapter.setList(list);
                    emptyLayout.hideAllView();
                    // The result container is shown only when branches exist; it is hidden on
                    // empty or failed loads.
                    resultContainer.setVisibility(View.VISIBLE);
                } else {
                    resultContainer.setVisibility(View.GONE);
                    emptyLayout.showEmpty();
                }
            }

            @Override
            public void onFail(String error, ProtocolError type) {
                resultContainer.setVisibility(View.GONE);
                emptyLayout.showError();
                // An empty error text keeps the error view's current message.
                if (!TextUtils.isEmpty(error)) {
                    emptyLayout.setErrorMessage(error);
                }
            }
        });
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public AbsListView getScrollableView() {
        return branchListView;
    }

    private void showHintDialog() {
        // The dialog is built on first use and reused; its message is formatted with withdrawQq
        // when the content view is created.
        if (hintDialog == null) {
            hintDialog = new KtvContentDialog(getActivity()) {
                @Override
                protected View createContentView(LayoutInflater inflater) {
                    LinearLayout group = (LinearLayout) LayoutInflater.from(BankSelectBranchFragment.this.getActivity())
                            .inflate(R.layout.kg_dialog_withdraw_hint_layout, null);
                    TextView message = (TextView) group.findViewById(R.id.kg_dialog_withdraw_hint_desc);
                    message.setText(BankSelectBranchFragment.this.getString(R.string.kg_select_branch_hint_format, withdrawQq));
                    return group;
                }
            };
            hintDialog.setCanceledOnTouchOutside(true);
            hintDialog.setCancelable(true);
            hintDialog.setPositiveHint("我知道了");
            hintDialog.setButtonMode(1);
            hintDialog.setTitle(getString(R.string.kg_bank_select_help));
            hintDialog.setTitleVisible(true);
        }
        // The show call is skipped while the dialog is already visible, so repeated taps do not
        // reopen it.
        if (!hintDialog.isShowing()) {
            hintDialog.show();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // The soft keyboard opened by the focused search box is hidden whenever the fragment
        // pauses.
        ViewUtils.hideSoftInput(mContext);
    }
}
