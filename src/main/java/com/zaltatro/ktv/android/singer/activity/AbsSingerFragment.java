/*
 * Shows a singer list for one category: a grid header with up to eight hot singers, then singers
 * grouped under letter header rows, with a side letter bar that both follows and drives scrolling.
 * Subclasses implement loadSingers to fill hotSingers and allSingers and then call buildIndex.
 * buildIndex writes indexData and posts message 10, and the handler then fills both adapters and
 * switches from loading to content. Message 11 switches to the retry view. onDestroyView drops
 * pending messages and shuts the executor.
 */
package com.zaltatro.ktv.android.singer.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.LetterListView;
import com.zaltatro.ktv.android.common.widget.LetterListView2;
import com.zaltatro.ktv.android.common.widget.NoScrollGridView;
import com.zaltatro.ktv.android.singer.adapter.HotSingerAdapter;
import com.zaltatro.ktv.android.singer.adapter.SingerListAdapter;
import com.zaltatro.ktv.android.singer.model.SingerLocalData;
import com.zaltatro.ktv.framework.common.entity.SingerLocal;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.dao.SingerLocalDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AbsSingerFragment extends KtvBaseTitleFragment implements
        View.OnClickListener {

    static final String TAG = AbsSingerFragment.class.getName();
    private ListViewCompat singerListView;
    private SingerListAdapter singerAdapter;
    /**
     * Set on resume; until then onScroll leaves the letter bar alone.
     */
    private boolean resumed;
    /**
     * Last letter pushed to the letter bar, so onScroll calls changeChosenLetter only when the
     * first visible section changes.
     */
    private String lastLetter = "";

    /**
     * Both codes come from the fragment arguments in onViewCreated, defaulting to 0.
     */
    protected int singerType; // 分类
    protected int singerRegion;// 区域

    /**
     * Single-thread executor created in onViewCreated and shut down in onDestroyView; it is
     * recreated each time the view is created.
     */
    protected ExecutorService executor;

    private View hotHeader;
    private NoScrollGridView hotGrid;
    private HotSingerAdapter hotAdapter;
    private LetterListView2 letterList;

    private View contentView;
    private View loadingView;
    private View retryView;
    private TextView letterHint;
    /**
     * Label for the hot section in the letter bar and the hint; buildIndex puts it first among the
     * aliases when hotSingers is non-empty.
     */
    public String hotLetter = "热";
    /**
     * Filled by the subclass before buildIndex; only the first eight reach the hot grid.
     */
    List<SingerLocal> hotSingers = new ArrayList<SingerLocal>();
    /**
     * Filled by the subclass before buildIndex; section order follows the first appearance of each
     * singerLetter here.
     */
    List<SingerLocal> allSingers = new ArrayList<SingerLocal>();

    protected SingerLocalDao dao = null;
    /**
     * One index object, rewritten by each buildIndex call and read by the handler when message 10
     * arrives.
     */
    SingerLocalData indexData = new SingerLocalData();
    /**
     * Built without a Looper argument, so messages run on the thread that constructs the fragment;
     * buildIndex posts here so view updates happen there.
     */
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // indexData is ready. The letter bar is laid out again because the alias count may
                // change, and the hot letter is chosen since the list starts at the hot header.
                case 10:
                    showContent();
                    letterList.setLetters(indexData.getAliases());
                    letterList.requestLayout();
                    singerAdapter.setData(indexData);

                    singerAdapter.notifyDataSetChanged();
                    letterList.changeChosenLetter(hotLetter);
					// The hot grid shows at most eight singers: with 12 hot singers only indexes 0
					// to 7 are added, and with 5 all five are.
					if (hotSingers.size() < 8) {
						hotAdapter.addData(hotSingers);
					} else {
						hotAdapter.addData(hotSingers.subList(0, 8));
					}
                    break;
                // Loading failed; the retry view is shown, and clicking it calls loadSingers
                // again.
                case 11:
                    showError();
                    break;
                default:
                    break;
            }

        }

        ;
    };

    /**
     * Appends region text, then type text. buildCategoryName(3, 1) returns the region-1 text
     * followed by the type-3 text. An unknown code adds nothing, so (0, 0) gives an empty string.
     */
    public static String buildCategoryName(int singerType, int singerRegion) {
        StringBuffer lkm = new StringBuffer();
        switch (singerRegion) {
            case 1:
                lkm.append("华语");
                break;
            case 3:
                lkm.append("日韩");

                break;
            case 2:
                lkm.append("欧美");

                break;

            default:
                break;
        }
        switch (singerType) {
            case 4:
                lkm.append("组合");
                break;
            case 3:
                lkm.append("女歌手");

                break;
            case 2:
                lkm.append("男歌手");

                break;


            default:
                break;
        }
        return lkm.toString();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (hotGrid != null) {
            hotGrid.setAdapter(null);
        }
        if (hotAdapter != null) {
            hotAdapter.setOnSingerClickListener(null);
        }
        // Pending results are dropped so the handler does not touch views after they are
        // destroyed.
        handler.removeMessages(10);
        handler.removeMessages(11);
        // Already queued tasks may still finish, but no new ones are accepted.
        executor.shutdown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.o8, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments must be non-null; missing keys default to 0, which buildCategoryName maps
        // to no text.
        singerType = getArguments().getInt("singerType",
                0);
        singerRegion = getArguments().getInt("singerRegion",
                0);
        // Order matters: initViews finds singerListView and letterList, which initHotHeader then
        // uses. The hot header is added before setAdapter, as older ListView versions require.
        initViews(view);
        initHotHeader();
        singerAdapter = new SingerListAdapter(this);
        singerListView.setAdapter(singerAdapter);
        executor = Executors.newSingleThreadExecutor();
        dao = new SingerLocalDao(context);

    }

    @Override
    public AbsListView getListView() {
        return singerListView;
    }

    /**
     * 皮肤改变
     */
    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        if (letterList != null) {
            letterList.skinChanged();
        }

    }

    /**
     * 初始化视图
     *
     * @param v
     */
    private void initViews(View v) {
        loadingView = v.findViewById(R.id.ajz);
        contentView = v.findViewById(R.id.b2p);
        retryView = v.findViewById(R.id.b2s);
        retryView.setOnClickListener(this);
        // Starts in the loading state until the handler gets message 10 or 11.
        showLoading();
        singerListView = (ListViewCompat) v.findViewById(R.id.bhk);
        singerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // List positions include the hot header, so the header count is subtracted to
                // index the adapter; letter header rows are disabled by the adapter and do not
                // fire clicks.
                SingerLocal info = singerAdapter.getItem(position
                        - singerListView.getHeaderViewsCount());
                if (info != null) {
                    if (DebugLog.isDebug) {
                        DebugLog.log("item click singername:" + info.singerName);
                    }
                    Bundle param = new Bundle();
                    param.putParcelable("SINGER_KEY", info);
                    startFragment(SingerSongListFragment.class, param);
                }
            }
        });
        initLetterList(v);
    }

    protected void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.INVISIBLE);
        }
        if (retryView != null) {
            retryView.setVisibility(View.GONE);
        }
    }

    protected void showError() {

        if (retryView != null) {
            retryView.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.INVISIBLE);
        }

    }

    protected void showContent() {

        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (retryView != null) {
            retryView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFragmentFirstStart() {

        super.onFragmentFirstStart();
        loadSingers();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        resumed = true;
        registerListView(singerListView);
    }

    /**
     * 侧边滚动条
     *
     * @param v
     */
    private void initLetterList(View v) {

        singerListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loads pause while flinging and resume on any other scroll state.
                if (scrollState == SCROLL_STATE_FLING) {
                    com.bumptech.glide.Glide.with(AbsSingerFragment.this).pauseRequests();
                } else {
                    com.bumptech.glide.Glide.with(AbsSingerFragment.this).resumeRequests();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (singerAdapter != null && resumed
                        && singerAdapter.getCount() > 0) {
                    // The -1 offsets the single hot header view added in initHotHeader; a null
                    // item or an empty letter selects the hot letter instead.
                    SingerLocal bean = singerAdapter
                            .getItem(firstVisibleItem - 1);
                    if (bean != null && bean.singerLetter.length() > 0) {
                        // Only the first character of singerLetter is matched against the letter
                        // bar.
                        String letter = (bean).singerLetter.substring(0, 1);
                        if (!TextUtils.isEmpty(letter)) {
                            if (!letter.equals(lastLetter)) {
                                letterList.changeChosenLetter(letter);
                            }
                            lastLetter = letter;
                        }
                    } else {
                        letterList.changeChosenLetter(hotLetter);
                        lastLetter = hotLetter;
                    }
                }
            }
        });
        letterList = (LetterListView2) v.findViewById(R.id.bhl);
        letterList.setVisibility(View.VISIBLE);
        letterList
                .setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {
                    @Override
                    public void onTouchingLetterChanged(String s) {
                        // getPositionForLetter returns -1 for a letter with no section, such as
                        // the hot letter; adding the one header view gives 0, which scrolls to the
                        // hot header.
                        int position = singerAdapter.getPositionForLetter(s);
                        singerListView.setSelection(position
                                + singerListView.getHeaderViewsCount());
                        // Single capital letters get a larger hint than other labels, such as the
                        // hot letter.
                        if (s.matches("[A-Z]")) {
                            letterHint.setTextSize(50);
                            letterHint.setPadding(20, 0, 0, 0);
                        } else {
                            letterHint.setTextSize(30);
                            letterHint.setPadding(10, 0, 0, 0);
                        }
                        letterHint.setText(s);
                        letterHint.setVisibility(View.VISIBLE);
                        // Restarting the delay keeps the hint visible while the finger moves; it
                        // hides 500 ms after the last change.
                        handler.removeCallbacks(hideHintRunnable);
                        handler.postDelayed(hideHintRunnable, 500);

                    }

                    @Override
                    public void onScrolledAndHandUp() {
                    }
                });
        initLetterHint(v);

    }

    /**
     * Needs singerListView and letterList, which initViews has already found.
     */
    private void initHotHeader() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 12, 0);
        hotHeader = LayoutInflater.from(context).inflate(R.layout.nq, singerListView, false);
        TextView header = (TextView) hotHeader.findViewById(R.id.bfn);
        header.setText(R.string.iu);
        hotGrid = (NoScrollGridView) hotHeader.findViewById(R.id.bfo);
        hotGrid.setLayoutParams(lp);
        singerListView.addHeaderView(hotHeader, null, false);
        hotAdapter = new HotSingerAdapter(this);
        hotGrid.setAdapter(hotAdapter);
        hotAdapter.setOnSingerClickListener(singerClickListener);
        // The letter bar is right-aligned and 28 dp wide. Its top and bottom margins equal the
        // grid's top padding plus 45 dp.
        int offset = DisplayUtils.dip2px(context, 45);
        int padding = hotGrid.getPaddingTop() + offset;
        FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(DisplayUtils.dip2px(context, 28), FrameLayout.LayoutParams.WRAP_CONTENT);
        lps.setMargins(0, padding, 0, padding);
        lps.gravity = Gravity.RIGHT;
        letterList.setLayoutParams(lps);
    }

    /**
     * A tap in the hot grid opens the same song list screen as a list row, passing the singer
     * under SINGER_KEY.
     */
    private HotSingerAdapter.OnSingerClickListener singerClickListener = new HotSingerAdapter.OnSingerClickListener() {
        @Override
        public void onSingerClick(SingerLocal info) {

            if (info != null) {
                if (DebugLog.isDebug) {
                    DebugLog.log("item click singername:" + info.singerName);
                }
                Bundle param = new Bundle();
                param.putParcelable("SINGER_KEY", info);
                startFragment(SingerSongListFragment.class, param);

            }
        }


    };

    private void initLetterHint(View v) {
        letterHint = (TextView) v.findViewById(R.id.bhm);
        letterHint.setVisibility(View.GONE);
    }

    /**
     * One shared runnable, so removeCallbacks in the letter listener can cancel a pending hide.
     */
    private HideHintRunnable hideHintRunnable = new HideHintRunnable();

    private class HideHintRunnable implements Runnable {
        @Override
        public void run() {

            letterHint.setVisibility(View.GONE);
        }

    };

    @Override
    public void onClick(View v) {
        // Only the retry view registers this listener, so a click here reloads.
        if (v.getId() == R.id.b2s) {
            loadSingers();
        }

    }

    /**
     * 载入歌手
     */
    protected abstract void loadSingers();

    /**
     * 创建歌手索引
     */
    protected void buildIndex() {
        // Builds the adapter rows. Each distinct singerLetter gets a synthetic header row whose
        // name is the letter, followed by that letter's singers in their allSingers order.
        HashMap<String, Integer> indexByName = new HashMap<String, Integer>();
        LinkedHashMap<String, List<SingerLocal>> map = new LinkedHashMap<String, List<SingerLocal>>();
        // The first pass counts aliases: one per distinct singerLetter, plus one for the hot
        // section when hotSingers is non-empty.
        int index = 0;
        if (CollectionUtils.isNotEmpty(hotSingers)) {
            index = 1;
        }
        for (int i = 0; i < allSingers.size(); i++) {
            String nameTag = allSingers.get(i).singerLetter;
            if (map.containsKey(nameTag)) {
                map.get(nameTag).add(allSingers.get(i));
            } else {
                List<SingerLocal> list = new ArrayList<SingerLocal>();
                list.add(allSingers.get(i));
                map.put(nameTag, list);
                index++;
            }
        }

        // With hot singers present and allSingers letters A, A, B, this yields aliases [hotLetter,
        // A, B], recent [header A, s1, s2, header B, s3], indexByName {A=0, B=3} and all [s1, s2,
        // s3].
        ArrayList<SingerLocal> all = new ArrayList<SingerLocal>();
        ArrayList<SingerLocal> recent = new ArrayList<SingerLocal>();
        String[] aliases = new String[index];
        index = 0;
        if (CollectionUtils.isNotEmpty(hotSingers)) {
            aliases[0] = hotLetter;
            index = 1;
        }
        for (String key : map.keySet()) {
            SingerLocal bean = new SingerLocal();
            bean.singerLetter = key;
            bean.singerName = key;
            aliases[index] = key;
            // Records the header's row in recent before adding it; the adapter uses these values
            // to spot header rows, and the letter bar uses them to jump.
            indexByName.put(key, recent.size());
            recent.add(bean);
            List<SingerLocal> valueList = map.get(key);
            for (int i = 0; i < valueList.size(); i++) {
                all.add(valueList.get(i));
                recent.add(valueList.get(i));
            }
            index++;
        }

        indexData.setLocalSingers(all);
        indexData.setIndexByName(indexByName);
        indexData.setRecentSingers(recent);
        indexData.setAliases(aliases);
        // Posting to the handler lets this method run off the UI thread; views change only when
        // message 10 is handled.
        handler.sendEmptyMessage(10);
    }
}
