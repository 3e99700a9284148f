// Stand-in for the WeChat pay result screen (the pay SDK and WeChat are not to be had): every purchase answers unpaid.
package com.torrenor.chatActivty.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Opened with the goods to buy (goodsId, sellerId); tells the user the payment did not go through and
 * finishes with RESULT_CANCELED.
 */
public class WXPayEntryActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show();
		setResult(RESULT_CANCELED);
		finish();
	}
}
