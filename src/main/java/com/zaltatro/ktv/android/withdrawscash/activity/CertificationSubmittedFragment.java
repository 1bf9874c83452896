/*
 * Shows a screen titled as a successful submission, whose single button closes the page; the
 * lifecycle overrides only call their superclass versions.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;

public class CertificationSubmittedFragment extends KtvBaseTitleFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so layout parameters come from the container while the
        // fragment framework adds the view.
        return inflater.inflate(R.layout.hy, container, false);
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
        setupViews(view);
    }

    private void setupViews(View view) {
        initDelegates();
        getTitleDelegate().setTitle("提交成功");
        // Tapping the button simply finishes the page, with no result passed back and no further
        // navigation.
        view.findViewById(R.id.agw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
