package com.zaltatro.ktv.android.app.rule;

import java.util.ArrayList;
import java.util.Map;

/**
 * <description>
 * 规则分发器
 *
 * 
 */
public class RuleDispatcher {

    /**
     * Registration order is priority order, because dispatch stops at the first rule that handles
     * the map.
     */
    private ArrayList<Rule> rules = new ArrayList<Rule>();
    /**
     * Shared by every subclass. Each subclass's getInstance replaces it when it holds another
     * dispatcher type.
     */
    static RuleDispatcher instance;

    /**
     * Null or empty maps are ignored. Otherwise rules are tried in registration order, and at most
     * one of them handles the map; answers whether one did.
     */
    public boolean dispatch(Map map) {
        if (map == null || map.size() == 0) {
            return false;
        }
        for (Rule rule : rules) {
            boolean handled = rule.handle(map);
            if (handled) {
                return true;
            }
        }
        return false;
    }

    public void register(Rule rule) {
        rules.add(rule);
    }
}
