/*
 * Drives a horizontal pager of nearby-group cards. showCards stores the list, attaches the adapter
 * on the first non-empty list, replaces its items and, 500 ms later and only while the delegate is
 * alive, scrolls to the requested page. Each page selection records currentPage and reports the
 * position and item to the PageSelectListener; once scrolling stops, the pager's side margins are
 * reset from that page. Card actions open a user center or the song screen, or post a
 * TangSelectedEvent and close the fragment.
 */
package com.zaltatro.ktv.android.nearby.grouphead;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.model.LatLng;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.BrowserUtil;
import com.zaltatro.dto.sing.nearby.NearbyTangInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.utils.CenterEntryLauncher;
import com.zaltatro.ktv.android.nearby.adapter.GroupCardViewAdapter;
import com.zaltatro.ktv.android.nearby.event.TangSelectedEvent;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.statistics.util.ChartUtils;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class GroupCardDelegate extends BaseDelegate
{

	private ViewPager viewpager;
	private GroupCardViewAdapter adapter;
	/**
	 * Last selected index; the margin logic reads it when scrolling stops.
	 */
	private int currentPage = 0;
	/**
	 * Last list given to showCards, stored even when empty so that setCurrentPage then does
	 * nothing.
	 */
	private List<NearbyTangInfo> cards;

	private PageSelectListener listener;

	/**
	 * initView must come first, because setListener uses the pager and adapter it creates.
	 */
	public GroupCardDelegate(KtvBaseFragment fragment, View container)
	{
		super(fragment);
		initView(container);
		setListener();
	}

	public void initView(View container)
	{
		viewpager = (ViewPager) container.findViewById(R.id.ktvnearby_tang_card);
		viewpager.setPageMargin(BrowserUtil.dip2px(context,
				15.0F));
		// Attached to the pager only in showCards.
		adapter = new GroupCardViewAdapter(context);
	}

	private void setListener()
	{

		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels)
			{
			}

			@Override
			public void onPageSelected(int position)
			{
				try
				{
					DataCollector.getInstance().trackPageSelected(this);
				}
				catch (Throwable ignored)
				{
				}
				currentPage = position;
				if (listener != null)
				{
					listener.onCardSelected(position, adapter.getItem(position));
				}

			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
				// 滑动到边缘时图片间隔
				if (state == ViewPager.SCROLL_STATE_IDLE)
				{
					ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewpager.getLayoutParams();
					// The first page gets 15 dp left and 54 dp right, the last page the mirror,
					// and middle pages 30 dp on each side; with one card, page 0 takes the first
					// branch. E.g. with 3 cards, settling on page 2 gives 54 dp left and 15 dp
					// right.
					if (currentPage == 0)
					{
						layoutParams.leftMargin = BrowserUtil.dip2px(context, 15.0F);
						layoutParams.rightMargin = BrowserUtil.dip2px(context, 54.0F);
						viewpager.setLayoutParams(layoutParams);

					}
					else if (currentPage == adapter.getCount() - 1)
					{
						layoutParams.leftMargin = BrowserUtil.dip2px(context, 54.0F);
						layoutParams.rightMargin = BrowserUtil.dip2px(context, 15.0F);
						viewpager.setLayoutParams(layoutParams);
					}
					else
					{
						// Skips setLayoutParams when the middle margins are already in place,
						// avoiding a relayout after each swipe between middle pages.
						if(layoutParams.leftMargin != BrowserUtil.dip2px(context, 30.0F)){
							layoutParams.leftMargin = BrowserUtil.dip2px(context, 30.0F);
							layoutParams.rightMargin = BrowserUtil.dip2px(context, 30.0F);
							viewpager.setLayoutParams(layoutParams);
						}
					}
				}

			}
		});
		
		adapter.setCardListener(new GroupCardViewAdapter.OnCardActionListener()
		{
			
			@Override
			public void onPlayerClick(int playerId)
			{
				// isFastClick drops repeated taps.
				if(!ChartUtils.isFastClick()){
					CenterEntryLauncher.openUserCenter(playerId, "\u5531\u9644\u8fd1");
				}
			}
			
			@Override
			public void onExtraClick()
			{
				if(!ChartUtils.isFastClick()){
					/**添加点歌*/
					getFragment().startFragment(SongMainFragment.class, null);
				}
			}
			
			@Override
			public void onTangClick(NearbyTangInfo info)
			{
				// A null card is ignored; the event is posted before the fragment finishes.
				if(!ChartUtils.isFastClick() && info != null){
					/**查看歌群*/
					EventBus.getDefault().post(new TangSelectedEvent(info));
					getFragment().finish();
				}
			}
		});
	}

	public void updateLocation(LatLng location)
	{
		if (adapter != null)
		{
			adapter.setLocation(location);
		}
	}

	public void showCards(List<NearbyTangInfo> data, final int position)
	{
		cards = data;
		// An empty list leaves the pager's old items untouched.
		if (ListUtils.isEmpty(data))
		{
			return;
		}

		if (viewpager.getAdapter() == null)
		{
			viewpager.setAdapter(adapter);
		}

		adapter.setItems(data);
		adapter.notifyDataSetChanged();

		// The delay lets the pager take the new items first; isAlive stops a late run after
		// teardown.
		getMainHandler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (isAlive)
				{
					setCurrentPage(position);
				}
			}
		}, 500);
	}

	public void setCurrentPage(int page)
	{
		// ViewPager clamps an out-of-range page to the first or last item and scrolls smoothly.
		if (!ListUtils.isEmpty(cards) && adapter.getCount() > 0)
		{
			viewpager.setCurrentItem(page, true);
		}
	}

	public void setPageListener(PageSelectListener listener)
	{
		this.listener = listener;
	}

	public interface PageSelectListener
	{
		public void onCardSelected(int position, NearbyTangInfo info);
	}

}
