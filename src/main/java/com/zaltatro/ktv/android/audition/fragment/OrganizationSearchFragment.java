/*
 * Lets the user search an audition's organizations and returns the chosen one to the page that
 * opened this screen. onViewCreated reads the origin, sets up the title bar and search delegate,
 * attaches a text watcher and starts one fetch of the list. The fetched list is cached in
 * searchList, and every keyword change filters that cache again with filter instead of asking the
 * server. showResults hands each result to the delegate and switches the empty view. A tapped row
 * reaches onOrgItemSelected, which opens the next screen and closes this one.
 */
package com.zaltatro.ktv.android.audition.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.dto.sing.audition.OrgSearchItem;
import com.zaltatro.dto.sing.audition.OrgSearchList;
import com.zaltatro.dto.sing.audition.Organization;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.adapter.OrgSearchAdapter;
import com.zaltatro.ktv.android.audition.delegate.OrganizationSearchDelegate;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.protocol.audition.OrgSearchListProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.record.activity.AuditionInformationSubmitActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the organization (school) to compete for. The audition's organization list is loaded
 * once; an empty keyword shows the hot list, a keyword the organizations whose names contain it.
 * The pick goes back to where the page was opened from ("key_page_from"): 1 the sign-up form,
 * otherwise the organization's ranking page.
 */
public class OrganizationSearchFragment extends KtvBaseTitleFragment {

    /**
     * FROM_CHOOSER is the default when no argument is given. Only FROM_SUBMIT_FORM is compared, so
     * any other value, FROM_RANK included, leads to the rank detail page.
     */
    public static final int FROM_CHOOSER = 0;
    public static final int FROM_SUBMIT_FORM = 1;
    public static final int FROM_RANK = 2;

    private OrganizationSearchDelegate searchDelegate;
    private EditText searchInput;
    private KtvEmptyView emptyView;
    /**
     * Stays null until the fetch succeeds; until then filter returns an empty list and showResults
     * leaves the loading or error view alone.
     */
    private OrgSearchList searchList;
    private List<OrgSearchItem> shownItems = new ArrayList<OrgSearchItem>();
    private int pageFrom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_organization_search_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        pageFrom = args != null ? args.getInt("key_page_from", FROM_CHOOSER) : FROM_CHOOSER;
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle(R.string.ktv_organization_search_title);

        // Must be set before any showResults call, since showResults passes every result to it.
        searchDelegate = new OrganizationSearchDelegate(this, view);
        addDelegate(searchDelegate);
        emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_org_search_empty);
        searchInput = (EditText) view.findViewById(R.id.ktv_org_search_input);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes a keyword of only spaces count as empty, so it shows the hot
                // list.
                showResults(s == null ? null : s.toString().trim());
            }
        });
        // Runs last so that searchInput is already set when onSuccess reads its text.
        loadOrganizations();
    }

    private void loadOrganizations() {
        if (emptyView != null) {
            emptyView.showLoading();
        }
        new OrgSearchListProtocol(getActivity()).getOrgSearchList(AuditionPreference.getInstance().getActivityId(),
                new OrgSearchListProtocol.OrgSearchListCallback() {
                    @Override
                    public void onSuccess(OrgSearchList result) {
                        // Drops the result when isAlive() is false, because the screen's views may
                        // no longer be usable.
                        if (!isAlive()) {
                            return;
                        }
                        searchList = result;
                        if (emptyView != null) {
                            emptyView.hideAllView();
                        }
                        // Applies whatever keyword was typed while the list was loading, not only
                        // the empty one.
                        showResults(searchInput.getText().toString().trim());
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                        if (!isAlive()) {
                            return;
                        }
                        if (emptyView != null) {
                            emptyView.showError();
                        }
                    }
                });
    }

    /**
     * The hot list for an empty keyword; otherwise every organization whose name contains it.
     */
    List<OrgSearchItem> filter(OrgSearchList list, String keyword) {
        List<OrgSearchItem> result = new ArrayList<OrgSearchItem>();
        if (list == null) {
            return result;
        }
        if (TextUtils.isEmpty(keyword)) {
            if (list.getHotList() != null) {
                result.addAll(list.getHotList());
            }
            return result;
        }
        if (list.getAllList() != null) {
            for (OrgSearchItem item : list.getAllList()) {
                // Plain case-sensitive substring match: "Art" finds "City Art School" but not
                // "city art club". Null items and names are skipped.
                if (item != null && item.getName() != null && item.getName().contains(keyword)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    private void showResults(String keyword) {
        shownItems = filter(searchList, keyword);
        searchDelegate.setSearchResults(shownItems);
        if (emptyView != null && searchList != null) {
            // The empty message appears only when a keyword found nothing. An empty hot list just
            // hides the view, and a null searchList leaves it as it is.
            if (shownItems.isEmpty() && !TextUtils.isEmpty(keyword)) {
                emptyView.setEmptyMessage("没有找到相关的组织");
                emptyView.showEmpty();
            } else {
                emptyView.hideAllView();
            }
        }
    }

    /**
     * The row at position of the shown list was picked.
     */
    public void onOrgItemSelected(OrgSearchAdapter adapter, int position) {
        OrgSearchItem item = adapter != null ? adapter.getItemT(position) : null;
        // A missing adapter or a position without an item does nothing, and the screen stays open.
        if (item == null) {
            return;
        }
        Organization organization = new Organization();
        organization.setOrganizationName(item.getName());
        // Copies the screen's own arguments, key_page_from included, so the originals stay
        // unchanged.
        Bundle args = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
        if (pageFrom == FROM_SUBMIT_FORM) {
            // The sign-up form gets all the original arguments plus the organization, which are
            // also merged into the host activity's intent.
            args.putParcelable("key_organization", organization);
            if (getActivity() != null) {
                // The form reads its values from the host's intent.
                getActivity().getIntent().putExtras(args);
            }
            FragmentLauncher.startFragment(AuditionInformationSubmitActivity.class, args);
        } else {
            Bundle bundle = new Bundle();
            // The rank page gets only the organization, under a different key than the form uses.
            bundle.putParcelable("organization", organization);
            FragmentLauncher.startFragment(AuditionRankDetailFragment.class, bundle);
        }
        // Closes this screen after the next one is launched, so going back skips the search.
        finish();
    }
}
