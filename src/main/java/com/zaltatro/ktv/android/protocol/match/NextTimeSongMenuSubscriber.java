/*
 * Receives the parser's single emission on the main thread and turns it into one handler call. A
 * NextTimeSongMenuList goes to onSuccess. Anything else, including null or an error string, goes
 * to onFail with code -15 and an error kind chosen by fromCache.
 */
package com.zaltatro.ktv.android.protocol.match;

import com.zaltatro.dto.sing.match.NextTimeSongMenuList;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

class NextTimeSongMenuSubscriber extends rx.Subscriber<Object> {

    final NextTimeSongMenuResponseHandler handler;
    final boolean fromCache;

    NextTimeSongMenuSubscriber(NextTimeSongMenuResponseHandler handler, boolean fromCache) {
        super();
        this.handler = handler;
        this.fromCache = fromCache;
    }


	/**
	 * Nothing is done here because the single onNext has already delivered the result.
	 */
	@Override
	public void onCompleted() {
		
	}

	/**
	 * Reached when the observable fails outside the parser's try block; it reports -15 with a null
	 * message.
	 */
	@Override
	public void onError(Throwable e) {
		final ProtocolError error;
        if (this.fromCache)
        {
            error = ProtocolError.CACHE;
        }
        else
        {
            error = ProtocolError.SERVER_ERROR;
        }
        this.handler.onFail(-15, null, error);
	}


	@Override
	public void onNext(Object obj) {
		if (obj == null || !(obj instanceof NextTimeSongMenuList))
        {
			// For example, a Gson failure message gives "parseContent err: <message>", and a null
			// item gives "parseContent err: null".
			String msg = "parseContent err: " + obj;
            final ProtocolError error;
            if (this.fromCache)
            {
                error = ProtocolError.CACHE;
            }
            else
            {
                error = ProtocolError.SERVER_ERROR;
            }
            this.handler.onFail(-15, msg, error);
        }
        else
        {
        	handler.onSuccess((NextTimeSongMenuList)obj, this.fromCache);
        }
		
	}
}
