package com.zaltatro.ktv.android.match.helper;

/**
 * What the judge main page's canvass part tells the card and player delegates: the index of the
 * card on top, and whether a card that fails to play is swiped on by itself.
 */
public interface JudgeMainCanvassDelegate {

    /**
     * The index of the card on top, or -1 when no card is shown.
     */
    int getCurrentIndex();

    boolean shouldAutoSwipe();
}
