/*
 * Single-method callback that hands one MyMessage to its implementer through onTimeCountEnd.
 */
package com.torrenor.listener;

import com.torrenor.model.MyMessage;

public interface ChangeCharacterListener {

	void onTimeCountEnd(MyMessage message);
}
