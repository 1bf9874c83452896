/*
 * Matches a map when its "kanchangid" entry parses to the nonzero integer given at construction;
 * subclasses supply apply and onMatched.
 */
package com.zaltatro.ktv.android.app.rule;

import android.text.TextUtils;

import java.util.Map;

/**
 * <description>
 *   通用 KanchangIdRule
 *
 *
 */
public abstract class KanchangIdRule extends Rule {

    private int kanchangId;

    public KanchangIdRule(int kanchangId) {
        this.kanchangId = kanchangId;
    }

    @Override
    protected boolean matches(Map<String, String> map) {
        boolean result = false;
        if(map != null){
            String value = map.get("kanchangid");
            if (!TextUtils.isEmpty(value)) {
                int typeIntValue;
                try {
                    // Non-numeric or out-of-int-range text, such as "abc" or "99999999999", falls
                    // to 0, and 0 never matches, so a rule built with id 0 can never match.
                    typeIntValue = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    typeIntValue = 0;
                }
                if (typeIntValue != 0) {
                    if (kanchangId == typeIntValue) {
                        result = true;
                    }
                }
            }
        }

        return result;
    }


}
