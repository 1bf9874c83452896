// Stand-in for the host app's recycler view holder base (the host app is not part of this project).
package com.zaltatro.android.child.content.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
	public BaseViewHolder(View view) {
		super(view);
	}

	public Context getContext() {
		return itemView.getContext();
	}
}
