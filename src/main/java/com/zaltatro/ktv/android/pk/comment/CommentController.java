/*
 * Drives the comment area of the PK room: a phrase popup opened from the comment button posts the
 * chosen phrase as a self CommentMessage on EventBus, and onEventMainThread hands every received
 * CommentMessage to a CommentBulletDirector that draws it on the bullet view. After startBullets,
 * a self-rescheduling Runnable on the bullet view also enqueues a few random opponent phrases at
 * random delays. setActive and setContentVisible toggle the button and the bullets together, and
 * hiding stops the bullets and dismisses the popup. The constructor registers with EventBus, so
 * release must be called to unregister and stop the bullets.
 */
package com.zaltatro.ktv.android.pk.comment;

import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.statistics.tracker.StatTracker;
import com.zaltatro.common.statistics.tracker.event.StatEvent;
import com.zaltatro.common.statistics.tracker.event.StatKeys;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.screenbullet.base.ScreenBulletDisplay;
import com.zaltatro.common.widget.screenbullet.bullet.BulletSpeed;
import com.zaltatro.common.widget.screenbullet.widget.ScreenBulletNormalView;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.pk.ChildPkMainFragment;
import com.zaltatro.ktv.android.pk.comment.bullet.CommentBulletDirector;
import com.zaltatro.ktv.android.pk.comment.bullet.CommentMessage;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.Random;

public class CommentController implements View.OnClickListener {
    private final ChildPkMainFragment fragment;
    /**
     * Created on the first click of the comment button and reused afterwards, so its listener is
     * set only once.
     */
    private PhrasePopup popup;

    private View bulletContainer;
    private final ScreenBulletNormalView bulletView;
    private final CommentBulletDirector director;

    private View inputView;
    private RecyclerView presetList;
    private final PhraseAdapterBase presetAdapter;
    private TextView commentButton;


    /**
     * Registers with EventBus before looking up views; parent must contain the mask, layout,
     * phrase list, button and bullet view ids, since every lookup result is used without a null
     * check.
     */
    public CommentController(final ChildPkMainFragment fragment, View parent) {
        EventBus.getDefault().register(this);
        this.fragment = fragment;

        inputView = parent.findViewById(ResourceIds.ViewIds.ktv_pk_comment_mask);
        inputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // consume clicks on the mask
            }
        });

        bulletContainer = parent.findViewById(ResourceIds.ViewIds.ktv_pk_comment_layout);
        presetList = (RecyclerView) parent.findViewById(ResourceIds.ViewIds.ktv_pk_comment_phrase_list);
        presetList.setLayoutManager(new LinearLayoutManager(this.fragment.getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        // Pads only the ends of the horizontal list: position 0 gets 25dp on the left and the last
        // position gets 25dp on the right. With a single item only the left side is padded,
        // because the checks are else-if.
        presetList.addItemDecoration(new RecyclerView.ItemDecoration() {
            private final int offset = DisplayUtils.dip2px(fragment.getContext(), 25.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int pos = parent.getChildAdapterPosition(view);
                if (pos == 0) {
                    outRect.left = offset;
                } else if (pos == presetAdapter.getItemCount()-1) {
                    outRect.right = offset;
                }
            }
        });
        presetAdapter = new PhraseAdapterBase();
        presetList.setAdapter(presetAdapter);
        presetAdapter.setData(Arrays.asList(PhraseConstants.quickPhrases));

        commentButton = (TextView) parent.findViewById(ResourceIds.ViewIds.ktv_pk_comment_button);
        commentButton.setOnClickListener(this);

        bulletView = (ScreenBulletNormalView) parent.findViewById(ResourceIds.ViewIds.ktv_pk_comment_bullet_view);
        director = new CommentBulletDirector(new ScreenBulletDisplay(bulletView),
                BulletSpeed.COMMENT);
    }

    @Override
    public void onClick(View v) {
        // Returns early when DisplayUtils.isFastClick reports true, so a click it flags does
        // nothing.
        if (DisplayUtils.isFastClick())
            return;

        if (v == commentButton) {
            if (popup == null) {
                popup = new PhrasePopup(fragment.getActivity());
                popup.setListener(new PhrasePopup.PhraseSelectListener() {

                    @Override
                    public void onPhraseSelected(String text) {
                        // The same isFastClick check guards phrase picks; a flagged pick posts
                        // nothing and tracks nothing.
                        if (DisplayUtils.isFastClick())
                            return;

                        // The self message goes out through EventBus rather than straight to the
                        // director; it comes back through onEventMainThread, which enqueues it.
                        EventBus.getDefault().post(new CommentMessage(text, CommentMessage.TYPE_SELF));

                        StatTracker.track(new StatEvent(StatKeys.PK_SEND_COMMENT)
                                .put("source", "pk房间页"));
                    }
                });

            }

            // The showAsDropDown overload that takes a gravity exists only from KITKAT, so on
            // older systems the popup is not shown. The offsets place it 16dp to the left of the
            // button and 350dp (16 + 334) above the button's bottom edge.
            if (!popup.isShowing() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                popup.showAsDropDown(commentButton,
                        -DimenUtils.dp2px(16.0f), -DimenUtils.dp2px(16.0f + 334.0f),
                        Gravity.START);
            }

            // Tracked on every click of the button that passes the fast-click check, whether or
            // not the popup was shown.
            StatTracker.track(new StatEvent(StatKeys.PK_CLICK_COMMENT_BOX)
                    .put("svar1", "评论框"));
        }
    }


    /**
     * Hiding also dismisses an open popup and stops the bullets. Showing makes the views visible
     * and tracks the event but does not schedule opponent phrases; that is left to startBullets.
     */
    public void setBulletVisible(boolean visible) {
        if (visible) {
            bulletContainer.setVisibility(View.VISIBLE);
            bulletView.setVisibility(View.VISIBLE);

            StatTracker.track(new StatEvent(StatKeys.PK_SHOW_COMMENT)
                    .put("source", "pk房间页"));
        } else {
            bulletContainer.setVisibility(View.GONE);
            bulletView.setVisibility(View.GONE);
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }

            stopBullets();
        }
    }

    public void setInputVisible(boolean visible) {
        if (visible) {
            inputView.setVisibility(View.GONE);
            fragment.resultDelegate.hide();
        } else {
            inputView.setVisibility(View.VISIBLE);
        }
    }


    public View getBulletContainer() {
        return bulletContainer;
    }

    /**
     * Removing sendTask first keeps repeated calls from scheduling it twice. A round sends
     * maxCount + 1 phrases: with maxCount 1, the run with sentCount 1 reposts and the run with
     * sentCount 2 stops.
     */
    public void startBullets() {
        bulletView.removeCallbacks(sendTask);
        sentCount = 0;
        // nextInt(3) + 1 gives 1 to 3, so each round sends 2 to 4 opponent phrases.
        maxCount = random.nextInt(3)+1;

        bulletView.postDelayed(sendTask, randomDelay());

        bulletView.setVisibility(View.VISIBLE);
    }

    private long randomDelay() {
        // nextInt(8) gives 0 to 7, so the delay is 3 to 10 seconds; for example, 4 gives 7000 ms.
        return (random.nextInt(8)+3)*1000;
    }

    /**
     * Read and written by startBullets and by sendTask, which postDelayed runs on the bullet
     * view's UI thread.
     */
    private int sentCount, maxCount;
    private final Random random = new Random();
    /**
     * Each run enqueues one random battle phrase as an opponent message and reposts itself until
     * sentCount passes maxCount, then resets sentCount.
     */
    private final Runnable sendTask = new Runnable() {
        @Override
        public void run() {
            sentCount++;

            String[] texts = PhraseConstants.battlePhrases;
            int index = new Random().nextInt(texts.length);
            director.enqueue(new CommentMessage(texts[index], CommentMessage.TYPE_OPPOSITE));

            if (sentCount <= maxCount) {
                bulletView.postDelayed(sendTask, randomDelay());
            } else {
                sentCount = 0;
            }
        }
    };


    /**
     * EventBus calls this on the main thread for each posted CommentMessage while this controller
     * is registered, including the self messages posted from the popup.
     */
    public void onEventMainThread(CommentMessage message) {
        director.enqueue(message);
    }


    /** The comment bar takes part in the stage (shown with its bullets) or not. */
    public void setActive(boolean active) {
        setContentVisible(active);
        if (active) {
            startBullets();
        }
    }

    /** Closes the phrase popup if it is open. */
    public void hide() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /** Shows or hides the whole comment area: the comment button and the bullets. */
    public void setContentVisible(boolean visible) {
        commentButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        setBulletVisible(visible);
    }

    /**
     * Removes any pending sendTask so no more opponent phrases are queued, then ends the
     * director's timer and clears what it has drawn.
     */
    public void stopBullets() {
        bulletView.setVisibility(View.GONE);
        bulletView.removeCallbacks(sendTask);
        director.stop();
    }

    /**
     * Balances the constructor's EventBus registration; after this call, the controller no longer
     * receives CommentMessage events.
     */
    public void release() {
        stopBullets();
        EventBus.getDefault().unregister(this);
    }

}
