/*
 * Builds the room-side dispatcher, whose constructor registers a fixed chain of route handlers;
 * getInstance shares the static instance field with other EventDispatcher subclasses.
 */
package com.zaltatro.ktv.android.app.dispatch;

import com.zaltatro.ktv.android.app.route.AuditionMainRoute;
import com.zaltatro.ktv.android.app.route.AuditionRadioRoute;
import com.zaltatro.ktv.android.app.route.AuditionRankRoute;
import com.zaltatro.ktv.android.app.route.AuthorInfoRoute;
import com.zaltatro.ktv.android.app.route.BlankRoute;
import com.zaltatro.ktv.android.app.route.ClueCardRoute;
import com.zaltatro.ktv.android.app.route.DefaultRoute;
import com.zaltatro.ktv.android.app.route.EmptyRoute;
import com.zaltatro.ktv.android.app.route.KanchangIdRoute;
import com.zaltatro.ktv.android.app.route.LiveAnchorRoute;
import com.zaltatro.ktv.android.app.route.MatchAuditionRoute;
import com.zaltatro.ktv.android.app.route.MyPropertyRoute;
import com.zaltatro.ktv.android.app.route.NullRoute;
import com.zaltatro.ktv.android.app.route.ParamRoute;
import com.zaltatro.ktv.android.app.route.PlayOpusRoute;
import com.zaltatro.ktv.android.app.route.RecordRoute;
import com.zaltatro.ktv.android.app.route.StubRoute;
import com.zaltatro.ktv.android.app.route.SubPageRoute;

public class RoomEventDispatcher extends EventDispatcher {

    /**
     * The shared instance is replaced whenever it is absent or another subclass, so alternating
     * calls with UserEventDispatcher.getInstance rebuild a fresh dispatcher, with new handler
     * objects, each time.
     */
    public static EventDispatcher getInstance() {
        if (instance == null || !(instance instanceof RoomEventDispatcher))
        {
            instance = new RoomEventDispatcher();
        }
        return instance;
    }

    /**
     * Registration order is dispatch order: a query is offered to SubPageRoute first and reaches
     * DefaultRoute only after all seventeen routes before it decline. The constructor is public,
     * so instances made directly bypass the shared one.
     */
    public RoomEventDispatcher() {
        register(new SubPageRoute());
        register(new PlayOpusRoute());
        register(new RecordRoute());
        register(new NullRoute());
        register(new ParamRoute());
        register(new EmptyRoute());
        register(new KanchangIdRoute());
        register(new StubRoute());
        register(new BlankRoute());
        register(new LiveAnchorRoute());
        register(new AuthorInfoRoute());
        register(new ClueCardRoute());
        register(new AuditionRadioRoute());
        register(new AuditionMainRoute());
        register(new AuditionRankRoute());
        register(new MatchAuditionRoute());
        register(new MyPropertyRoute());
        register(new DefaultRoute());
    }
}
