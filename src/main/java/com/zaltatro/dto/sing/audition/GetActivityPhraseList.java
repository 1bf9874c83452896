/*
 * Wraps an ArrayList of ActivityPhrase entries; it is null until set and returned without copying.
 */
package com.zaltatro.dto.sing.audition;

import java.util.ArrayList;

public class GetActivityPhraseList {

    private ArrayList<ActivityPhrase> phraseList;

    public ArrayList<ActivityPhrase> getPhraseList() {
        return phraseList;
    }

    public void setPhraseList(ArrayList<ActivityPhrase> phraseList) {
        this.phraseList = phraseList;
    }
}
