package com.zaltatro.ktv.android.app.logic;

/**
 * Parameters of a link that name what the link is about and which page of it was shown; a handled
 * link reports them (see {@link com.zaltatro.ktv.android.app.handler.BaseRuleHandler}).
 */
public class RuleParamKeys {
	public static final String keyObjectId = "objectid";
	public static final String keyObjectType = "objecttype";
	public static final String keyPageIndex = "pageindex";
	public static final String keyPageSize = "pagesize";
}
