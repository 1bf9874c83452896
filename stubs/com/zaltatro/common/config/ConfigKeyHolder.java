// Stand-in for the host app's ConfigKeyHolder (the host app is not part of this project).
package com.zaltatro.common.config;

public interface ConfigKeyHolder {
}
