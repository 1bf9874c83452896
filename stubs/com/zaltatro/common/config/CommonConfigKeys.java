// Stand-in for the host app's CommonConfigKeys (the host app is not part of this project).
package com.zaltatro.common.config;

public class CommonConfigKeys {

	public static final com.zaltatro.common.config.ConfigKey ACCOUNT_APP_ID = new com.zaltatro.common.config.ConfigKey("ACCOUNT_APP_ID");

	public static final com.zaltatro.common.config.ConfigKey ACCOUNT_APP_KEY = new com.zaltatro.common.config.ConfigKey("ACCOUNT_APP_KEY");

	public static final com.zaltatro.common.config.ConfigKey ACCOUNT_ENCRYPT_KEY = new com.zaltatro.common.config.ConfigKey("ACCOUNT_ENCRYPT_KEY");

	public static final com.zaltatro.common.config.ConfigKey APP_ID = new com.zaltatro.common.config.ConfigKey("APP_ID");

	public static final com.zaltatro.common.config.ConfigKey PARAM_ENCRYPT_KEY = new com.zaltatro.common.config.ConfigKey("PARAM_ENCRYPT_KEY");

	public static final com.zaltatro.common.config.ConfigKey RELEASE_APP_ID = new com.zaltatro.common.config.ConfigKey("RELEASE_APP_ID");

	public static final com.zaltatro.common.config.ConfigKey RELEASE_APP_KEY = new com.zaltatro.common.config.ConfigKey("RELEASE_APP_KEY");

	public static final com.zaltatro.common.config.ConfigKey ktvUploadUrl = new com.zaltatro.common.config.ConfigKey("ktvUploadUrl");
}
