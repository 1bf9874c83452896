/*
 * Phrase modes, each with a count from getSentenceCount: 0 for the default mode, 2, 4 or 6 for the
 * fixed modes, and 100 for the custom mode.
 */
package com.zaltatro.ktv.android.record.entity;

/**
 * 乐句模式
 */
public enum SentenceMode {
    MODE_DEFAULT_SENTENCE(0), MODE_TWO_SENTENCE(2), MODE_FOUR_SENTENCE(4), MODE_SIX_SENTENCE(6), MODE_CUSTOM_SENTENCE(100);

    private int sentenceCount;

    private SentenceMode(int count) {
        this.sentenceCount = count;
    }

    public int getSentenceCount() {
        return sentenceCount;
    }
}
