/*
 * Manual tab of the chorus split screen, where the user reassigns each line's singer. It copies
 * the split from the ChorusDepartList event into selectedList and edits only those copies through
 * ChorusRecordPickupAdapter. After each adapter change or role swap it checks that both the user
 * and the partner still sing. It then reports the result to ChorusDepartMainFragment, which reads
 * selectionMode and selectedList when the start button is pressed.
 */
package com.zaltatro.ktv.android.record.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.record.adapter.ChorusRecordPickupAdapter;
import com.zaltatro.ktv.android.record.request.ChorusDepartList;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;

import java.util.ArrayList;

/**
 * 
 *@desc 合唱拾取歌词Fragment
 *
 */
public class ChorusRecordPickupFragment extends KtvSwipeBaseFragment {

    private ArrayList<ChorusRecordDepartEntity> departList;

    private int sex;
    private ChorusRecordPickupAdapter adapter;
    private ListView listView;
    private View tipView;
    private PlayerBase playerBase; //原唱PlayerBase
    private Bundle arguments;
    /**
     * Holds copies of the event's entries; the adapter shows this list and getSelectedEntities
     * returns it.
     */
    private ArrayList<ChorusRecordDepartEntity> selectedList = new ArrayList<>();
    /**
     * Starts true and is re-sent to the parent whenever this tab becomes visible, so the start
     * button follows this tab's last check.
     */
    private boolean allowSubmit = true;
    /**
     * Written only by checkSelectionValid; before that it stays 0, MODE_SELECT_COMPLETE.
     */
    private int selectionMode;

    public static final int MODE_NONE_I_SING = 1;
    public static final int MODE_NONE_OTHER_SING = 2;
    public static final int MODE_SELECT_COMPLETE = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bd, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        arguments = getArguments();
        if (arguments != null) {
            playerBase = arguments.getParcelable("chorusPlayerOriginator");
            // Without a PlayerBase the sex defaults to 0, so assignSingerRole will pick SHE_SING.
            sex = playerBase != null ? playerBase.getSex() : 0;
            // This initial list is replaced when the ChorusDepartList event arrives.
            departList = arguments.getParcelableArrayList("departedLyric");
        }

        initViews(view);
        setupAdapterCallback();
    }

    private void initViews(View view) {
        tipView = view.findViewById(R.id.kr);
        tipView.setVisibility(View.GONE);

        listView = (ListView) view.findViewById(R.id.kp);
        adapter = new ChorusRecordPickupAdapter(context,this, playerBase);
        listView.setAdapter(adapter);
    }

    // 拾取歌词回调
    private void setupAdapterCallback() {
        adapter.setCheckListener(new ChorusRecordPickupAdapter.OnPickupCheckListener() {
            @Override
            public void onCheckChanged(boolean isAllowSubmit) {
                ChorusRecordDepartEntity.SingRole preChecked = selectedList.get(0).getSingRole();
                for (int i = 0; i < selectedList.size(); i++) {
                    ChorusRecordDepartEntity entity = selectedList.get(i);
                    if (preChecked != entity.getSingRole()) {
                        preChecked = entity.getSingRole();
                        entity.setEnabled(true);
                    } else {
                        if(i == 0){
                            entity.setEnabled(true);
                        } else {
                            entity.setEnabled(false);
                        }
                    }
                }

                adapter.notifyDataSetChanged();

                if (checkSelectionValid()) {
                    allowSubmit = true;
                } else {
                    allowSubmit = false;
                }
                ((ChorusDepartMainFragment) getParentFragment()).setSelectedState(allowSubmit);
            }
        });
    }

    public void onEventMainThread(ChorusDepartList departList) {
        this.departList = departList.departs;

        // The tip appears only once a split has arrived.
        tipView.setVisibility(View.VISIBLE);
        copyDepartList();
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    public ArrayList<ChorusRecordDepartEntity> getSelectedEntities() {
        return selectedList;
    }

    //copy departList的数据
    private void copyDepartList() {
        // Copies the six listed fields into new entities, so manual edits do not change the
        // entries the automatic tab received in the same event object.
        for (ChorusRecordDepartEntity entity : departList) {
            ChorusRecordDepartEntity copyEntity = new ChorusRecordDepartEntity();
            copyEntity.setDepartType(entity.getDepartType());
            copyEntity.setDepartNumber(entity.getDepartNumber());
            copyEntity.setEnabled(entity.isEnabled());
            copyEntity.setDepartDesc(entity.getDepartDesc());
            copyEntity.setSingFlag(entity.getSingFlag());
            copyEntity.setSingRole(entity.getSingRole());
            selectedList.add(copyEntity);
        }

        adapter.setList(selectedList);
    }

    /**
     * 交换我唱与对方唱的歌词
     */
    public void setAllToISing() {
        // Same swap as the automatic tab, applied to the copies and followed by a new validity
        // check; the parent recomputes the enabled flags when start is pressed.
        for (ChorusRecordDepartEntity entity : selectedList) {
            if (entity.getSingRole() == ChorusRecordDepartEntity.SingRole.I_SING) {
                assignSingerRole(entity);
            } else if (entity.getSingRole() == ChorusRecordDepartEntity.SingRole.HE_SING || entity.getSingRole() == ChorusRecordDepartEntity.SingRole.SHE_SING
                    || entity.getSingRole() == ChorusRecordDepartEntity.SingRole.IT_SING) {
                entity.setSingRole(ChorusRecordDepartEntity.SingRole.I_SING);
            }
        }

        adapter.notifyDataSetChanged();

        if (checkSelectionValid()) {
            allowSubmit = true;
        } else {
            allowSubmit = false;
        }
        ((ChorusDepartMainFragment) getParentFragment()).setSelectedState(allowSubmit);
    }

    /**
     * 0 gives SHE_SING, 1 gives HE_SING, any other value IT_SING.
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

    /**
     * CHORUS_SING counts for both sides. The scan stops once both sides are found and sets
     * MODE_SELECT_COMPLETE; otherwise the checks after the loop record the missing side, and a
     * missing partner wins when both are missing. Example: HE, HE returns false with
     * MODE_NONE_I_SING, while an empty list skips the loop and returns true yet leaves
     * MODE_NONE_OTHER_SING, so the parent still stops the start with its toast.
     */
    private boolean checkSelectionValid() {
        boolean isValid = true;
        boolean hasISing = false;
        boolean hasOtherSing = false;
        for (ChorusRecordDepartEntity entity : selectedList) {
            if (entity.getSingRole() == ChorusRecordDepartEntity.SingRole.I_SING) {
                hasISing = true;
            } else if (entity.getSingRole() == ChorusRecordDepartEntity.SingRole.HE_SING || entity.getSingRole() == ChorusRecordDepartEntity.SingRole.SHE_SING
                    || entity.getSingRole() == ChorusRecordDepartEntity.SingRole.IT_SING) {
                hasOtherSing = true;
            } else if (entity.getSingRole() == ChorusRecordDepartEntity.SingRole.CHORUS_SING) {
                hasOtherSing = true;
                hasISing = true;
            }

            if (hasISing && hasOtherSing) {
                selectionMode = MODE_SELECT_COMPLETE;
                isValid = true;
                break;
            } else {
                isValid = false;
            }
        }

        if (!hasISing) {
            selectionMode = MODE_NONE_I_SING;
        }

        if (!hasOtherSing) {
            selectionMode = MODE_NONE_OTHER_SING;
        }

        return isValid;
    }

    @Override
    public void scrollToTop() {
        // 返回当前页顶部
        listView.setSelection(0);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // 切换过来
        if (isVisible) {
            ((ChorusDepartMainFragment) getParentFragment()).setSelectedState(allowSubmit);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
