/*
 * Automatic tab of the chorus split screen: it shows the split posted by ChorusDepartMainFragment
 * as a ChorusDepartList event and returns that same list when the start button is pressed. The
 * parent calls setAllToISing for its confirm action and getSelectedEntities for its start action.
 * Becoming visible tells the parent that submission is allowed.
 */
package com.zaltatro.ktv.android.record.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.record.adapter.ChorusRecordDepartAdapter;
import com.zaltatro.ktv.android.record.helper.LyricProcessor;
import com.zaltatro.ktv.android.record.request.ChorusDepartList;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;

import java.util.ArrayList;

/**
 * 
 *@desc 合唱分段列表Fragment
 *
 */
public class ChorusRecordDepartFragment extends KtvSwipeBaseFragment {

    public String lyricId = "0";
    private Bundle arguments;
    private PlayerBase playerBase; //原唱PlayerBase
    private LyricData lyricData;
    private int sex;
    private ArrayList<ChorusRecordDepartEntity> departList;
    private ChorusRecordDepartAdapter adapter;
    private LyricProcessor lyricProcessor;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bb, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        arguments = getArguments();

        playerBase = arguments.getParcelable("chorusPlayerOriginator");
        lyricId = arguments.getString("lyricID");
        lyricData = arguments.getParcelable("lyricData");

        // Requires the same three arguments as the parent; if any is missing the fragment ends
        // before the list view exists.
        if (lyricData == null || lyricId == null || playerBase == null) {
            finishFragment();
            return;
        }

        sex = playerBase.getSex();

        initViews(view);
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.kp);
        adapter = new ChorusRecordDepartAdapter(context, playerBase);
        listView.setAdapter(adapter);

        lyricProcessor = LyricProcessor.getInstance();

        // Starts empty so getSelectedEntities is never null; the parent posts nothing while it
        // stays empty.
        departList = new ArrayList<>();
    }

    /**
     * Swaps roles in place: I_SING becomes the partner role from assignSingerRole, HE, SHE and IT
     * become I_SING, and any other role such as CHORUS_SING is left as is.
     */
    public void setAllToISing() {
        for (ChorusRecordDepartEntity entity : departList) {
            if (entity.getSingRole() == ChorusRecordDepartEntity.SingRole.I_SING) {
                assignSingerRole(entity);
            } else if (entity.getSingRole() == ChorusRecordDepartEntity.SingRole.HE_SING || entity.getSingRole() == ChorusRecordDepartEntity.SingRole.SHE_SING
                    || entity.getSingRole() == ChorusRecordDepartEntity.SingRole.IT_SING) {
                entity.setSingRole(ChorusRecordDepartEntity.SingRole.I_SING);
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Partner role from the originator's sex: 0 gives SHE_SING, 1 gives HE_SING, any other value
     * IT_SING.
     */
    public void assignSingerRole(ChorusRecordDepartEntity entity) {
        if (sex == 0) {
            entity.setSingRole(ChorusRecordDepartEntity.SingRole.SHE_SING);
        } else if (1 == sex) {
            entity.setSingRole(ChorusRecordDepartEntity.SingRole.HE_SING);
        } else {
            entity.setSingRole(ChorusRecordDepartEntity.SingRole.IT_SING);
        }
    }

    public void onEventMainThread(ChorusDepartList departList) {
        // Takes the event's list as is rather than copying it, so later role swaps change those
        // entries directly.
        this.departList = departList.departs;
        adapter.setList(this.departList);
    }

    public ArrayList<ChorusRecordDepartEntity> getSelectedEntities() {
        return departList;
    }

    @Override
    public void scrollToTop() {
        // 返回当前页顶部
        listView.setSelection(0);
    }

    /**
     * The automatic split has no validity rules, so showing this tab always clears the parent's
     * blocked start state.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // 切换过来
        if (isVisible) {
            ((ChorusDepartMainFragment) getParentFragment()).setSelectedState(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
