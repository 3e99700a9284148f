/*
 * Opens the goods list screen with a title extra and waits until it shows the first type's goods.
 * It then clicks the last goods row and opens the payment activity with the intent the shop
 * started. The payment screen must toast that payment is not complete, finish itself and return
 * RESULT_CANCELED. Opening screens, waiting, reading row texts and finding started intents all go
 * through static helpers of the ContactsScreens rule.
 */
package com.torrenor.activity.payment;

import static com.torrenor.activity.contacts.ContactsScreens.open;
import static com.torrenor.activity.contacts.ContactsScreens.rows;
import static com.torrenor.activity.contacts.ContactsScreens.started;
import static com.torrenor.activity.contacts.ContactsScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.torrenor.AppUnderTest;
import com.torrenor.R;
import com.torrenor.activity.contacts.ContactsScreens;
import com.torrenor.chatActivty.wxapi.WXPayEntryActivity;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The shop: the goods of the first type listed, and buying one answers unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class GoodsListTest {

	@Rule
	public final ContactsScreens screens = new ContactsScreens();

	@Test
	public void theGoodsOfATypeAreListedAndAPurchaseStaysUnpaid() {
		Intent intent = new Intent();
		intent.putExtra("title", "商城");
		GoodsListByTypeActivity shop = open(GoodsListByTypeActivity.class, intent);
		// Because && short-circuits, rows is never called while the list view is still missing.
		until(() -> shop.findViewById(R.id.lv_goods_list) != null
				&& rows(shop.findViewById(R.id.lv_goods_list)).contains("商品1_分类1"));

		ListView list = ((PullToRefreshListView) shop.findViewById(R.id.lv_goods_list)).getRefreshableView();
		// the last goods row (between the list's header and footer) is the one paid for
		int last = list.getAdapter().getCount() - 2;
		assertTrue(ContactsScreens.texts(list.getAdapter().getView(last, null, list)).contains("商品19_分类1"));
		// The click passes the position as both the position and the id, and passes no row view.
		list.performItemClick(null, last, last);
		// started hands back the intent the shop launched for the payment activity. Opening that
		// same intent runs the payment screen as the shop asked for it.
		Intent pay = started(shop, WXPayEntryActivity.class);
		WXPayEntryActivity payment = open(WXPayEntryActivity.class, pay);
		// The unpaid answer is checked three ways: the toast text, the activity finishing and the
		// result code it sets.
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertTrue(payment.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
	}
}
