package com.zaltatro.ktv.player;

/**
 * Base of the module's player service implementations (PlayersManager). It carries the calls of
 * {@link com.zaltatro.ktv.module.PlayerServiceBase}, the form the host app is handed.
 */
public abstract class PlayerServiceBase implements com.zaltatro.ktv.module.PlayerServiceBase {
}
