/*
 * An immutable comment made of its text and a type, TYPE_SELF or TYPE_OPPOSITE, which
 * ScreenBulletDrawable uses to pick the coloured prefix.
 */
package com.zaltatro.ktv.android.pk.comment.bullet;

public class CommentMessage {
    public static final int TYPE_SELF = 1,
            TYPE_OPPOSITE = 2;

    public final String text;
    public final int type;

    public CommentMessage(String text, int type) {
        this.text = text;
        this.type = type;
    }
}
