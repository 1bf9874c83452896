/*
 * Loads the signed-in account's avatar into the header image of the contribute page with Glide. It
 * loads once when the view is set up and again after each login success, and it skips the load
 * while the image view, the avatar URL or the fragment is missing.
 */
package com.zaltatro.ktv.android.contribute.delegate;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

/**
 * 我的投稿页的头部：用当前账号的头像作背景图
 */
public class MyContributeDelegate extends BaseDelegate {

    private ImageView headerImage;

    public MyContributeDelegate(KtvBaseFragment fragment) {
        super(fragment);
    }

    public void initView(View view) {
        headerImage = (ImageView) view.findViewById(R.id.ktv_header_image);
        loadHeaderImage();
    }

    /**
     * initView must run first, because before it headerImage is null and this method returns
     * without loading.
     */
    private void loadHeaderImage() {
        String avatar = AccountManager.getAvatarUrl();
        if (headerImage == null || TextUtils.isEmpty(avatar) || fragment == null) {
            return;
        }
        Glide.with(fragment).load(ImageUrlUtils.getImageUrl(avatar)).into(headerImage);
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        loadHeaderImage();
    }
}
