/*
 * Runs animated insertions through an Insertable in arrival order and tracks the positions already
 * inserted. A batch given to addItems is inserted at once only when nothing is tracked and nothing
 * is queued; otherwise it waits. Callers report each finished insertion through removeId, or drop
 * them all with clearAll, and once the tracked set is empty the waiting batches are inserted. Each
 * insertion moves tracked positions at or after its index up by one, so they keep matching the
 * list.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.util.Pair;

import com.zaltatro.ktv.android.common.widget.anim.listViewAnimations.util.Insertable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 按先进先出的顺序执行插入：有等待中的插入时，新的插入先排队
 * 支持集合
 */
public class InsertQueue<T> {
	// 已插入、等待移除的位置
	private final Collection<AtomicInteger> pendingIds = new HashSet<AtomicInteger>();
	/**
	 * Waiting batches, kept in arrival order as position and item pairs.
	 */
	private final List<Pair<Integer, T>> queuedItems = new ArrayList<Pair<Integer, T>>();
	// 动画插入回调
	private final Insertable<T> inserter;

	/**
	 * 构造一个插入队列
	 * 
	 * @param inserter
	 *            动画插入回调
	 */
	public InsertQueue(final Insertable<T> inserter) {
		this.inserter = inserter;
	}

	/**
	 * 若没有等待中的位置，将直接进行插入，否则加入待插入队列
	 */
	public void addItems(final Collection<Pair<Integer, T>> items) {
		if (pendingIds.isEmpty() && queuedItems.isEmpty()) {
			for (Pair<Integer, T> it : items) {
				// Empty for the first item of a batch; later items shift positions added earlier,
				// e.g. tracked 2, then inserting at 1 makes it 3.
				for (AtomicInteger rwid : pendingIds) {
					// 位于此次插入位置及之后的等待位置后移一位
					if (rwid.intValue() >= it.first) {
						rwid.incrementAndGet();
					}
				}
				pendingIds.add(new AtomicInteger(it.first));
				inserter.add(it.first, it.second);
			}
		} else {
			queuedItems.addAll(items);
		}
	}

	/**
	 * 清空等待中的位置，并插入待插入队列中的项
	 */
	public void clearAll() {
		pendingIds.clear();
		flushQueued();
	}

	/**
	 * 移除一个等待中的位置，全部移除后插入待插入队列中的项
	 */
	public void removeId(final int id) {
		Iterator<AtomicInteger> it = pendingIds.iterator();
		boolean found = false;
		while (it.hasNext() && !found) {
			if (it.next().get() == id) {
				it.remove();
				found = true;
			}
		}
		// Checked even when no id matched, so an unknown id still triggers a flush when nothing is
		// tracked.
		if (pendingIds.isEmpty()) {
			flushQueued();
		}
	}

	private void flushQueued() {
		for (Pair<Integer, T> it : queuedItems) {
			for (AtomicInteger rwid : pendingIds) {
				if (rwid.intValue() >= it.first) {
					rwid.incrementAndGet();
				}
			}
			pendingIds.add(new AtomicInteger(it.first));
			inserter.add(it.first, it.second);
		}
		queuedItems.clear();
	}

	/**
	 * 返回等待中的位置
	 */
	public Collection<Integer> getIds() {
		// A fresh set of the current values, so callers get a snapshot that does not change the
		// tracked positions.
		Collection<Integer> result = new HashSet<Integer>();
		for (AtomicInteger rwid : pendingIds) {
			result.add(rwid.get());
		}
		return result;
	}
}
