/*
 * Lays out two lists of stored gifts as ListView rows, with three gifts per grid row. Positions
 * are not stored but computed. Each nonempty section takes a header row, ceil(n/3) grid rows, and
 * a trailing "more" row when its size is above zero but below its limit. getCount,
 * getItemViewType, isExtraRow and getRowItems all rebuild this arithmetic from the current list
 * sizes and limits, so the limits must be set before a refresh. getView inflates a layout per row
 * type and caches its child views in a ViewHolder. renderData then dispatches to the bind method
 * for that type, whose click handlers call the registered GiftActionListener.
 */
package com.zaltatro.ktv.android.sendgift.adapter;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.msgcenter.util.TextFormatter;
import com.zaltatro.dto.sing.gift.GiftStorageEntity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.ClickDebounceListener;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftStorageAdapter extends BaseListAdapter2<GiftStorageEntity> {

    private final LayoutInflater layoutInflater;
    private Fragment fragment;
    private List<GiftStorageEntity> giftList = new ArrayList<>();
    private List<GiftStorageEntity> extraList = new ArrayList<>();
    /**
     * When true, every visible "more" row shows its loading view in place of its button.
     */
    private boolean selectMode = false;

    /**
     * Section limits. A section holding more than zero but fewer items than its limit counts as
     * partial and gets a "more" row. Setting a limit does not refresh the list.
     */
    private int firstCount;
    private int secondCount;

    private GiftActionListener listener;

    public GiftStorageAdapter(Fragment fragment) {
        super(fragment.getActivity());
        layoutInflater = LayoutInflater.from(fragment.getActivity());
        this.fragment = fragment;
    }

    /**
     * Replaces the first section with a copy of list, so later changes to the caller's list cannot
     * shift row positions. Empty input yields an empty section.
     */
    public void setGiftList(List<GiftStorageEntity> list) {
        if (CollectionUtils.isEmpty(list)) {
            giftList = new ArrayList<>();
        } else {
            giftList = new ArrayList<>(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a copy of the items. The list refreshes even when nothing was added.
     */
    public void addGiftList(List<GiftStorageEntity> list) {
        if (CollectionUtils.isNotEmpty(list)) {
            giftList.addAll(new ArrayList<>(list));
        }
        notifyDataSetChanged();
    }

    public void setSecondCount(int secondCount) {
        this.secondCount = secondCount;
    }

    public void setFirstCount(int firstCount) {
        this.firstCount = firstCount;
    }

    public boolean hasGiftList() {
        return CollectionUtils.isEmpty(giftList);
    }

    public boolean hasExtraList() {
        return CollectionUtils.isEmpty(extraList);
    }

    /**
     * Empties both sections in place and refreshes. The limits are kept.
     */
    public void clearLists() {
        giftList.clear();
        extraList.clear();
        notifyDataSetChanged();
    }

    /**
     * Size of the first section, or 0 when it is empty. All position arithmetic is based on this
     * and getExtraCount.
     */
    public int getGiftCount() {
        return CollectionUtils.isEmpty(giftList) ? 0 :  giftList.size();
    }

    public int getExtraCount() {
        return CollectionUtils.isEmpty(extraList) ? 0 :  extraList.size();
    }

    public void setExtraList(List<GiftStorageEntity> list) {
        if (CollectionUtils.isEmpty(list)) {
            extraList = new ArrayList<>();
        } else {
            extraList = new ArrayList<>(list);
        }
        notifyDataSetChanged();
    }

    public void addExtraList(List<GiftStorageEntity> list) {
        if (CollectionUtils.isNotEmpty(list)) {
            extraList.addAll(new ArrayList<>(list));
        }
        notifyDataSetChanged();
    }

    /**
     * Child ids cached per row type: 28 for a three-cell grid row, four for a header, three for a
     * more row, and none for any other type.
     */
    @Override
    public int[] getFindViewByIDs(int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            return new int[]{
                    R.id.ui, R.id.ug, R.id.uf, R.id.uh, R.id.uc, R.id.ud, R.id.v3, R.id.v1, R.id.v0, R.id.v2,
                    R.id.ux, R.id.uy, R.id.us, R.id.uq, R.id.up, R.id.ur, R.id.um, R.id.un, R.id.uu, R.id.u_,
                    R.id.uj, R.id.ua, R.id.uk, R.id.uv, R.id.ub, R.id.ul, R.id.uw, R.id.ut
            };
        } else if (type == 2) {
            return new int[]{
                    R.id.u5, R.id.u3, R.id.u4, R.id.u6
            };
        } else if (type == 1) {
            return new int[]{
                    R.id.u7, R.id.u8, R.id.u9
            };
        }

        return new int[]{};
    }

    /**
     * Inflates the layout matching the row type. Types other than 0, 1 and 2 get null, which
     * getView returns unchanged.
     */
    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        View view = null;
        int type = getItemViewType(position);
        if (type == 0) {
            view = layoutInflater.inflate(R.layout.ds, null);
        } else if (type == 1) {
            view = layoutInflater.inflate(R.layout.dq, null);
        } else if (type == 2) {
            view = layoutInflater.inflate(R.layout.dp, null);
        }
        return view;
    }

    /**
     * Child views are looked up once per inflated view. A recycled view reuses the holder stored
     * in its tag, which relies on ListView handing back only views of the same item type.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = getLayout(mInflater, position);
            if (view == null) return null;
            int id[] = getFindViewByIDs(position);
            if (id == null) {
                id = new int[]{};
            }
            int length = id.length;
            for (int i = 0; i < length; i++) {
                holder.put(id[i], view.findViewById(id[i]));
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (position >= 0) {
            renderData(position, view, holder);
        }
        return view;
    }

    @Override
    public void renderData(int position, View v, ViewHolder holder) {
        int type = getItemViewType(position);
        if (type == 0) {
            bindGiftRow(position, v, holder);
        } else if (type == 2) {
            bindHeaderRow(position, v, holder);
        } else if (type == 1) {
            bindMoreRow(position, v, holder);
        }
    }

    /**
     * Refreshes so that every visible more row switches between its button and its loading view.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * Example: with a limit of 10, 7 gifts are partial and 10 are not. With a limit of 0, no count
     * is partial.
     */
    private boolean isGiftPartial() {
        return getGiftCount() > 0 && getGiftCount() < firstCount;
    }

    private boolean isExtraPartial() {
        return getExtraCount() > 0 && getExtraCount() < secondCount;
    }

    /**
     * Binds one grid row of up to three gifts. Cells 2 and 3 and their inner separators start
     * hidden and are shown only when the row has that many items.
     */
    public void bindGiftRow(int position, View v, ViewHolder holder) {
        TextView giftName1 = (TextView) holder.get(R.id.uf);
        TextView giftNum1 = (TextView) holder.get(R.id.uh);
        ImageView giftImage1 = (ImageView) holder.get(R.id.ud);
        TextView giftExpire1 = (TextView) holder.get(R.id.ug);
        TextView giftSource1 = (TextView) holder.get(R.id.uc);
        Button giftBtn1 = (Button) holder.get(R.id.ui);
        View msep1 = holder.get(R.id.ua);

        TextView giftName2 = (TextView) holder.get(R.id.up);
        TextView giftNum2 = (TextView) holder.get(R.id.ur);
        ImageView giftImage2 = (ImageView) holder.get(R.id.un);
        TextView giftExpire2 = (TextView) holder.get(R.id.uq);
        TextView giftSource2 = (TextView) holder.get(R.id.um);
        Button giftBtn2 = (Button) holder.get(R.id.us);
        View msep2 = holder.get(R.id.uj);
        View lsep1 = holder.get(R.id.uk);

        TextView giftName3 = (TextView) holder.get(R.id.v0);
        TextView giftNum3 = (TextView) holder.get(R.id.v2);
        ImageView giftImage3 = (ImageView) holder.get(R.id.uy);
        TextView giftExpire3 = (TextView) holder.get(R.id.v1);
        TextView giftSource3 = (TextView) holder.get(R.id.ux);
        Button giftBtn3 = (Button) holder.get(R.id.v3);
        View msep3 = holder.get(R.id.uu);
        View lsep2 = holder.get(R.id.uv);
        View bottomSep = holder.get(R.id.ut);
        View cell2 = holder.get(R.id.ul);
        View cell3 = holder.get(R.id.uw);

        // Second-section rows show no action buttons and hide the separators around cell 1.
        if (isExtraRow(position)) {
            msep1.setVisibility(View.INVISIBLE);
            lsep2.setVisibility(View.INVISIBLE);
            lsep1.setVisibility(View.INVISIBLE);
            giftBtn1.setVisibility(View.GONE);
            giftBtn2.setVisibility(View.GONE);
            giftBtn3.setVisibility(View.GONE);
        } else {
            msep1.setVisibility(View.VISIBLE);
            lsep2.setVisibility(View.VISIBLE);
            lsep1.setVisibility(View.VISIBLE);
            giftBtn1.setVisibility(View.VISIBLE);
            giftBtn2.setVisibility(View.VISIBLE);
            giftBtn3.setVisibility(View.VISIBLE);
        }
        msep2.setVisibility(View.INVISIBLE);
        msep3.setVisibility(View.INVISIBLE);
        bottomSep.setVisibility(View.INVISIBLE);
        cell2.setVisibility(View.INVISIBLE);
        cell3.setVisibility(View.INVISIBLE);

        // getRowItems returns null for position 0 and an empty list for positions in neither
        // section; in both cases no cell is bound.
        List<GiftStorageEntity> items = getRowItems(position);

        if (items != null && !items.isEmpty()) {
            int size = items.size();
            GiftStorageEntity item = items.get(0);
            // Cells 2 and 3 are first filled from item 0 and then rebound only when the row has a
            // second or third item. Otherwise they stay invisible.
            bindGiftCell(item, giftName1, giftNum1, giftImage1, giftSource1, giftExpire1, giftBtn1);
            bindGiftCell(item, giftName2, giftNum2, giftImage2, giftSource2, giftExpire2, giftBtn2);
            bindGiftCell(item, giftName3, giftNum3, giftImage3, giftSource3, giftExpire3, giftBtn3);
            if (size > 1) {
                bindGiftCell(items.get(1), giftName2, giftNum2, giftImage2, giftSource2, giftExpire2, giftBtn2);
                msep2.setVisibility(View.VISIBLE);
                bottomSep.setVisibility(View.VISIBLE);
                cell2.setVisibility(View.VISIBLE);
            }
            if (size > 2) {
                bindGiftCell(items.get(2), giftName3, giftNum3, giftImage3, giftSource3, giftExpire3, giftBtn3);
                msep3.setVisibility(View.VISIBLE);
                cell3.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The separator is hidden only on the header at position 0 when gifts exist, that is, above
     * the first section. The second section's header shows a separator only when the first section
     * is present.
     */
    public void bindHeaderRow(final int position, View v, ViewHolder holder) {
        TextView header = (TextView) holder.get(R.id.u5);
        View action = holder.get(R.id.u6);
        View sep = holder.get(R.id.u4);
        if (position == 0 && getGiftCount() > 0) {
            sep.setVisibility(View.GONE);
            header.setText("");
        } else {
            if (getGiftCount() > 0) {
                sep.setVisibility(View.VISIBLE);
            } else {
                sep.setVisibility(View.GONE);
            }
            header.setText("");
        }
        // The handler is replaced on every bind so that it captures this row's position. Position
        // 0 with no gifts is reported as 1, so the listener sees 0 only for the first section's
        // header. Other headers report their own position.
        action.setOnClickListener(new ClickDebounceListener() {
            @Override
            protected void onThrottledClick(View v) {
                if (listener != null) {
                    if (getGiftCount() == 0 && position == 0) {
                        listener.onHeaderClick(v, 1);
                    } else {
                        listener.onHeaderClick(v, position);
                    }
                }
            }
        });

    }

    /**
     * The row is visible only while at least one section is partial. It reports type 0 only when
     * the first section is partial and position is 3; every other more row reports 1.
     */
    public void bindMoreRow(final int position, View v, ViewHolder holder) {
        View row = holder.get(R.id.u7);
        View btn = holder.get(R.id.u8);
        View loading = holder.get(R.id.u9);
        if (isGiftPartial() || isExtraPartial()) {
            final int type;
            if (isGiftPartial() && (position == 3)) {
                type = 0;
            } else {
                type = 1;
            }
            row.setVisibility(View.VISIBLE);
            if (selectMode) {
                loading.setVisibility(View.VISIBLE);
                btn.setVisibility(View.GONE);
            } else {
                loading.setVisibility(View.GONE);
                btn.setVisibility(View.VISIBLE);
            }
            btn.setOnClickListener(new ClickDebounceListener() {
                @Override
                protected void onThrottledClick(View v) {
                    if (listener != null) {
                        listener.onMoreClick(type);
                    }
                }
            });
        } else {
            row.setVisibility(View.GONE);
        }
    }


    /**
     * Fills one cell. A null entity leaves the cell's previous contents untouched. The source text
     * is chosen by inviteType: 3, 2 or any other value.
     */
    private void bindGiftCell(final GiftStorageEntity entity, TextView name,
                              TextView num, ImageView giftImage, TextView source, TextView expire, Button btn) {
        if (entity == null) return;
        name.setText(entity.getGiftName());
        num.setText(Html.fromHtml(mContext.getString(R.string.hr, entity.getGiftNum())));
        Glide.with(fragment).load(ImageUrlUtils.getImageUrl(entity.getGiftImg())).placeholder(R.drawable.o0).into(giftImage);
        int type = entity.getInviteType();
        if (type == 3) {
            source.setText("");
        } else if (type == 2) {
            source.setText("");
        } else {
            source.setText("");
        }
        // daysBetween is taken from now to overTime. Only when it is 0 or more are the expiry
        // colour, expiry text and button handler set, with a separate colour under 7 days. An
        // overTime of -1 gets its own text instead of a formatted date.
        long time = entity.getOverTime();
        int days = TimeUtils.daysBetween(System.currentTimeMillis(), time);
        if (days >= 0) {
            if (days < 7) {
                expire.setTextColor(Color.parseColor(""));
            } else {
                expire.setTextColor(Color.parseColor(""));
            }
            if (time == -1) {
                expire.setText("");
            } else {
                expire.setText(mContext.getString(R.string.hq, TextFormatter.formatTime(time, "")));
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGiftClick(entity);
                    }
                }
            });
        }
    }

    /**
     * Returns a grid row's gifts as a subList view of giftList or extraList. First-section row p
     * covers indices 3(p-1) up to 3p. Example with 7 gifts, row 3: down is 6, and 6 >= 8 fails, so
     * subList(6, 7) holds one gift.
     */
    public List<GiftStorageEntity> getRowItems(int position) {
        if (position <= 0) return null;
        List<GiftStorageEntity> items = new ArrayList<>();
        if (getGiftCount() > 0 && position > 0 && position < (getGiftRowCount() + 1)) {
            int down = (position - 1) * 3;
            int up = down + 3;
            int size = getGiftCount() - 1;
            if (size >= (down + 2)) {
                items = giftList.subList(down, up);
            } else {
                items = giftList.subList(down, getGiftCount());
            }
        }
        if (isExtraRow(position)) {
            // rowcount is the first section's full height: header, grid rows and an optional more
            // row. Example: 7 gifts with a limit of 10 give 5, so position 6 maps to extra indices
            // 0 to 3.
            int rowcount = getRowCount(getGiftCount(), 0);
            int down = (position - rowcount - 1) * 3;
            int up = down + 3;
            int size = getExtraCount() - 1;
            if (size >= (down + 2)) {
                items = extraList.subList(down, up);
            } else {
                items = extraList.subList(down, getExtraCount());
            }
        }
        return items;
    }

    /**
     * Must cover the type values 0 to 3 that getItemViewType returns for valid positions.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Example: 7 gifts and 4 extras, both limits 10, give 5 + 4 = 9 positions.
     */
    @Override
    public int getCount() {
        return getRowCount(getGiftCount(), getExtraCount());
    }

    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }

    /**
     * True for positions of second-section grid rows. tempPosition is the first section's height,
     * which is also the second header's position, so grid rows start after it. rowCount is the
     * total height, reduced by one for the trailing more row when the second section is partial.
     * In the 7/4 example, tempPosition is 5 and rowCount is 9, so positions 6 and 7 qualify.
     */
    public boolean isExtraRow(int position) {
        int tempPosition = getRowCount(getGiftCount(), 0);
        // 数据行数加上各区域的标题行与加载更多行
        int rowCount = getGiftRowCount() + getExtraRowCount();
        if (getGiftCount() > 0) {
            rowCount++;
        }
        if (isGiftPartial()) {
            rowCount++;
        }
        if (getExtraCount() > 0) {
            rowCount++;
        }
        if (isExtraPartial()) {
            rowCount++;
        }
        return (getExtraCount() > 0 && position > tempPosition && (isExtraPartial() ? position < (--rowCount) : position < (rowCount)));
    }

    // 0: 礼物行, 1: 加载更多行, 2: 标题行, 3: 其他
    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions get -1. In the 7/4 example: 0 and 5 are headers, 1 to 3 are gift
        // rows, 4 and 8 are more rows, and 6 and 7 are extra rows. With no gifts, position 0 heads
        // the second section and its more row sits at extraRow + 1.
        if (position < 0 || position > getCount() - 1) {
            return -1;
        }
        int giftRow = getGiftRowCount();
        int extraRow = getExtraRowCount();

        // The second header follows the first section's more row when that section is partial, or
        // its last grid row otherwise.
        if (position == 0
                || (isGiftPartial() && position == giftRow + 2)
                || (!isGiftPartial() && getGiftCount() > 0 && position == giftRow + 1)
                ) {
            return 2;
        }
        // Grid rows are tested before more rows. The four more-row clauses cover: first section
        // partial; both partial; only the second section present; and the second partial after a
        // full first section.
        if ((position > 0 && position < (giftRow + 1)) || isExtraRow(position)) {
            return 0;
        } else if ((isGiftPartial() && position == giftRow + 1)
                || (isExtraPartial() && isGiftPartial() && position == (giftRow + 1) + (extraRow + 1) + 1)
                || (isExtraPartial() && getGiftCount() == 0 && position == (extraRow + 1))
                || (isExtraPartial() && !isGiftPartial() && (position == (giftRow + 1) + (extraRow + 1)))) {
            return 1;
        }
        return 3;
    }

    /**
     * gc and ec only decide whether a section is counted and whether it is below its limit. The
     * grid row counts come from the current lists.
     */
    public int getRowCount(int gc, int ec) {
        int gcc = 0;
        if (gc > 0) { // 有gift
            if (gc < firstCount) {
                gcc = getGiftRowCount() + 2;
            } else {
                gcc = getGiftRowCount() + 1;
            }
        }

        int ecc = 0;
        if (ec > 0) { // 有extra
            if (ec < secondCount) {
                ecc = getExtraRowCount() + 2;
            } else {
                ecc = getExtraRowCount() + 1;
            }
        }
        return gcc + ecc;
    }

    /**
     * Rounds up at three per row: 7 gifts give 3 rows, 6 give 2, and 0 give 0.
     */
    public int getGiftRowCount() {
        return getGiftCount() % 3 == 0 ? getGiftCount() / 3 : getGiftCount() / 3 + 1;
    }

    public int getExtraRowCount() {
        return getExtraCount() % 3 == 0 ? getExtraCount() / 3 : getExtraCount() / 3 + 1;
    }

    /**
     * Click handlers read this field at tap time, so replacing it also redirects rows already
     * bound.
     */
    public void setListener(GiftActionListener listener) {
        this.listener = listener;
    }


    /** The listener in the form the storage screen writes (section more, header, gift). */
    public interface OnGiftActionListener {
        void onSectionMore(int section);

        void onHeaderClick(View view, int position);

        void onGiftClick(GiftStorageEntity gift);
    }

    /**
     * Wraps an OnGiftActionListener. More-row types go to onSectionMore; header and gift clicks
     * pass through unchanged. A null argument clears the listener.
     */
    public void setListener(final OnGiftActionListener l) {
        setListener(l == null ? null : new GiftActionListener() {
            @Override
            public void onMoreClick(int type) {
                l.onSectionMore(type);
            }

            @Override
            public void onHeaderClick(View v, int type) {
                l.onHeaderClick(v, type);
            }

            @Override
            public void onGiftClick(GiftStorageEntity gift) {
                l.onGiftClick(gift);
            }
        });
    }

    // The two sections under the names the storage screen uses: first = newest gifts, second = the rest.
    public void resetList() {
        clearLists();
    }

    /**
     * Limits take effect on the next refresh, such as a list change or setSelectMode.
     */
    public void setFirstLimit(int limit) {
        setFirstCount(limit);
    }

    public void setSecondLimit(int limit) {
        setSecondCount(limit);
    }

    public void setFirstList(List<GiftStorageEntity> list) {
        setGiftList(list);
    }

    public void appendFirstList(List<GiftStorageEntity> list) {
        addGiftList(list);
    }

    public void setSecondList(List<GiftStorageEntity> list) {
        setExtraList(list);
    }

    public void appendSecondList(List<GiftStorageEntity> list) {
        addExtraList(list);
    }

    /**
     * True only when the section currently holds no items.
     */
    public boolean isFirstListEmpty() {
        return getGiftCount() == 0;
    }

    public boolean isSecondListEmpty() {
        return getExtraCount() == 0;
    }

    /**
     * onMoreClick receives 0 or 1 from bindMoreRow. onHeaderClick receives the adjusted header
     * position. onGiftClick receives the entity whose cell button was tapped.
     */
    public interface GiftActionListener {
        void onMoreClick(int type);

        void onHeaderClick(View v, int type);

        void onGiftClick(GiftStorageEntity gift);
    }
}
