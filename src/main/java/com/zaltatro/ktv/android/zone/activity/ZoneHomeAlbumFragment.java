/*
 * Shows one player's photo album as a paged grid and lets the album's owner add photos to it.
 * Pages come from an AlbumDataManager obtained per player id: it is obtained when the view is
 * created or the id is set, and released in onDestroyView. Its results reach the grid through the
 * onEventMainThread handlers, which call updateList or show the empty and error states. An upload
 * runs from the picker result through PhotoUploader, which shrinks the image to a JPEG of about
 * 400 KB or less. FileUploader then sends it, and AddPlayerAlbumProtocol registers the returned
 * path. Guests cannot upload; after logging in they can send the owner a request message instead.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ExternalFile;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.dto.sing.player.SAddPlayerALum;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.BaseAlbumSwipeFragment;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.dialog.ProgressDialog;
import com.zaltatro.ktv.android.common.util.FileUploader;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRGridViewWithHeaderFooter;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.chat.SendMessageProtocol;
import com.zaltatro.ktv.android.zone.adapter.AlbumAdapter;
import com.zaltatro.ktv.android.zone.helper.AlbumDataManager;
import com.zaltatro.ktv.android.zone.entity.ZoneItem;
import com.zaltatro.ktv.android.event.album.AlbumPhotoRegistry;
import com.zaltatro.ktv.android.event.album.AlbumAddedEvent;
import com.zaltatro.ktv.android.protocol.player.AddPlayerAlbumProtocol;
import com.zaltatro.ktv.android.common.constant.UserType;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ZoneHomeAlbumFragment extends BaseAlbumSwipeFragment implements View.OnClickListener,
        ScrollableHelper.ScrollableContainer {
    private View emptyView;
    private TextView errorText;
    private TextView hintText;
    private TextView actionButton;
    private KtvPTRGridViewWithHeaderFooter gridView;
    /**
     * Starts as GUEST and becomes HOST only in setPlayerId, when the id equals the logged-in
     * user's id.
     */
    private UserType userType = UserType.GUEST;
    private AlbumAdapter adapter;
    private TextView emptyText;
    private int playerId;
    private AlbumDataManager albumHelper;
    /**
     * Set while a compress-and-upload is running, so a second picker result arriving meanwhile is
     * dropped; every outcome of uploadPhoto clears it again.
     */
    private boolean uploading = false;
    private Dialog progressDialog;
    private boolean reloadPending = false;

    private int sex = 0;
    /**
     * Page number last rendered; updateList re-renders only when the helper's page has moved past
     * this value.
     */
    private int currentPage = 1;

    /**
     * True until the first album-load record is sent in onHiddenChanged, so that record is sent at
     * most once per fragment instance.
     */
    private boolean apmReported = true;

    private void readArguments(Bundle savedInstanceState) {
        sex = getArguments().getInt("sex");
    }

    private void initViews(View parentView) {
        gridView = (KtvPTRGridViewWithHeaderFooter) parentView.findViewById(R.id.bpq);
        gridView.setMode(PullToRefreshBase.Mode.DISABLED);
        gridView.setLoadMoreEnable(true);
        emptyView = parentView.findViewById(R.id.ae);
        errorText = (TextView) parentView.findViewById(R.id.bps);
        errorText.setOnClickListener(this);
        hintText = (TextView) parentView.findViewById(R.id.bpr);
        hintText.setVisibility(View.GONE);
        actionButton = (TextView) emptyView.findViewById(R.id.ah);
        emptyText = (TextView) emptyView.findViewById(R.id.bpp);

        // Only a positive id replaces playerId; otherwise it stays 0 and no helper is obtained
        // below, leaving setPlayerId to obtain one later.
        int intPlayerId = getArguments().getInt("play_id");
        if (intPlayerId > 0) {
            playerId = intPlayerId;
        }

        adapter = new AlbumAdapter(this);
        adapter.setAddClickListener(new AlbumAdapter.OnAddClickListener() {

            @Override
            public void onAddClick() {
                launchCrop();
            }
        });
        // userType here is still GUEST unless setPlayerId already ran, so the adapter is refreshed
        // again in setPlayerId.
        if (playerId > 0) {
            albumHelper = AlbumDataManager.obtain(playerId);
            albumHelper.start();
            adapter.setAlbumType(userType);
        }
        gridView.setAdapter(adapter);
        gridView.setSelection(0);
        gridView.setOnRefreshListener(new LoadMoreListener());
        gridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                albumHelper.loadNextPage();
            }
        });
        // The empty-state button means different things: a guest must log in and then sends a
        // request message, while a host starts the upload flow.
        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (UserType.GUEST == userType) {
                    LoginHelper.runAfterLogin(activity, new Runnable() {
                        @Override
                        public void run() {
                            cropActivityClass();
                        }
                    });
                } else {
                    launchCrop();
                }
            }
        });
    }

    private void cropActivityClass() {
        requestAlbumAction(8);
    }

    /**
     * Sends the action code to the shown player. On success the toast depends on the flag and sex:
     * a true flag with sex 0 gives a5n, a true flag with sex 1 gives a5m, and any other case gives
     * a5l. On failure the server's message is shown, or a5l when that message is empty.
     */
    private void requestAlbumAction(int action) {
        SendMessageProtocol protocol = new SendMessageProtocol(activity);
        protocol.sendMessage(playerId, action, new SendMessageProtocol.SendMessageCallback() {
            @Override
            public void onSuccess(Boolean flag) {
                if (flag && sex == 0) {
                    ToastUtils.showTextRes(activity, R.string.a5n);
                } else if (flag && sex == 1) {
                    ToastUtils.showTextRes(activity, R.string.a5m);
                } else {
                    ToastUtils.showTextRes(activity, R.string.a5l);
                }
            }

            @Override
            public void onFailure(int code, String message, ProtocolError error) {
                if (StringUtils.isEmpty(message)) {
                    ToastUtils.showTextRes(activity, R.string.a5l);
                } else {
                    ToastUtils.showText(activity, message);
                }
            }
        });
    }

    /**
     * Holds the compressed bytes between compressPhoto and upload, so compressPhoto must succeed
     * before upload is called.
     */
    private class PhotoUploader {
        private long offset = 0;
        private long size = 0;
        private byte[] imageBytes;

        /**
         * Decodes the image in two passes: the first reads only the bounds, and the second decodes
         * it scaled down so that its longest side is near 960. For example, a 4000x3000 photo has
         * a longest side of 4000; 4000/960 = 4.17 rounds to 4, so inSampleSize 4 gives about
         * 1000x750. An image whose longest side is 960 or less is decoded at full size. Any
         * exception or OutOfMemoryError leaves image null, so the method returns false.
         */
        public boolean compressPhoto(Uri uri) {
            float max = 960;
            int options = 100;
            Bitmap image = null;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            InputStream in = null;
            try {
                in = activity.getContentResolver().openInputStream(uri);

                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(in, null, o);

                // The bounds pass consumes the stream, so it is closed here and reopened for the
                // real decode.
                in.close();
                // picWidth ends up holding the longer of the two sides, not the width.
                int picWidth = o.outHeight;
                if (picWidth <= o.outWidth) {
                    picWidth = o.outWidth;
                }

                in = activity.getContentResolver().openInputStream(uri);
                if (picWidth > max) {
                    BitmapFactory.Options o2 = new BitmapFactory.Options();
                    int scale = Math.round(picWidth / max);
                    o2.inSampleSize = scale;
                    o2.inJustDecodeBounds = false;
                    image = BitmapFactory.decodeStream(in, null, o2);
                } else {
                    image = BitmapFactory.decodeStream(in);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (image != null) {
                // The loop first re-encodes at quality 100, then at 90, 80 and so on. Because of
                // the integer division it keeps going while the buffer is 410624 bytes (401 KB) or
                // larger.
                image.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                // lower the JPEG quality until the image is at most 400 KB
                while (outputStream.toByteArray().length / 1024 > 400) {
                    outputStream.reset();
                    image.compress(Bitmap.CompressFormat.JPEG, options, outputStream);
                    options -= 10;
                }

                // Recycled only after the final encoding, because the loop re-encodes from this
                // bitmap on each pass.
                image.recycle();
                imageBytes = outputStream.toByteArray();
                // With offset 0, upload sends the range from 0 to size-1, which is the whole
                // buffer.
                size = outputStream.size();
                return true;
            }
            return false;
        }

        private void upload(FileUploader.UploadCallback callback) {
            new FileUploader(activity, "sing_album").upload(copyRange(imageBytes, offset, size - 1), callback);
        }

        /**
         * Both ends are inclusive, so from 0 to 9 yields a 10-byte array.
         */
        byte[] copyRange(byte[] original, long from, long to) {
            byte[] range = new byte[(int) (to - from + 1)];
            for (long i = from; i <= to; i++) {
                range[(int) (i - from)] = original[(int) i];
            }
            return range;
        }
    }

    /**
     * Only the pull-up gesture does anything: it requests the next page. Pull-down is left empty
     * because the grid's mode is set to DISABLED.
     */
    public class LoadMoreListener implements PullToRefreshBase.OnRefreshListener2 {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            albumHelper.loadNextPage();
        }
    }

    /**
     * An empty helper shows the empty state. Otherwise the grid is re-rendered only when a newer
     * page has arrived or a reload is pending. loadFinish gets false while fewer items are loaded
     * than the total, for example 30 of 45. Once everything is loaded it gets true, and pull mode
     * is then switched off.
     */
    private void updateList() {
        if (albumHelper.isEmpty()) {
            showEmptyState(true);
        } else if (albumHelper.getCurrentPage() > currentPage || reloadPending) {
            currentPage = albumHelper.getCurrentPage();
            showEmptyState(false);
            reloadPending = false;
            if (albumHelper.getAlbumList().size() < albumHelper.getTotalCount()) {
                gridView.loadFinish(false);
            } else {
                gridView.loadFinish(true);
                gridView.setMode(PullToRefreshBase.Mode.DISABLED);
            }

            adapter.setList(albumHelper.getAlbumList());
        }
    }

    /**
     * The 200-photo cap is checked only when a helper exists; without one the upload always
     * starts.
     */
    private void launchCrop() {
        if (albumHelper != null && albumHelper.getPhotoCount() >= 200) {
            Toast.makeText(activity, "已达空间上限，不能继续上传", Toast.LENGTH_LONG).show();
        } else {
            startUpload();
        }
    }

    /**
     * Configures the base class's picker flags before the picker dialog opens; the chosen result
     * comes back through onIntentSelected.
     */
    private void startUpload() {
        setCropMode(true);
        setPassIntentThrough(true);
        setCheckMinSize(false);
        new ProgressDialog(hostFragment, "上传照片").show();
    }

    /**
     * Saves the album type as 0 for a guest and 1 for anyone else.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (userType == UserType.GUEST) {
            outState.putInt("AlbumType", 0);
        } else {
            outState.putInt("AlbumType", 1);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * A result takes one of two forms. With action "inline-data", the "data" extra holds a file
     * path; the file is media-scanned first and uploaded from the scan callback. Any other action
     * string is parsed as a Uri and uploaded at once. Either way the loading dialog is shown first
     * and is dismissed by the outcomes in uploadPhoto.
     */
    @Override
    protected void onIntentSelected(Intent data) {
        super.onIntentSelected(data);
        if (data == null) {
            if (DebugLog.isDebug) {
                DebugLog.debug("ZoneHomeAlbumFragement", "onPicSelected data is null");
            }
            return;
        }

        final String dataString = data.getAction();
        if ((!TextUtils.isEmpty(dataString)) && ("inline-data".equals(dataString))) {
            String path = data.getStringExtra("data");
            if (!TextUtils.isEmpty(path)) {
                try {
                    progressDialog = KtvDialogs.createLoadingDialog(activity, 2131822679);
                    progressDialog.show();
                    MediaScannerConnection.scanFile(activity, new String[] {path}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(final String path, final Uri uri) {
                                    Log.i("ExternalStorage", "Scanned = " + path + ", uri = " + uri);
                                    // The Uri is rebuilt from the scanned file path rather than
                                    // taken from the scanner's uri argument.
                                    Uri mUri = Uri.fromFile(new ExternalFile(path));
                                    uploadPhoto(mUri);
                                }
                            });
                } catch (Exception e) {
                    progressDialog.dismiss();
                    if (DebugLog.isDebug) {
                        DebugLog.error(e.getMessage());
                    }
                }
            }
        } else {
            Uri mUri = Uri.parse(dataString);
            try {
                progressDialog = KtvDialogs.createLoadingDialog(activity, 2131822679);
                progressDialog.show();
                uploadPhoto(mUri);
            } catch (Exception e) {
                if (DebugLog.isDebug) {
                    DebugLog.error(e.getMessage());
                }
            }
        }
    }


    private void uploadPhoto(Uri uri) {
        if (!uploading) {
            uploading = true;
            final PhotoUploader uploader = new PhotoUploader();
            // When compressPhoto fails nothing is uploaded; otherwise upload reads imageBytes and
            // size as they stand afterwards.
            if (!uploader.compressPhoto(uri)) {
                // The failure toast and the dialog dismissal are posted to the UI thread. The
                // dismissal is skipped once the activity is finishing.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showText(activity, "上传失败!");
                        if (null != activity && !activity.isFinishing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
                uploading = false;
                return;
            }
            // On success the returned path is registered with the player's album before the dialog
            // closes. Both outcomes clear the uploading flag so a later pick can upload.
            uploader.upload(new FileUploader.UploadCallback() {

                @Override
                public void onSuccess(final String imagePath) {
                    Log.d(ZoneHomeAlbumFragment.class.getName(), "上传成功：" + imagePath);
                    addAlbumToPlayer(playerId, imagePath);
                    if (null != activity && !activity.isFinishing()) {
                        progressDialog.dismiss();
                    }
                    uploading = false;
                }

                @Override
                public void onFailure(String message, ProtocolError error) {
                    Log.d(ZoneHomeAlbumFragment.class.getName(), "上传失败：" + message);
                    message = StringUtils.isEmpty(message) ? "上传失败!" : message;
                    ToastUtils.showText(activity, message);
                    if (null != activity && !activity.isFinishing()) {
                        progressDialog.dismiss();
                    }
                    uploading = false;
                }
            });
        }
    }

    /**
     * Registers an uploaded path with the player's album. On success it builds a local AlbumInfo
     * from the returned id and time, with source 2 and the uploaded path as url. It adds this to
     * the helper, rebuilds the adapter from the helper's full list, and brings the grid back in
     * place of the empty, error and hint views. A null response changes nothing and shows no
     * toast.
     */
    private void addAlbumToPlayer(final int playerId, final String albumPath) {
        AddPlayerAlbumProtocol protocol = new AddPlayerAlbumProtocol(activity);
        protocol.addAlbum(playerId, albumPath, new AddPlayerAlbumProtocol.AddAlbumCallback() {
            @Override
            public void onSuccess(SAddPlayerALum sPlayerAlbum) {
                if (null != sPlayerAlbum) {
                    long albumId = sPlayerAlbum.getAlbumId();
                    AlbumInfo albumInfo = new AlbumInfo();
                    albumInfo.setAlbumId(albumId);
                    albumInfo.setUrl(albumPath);
                    albumInfo.setPlayerId(playerId);
                    albumInfo.setTime(sPlayerAlbum.getTime());
                    albumInfo.setSource(2);

                    if (adapter != null && albumHelper != null) {
                        albumHelper.addAlbum(albumInfo);
                        adapter.getItems().clear();
                        adapter.addData(albumHelper.getAlbumList());

                        if (errorText != null)
                            errorText.setVisibility(View.GONE);
                        if (emptyView != null)
                            emptyView.setVisibility(View.GONE);
                        if (hintText != null)
                            hintText.setVisibility(View.GONE);
                        if (gridView != null)
                            gridView.setVisibility(View.VISIBLE);
                    }
                    ToastUtils.showText(activity, getString(R.string.a1v));
                }
            }

            @Override
            public void onFailure(int code, String message, ProtocolError error) {
                Log.d(ZoneHomeAlbumFragment.class.getName(), "上传失败：" + message);
                ToastUtils.showText(activity, message);
            }
        });
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    /**
     * Tapping the error text is the retry: it requests the next page again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bps:
                albumHelper.loadNextPage();
                break;

            default:
                break;
        }
    }

    /**
     * Sets the texts for the viewer first, then the visibility. A guest gets a request prompt
     * whose pronoun comes from sex (1 gives one pronoun, any other value the other), and a host
     * gets an upload prompt. Both branches hide the error text and the hint.
     */
    private void showEmptyState(boolean showEmpty) {
        if (UserType.GUEST == userType) {
            String his = sex == 1 ? "他" : "她";
            emptyText.setText(his + "还没有上传相片哦");
            actionButton.setText("求真相");
        } else {
            emptyText.setText("还没有上传过照片哦");
            actionButton.setText("上传照片");
        }

        if (showEmpty) {
            gridView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
        }
    }

    /**
     * A fixed network-error text replaces the message when the device is offline or the message is
     * empty, so the error view never shows blank.
     */
    private void showLoadError(String errorMessage) {
        if (!NetworkUtils2.isNetworkAvailable(activity)) {
            errorMessage = "网络错误，点击图标重试";
        }
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = "网络错误，点击图标重试";
        }
        if (errorText != null) {
            errorText.setText(errorMessage);
            errorText.setVisibility(View.VISIBLE);
        }
        if (gridView != null) {
            gridView.setVisibility(View.GONE);
        }
    }

    /**
     * A finished page load ends the refresh indicator and lets updateList decide whether to
     * re-render.
     */
    public void onEventMainThread(AlbumPhotoRegistry event) {
        if (isAlive()) {
            gridView.onRefreshComplete();
            updateList();
        }
    }

    /**
     * Ignores errors about other players. When the first page fails, the full error view with its
     * retry is shown; when a later page fails, a toast appears and the grid's footer loading is
     * hidden.
     */
    public void onEventMainThread(ZoneItem event) {
        if (isAlive()) {
            if (event.getId() == playerId) {
                gridView.onRefreshComplete();
                if (currentPage == 1) {
                    showLoadError(event.getText());
                } else {
                    ToastUtils.showText(activity, event.getText());
                    gridView.hiddenFootLoading();
                }
            }
        }
    }

    /**
     * Rebuilds the grid from the helper's list after an album is added, or shows the empty state
     * when the helper's total count is 0.
     */
    public void onEventMainThread(AlbumAddedEvent event) {
        if (isAlive()) {
            if (null != adapter) {
                if (albumHelper.getTotalCount() == 0) {
                    showEmptyState(true);
                } else {
                    adapter.getItems().clear();
                    adapter.addData(albumHelper.getAlbumList());
                }
            }
        }
    }

    /**
     * Does nothing when the id is unchanged. A helper is obtained only when none exists yet. The
     * first page is requested only when the helper has no data and the fragment is not hidden.
     */
    public void setPlayerId(int id) {
        if (playerId != id) {
            playerId = id;
            userType = playerId == AccountManager.getUserId() ? UserType.HOST : UserType.GUEST;

            if (albumHelper == null) {
                albumHelper = AlbumDataManager.obtain(playerId);
                albumHelper.start();
            }
            if (adapter != null) {
                adapter.setAlbumType(userType);
            }
            if (albumHelper.isEmpty() && !hidden) {
                albumHelper.loadNextPage();
            }
        }
    }

    public void setSex(int se) {
        if (sex != se) {
            sex = se;
        }
    }

    /**
     * hostFragment is the fragment that startUpload uses to show its picker dialog.
     */
    public void setParentFragment(KtvBaseFragment parentFragment) {
        this.hostFragment = parentFragment;
    }

    @Override
    public void onPageSelected() {
    }

    /**
     * Maps visibility onto onHiddenChanged so the same loading logic runs, and records a
     * statistics event only when a guest views the page.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        onHiddenChanged(!visible);
        if (visible && activity != null) {
            if (userType == UserType.GUEST) {
                KtvStatistics.onEvent(activity, "ktv_userhomepage_photopage");
            }
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments(savedInstanceState);
        return inflater.inflate(R.layout.q6, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Runs only when the fragment becomes visible and a helper exists. With no data and a valid
     * player, it records the load start once, requests the first page and shows the hint. With
     * data already loaded, the hint appears only while a load is still running.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        this.hidden = hidden;
        if (hidden == false && albumHelper != null) {
            if (albumHelper.isEmpty()) {
                if (playerId > 0) {
                    if (apmReported) {
                        ApmReporter2.getInstance().record(ApmDataEnum.ZONE_ALBUM_LOAD, -2L);
                        apmReported = false;
                    }
                    albumHelper.loadNextPage();
                    hintText.setVisibility(View.VISIBLE);
                }
            } else {
                if (albumHelper.isLoading()) {
                    hintText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Delegates to the grid's inner view; before the view exists it reports that it cannot scroll.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return gridView != null && ViewCompat.canScrollVertically(gridView.getRefreshableView(), direction);
    }

    @Override
    public View getScrollableView() {
        return gridView != null ? gridView.getRefreshableView() : null;
    }

    /**
     * Releases the manager for the current playerId and drops the local reference, so handlers
     * that check albumHelper for null skip it after this.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AlbumDataManager.release(playerId);
        if (albumHelper != null) {
            albumHelper = null;
        }

        if (adapter != null) {
            adapter.onPlaceholderClick();
        }
    }

}
