package com.zaltatro.ktv.android.protocol.rank;

import com.zaltatro.dto.sing.rank.OpusRankInfo;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.event.CommandEvent;
import com.zaltatro.ktv.android.common.loader.ProtocolDataResult;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

/**
 * The first entries of the hot opus rank for a panel: each load's outcome reaches the observer as
 * a ProtocolDataResult (status SUCCESS with the OpusRankInfo, or FAIL with the error's message).
 * The latest result is kept for an observer that comes after the load.
 */
public class OpusRankLoader {

	private final KtvBaseFragment fragment;
	private final BehaviorSubject<ProtocolDataResult> subject = BehaviorSubject.create();
	private Subscription subscription;
	private OpusRankListProtocol protocol;

	public OpusRankLoader(KtvBaseFragment fragment) {
		this.fragment = fragment;
	}

	public void observe(Action1<? super ProtocolDataResult> onNext, Action1<Throwable> onError) {
		if (subscription != null) {
			subscription.unsubscribe();
		}
		subscription = subject.subscribe(onNext, onError);
	}

	public void subscribe(Action1<? super ProtocolDataResult> onNext, Action1<Throwable> onError) {
		observe(onNext, onError);
	}

	public void requestOpusRank(int page, int pageSize) {
		if (protocol == null) {
			protocol = new OpusRankListProtocol(fragment == null ? null : fragment.getActivity());
		}
		protocol.loadOpusRankList(page, pageSize, new OpusRankListProtocol.OpusRankListCallback() {
			@Override
			public void onSuccess(OpusRankInfo result) {
				ProtocolDataResult event = new ProtocolDataResult(CommandEvent.SUCCESS, CommandEvent.SUCCESS, result);
				event.setSource(ProtocolDataResult.FROM_NETWORK);
				subject.onNext(event);
			}

			@Override
			public void onFailure(int errorCode, String errorMessage, ProtocolError error) {
				ProtocolDataResult event = new ProtocolDataResult(CommandEvent.FAIL, CommandEvent.FAIL, errorMessage, null);
				event.setErrorType(error == null ? errorCode : error.getCode());
				subject.onNext(event);
			}
		});
	}

	public void release() {
		if (subscription != null) {
			subscription.unsubscribe();
			subscription = null;
		}
	}
}
