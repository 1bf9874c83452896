/*
 * Pages through a player's album full screen, creating one AlbumFullScreenFragment per position
 * with that index and the player id as arguments. The page count only changes through updateData,
 * and because getItemPosition always reports POSITION_NONE, each notifyDataSetChanged rebuilds
 * every page. Created fragments are remembered by position so callers can reach them through
 * getFragment until release drops the cache.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.ktv.android.zone.activity.AlbumFullScreenFragment;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class AlbumViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Written in getItem and overwritten when a position is created again.
     */
    private Hashtable<Integer, AlbumFullScreenFragment> fragmentCache = new Hashtable<Integer, AlbumFullScreenFragment>();
    private int count;
    private int playId;
    private View.OnLongClickListener longClickListener;

    private List<AlbumInfo> albumList = new ArrayList<>();

    public AlbumViewPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
    }
    /**
     * Returns null for a position never created and after release has nulled the cache.
     */
    public AlbumFullScreenFragment getFragment(int position){
        return fragmentCache != null && fragmentCache.get(position) != null ? fragmentCache.get(position) : null;
    }
    @Override
    public Fragment getItem(int position) {
        AlbumFullScreenFragment albumFullScreenFragment = new AlbumFullScreenFragment();
        fragmentCache.put(position,albumFullScreenFragment);
        Bundle bundle = new Bundle();
        bundle.putInt("index",position);
        // playId is whatever the last updateData set, 0 before any data or after an empty list.
        bundle.putInt("play_id",playId);
        albumFullScreenFragment.setArguments(bundle);
        return albumFullScreenFragment;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager discard and recreate every page on each data change.
        return POSITION_NONE;
    }

    public void updateData(List<AlbumInfo> list, int totalCount) {
        // Computed before the checks below, so a call with an unchanged total never refreshes,
        // even if the list differs.
        boolean hasChanged = this.count != totalCount;
        if (CollectionUtils.isEmpty(list)) {
            this.albumList = new ArrayList<>();
            playId = 0;
        } else {
            albumList = new ArrayList<>(list);
            // The player id is taken from the first album only.
            playId = (int) albumList.get(0).getPlayerId();
        }
        // 数据量超过页面总数时不刷新
       if(albumList.size() > totalCount){
           return;
       }

        if (hasChanged) {
            this.count = totalCount;
            notifyDataSetChanged();
        }
    }

    public void setItemLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }
    /**
     * After this, getFragment returns null and the adapter should not be reused.
     */
    public void release(){
        albumList.clear();
        notifyDataSetChanged();
        fragmentCache.clear();
        fragmentCache = null;
        if(longClickListener != null){
            longClickListener = null;
        }
    }
}
