// Stand-in for the host app's RecordSoLoader (the host app is not part of this project).
package com.zaltatro.common.utils.audio;

public class RecordSoLoader {
}
