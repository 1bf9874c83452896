/*
 * Runs a chain of asynchronous checks before opening a recording page, showing a toast and
 * stopping at the first check that fails. For a chorus, it fetches the opus status, then the
 * relation with the chorus player, then the song info. Otherwise it fetches the song info
 * directly. Each step starts the next from its callback. The bundle field carries the chorus opus
 * through to the last step, where its presence picks the prepare page.
 */
package com.zaltatro.ktv.android.record.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.msgcenter.entity.PlayerRelation;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.opus.SOpusStatus;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.MessageLoader;
import com.zaltatro.ktv.android.protocol.opus.OpusStatusProtocol;
import com.zaltatro.ktv.android.protocol.song2.SongSpecifyRequest;
import com.zaltatro.ktv.android.record.helper.AccompanyNavigator;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.framework.common.util.SongConverter;

/**
 * Checks whether the recording page may open and fills its bundle first. For a chorus it checks
 * the opus and the relationship, then loads the song info, then opens the chorus prepare page
 * (where the parts are chosen); otherwise it starts RecordFragment.
 */
public class RecordRoomFilter {

	private Bundle bundle;
	private Context mContext = null;

	public RecordRoomFilter(Context context){
		mContext = context;
	}

	/**
	 * chorusFlag为1时先检查合唱作品状态，songId为-1时直接打开录制页
	 * */
	public void enterRecordRoom(final int songId, final int opusId, int chorusFlag, final int mixId, final String hash, final String source){
        if(chorusFlag == 1){
        	new OpusStatusProtocol(mContext).requestOpusStatus(opusId, new OpusStatusProtocol.OpusStatusCallback() {
				
				@Override
				public void onResult(SOpusStatus status) {
					// A null status ends the flow with no message.
					if(status == null){
						return;
					}
					ChorusOpusInfo opus = new ChorusOpusInfo();
					// A deleted opus, one that forbids chorus, or one with no vocal hash each show
					// a message and stop here; only the last branch goes on.
					if(status.isDel()){
						ToastUtils.show(mContext, mContext.getString(R.string.uz));
					} else if (!status.isAllowChorus()) {
						ToastUtils.show(mContext, mContext.getString(R.string.uq));
						return;
					} else if(TextUtils.isEmpty(status.getVocalOpusHash())){
						ToastUtils.show(mContext, mContext.getResources().getString(R.string.ur));
					}  else {
						opus.setChorusPlayer(status.getChorusPlayer());
						opus.setPitch(status.getPitch());
						opus.setVocalOpusSize(status.getVocalOpusSize());
						opus.setVocalOpusHash(status.getVocalOpusHash());
					    // The given opusId is stored as both the opus id and its parent id.
					    opus.setOpusId(opusId);
					    opus.setOpusParentId(opusId);
					    opus.setSentenceScore(status.getSentenceScore());
						opus.setSoundEffects(FileSizeFormat.toInt(status.getSoundEffects(), 0));
						// A fresh bundle for each chorus request holds the opus under
						// KEY_CHORUS_OPUS, and getSongInfo later uses that key to choose the
						// prepare page.
						bundle = new Bundle();
						bundle.putParcelable(KtvIntent.KEY_CHORUS_OPUS, opus);
						getTheRelationShipWith(songId, mixId, hash, source, opus);
					}
				}
				
				@Override
				public void onError(int i, String message, ProtocolError protocolError) {
					ToastUtils.show(mContext, message);
				}
			});
		}else{
        	// 没有歌曲ID时直接打开录制页
        	if(songId==-1){
				FragmentLauncher.startFragment(RecordFragment.class, null);
            	return;
        	}
            //获取歌曲信息
        	bundle = null;
        	getSongInfo(songId, mixId, hash, source);
		}
	}
	
	private void getTheRelationShipWith(final int songId, final int mixId, final String hash, final String source,
			ChorusOpusInfo opus) {
		// With no chorus player in the opus, nothing more happens and no message is shown.
		if(opus != null && opus.getChorusPlayer() != null){
			new MessageLoader(opus.getChorusPlayer().getPlayerId(), new MessageLoader.Listener() {
				@Override
				public void onResult(PlayerRelation item) {
                    if (item != null) {
                    		int flag = item.relationType;
                        // The flow continues only when relationState is 0 or less and relationType
                        // is neither 4 nor 6. Any other relation, and a null result, shows the
                        // same message as an opus that forbids chorus.
                        if (item.relationState <= 0 && flag != 4 && flag != 6) {
                            getSongInfo(songId, mixId, hash, source);
                        } else {
                            ToastUtils.showMessage(mContext, mContext.getString(R.string.uq));
                            return;
                        }
                    } else {
                    		ToastUtils.showMessage(mContext, mContext.getString(R.string.uq));
            			return;
                    }
                }
			}).execute();
		}
	}
	
	private void getSongInfo(final int songId, final int mixId, final String hash, final String source) {
		new SongSpecifyRequest(mContext).request(songId,
				new com.zaltatro.ktv.android.protocol.song2.SongSpecifyRequest.Listener() {

			@Override
			public void onResult(RespSongSpecify result) {
				// A response with no song ends the flow with no message.
				if(result.getSong() != null){
					SongInfo songInfo = SongConverter.toSongInfo(result.getSong());
					// The bundle is a field; the non-chorus path clears it first, so a new
					// bundle is made here.
					if(bundle == null){
						bundle = new Bundle();
					}
					bundle.putParcelable(KtvIntent.KEY_SONG_INFO, songInfo);
					// Extras are added only when set: a mixId above 0, and a hash or source that
					// is neither null nor empty.
					if(mixId > 0){
						bundle.putInt(KtvIntent.KEY_MIX_ID, mixId);
					}
					if(!TextUtils.isEmpty(hash)){
						bundle.putString(KtvIntent.KEY_HASH, hash);
					}
					if(!TextUtils.isEmpty(source)){
						bundle.putString(KtvIntent.KEY_SOURCE, source);
					}
					if (bundle.containsKey(KtvIntent.KEY_CHORUS_OPUS)) {
						AccompanyNavigator.openPrepareDefault(bundle);
					} else {
						FragmentLauncher.startFragment(RecordFragment.class, bundle);
					}
				}
			}

			@Override
			public void onError(int errorType,
					String erroeMsg, ProtocolError error) {
				ToastUtils.showMessage(mContext,erroeMsg);
			}
		});
	}
}
