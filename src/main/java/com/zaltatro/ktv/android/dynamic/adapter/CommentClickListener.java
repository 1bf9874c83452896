/*
 * Callback fired when a comment row is clicked, with its comment and position.
 */
package com.zaltatro.ktv.android.dynamic.adapter;

import android.view.View;

import com.zaltatro.dto.sing.opus.CommentData;

public interface CommentClickListener {
    void onCommentClick(View view, CommentData item, int position);
}
