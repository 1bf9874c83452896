/*
 * Loads one page of the new hundred-song list with a page size the caller chooses. Both load
 * methods store pageSize on the instance before starting the request, because shouldCache,
 * isSingleItem and getApmType read it. A page size of 1 turns caching off, marks the request as a
 * single item and returns no APM type; any other size caches and reports under KTV_HUNDRED_SONG.
 * loadHundredSongs sends the request directly, while loadHundredSongsAsync registers its listener
 * with setCallback and then calls load.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.HundredSongPage;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.util.HashSet;

public class HundredSongsProtocol extends BaseProtocol {
    private HashSet<String> allowedTypes = new HashSet();
    /**
     * Holds the page size from the latest call to either load method, and each call overwrites it.
     */
    private int pageSize;

    public HundredSongsProtocol(Context context) {
        super(context);
        this.allowedTypes.add("1");
        this.allowedTypes.add("2");
        this.allowedTypes.add("5");
        this.allowedTypes.add("6");
    }

    public void loadHundredSongs(final int pageSize, final HundredSongPageCallback callback) {
        // The size is assigned before addParam and the request, so the protected overrides reflect
        // the size of this call.
        this.pageSize = pageSize;
        addParam("pageSize", Integer.valueOf(this.pageSize));
        ConfigKey configKey = UrlConfigKeys.songNewHundred;
        request(configKey, ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<HundredSongPage>(HundredSongPage.class) {
            @Override
            public void onSuccess(HundredSongPage t, boolean reflashed) {
                // Here the final parameter decides, not the field. With pageSize 20, APM success
                // is recorded and the KTV_HUNDRED_SONG trace is ended. With pageSize 1 both steps
                // are skipped, which matches getApmType returning null for that size.
                if (pageSize != 1) {
                    ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_HUNDRED_SONG, true);
                    ApmReporter2.getInstance().endTrace(ApmDataEnum.KTV_HUNDRED_SONG, -2);
                }
                // Unlike most listeners in this package, callback is not null-checked here, so a
                // caller must always pass one.
                callback.onSuccess(t);
            }

            public void onFail(int failCode, String errorMessage, ProtocolError errorType) {
                callback.onFail(failCode, errorMessage, errorType);
            }
        });
    }

    public void loadHundredSongsAsync(int pageSize, final HundredSongPageCallback callback) {
        this.pageSize = pageSize;
        addParam("pageSize", Integer.valueOf(this.pageSize));
        ConfigKey configKey = UrlConfigKeys.songNewHundred;
        ConfigKeyHelper.getUrl(configKey);
        // The listener is registered before load(configKey) is called. This path records no APM
        // success and ends no trace, whatever the page size.
        setCallback(new JsonEntityCallback<HundredSongPage>(HundredSongPage.class) {
            @Override
            public void onSuccess(HundredSongPage t, boolean reflashed) {
                callback.onSuccess(t);
            }

            public void onFail(int failCode, String errorMessage, ProtocolError errorType) {
                callback.onFail(failCode, errorMessage, errorType);
            }
        });
        load(configKey);
    }

    protected boolean shouldCache() {
        // For example, pageSize 1 gives false, so single-item fetches are not cached, while
        // pageSize 10 gives true.
        return this.pageSize != 1;
    }

    protected boolean isSingleItem() {
        // This is true only when the last requested page size was exactly 1.
        return this.pageSize == 1;
    }

    protected ApmDataEnum getApmType() {
        // This returns null for page size 1, so single-item fetches have no APM type.
        return this.pageSize != 1 ? ApmDataEnum.KTV_HUNDRED_SONG : null;
    }

    public interface Callback extends HundredSongPageCallback {
    }

    public interface HundredSongPageCallback extends ProtocolListener<HundredSongPage> {
    }
}
