package com.zaltatro.ktv.android.common.constant;

import com.zaltatro.common.config.ConfigKey;

/**
 * Config entries of the upload protocols.
 */
public class ProtocolKeys {

	public static final ConfigKey UPLOAD_PATH = new ConfigKey("ktv.protocol.upload_path");
}
