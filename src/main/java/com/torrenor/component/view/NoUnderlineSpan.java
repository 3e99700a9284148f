/*
 * Keeps span text drawn without an underline by clearing the paint's underline flag.
 */
package com.torrenor.component.view;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class NoUnderlineSpan extends UnderlineSpan {
	
	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false);
	}

}
