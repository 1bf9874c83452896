/*
 * Builds its row in code: a horizontal container padded on all sides, holding one label that fills
 * the width, with the whole row clickable. A tap starts a friend-list fragment found by class name
 * at run time. loadUser only records the id, and follow events change nothing. getView returns
 * null until createView has run.
 */
package com.zaltatro.ktv.android.elder.ktv.panel;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.userCenter.FollowEvent;

/**
 * The header of the embedded "my" tab: an entry that opens the logged-in user's friend list.
 */
public class FriendEntryPanel extends UserInfoPresenter {

    private LinearLayout container;
    private TextView entryText;
    /**
     * Set by loadUser and read by getUserId; it is 0 before any load.
     */
    private long userId;

    public FriendEntryPanel(DelegateFragment delegateFragment, View view) {
        super(delegateFragment, view);
    }

    @Override
    protected void createView(View view) {
        Context context = view.getContext();
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // 16 dp converted to pixels and truncated: density 3 gives 48.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        container.setPadding(padding, padding, padding, padding);

        entryText = new TextView(context);
        entryText.setText("我的好友");
        entryText.setTextSize(18);
        // Width 0 with weight 1 lets the label take all the free row width.
        container.addView(entryText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFriendList();
            }
        });
    }

    private void openFriendList() {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("tab_num", 0);
            // Looked up by name, so when the class is absent the ClassNotFoundException is caught
            // and printed, and the tap opens nothing.
            FragmentLauncher.startFragment(Class.forName("com.zaltatro.android.friend.MyFriendFragment"), bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public void loadUser(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    @Override
    public void onFollowEvent(FollowEvent event) {
        // The entry shows no counts, so follow changes need no refresh.
    }
}
