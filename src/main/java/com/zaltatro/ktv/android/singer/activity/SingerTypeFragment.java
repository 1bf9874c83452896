/*
 * Shows the singer category screen: nine buttons, each opening SingerHotSelectFragment with a
 * fixed type and region pair, plus a header grid of singers from a stored history list. On every
 * resume the history is read from ConfigManager under "keySingerNameHeaderHistory", parsed into
 * SingerLocal entries and shown through HotSingerAdapter. When that list is null or empty, the
 * header is hidden instead. Tapping a history singer logs a statistics event and opens
 * SingerSongListFragment with the singer under "SINGER_KEY".
 */
package com.zaltatro.ktv.android.singer.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.NoScrollGridView;
import com.zaltatro.ktv.android.singer.adapter.HotSingerAdapter;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.common.entity.SingerLocal;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择歌星分类
 */
public class SingerTypeFragment extends KtvBaseTitleFragment implements View.OnClickListener {
    static final String TAG = SingerTypeFragment.class.getName();
    
    private LinearLayout headerLayout;
    private NoScrollGridView singerGrid;
    private HotSingerAdapter singerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.o7, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are set up first, then the click listeners on them, then the adapter.
        // loadSingerHistory, which runs on resume, relies on that adapter already existing.
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindClickListeners(view);
        createAdapter();
    }

    private void createAdapter() {
        singerAdapter = new HotSingerAdapter(this);
    }

    @Override
    public boolean hasMenu() {
        return false;
    }


    private void initViews(View view) {
        initTitleDelegate();
        getTitleDelegate().initLeftButton();
        getTitleDelegate().setTitle(getString(R.string.a1j));
        getTitleDelegate().initRightButton();
        headerLayout = (LinearLayout) view.findViewById(R.id.bfm);
        singerGrid = (NoScrollGridView) view.findViewById(R.id.bfo);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The history reloads on every resume, so changes made while other screens were open show on
     * return.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        loadSingerHistory();
    }

	@Override
	protected void onRightButtonClick() {
		super.onRightButtonClick();
		startFragment(SearchSongFragment.class, null);
	}

	/**
	 * Each of these nine ids also needs a branch in onClick; an id without one would be clickable
	 * but do nothing.
	 */
	private void bindClickListeners(View view) {
        view.findViewById(R.id.bhb).setOnClickListener(this);
        view.findViewById(R.id.bhc).setOnClickListener(this);
        view.findViewById(R.id.bhd).setOnClickListener(this);
        view.findViewById(R.id.bhe).setOnClickListener(this);
        view.findViewById(R.id.bhf).setOnClickListener(this);
        view.findViewById(R.id.bhg).setOnClickListener(this);
        view.findViewById(R.id.bhh).setOnClickListener(this);
        view.findViewById(R.id.bhi).setOnClickListener(this);
        view.findViewById(R.id.bhj).setOnClickListener(this);
    }


    /**
     * The buttons map to type/region pairs in a 3x3 pattern. bhb, bhc and bhd give types 2, 3 and
     * 4 with region 1; bhe to bhg give the same types with region 2; bhh to bhj give them with
     * region 3.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bhb) {
            startFragment(SingerHotSelectFragment.class, SingerHotSelectFragment.newArguments(2, 1));
        } else if (id == R.id.bhc) {
            startFragment(SingerHotSelectFragment.class, SingerHotSelectFragment.newArguments(3, 1));
        } else if (id == R.id.bhd) {
            startFragment(SingerHotSelectFragment.class, SingerHotSelectFragment.newArguments(4, 1));
        } else if (id == R.id.bhe) {
            startFragment(SingerHotSelectFragment.class, SingerHotSelectFragment.newArguments(2, 2));
        } else if (id == R.id.bhf) {
            startFragment(SingerHotSelectFragment.class, SingerHotSelectFragment.newArguments(3, 2));
        } else if (id == R.id.bhg) {
            startFragment(SingerHotSelectFragment.class, SingerHotSelectFragment.newArguments(4, 2));
        } else if (id == R.id.bhh) {
            startFragment(SingerHotSelectFragment.class, SingerHotSelectFragment.newArguments(2, 3));
        } else if (id == R.id.bhi) {
            startFragment(SingerHotSelectFragment.class, SingerHotSelectFragment.newArguments(3, 3));
        } else if (id == R.id.bhj) {
            startFragment(SingerHotSelectFragment.class, SingerHotSelectFragment.newArguments(4, 3));
        }
    }

    /**
     * A null or empty history hides the header. Otherwise each stored string becomes one
     * SingerLocal, and every entry is kept even when its parsing fails.
     */
    private void loadSingerHistory() {
        List<String> singers = ConfigManager.getStringList("keySingerNameHeaderHistory");
        if (singers != null && singers.size() != 0) {
            headerLayout.setVisibility(View.VISIBLE);
            List<SingerLocal> singerList = new ArrayList<>();
            // 每条记录格式为 id#名字#头像
            for (String singer : singers) {
                String[] singerInfo = singer.split("#");
                SingerLocal ktvSinger = new SingerLocal();
                // The fields are set in order, so the first exception skips the rest. "abc#Ann#u"
                // gets id -1 and leaves the name and image unset. "12#Ann" gets id 12 and name
                // Ann, then the index error sets the image to "".
                try {
                    ktvSinger.singerId = Integer.parseInt(singerInfo[0]);
                    ktvSinger.singerName = singerInfo[1];
                    ktvSinger.singerImg = singerInfo[2];
                } catch (NumberFormatException e) {
                    Log.i(TAG, "fail to parse int in: " + singerInfo[0], e);
                    ktvSinger.singerId = -1;
                } catch (ArrayIndexOutOfBoundsException e) {
                    Log.i(TAG, "index out of bounds", e);
                    ktvSinger.singerImg = "";
                }
                singerList.add(ktvSinger);
            }
            // The adapter is attached again and given a new list on each resume.
            singerGrid.setAdapter(singerAdapter);
            singerAdapter.setList(singerList);
            singerAdapter.setOnSingerClickListener(onItemClickListener);
        } else {
            headerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Null singers are ignored. The singer is passed on as a parcelable, the form in which
     * SingerSongListFragment reads it back with getParcelable.
     */
    private HotSingerAdapter.OnSingerClickListener onItemClickListener = new HotSingerAdapter.OnSingerClickListener() {
        @Override
        public void onSingerClick(SingerLocal singer) {
            if (singer != null) {
                if (DebugLog.isDebug)
                    DebugLog.log("item click singername:" + singer.singerName);
				KtvStatistics.onEvent(context, "ktv_click_starhead");
                Bundle bundle = new Bundle();
                bundle.putParcelable("SINGER_KEY", singer);
                startFragment(SingerSongListFragment.class, bundle);
            }
        }
    };

}
