/*
 * Rotates the photos of the opus owner's album as a slideshow. setAlbumId or startSwitch requests
 * the album list, and each photo URL is preloaded with Glide and appended to photoUrls once ready.
 * The first ready photo starts the rotation. From then on, showNextPhoto advances currentIndex
 * cyclically and schedules message 50021 on the fragment handler 5 s later; that message has to
 * come back through handleMessage or handleUiMessage to keep the rotation going. The flags playing
 * and photoPending, together with albumId, decide whether a newly loaded photo starts the rotation
 * and let stale callbacks be discarded. stopSwitch resets all of this, while cancelSwitch only
 * pauses it.
 */
package com.zaltatro.ktv.android.playopus.delegate;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.dto.sing.player.SGetPlayerAlbum;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvImageView;
import com.zaltatro.ktv.android.playopus.PlayOpusHost;
import com.zaltatro.ktv.android.playopus.event.CommentCountEvent;
import com.zaltatro.ktv.android.playopus.event.PageStateEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.player.PlayerAlbumProtocol;

import java.util.List;
import java.util.Random;
import java.util.Vector;

public class PlayerPanel extends BaseDelegate {

    private ImageSwitcher photoSwitcher;
    private ImageView photoView;
    /**
     * A Vector, so single adds and reads are synchronized. It holds formatted URLs only, without
     * duplicates, and is cleared by stopSwitch.
     */
    private List<String> photoUrls = new Vector<String>(10);
    private Handler handler;
    /**
     * Built on the first showPhotoAt and reused; it reads currentIndex when it runs, not when it
     * was posted.
     */
    private Runnable switchTask;
    /**
     * Index into photoUrls of the photo shown or about to be shown; -1 before any photo, so the
     * first advance yields 0.
     */
    private int currentIndex = -1;
    /**
     * True while the rotation should run; checked before advancing and again before an image
     * loaded by Glide is put on screen.
     */
    private boolean playing = false;
    /**
     * Set once a photo has been shown since the last stopSwitch, so photos loaded later are only
     * appended instead of restarting the rotation.
     */
    private boolean photoPending = false;
    /**
     * The album whose photos are current; callbacks compare against it to drop results from an
     * earlier album. onPlayPositionChanged compares it with the host's player id.
     */
    private int albumId = 0;
    /**
     * Index last handed to the switcher; showPhotoAt skips a request for that same index.
     */
    private int shownIndex = -1;
    private Random random;
    /**
     * The last chosen in-animation, which changeAnimation tries not to repeat.
     */
    private int lastAnimIndex = -1;
    private PlayOpusHost opusHost;

    public PlayerPanel(KtvBaseFragment fragment, PlayOpusHost opusHost) {
        super(fragment);
        this.opusHost = opusHost;
        // The fragment's handler carries the 50021 timer messages; it is released on destroy.
        handler = fragment.getHandler();
        random = new Random();
    }

    public void initView(View rootView) {
        photoSwitcher = (ImageSwitcher) rootView.findViewById(R.id.b0v);
        photoView = (ImageView) rootView.findViewById(R.id.b0t);
        setupFactory();
    }

    private void setupFactory() {
        // Each view the switcher creates is a full-size KtvImageView with a transparent
        // background.
        photoSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                KtvImageView iv = new KtvImageView(activity);
                iv.setBackgroundColor(0x00000000);
                iv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return iv;
            }
        });
    }

    /**
     * Called with the host's player id. A different id clears playing so that startSwitch stops
     * the old rotation and loads the new album, provided the id is positive. The same id resumes,
     * showing the next photo when photos exist and either none is pending or the rotation had
     * stopped.
     */
    private void onPlayPositionChanged(final int position) {
        if (this.albumId != position) {
            playing = false;
            startSwitch(position);
        } else {
            boolean wasPlaying = playing;
            playing = true;
            if (photoUrls.size() > 0 && (!photoPending || !wasPlaying)) {
                photoPending = true;
                showNextPhoto();
            }
        }
        // loadAlbums has already been called with position; its callback keeps the result only if
        // albumId equals that id by the time it runs.
        this.albumId = position;
    }

    /**
     * Stores the id before loading because the album callback drops results for any other id; ids
     * of 0 or less are only stored.
     */
    public void setAlbumId(int albumId) {
        this.albumId = albumId;
        if (albumId > 0)
            loadAlbums(albumId);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(CommentCountEvent event) {
        if (isDestroyed) {
            return;
        }
        // A CommentCountEvent re-syncs the slideshow with the host's current player id.
        if (isAlive)
            onPlayPositionChanged(opusHost.getPlayerId());
    }

    /**
     * Only message 50021 is handled. It advances to the next photo, which schedules the following
     * 50021 and so keeps the 5 s cycle going. Null messages, and any message once the page is no
     * longer alive, are ignored.
     */
    public void handleMessage(Message msg) {
        if (msg == null || !isAlive) {
            return;
        }
        switch (msg.what) {
            // time to show the next photo
            case 50021:
                showNextPhoto();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (DebugLog.isDebug)
            DebugLog.debug("PhotoSwitchDelegate", "onFragmentResume");
        // Resuming restarts from the stored albumId; startSwitch does nothing if the rotation is
        // already playing or the id is not positive.
        startSwitch(albumId);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (DebugLog.isDebug)
            DebugLog.debug("PhotoSwitchDelegate", "onFragmentPause");
        // Pausing stops the rotation completely and clears the loaded photos, so a resume reloads
        // the album.
        stopSwitch();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        stopSwitch();
        // With the handler released, later stopSwitch calls skip message removal.
        switchTask = null;
        handler = null;
        opusHost = null;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(PageStateEvent event) {
        if (isAlive) {
            // State 0 pauses without dropping photos; any other state resumes from the next index
            // if the rotation is not already playing.
            if (event.state == 0) {
                cancelSwitch();
            } else {
                if (!playing) {
                    playing = true;
                    showNextPhoto();
                }
            }
        }
    }

    /**
     * Starts only when not playing and the id is positive; stopSwitch clears the previous album's
     * photos and timer before the new request.
     */
    public void startSwitch(int albumId) {
        if (!playing && albumId > 0) {
            stopSwitch();
            playing = true;
            loadAlbums(albumId);
        }
    }

    public void stopSwitch() {
        playing = false;
        photoPending = false;
        if (photoView != null) {
            try {
                // Resets the background to a default drawable. Missing-resource and out-of-memory
                // errors while loading it are logged and ignored, so the rest of the reset still
                // runs.
                photoView.setBackgroundResource(R.drawable.zo);
            } catch (Resources.NotFoundException e) {
                if (DebugLog.isDebug) {
                    DebugLog.debug("PhotoSwitchDelegate", "stopPhotoSwitch Resources.NotFoundException" + e.getMessage());
                }
            } catch (OutOfMemoryError error) {
                if (DebugLog.isDebug) {
                    DebugLog.debug("PhotoSwitchDelegate", "stopPhotoSwitch OutOfMemoryError" + error.getMessage());
                }
            }
        }
        if (handler != null) {
            handler.removeMessages(50021);
        }
        // After this, the next showNextPhoto shows index 0, and showPhotoAt treats every index as
        // new.
        currentIndex = -1;
        shownIndex = -1;
        lastAnimIndex = 0;
        photoUrls.clear();
        if (photoSwitcher != null) {
            photoSwitcher.setImageDrawable(null);
        }
    }

    /**
     * Pauses only: unlike stopSwitch it keeps photoUrls and the indexes, so a resume continues
     * after the last photo.
     */
    private void cancelSwitch() {
        if (playing) {
            playing = false;
            handler.removeMessages(50021);
        }

    }

    private void loadAlbums(final int albumId) {
        // The callback captures albumId so that results for an album that is no longer current are
        // discarded.
        new PlayerAlbumProtocol(activity).requestPlayerAlbum(albumId, 0, 10, new PlayerAlbumProtocol.Callback() {

            @Override
            public void onSuccess(SGetPlayerAlbum albums) {
                if (!isAlive) {
                    return;
                }
                if (albums == null || albumId != PlayerPanel.this.albumId) {
                    return;
                }
                if (DebugLog.isDebug)
                    DebugLog.info("PhotoSwitchDelegate", String.valueOf(albums.getTotal()));
                List<AlbumInfo> albumInfos = albums.getAlbumInfo();
                // An empty album resets the background to the default drawable and leaves the
                // rotation idle.
                if (albumInfos == null || albumInfos.size() == 0) {
                    photoView.setBackgroundResource(R.drawable.zo);
                    return;
                }
                // Each photo is loaded on its own, so photos join photoUrls in the order their
                // loads finish, not in album order.
                for (AlbumInfo albumInfo : albumInfos) {
                    String url = albumInfo.getUrl();
                    loadPhoto(url);
                }
            }

            @Override
            public void onFail(int code, String errorMsg, ProtocolError error) {
                if (DebugLog.isDebug)
                    DebugLog.info("PhotoSwitchDelegate", errorMsg);
            }
        });
    }

    private void loadPhoto(final String url) {
        {
            if (TextUtils.isEmpty(url))
                return;
            // Captures the album at request time; an image that becomes ready for an older album
            // is ignored.
            final int photoAlbumId = albumId;
            Glide.with(getHostActivity())
                    .load(ImageUrlUtils.formatUrl(url))
                    .placeholder(2130838930).into(new SimpleTarget<GlideDrawable>() {

                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                            if (photoAlbumId != albumId) {
                                return;
                            }
                            // The black background is set as soon as any photo of the current
                            // album is ready.
                            photoView.setBackgroundColor(0xFF000000);
                            // The formatted URL is the key, so a photo listed twice is added once.
                            // The first added photo starts the rotation if it is playing and no
                            // photo is pending.
                            if (!photoUrls.contains(ImageUrlUtils.formatUrl(url))) {
                                photoUrls.add(ImageUrlUtils.formatUrl(url));
                                if (playing && !photoPending) {
                                    photoPending = true;
                                    showNextPhoto();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Advances cyclically: with 3 photos and currentIndex 2, the next index wraps to 0. It then
     * replaces any queued 50021 with one due 5000 ms later, so only one timer is pending.
     */
    private void showNextPhoto() {
        if (playing && photoUrls.size() > 0) {
            currentIndex = currentIndex + 1;
            if (currentIndex >= photoUrls.size()) {
                currentIndex = 0;
            }
            showPhotoAt(currentIndex);
            handler.removeMessages(50021);
            handler.sendEmptyMessageDelayed(50021, 5000);
        }
    }

    /**
     * Skips the switch when the requested index equals the one last shown. For example, a single
     * photo is loaded once, and later cycles leave it in place.
     */
    private synchronized void showPhotoAt(final int currentIndex) {
        // shownIndex表示上一次显示的索引
        // currentIndex表示预定要显示的索引
        if (shownIndex != currentIndex) {
            if (switchTask == null) {
                switchTask = new Runnable() {

                    @Override
                    public void run() {
                        // shownIndex is taken from the field, not the argument; both hold the same
                        // value here because showNextPhoto sets the field just before.
                        shownIndex = PlayerPanel.this.currentIndex;
                        // The bounds check covers photoUrls being cleared by stopSwitch before the
                        // posted task runs.
                        if (photoUrls != null && photoUrls.size() > 0 && PlayerPanel.this.currentIndex < photoUrls.size())
                            Glide.with(getHostActivity()).load(photoUrls.get(PlayerPanel.this.currentIndex))
                                    .override(500, 500).placeholder(2130838930)
                                    .into(new SimpleTarget<GlideDrawable>() {
                                        @Override
                                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                                            // A load that finishes after pausing or closing is
                                            // dropped. A failure while choosing the animation is
                                            // printed, and the image is still shown.
                                            if (playing && isAlive) {
                                                try {
                                                    changeAnimation();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                photoSwitcher.setImageDrawable(resource);
                                            }
                                        }
                                    });
                    }
                };
            }

            activity.runOnUiThread(switchTask);
        }
    }

    /**
     * Picks one of six in-animations; every case uses the same out-animation. If the first draw
     * repeats lastAnimIndex, it draws once more, and a second repeat takes the next index (last 5
     * gives (5+1)%6 = 0). lastAnimIndex is updated only when the first draw differed.
     */
    private void changeAnimation() {
        if (photoSwitcher != null) {
            // pick a random in-animation, trying not to repeat the last one
            int animIndex = random.nextInt(6);
            if (animIndex == lastAnimIndex) {
                animIndex = random.nextInt(6);
                if (animIndex == lastAnimIndex) {
                    animIndex = (lastAnimIndex + 1) % 6;
                }
            } else {
                lastAnimIndex = animIndex;
            }
            switch (animIndex) {
                case 0:
                    photoSwitcher.setInAnimation(activity, R.anim.h);
                    photoSwitcher.setOutAnimation(activity, R.anim.c);
                    break;
                case 1:
                    photoSwitcher.setInAnimation(activity, R.anim.d);
                    photoSwitcher.setOutAnimation(activity, R.anim.c);
                    break;
                case 2:
                    photoSwitcher.setInAnimation(activity, R.anim.e);
                    photoSwitcher.setOutAnimation(activity, R.anim.c);
                    break;
                case 3:
                    photoSwitcher.setInAnimation(activity, R.anim.f);
                    photoSwitcher.setOutAnimation(activity, R.anim.c);
                    break;
                case 4:
                    photoSwitcher.setInAnimation(activity, R.anim.g);
                    photoSwitcher.setOutAnimation(activity, R.anim.c);
                    break;
                case 5:
                    photoSwitcher.setInAnimation(activity, R.anim.i);
                    photoSwitcher.setOutAnimation(activity, R.anim.c);
                    break;
                default:
                    photoSwitcher.setInAnimation(activity, R.anim.h);
                    photoSwitcher.setOutAnimation(activity, R.anim.c);
                    break;
            }

        }
    }

    public void handleUiMessage(Message msg) {
        handleMessage(msg);
    }

    /** Loads the photos of the opus owner's album. */
    public void loadPlayer(int playerId) {
        setAlbumId(playerId);
    }

    /** Stops the photo rotation and drops the loaded photos. */
    public void clear() {
        stopSwitch();
    }
}
