// Stand-in for the X5 web engine's script dialog answer (the X5 engine is not part of this project).
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
	void confirm();

	void cancel();
}
