/*
 * Builds the user-side dispatcher from a fixed chain of numbered event handlers, reached only
 * through getInstance because the constructor is private.
 */
package com.zaltatro.ktv.android.app.dispatch;

import com.zaltatro.ktv.android.app.event.UserEventHandler01;
import com.zaltatro.ktv.android.app.event.UserEventHandler02;
import com.zaltatro.ktv.android.app.event.UserEventHandler03;
import com.zaltatro.ktv.android.app.event.UserEventHandler04;
import com.zaltatro.ktv.android.app.event.UserEventHandler05;
import com.zaltatro.ktv.android.app.event.UserEventHandler06;
import com.zaltatro.ktv.android.app.event.UserEventHandler07;
import com.zaltatro.ktv.android.app.event.UserEventHandler08;
import com.zaltatro.ktv.android.app.event.UserEventHandler09;
import com.zaltatro.ktv.android.app.event.UserEventHandler10;
import com.zaltatro.ktv.android.app.event.UserEventHandler11;
import com.zaltatro.ktv.android.app.event.UserEventHandler12;
import com.zaltatro.ktv.android.app.event.UserEventHandler13;
import com.zaltatro.ktv.android.app.event.UserEventHandler14;
import com.zaltatro.ktv.android.app.event.UserEventHandler15;
import com.zaltatro.ktv.android.app.event.UserEventHandler16;
import com.zaltatro.ktv.android.app.event.UserEventHandler17;
import com.zaltatro.ktv.android.app.event.UserEventHandler18;
import com.zaltatro.ktv.android.app.event.UserEventHandler19;
import com.zaltatro.ktv.android.app.event.UserEventHandler20;

public class UserEventDispatcher extends EventDispatcher {

    /**
     * Shares the static instance with RoomEventDispatcher: if the field holds the other subclass
     * or nothing, a new UserEventDispatcher with new handler objects replaces it, so handler state
     * does not survive a switch.
     */
    public static EventDispatcher getInstance() {
        if (instance == null || !(instance instanceof UserEventDispatcher))
        {
            instance = new UserEventDispatcher();
        }
        return instance;
    }

    /**
     * Order decides which handler wins, since dispatch stops at the first acceptance; the sequence
     * is not numeric, with UserEventHandler12 asked first and UserEventHandler05 last.
     */
    private UserEventDispatcher() {
        register(new UserEventHandler12());
        register(new UserEventHandler13());
        register(new UserEventHandler01());
        register(new UserEventHandler16());
        register(new UserEventHandler10());
        register(new UserEventHandler08());
        register(new UserEventHandler06());
        register(new UserEventHandler17());
        register(new UserEventHandler07());
        register(new UserEventHandler02());
        register(new UserEventHandler03());
        register(new UserEventHandler18());
        register(new UserEventHandler19());
        register(new UserEventHandler20());
        register(new UserEventHandler09());
        register(new UserEventHandler04());
        register(new UserEventHandler11());
        register(new UserEventHandler14());
        register(new UserEventHandler15());
        // UserEventHandler11 and UserEventHandler14 are each registered a second time as separate
        // objects, which are asked only after every earlier handler, including their first copies,
        // has declined.
        register(new UserEventHandler11());
        register(new UserEventHandler14());
        register(new UserEventHandler05());
    }
}
