package com.zaltatro.ktv.android.song.entity;

/**
 * The common face of every opus the global player can queue: id, name, hash and the author's
 * id, name and head image.
 */
public interface KtvGenericOpus {

	long getKtvOpusId();

	int getKtvOpusAuthorId();

	String getKtvOpusName();

	String getKtvOpusAuthorName();

	String getKtvOpusHash();

	String getKtvOpusAuthorHeadUrl();
}
