package com.zaltatro.ktv.module;

/**
 * A gift sender the host is handed for one target (SendGiftController).
 */
public abstract class KtvSendGift {
}
