/*
 * Lets the user type a song title, shows server suggestions for the text as it changes, and on the
 * search button posts the text as a SearchKeywordEvent and closes. Each text change records the
 * keyword and requests tips. A reply is shown only if it was asked for the text that is still
 * current, so late replies for older text are dropped. Picking a tip writes it into the field with
 * suppressSearch cleared, which makes the resulting text change skip both the keyword update and a
 * new request.
 */
package com.zaltatro.ktv.android.share.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.common.utils.ViewUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.KtvClearEditText;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.SearchTipProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchTipEntity;
import com.zaltatro.ktv.android.share.event.SearchKeywordEvent;
import com.zaltatro.ktv.android.song.adapter.SearchTipAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SearchSingleTitleFragment extends KtvBaseTitleFragment {

	private TextView searchButton;
	
	private KtvClearEditText searchView;

	private EditText editText;
	
	private SearchTipAdapter adapter;
	
	private ListViewCompat resultList;

	private String keyword;

	/**
	 * While true, every text change searches; it is set false just before a tip is written into
	 * the field so that one change is skipped, and the watcher sets it back.
	 */
	private boolean suppressSearch = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(AppResources.layout.ktv_search_single_title_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		bindListeners();
	}

	private void initViews(View view) {
		initTitleDelegate();
		resultList = (ListViewCompat) view.findViewById(AppResources.id.ktv_search_tip_list);
		adapter = new SearchTipAdapter(activity);
		resultList.setAdapter(adapter);
		
		searchButton = (TextView) view.findViewById(AppResources.id.ktv_search_button);
		searchView = (KtvClearEditText) view.findViewById(AppResources.id.ktv_search_edit);
		searchView.initSearchSongView();
		editText = searchView.getEditText();
		editText.requestFocus();
		editText.setHint("输入歌曲名");
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		editText.requestFocus();
	}

	private void bindListeners() {
		editText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				// This change came from picking a tip: the flag is re-armed and searching skipped,
				// leaving keyword at the last typed text.
				if (!suppressSearch) {
					suppressSearch = true;
					return;
				}
				setKeyword(s.toString());
				// Empty text hides the list without a request.
				if (TextUtils.isEmpty(s)) {
					resultList.setVisibility(View.GONE);
				} else {
					requestSearchTips(s.toString());
				}
			}
		});
		
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				suppressSearch = false;
				if (position >= 0 && position <= adapter.getCount()) {
					String tipText = adapter.getItem(position).toString();
					editText.setText(tipText);
					// Puts the cursor at the end of the inserted tip.
					editText.setSelection(tipText.length());
					resultList.setVisibility(View.GONE);
				}
			}
		});
		
		resultList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the list hides the keyboard; returning false lets scrolling and item
				// clicks still happen.
				ViewUtils.hideSoftKeyboard(activity);
				return false;
			}
		});
		
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editText != null) {
					// The field's text wins over keyword, so a picked tip, which never reaches
					// setKeyword, is still what gets posted.
					keyword = editText.getText().toString();
				}
				EventBus.getDefault().post(new SearchKeywordEvent(keyword));
				finish();
			}
		});
	}
	
	public void showResults(List<SearchTipEntity> list) {
		// Old tips are cleared first, so an empty or null list leaves the adapter empty and the
		// list hidden.
		adapter.clear();
		if (CollectionUtils.isEmpty(list)) {
			resultList.setVisibility(View.GONE);
		} else {
			adapter.addData(list);
			adapter.notifyDataSetChanged();
			resultList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置关键词
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
		// The adapter is kept on the same keyword as the fragment.
		adapter.setKeyword(keyword);
	}
	
	public String getKeyword() {
		return keyword;
	}

	private void requestSearchTips(final String keyword) {
		SearchTipProtocol protocol = new SearchTipProtocol(activity);
		protocol.searchTip(keyword, new SearchTipProtocol.SearchTipCallback() {

			@Override
			public void onSuccess(final List<SearchTipEntity> list) {
				// An empty reply for the current text clears and hides the list.
				if (CollectionUtils.isEmpty(list)) {
					if (TextUtils.equals(getKeyword(), keyword)) {
						showResults(list);
					}
					return;
				}
				// A filled reply is shown only if the text has not changed since it was requested;
				// otherwise it is dropped.
				if (TextUtils.equals(getKeyword(), keyword)) {
					showResults(list);
				}
			}

			@Override
			public void onFail(String errMsg, ProtocolError status) {
				// A failed request only shows the error text; the current list stays as it is.
				ToastUtils.showToast(activity, errMsg);
			}
		});
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the soft keyboard when the fragment's view goes away.
        DisplayUtils.hideSoftInput(activity);
    }
}
