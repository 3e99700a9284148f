// Stand-in for the old Qiniu Android SDK's upload callback (not served): hears an upload's progress and end.
package com.qiniu.auth;

import org.json.JSONObject;

public abstract class JSONObjectRet {

	public abstract void onSuccess(JSONObject obj);

	public abstract void onFailure(Exception ex);

	public void onProcess(long current, long total) {
	}
}
