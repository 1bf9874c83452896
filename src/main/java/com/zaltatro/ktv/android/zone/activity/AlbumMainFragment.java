/*
 * Shows one player's photo album in a pull-to-refresh grid and lets the owner add photos to it.
 * The album id comes from the "play_id" argument: an AlbumHelper obtained for that id loads pages,
 * and AlbumAdapter renders its list. readArguments runs in onCreateView and sets the role (HOST
 * when the id equals the logged-in user, else GUEST) and gender before onViewCreated uses them for
 * the title, the empty state and the adapter. Load results reach the screen through the
 * onEventMainThread handlers, which call refreshList or showLoadError. An upload runs
 * onIntentSelected, then uploadFromUri, then ImageCompressor compresses and uploads the bytes, and
 * uploadPhotoUrl registers the returned URL as a new album entry.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ExternalFile;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.dto.sing.player.SAddPlayerALum;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.BaseSelectPicFragment;
import com.zaltatro.ktv.android.common.constant.AlbumType;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.dialog.SelectPicDialog;
import com.zaltatro.ktv.android.common.upload.ImageUploader;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRGridViewWithHeaderFooter;
import com.zaltatro.ktv.android.event.album.AlbumAddedEvent;
import com.zaltatro.ktv.android.event.album.AlbumDeletedEvent;
import com.zaltatro.ktv.android.event.album.AlbumPhotoRegistry;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.chat.SendMessageProtocol;
import com.zaltatro.ktv.android.protocol.player.AddPlayerAlbumProtocol;
import com.zaltatro.ktv.android.zone.adapter.AlbumAdapter;
import com.zaltatro.ktv.android.zone.entity.ZoneItem;
import com.zaltatro.ktv.android.zone.helper.AlbumHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AlbumMainFragment extends BaseSelectPicFragment implements View.OnClickListener {
    private KtvPTRGridViewWithHeaderFooter gridView;
    private KtvEmptyView emptyView;
    private View emptyContainer;
    private TextView emptyText;
    /**
     * Owner id of the album being shown; it is also compared with AccountManager.getUserId() to
     * pick the role.
     */
    private int playId;
    private TextView actionButton;
    private AlbumAdapter albumAdapter;
    /**
     * Number of helper pages already drawn; refreshList redraws only when the helper reports more
     * pages than this, and a pull-down resets it to 0.
     */
    private int loadedCount;
    private AlbumHelper albumHelper;
    private AlbumType role = AlbumType.GUEST;
    private boolean needRefresh = false;
    private com.zaltatro.common.dialog8.picker.PickerDialog selectPicDialog;
    private Dialog loadingDialog;
    /**
     * Set while an image is being compressed or uploaded, so a second uploadFromUri call returns
     * at once; every finishing path of uploadFromUri clears it.
     */
    private boolean uploading = false;
    /**
     * 1 selects the male pronoun in titles, empty-state text and toasts; every other value selects
     * the female one, except in setAlbumPrivacy, where only 0 and 1 choose a special toast.
     */
    private int gender = 0;
    private boolean showUploadMenu;
    /**
     * Set by onFragmentFirstStart and cleared by the next onFragmentResume.
     */
    private boolean fragmentStarted = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the arguments bundle is read; the role and gender must be set here before
        // onViewCreated builds the title and views from them.
        readArguments(savedInstanceState);
        return inflater.inflate(R.layout.j, null);
    }

    /**
     * Any play_id of 0 or less, or one that is not the current user's, gives GUEST; for example, a
     * user id of 42 with play_id 42 gives HOST.
     */
    private void readArguments(Bundle savedInstanceState) {
        playId = getArguments().getInt("play_id");
        if (playId > 0) {
            if (playId == AccountManager.getUserId()) {
                role = AlbumType.HOST;
            } else {
                role = AlbumType.GUEST;
            }
        } else {
            role = AlbumType.GUEST;
        }
        gender = getArguments().getInt("sex");

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDelegates();
        updateTitle();
        initViews(view);
        // Read here but only acted on in onFragmentFirstStart, where it opens the upload picker
        // for a host.
        showUploadMenu = getArguments().getBoolean("show_upload_menu", false);
    }

    @Override
    public AbsListView getAbsListView() {
        return gridView.getRefreshableView();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        fragmentStarted = true;
        // When the helper has no data, the first page is requested and the result arrives as an
        // event. When it already has data but the adapter is empty, the cached list is shown
        // directly, with no load.
        if (albumHelper != null && albumHelper.isEmpty()) {
            albumHelper.loadMore();
        } else {
            if (albumAdapter != null && albumAdapter.getCount() == 0) {
                if (emptyView != null)
                    emptyView.hideAllView();
                albumAdapter.setList(albumHelper.getAlbumList());
            }
        }
        // uploadIfHost does nothing for a guest, so the flag only opens the picker on one's own
        // album.
        if (showUploadMenu) {
            uploadIfHost();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Only the first resume after the first start is skipped; later resumes reach the else
        // branch.
        if (fragmentStarted)// 首次启动后的第一次 resume 跳过
            fragmentStarted = false;
        else {
            if (albumHelper != null && albumHelper.isEmpty()) {
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (albumAdapter != null)
            albumAdapter.onPlaceholderClick();
    }

    private void initViews(View mainView) {
        gridView = (KtvPTRGridViewWithHeaderFooter) mainView.findViewById(R.id.aj);
        gridView.setLoadMoreEnable(true);
        getTitleDelegate().initTitle();
        emptyView = (KtvEmptyView) mainView.findViewById(R.id.ad);
        emptyContainer = mainView.findViewById(R.id.ae);
        emptyText = (TextView) emptyContainer.findViewById(R.id.ag);
        actionButton = (TextView) emptyContainer.findViewById(R.id.ah);
        // The empty-state button does different things by role: a guest must be logged in and then
        // sends the owner a message through launchCrop, while the host goes through the upload
        // limit check.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是主人还是客人
                if (AlbumType.GUEST == role) {
                    LoginHelper.runAfterLogin(activity, new Runnable() {
                        @Override
                        public void run() {
                            launchCrop();
                        }
                    });
                } else {
                    tryUploadPhoto();
                }

            }
        });

        // The helper is fetched for the argument's id, so data already held for the same id can be
        // shown without reloading.
        playId = getArguments().getInt("play_id");
        albumHelper = AlbumHelper.getInstance(playId);
        albumAdapter = new AlbumAdapter(this);
        albumAdapter.setAlbumType(role);
        // The adapter's add tile uses the same limit check as the empty-state button.
        albumAdapter.setAddClickListener(new AlbumAdapter.OnAddClickListener() {
            @Override
            public void onAddClick() {
                tryUploadPhoto();
            }
        });
        gridView.setAdapter(albumAdapter);
        gridView.setSelection(0);
        gridView.setOnRefreshListener(new PullRefreshListener());
        // Reaching the last visible item and pulling up both request the next page.
        gridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                albumHelper.loadMore();
            }
        });
        // The loading indicator stays until an AlbumPhotoRegistry or ZoneItem event replaces it.
        emptyView.hideAllView();
        emptyView.showLoading();
        // Clicks on the error view come back to onClick in this fragment, which retries the load.
        emptyView.setErrorViewClickListener(this);

    }

    /**
     * 发送私信
     */
    private void launchCrop() {
        // Sends the album owner a message with the fixed content id 8 and reports the result as a
        // toast.
        setAlbumPrivacy(8);
    }

    private void setAlbumPrivacy(int contentId) {
        SendMessageProtocol sendMessageProtocol = new SendMessageProtocol(activity);
        sendMessageProtocol.sendMessage(playId, contentId, new SendMessageProtocol.SendMessageCallback() {

            @Override
            public void onSuccess(Boolean sendFirstMessage) {
                // A first message picks a gender-specific toast (0 gives a5n, 1 gives a5m); a
                // repeat message, or any other gender, gives a5l.
                if (sendFirstMessage && gender == 0)
                    ToastUtils.show(activity, R.string.a5n);
                else if (sendFirstMessage && gender == 1)
                    ToastUtils.show(activity, R.string.a5m);
                else
                    ToastUtils.show(activity, R.string.a5l);
            }

            @Override
            public void onFail(int what, String errorMessage, ProtocolError protocolError) {
                // a5l is also the fallback when the server returns no error text.
                if (StringUtils.isEmpty(errorMessage))
                    ToastUtils.show(activity, R.string.a5l);
                else
                    ToastUtils.show(activity, errorMessage);
            }
        });
    }

    private void tryUploadPhoto() {
        // The limit counts the helper's total: 199 photos still open the picker, 200 or more show
        // the limit toast.
        if (albumHelper.getTotalCount() >= 200) {
            Toast.makeText(activity, "已达空间上限，不能继续上传", Toast.LENGTH_LONG).show();
            return;
        } else
            startUploadPicker();
    }


    private void uploadIfHost() {
        if (role == AlbumType.HOST) {
            tryUploadPhoto();
        }
    }


    /**
     * 刷新图片列表
     */
    private void refreshList() {
        // An empty helper shows the empty state. Otherwise the grid is redrawn only when the page
        // count grew, so an event with no new page (count still equal to loadedCount) changes
        // nothing.
        if (albumHelper.isEmpty()) {
            updateEmptyView(true);
        } else if (albumHelper.getPageCount() > loadedCount) {
            loadedCount = albumHelper.getPageCount();
            updateEmptyView(false);
            if (needRefresh) {
                needRefresh = false;
            }
            // loadFinish gets true only once the loaded count has reached the total; for example,
            // 30 of 45 passes false.
            if (albumHelper.getCurrentCount() < albumHelper.getTotalCount()) {
                gridView.loadFinish(false);
            } else {
                gridView.loadFinish(true);
            }
            albumAdapter.setList(albumHelper.getAlbumList());
        }
    }

    /**
     * startMode true hides the grid and shows the empty container with role-specific text; false
     * shows the grid and hides both empty views.
     */
    private void updateEmptyView(boolean startMode) {
        if (AlbumType.GUEST == role) {
            String tip;
            if (gender == 1) {
                tip = "他";
            } else {
                tip = "她";
            }
            emptyText.setText(tip + "还没有上传相片哦");
            actionButton.setText("求真相");
        } else {
            emptyText.setText("你还没有上传照片");
            actionButton.setText("上传照片");
        }
        if (!startMode) {
            gridView.setVisibility(View.VISIBLE);
            emptyView.hideAllView();
            emptyContainer.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            emptyView.hideAllView();
        }
    }

    private void showLoadError(String message, ProtocolError errorInfo) {
        gridView.setVisibility(View.GONE);
        // bringToFront keeps the error view drawn above its siblings while the grid is gone.
        emptyView.bringToFront();
        emptyView.setErrorMessage(message);
        emptyView.showError();
    }

    private void updateTitle() {
        if (role == AlbumType.GUEST) {
            // Every "Ta" in the guest title string is swapped for the pronoun matching the gender;
            // the host gets the fixed u7 title.
            String title = getResources().getString(R.string.a1l);
            if (gender == 1) {// 男生
                title = title.replaceAll("Ta", "他");
            } else {
                title = title.replaceAll("Ta", "她");
            }
            getTitleDelegate().setTitle(title);
        } else {
            getTitleDelegate().setTitle(getResources().getString(R.string.u7));
        }
    }


    /**
     * A pull-down resets and reloads from the first page through cropActivityClass; a pull-up
     * requests the next page.
     */
    public class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            cropActivityClass();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            albumHelper.loadMore();
        }
    }

    /**
     * A pull-down marks needRefresh once at least one page has loaded, then resets the helper and
     * reloads from the first page. refreshList clears the flag.
     */
    public void cropActivityClass() {
        if (loadedCount > 0)
            needRefresh = true;
        loadedCount = 0;
        albumHelper.reset();
        albumHelper.loadMore();
    }


    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Retry from the error view: with no data the helper is reset and reloaded behind a
        // loading indicator; with data already held, the grid is shown again without a request.
        if (id == R.id.p5 || id == R.id.p7) {
            if (albumHelper.isEmpty()) {
                emptyView.hideAllView();
                emptyView.showLoading();
                albumHelper.reset();
                albumHelper.loadMore();
            } else {
                emptyView.hideAllView();
                gridView.setVisibility(View.VISIBLE);
                albumAdapter.notifyDataSetChanged();
            }
        }
    }

    // 选择图片上传
    private void startUploadPicker() {
        // Sets the base picker to crop mode, to pass the intent through and to skip the minimum
        // size check, then opens the source dialog.
        setCropMode(true);
        setPassIntentThrough(true);
        setCheckMinSize(false);
        SelectPicDialog dialog = new SelectPicDialog(this, "上传照片");
        dialog.show();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the role as 0 for GUEST and 1 for HOST before the base class saves its own state.
        if (role == AlbumType.GUEST) {
            outState.putInt("AlbumType", 0);
        } else {
            outState.putInt("AlbumType", 1);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * 刷新列表
     */
    public void onEventMainThread(AlbumPhotoRegistry event) {
        // The refresh indicator is stopped first, so it also ends on events that refreshList
        // ignores because no page was added.
        gridView.onRefreshComplete();
        refreshList();
    }

    /**
     * 加载相册失败
     */
    public void onEventMainThread(ZoneItem event) {
        gridView.onRefreshComplete();
        showLoadError(event.getText(), event.getError());
    }

    public void onEventMainThread(AlbumAddedEvent event) {
        // The helper's list is shared, so added and deleted events only need the adapter to take
        // it again.
        albumAdapter.setList(albumHelper.getAlbumList());
    }

    public void onEventMainThread(AlbumDeletedEvent event) {
        albumAdapter.setList(albumHelper.getAlbumList());
    }


    /**
     * 上传图片地址并加入相册列表
     */
    private void uploadPhotoUrl(final int playerId, final String photoUrl) {
        // Called after the image bytes are uploaded: it registers the URL with the album on the
        // server. On success it builds the entry locally from the response's album id and time and
        // adds it to the helper, so no reload is needed.
        AddPlayerAlbumProtocol protocol = new AddPlayerAlbumProtocol(activity);
        protocol.addAlbum(playerId, photoUrl, new AddPlayerAlbumProtocol.AddAlbumCallback() {
            @Override
            public void onSuccess(SAddPlayerALum response) {
                long albumId = response.getAlbumId();
                AlbumInfo info = new AlbumInfo();
                info.setAlbumId(albumId);
                info.setUrl(photoUrl);
                info.setPlayerId(playerId);
                info.setTime(response.getTime());

                // Each view is checked for null before it is used.
                if (albumAdapter != null) {
                    albumHelper.addAlbum(info);
                    albumAdapter.setList(albumHelper.getAlbumList());
                }
                if (emptyView != null) {
                    emptyView.hideAllView();
                }
                if (emptyContainer != null) {
                    emptyContainer.setVisibility(View.GONE);
                }
                if (gridView != null) {
                    gridView.setVisibility(View.VISIBLE);
                }
                ToastUtils.show(activity, getString(R.string.a1v));
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError errorInfo) {
                // On failure the server's message is shown as it is; nothing is added to the
                // helper.
                Log.d(AlbumMainFragment.class.getName(), "上传失败：" + errorMessage);
                ToastUtils.show(activity, errorMessage);
            }
        });
    }


    @Override
    protected void onIntentSelected(Intent data) {
        super.onIntentSelected(data);
        if (data == null) {
            if (DebugLog.isDebug)
                DebugLog.debug("AlbumMainFragment", "onPicSelected data is null");
            return;
        }
        // Two result forms: the action "inline-data" carries a file path in the "data" extra; any
        // other action string is itself parsed as the image Uri.
        String action = data.getAction();
        if (!TextUtils.isEmpty(action) && "inline-data".equals(action)) {
            String picPath = data.getStringExtra("data");
            if (TextUtils.isEmpty(picPath)) {
                return;
            }
            try {
                loadingDialog = KtvDialogs.createLoadingDialog(activity, R.string.r4);
                loadingDialog.show();
                // The file is first passed to the media scanner, and the upload only starts in the
                // scan callback, using a file Uri built from the scanned path.
                MediaScannerConnection.scanFile(activity, new String[]{picPath}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned = " + path + ", uri = " + uri);
                                Uri localUri = Uri.fromFile(new ExternalFile(path));
                                uploadFromUri(localUri);
                            }
                        });
            } catch (Exception e) {
                // The loading dialog is dismissed here only when starting the scan throws;
                // otherwise uploadFromUri dismisses it.
                loadingDialog.dismiss();
                if (DebugLog.isDebug)
                    DebugLog.error(e.getMessage());
            } finally {
                // The picker dialog is dismissed on success and on failure.
                if (selectPicDialog != null) {
                    selectPicDialog.dismiss();
                }
            }
        } else {
            // The loading dialog is shown before uploadFromUri, which dismisses it on each of its
            // finishing paths.
            Uri uri = Uri.parse(action);
            try {
                loadingDialog = KtvDialogs.createLoadingDialog(activity, R.string.r4);
                loadingDialog.show();
                uploadFromUri(uri);
            } catch (Exception e) {
                if (DebugLog.isDebug)
                    DebugLog.error(e.getMessage());
            } finally {
                if (selectPicDialog != null) {
                    selectPicDialog.dismiss();
                }
            }
        }
    }

    /**
     * 上传图片
     */
    private void uploadFromUri(final Uri localUri) {
        if (uploading) {
            return;
        }
        uploading = true;
        // Compression runs on the calling thread and must succeed before uploadCompressed has
        // bytes to send.
        final ImageCompressor finalProcessor = new ImageCompressor();
        if (!finalProcessor.compressBitmap(localUri)) {
            ToastUtils.show(activity, "上传失败!");
            if (activity != null && !activity.isFinishing()) {
                loadingDialog.dismiss();
            }
            uploading = false;
            return;
        }
        finalProcessor.uploadCompressed(new ImageUploader.UploadCallback() {
            public void onSuccess(final String url) {
                Log.d(AlbumMainFragment.class.getName(), "上传成功：" + url);
                // Album registration is started before the dialog closes and finishes on its own
                // callback.
                uploadPhotoUrl(playId, url);
                if (activity != null && !activity.isFinishing()) {
                    loadingDialog.dismiss();
                }
                uploading = false;
            }

            public void onFail(final String error, ProtocolError errorInfo) {
                Log.d(AlbumMainFragment.class.getName(), "上传失败：" + error);
                String msg = error;
                if (StringUtils.isEmpty(msg)) {
                    msg = "上传失败!";
                }
                ToastUtils.show(activity, msg);
                if (activity != null && !activity.isFinishing()) {
                    loadingDialog.dismiss();
                }

                uploading = false;
            }
        });
    }


    /**
     * 图片压缩：先按采样率把最长边缩到960左右，再按质量压缩到400KB以内
     */
    private class ImageCompressor {

        private byte[] imageData;
        private long rangeStart = 0;
        private long rangeEnd = 0;

        /**
         * The Uri is opened twice because the first stream is used up by the bounds-only decode,
         * which reads the size without allocating pixels. For example, a 4000x3000 image gives
         * round(4000/960)=4, so it decodes at about 1000x750. A 1400-pixel side gives
         * round(1.46)=1, so there is no reduction; 1500 gives 2. BitmapFactory may round sample
         * sizes down to a power of two.
         */
        public boolean compressBitmap(Uri data) {


            Bitmap bitmap = null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream inputStream1 = null;
            InputStream inputStream2 = null;

            try {
                inputStream1 = activity.getContentResolver().openInputStream(data);
                BitmapFactory.Options op1 = new BitmapFactory.Options();
                op1.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inputStream1, null, op1);
                //拿到长和宽
                int w = op1.outWidth;
                int h = op1.outHeight;
                inputStream1.close();
                inputStream2 = activity.getContentResolver().openInputStream(data);
                // The longer side alone decides the sample size.
                int option = h > w ? h : w;
                if (DebugLog.isDebug)
                    DebugLog.info("采样率：1", "" + option);
                if (option > 960) {
                    BitmapFactory.Options op2 = new BitmapFactory.Options();
                    op2.inSampleSize = Math.round((float) option / 960.0F);//设置采样率
                    if (DebugLog.isDebug)
                        DebugLog.info("采样率：", "" + op2.inSampleSize);
                    op2.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeStream(inputStream2, null, op2);
                } else {
                    bitmap = BitmapFactory.decodeStream(inputStream2);
                }
                inputStream2.close();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e1) {
                e1.printStackTrace();
            } finally {
                closeQuietly(inputStream1);
                closeQuietly(inputStream2);
            }
            // If the decode failed, including on OutOfMemoryError, bitmap stays null, imageData
            // stays null and false is returned. The caller then stops without uploading.
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);//按采样后的图片按质量来压缩
                int quality = 100;
                // The size is tested in whole KB through integer division, so up to 410623 bytes
                // passes. The first pass re-encodes at 100 and each later pass is 10 lower: 100,
                // 100, 90, 80 and so on, until the output fits.
                while (out.toByteArray().length / 1024 > 400) {
                    out.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                    quality = quality - 10;
                }
                this.imageData = out.toByteArray();
                // rangeEnd is the byte count, so the copy of 0 to rangeEnd-1 in uploadCompressed
                // covers the whole array.
                this.rangeEnd = out.size();
                bitmap.recycle();
                return true;
            }
            return false;

        }


        /**
         * Streams already closed in the try block are closed again here; any exception is printed
         * and not rethrown.
         */
        private void closeQuietly(InputStream in) {
            if (in == null) {
                return;
            }
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void uploadCompressed(ImageUploader.UploadCallback callback) {
            // The bytes are uploaded under the "sing_album" type, and the callback receives the
            // resulting URL or the error.
            ImageUploader uploader = new ImageUploader(activity, "sing_album");
            uploader.upload(copyRange(imageData, rangeStart, rangeEnd - 1), callback);
        }

        /**
         * Both ends are inclusive: from 0 to 4 copies 5 bytes, and to equal to from-1 gives an
         * empty array.
         */
        byte[] copyRange(byte[] original, long from, long to) {
            byte[] range = new byte[(int) (to - from + 1)];
            for (long i = from; i <= to; i++) {
                range[(int) (i - from)] = original[(int) i];
            }
            return range;
        }
    }


}
