package com.zaltatro.ktv.android.app.scheme;

/**
 * Parameters of a scheme link that carry a submission to send once the user is signed in (see
 * {@link com.zaltatro.ktv.android.app.handler.BaseHandler}).
 */
public class ParamKeys {
	public static final String USERID = "userid";
	public static final String USERSIGN = "usersign";
	public static final String MEDIA = "media";
	public static final String MODULE = "module";
}
