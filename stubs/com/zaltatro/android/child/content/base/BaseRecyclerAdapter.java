// Stand-in for the host app's com.zaltatro.android.child.content.base.BaseRecyclerAdapter (the host app is not part of this project).
// hand
package com.zaltatro.android.child.content.base;

public abstract class BaseRecyclerAdapter<T> extends android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> {
	public BaseRecyclerAdapter() {
	}

	public int getItemCount() {
		return 0;
	}

	public void setData(java.util.List<java.lang.String> list) {
	}

	public com.zaltatro.android.child.content.base.BaseViewHolder onCreateViewHolder(android.view.LayoutInflater layoutInflater, android.view.ViewGroup viewGroup, int value) {
		return null;
	}

	public void onBindViewHolder(com.zaltatro.android.child.content.base.BaseViewHolder baseViewHolder, java.lang.String text, int value) {
	}
}
