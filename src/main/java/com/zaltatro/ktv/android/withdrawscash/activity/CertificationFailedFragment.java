/*
 * Shows a screen titled as a failed review, with one button that closes the page. The
 * "key_source_type" argument is read into sourceType, but both branches of the button handler call
 * finish(), so the value does not change what the button does.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;

public class CertificationFailedFragment extends KtvBaseTitleFragment {

    /**
     * Stays 0 when there are no arguments or the key is absent.
     */
    private int sourceType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates against the container without attaching, so the fragment framework adds the
        // view itself.
        return inflater.inflate(R.layout.hw, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    private void initView(View view) {
        if (getArguments() != null) {
            sourceType = getArguments().getInt("key_source_type", 0);
        }
        setupViews(view);
    }

    private void setupViews(View view) {
        initDelegates();
        getTitleDelegate().setTitle("审核失败");
        // The tap handler reads sourceType when clicked, after initView has already set it from
        // the arguments.
        view.findViewById(R.id.agw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sourceType == 1) {
                    finish();
                } else {
                    finish();
                }
            }
        });
    }
}
