/*
 * Turns a ThemeClassifyTagList into a flat list of TagItems and shows them with three row types.
 * buildItems puts an optional recommend block first. It then adds, for each major tag with
 * children, a title row followed by one row per child tag. setData keeps this list so
 * getItemViewType can read each row's type from it. Each of the three delegates matches one type,
 * supplies its layout and sends binding to bindItem. bindItem sets the title or tag text, or, for
 * the recommend block, fills up to nine fixed tag slots whose taps go to the OnTagClickListener.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.dto.sing.song.newsongs.ClassifyTagInfo;
import com.zaltatro.dto.sing.song.newsongs.MajorTagInfo;
import com.zaltatro.dto.sing.song.newsongs.ThemeClassifyTagList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.multitype.MultiTypeAdapter;
import com.zaltatro.ktv.android.common.adapter.multitype.delegate.ItemViewDelegate;
import com.zaltatro.ktv.android.common.adapter.multitype.delegate.MultiTypeViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题标签 adapter
 *
 */
public class ThemeTagAdapter extends MultiTypeAdapter<ThemeTagAdapter.TagItem> {

    private OnTagClickListener tagClickListener;

    /**
     * Slot views for the recommend block, rebuilt on every bindRecommendTags call from the holder
     * being bound.
     */
    private TextView[] tagNames;
    private ImageView[] tagIcons;
    private RelativeLayout[] tagContainers;

    /**
     * The same list that is passed to setItems. getItemViewType reads it, and before setData runs
     * every position reports type 0.
     */
    private List<TagItem> items;

    private Drawable boldLineDrawable;

    public ThemeTagAdapter(Context context) {
        super(context);
        addAdapterDelegate(new MajorTitleDelegate());
        addAdapterDelegate(new ChildTagDelegate());
        addAdapterDelegate(new RecommendTagDelegate());
    }

    public void setData(ThemeClassifyTagList data) {
        items = buildItems(data);
        setItems(items);
    }

    @Override
    public int getItemViewType(int position) {
        if (items == null)
            return 0;
        return items.get(position).type;
    }

    @Override
    protected boolean isSelectableType(int type) {
        // This leaves child tags (type 1) as the only selectable type among the three.
        return type != 2 && type != 0;//推荐标签 和标签主标题不可选择
    }

    private List<TagItem> buildItems(ThemeClassifyTagList tagList) {
        // data must be non-null. Example: 12 recommended tags and two majors with 3 and 0 children
        // give a recommend item holding the first 9 tags, one title and 3 child items, 5 items in
        // all. The childless major adds nothing.
        List<MajorTagInfo> data = tagList.getTags();
        List<ClassifyTagInfo> recommend = tagList.getRecommendTags();
        List<TagItem> items = new ArrayList<ThemeTagAdapter.TagItem>();
        if (!CollectionUtils.isEmpty(recommend)) {
            List<ClassifyTagInfo> tempRecomend = new ArrayList<ClassifyTagInfo>(9);
            // Only the first nine are kept, matching the nine slots in bindRecommendTags, so its
            // index never runs past those arrays.
            for (int i = 0; i < recommend.size(); i++) {
                ClassifyTagInfo tagInfo = recommend.get(i);
                if (i < 9) {
                    tempRecomend.add(tagInfo);
                }
            }
            int position = 0;
            TagItem tagItem = new TagItem(TagItem.TYPE_RECOMMEND, tempRecomend);
            items.add(position, tagItem);
        }
        if (!CollectionUtils.isEmpty(data)) {

            for (int i = 0; i < data.size(); i++) {
                MajorTagInfo majorTagInfo = data.get(i);

                // Null majors are skipped, and a major whose child list is empty gets no title row
                // either.
                if (majorTagInfo != null) {
                    List<ClassifyTagInfo> childTags = majorTagInfo.getAuxiliaryTags();
                    if (!CollectionUtils.isEmpty(childTags)) {
                        TagItem title = new TagItem(TagItem.TYPE_MAJOR_TITLE, majorTagInfo.getMajorName());
                        items.add(title);
                        for (int j = 0; j < childTags.size(); j++) {
                            TagItem tagItem = new TagItem(TagItem.TYPE_CHILD_TAG, childTags.get(j));
                            items.add(tagItem);
                        }
                    }
                }
            }
        }
        return items;
    }

    protected void bindItem(MultiTypeViewHolder holder, TagItem element, int position) {

        // Title and child rows both read the name view bj9 from their own layouts.
        if (element != null) {
            TextView tagName = (TextView) holder.getView(R.id.bj9);
            if (element.type == TagItem.TYPE_MAJOR_TITLE) {
                tagName.setText(element.title);
            } else if (element.type == TagItem.TYPE_CHILD_TAG) {
                // A child item with a null tag shows an empty name.
                tagName.setText(element.tag != null ? element.tag.getTagName() : "");
            } else if (element.type == TagItem.TYPE_RECOMMEND) {
                bindRecommendTags(holder, element, position);
            }
        }

    }


    private void bindRecommendTags(MultiTypeViewHolder holder, TagItem element, int position) {

        // The arrays are created fresh on each call and filled from the holder being bound, so
        // they always refer to this row's views.
        tagNames = new TextView[9];
        tagIcons = new ImageView[9];
        tagContainers = new RelativeLayout[9];

        tagContainers[0] = (RelativeLayout) holder.getView(R.id.bix);
        tagContainers[1] = (RelativeLayout) holder.getView(R.id.biy);
        tagContainers[2] = (RelativeLayout) holder.getView(R.id.biz);
        tagContainers[3] = (RelativeLayout) holder.getView(R.id.bj0);
        tagContainers[4] = (RelativeLayout) holder.getView(R.id.bj1);
        tagContainers[5] = (RelativeLayout) holder.getView(R.id.bj3);
        tagContainers[6] = (RelativeLayout) holder.getView(R.id.bj4);
        tagContainers[7] = (RelativeLayout) holder.getView(R.id.bj5);
        tagContainers[8] = (RelativeLayout) holder.getView(R.id.bj6);
        View recommendDivider = holder.getView(R.id.bj2);
        // All nine slots are set INVISIBLE first. Slots left over from a longer earlier list stay
        // hidden but still hold their space.
        for (int i = 0; i < tagContainers.length; i++) {
            tagNames[i] = (TextView) tagContainers[i].findViewById(R.id.bj9);
            tagIcons[i] = (ImageView) tagContainers[i].findViewById(R.id.bj7);
            tagContainers[i].setVisibility(View.INVISIBLE);
        }
        List<ClassifyTagInfo> recommend = element.tags;
        if (!CollectionUtils.isEmpty(recommend)) {
            // With 5 or fewer tags the divider is hidden; with more it is shown.
            if (recommend.size() <= 5) {
                recommendDivider.setVisibility(View.GONE);
            } else {
                recommendDivider.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < recommend.size(); i++) {
                final ClassifyTagInfo tagInfo = recommend.get(i);
                // A null tag ends binding for the rest of the list, so that slot and every slot
                // after it stay invisible.
                if (tagInfo == null)
                    return;
                tagContainers[i].setVisibility(View.VISIBLE);
                String url = tagInfo.getTagImg();
                // The first slot's image URL goes through formatLeadTagUrl, the rest through
                // formatTagUrl.
                url = i == 0 ? ImageUrlUtils.formatLeadTagUrl(url) : ImageUrlUtils.formatTagUrl(url);
                tagNames[i].setText(tagInfo.getTagName());
                // The skin's bold-line drawable is looked up by key with a built-in fallback. It
                // serves as the icon's background, its loading placeholder and its error image.
                boldLineDrawable = SkinManager.getInstance().getDrawable("skin_bold_line", 2130841309);
                tagIcons[i].setBackgroundDrawable(boldLineDrawable);
                Glide.with(context).load(url).placeholder(boldLineDrawable).error(boldLineDrawable).into(tagIcons[i]);
                tagContainers[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at tap time, so one set after binding still
                        // receives taps on slots already shown.
                        if (tagClickListener != null) {
                            tagClickListener.onTagClick(tagInfo);
                        }
                    }
                });
            }
        }
    }

    public void setOnTagClickListener(OnTagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    public interface OnTagClickListener {
        void onTagClick(ClassifyTagInfo tagInfo);
    }


    /**
     * Picks rows whose type is TYPE_CHILD_TAG and inflates layout om. Binding is shared through
     * bindItem.
     */
    class ChildTagDelegate implements ItemViewDelegate<TagItem> {

        @Override
        public boolean isForViewType(TagItem element, int position) {
            return element.type == TagItem.TYPE_CHILD_TAG;
        }

        @Override
        public void bindView(MultiTypeViewHolder holder, TagItem element, int position) {
            bindItem(holder, element, position);
        }

        @Override
        public int getLayoutId() {
            return R.layout.om;
        }
    }

    /**
     * Works like ChildTagDelegate, but for title rows, using layout oq.
     */
    class MajorTitleDelegate implements ItemViewDelegate<TagItem> {

        @Override
        public boolean isForViewType(TagItem element, int position) {
            return element.type == TagItem.TYPE_MAJOR_TITLE;
        }

        @Override
        public void bindView(MultiTypeViewHolder holder, TagItem element, int position) {
            bindItem(holder, element, position);
        }

        @Override
        public int getLayoutId() {
            return R.layout.oq;
        }
    }


    /**
     * Handles the single recommend row with layout oj, whose nine slots bindRecommendTags fills.
     */
    class RecommendTagDelegate implements ItemViewDelegate<TagItem> {

        @Override
        public boolean isForViewType(TagItem element, int position) {
            return element.type == TagItem.TYPE_RECOMMEND;
        }

        @Override
        public void bindView(MultiTypeViewHolder holder, TagItem element, int position) {
            bindItem(holder, element, position);
        }

        @Override
        public int getLayoutId() {
            return R.layout.oj;
        }
    }

    /**
     * Each constructor fills only the payload for its type (a title, one tag, or the recommend
     * list) and leaves the other fields null. The type values are what getItemViewType returns and
     * what isSelectableType checks.
     */
    public static class TagItem {
        public static final int TYPE_MAJOR_TITLE = 0;
        public static final int TYPE_CHILD_TAG = 1;
        public static final int TYPE_RECOMMEND = 2;

        public String title;
        public ClassifyTagInfo tag;
        public List<ClassifyTagInfo> tags;
        public int type;

        public TagItem(int type, String title) {
            this.type = type;
            this.title = title;
        }

        public TagItem(int type, ClassifyTagInfo tag) {
            this.type = type;
            this.tag = tag;
        }

        public TagItem(int type, List<ClassifyTagInfo> tags) {
            this.type = type;
            this.tags = tags;
        }
    }

}
