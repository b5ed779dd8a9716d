/*
 * Checks two screens against a fresh test API server per test. RechargeableActivity's submit is
 * tapped first with the amount 50 and then with an empty amount, and only the empty submit may
 * raise a toast. RefundActivity must be showing a ProgressDialog as soon as it is set up. Its
 * detailClickListener is called directly with a View whose tag is an OrderListInfo. This shows
 * that the listener reads the order from the clicked view's tag and starts MeOrderDetailActivity
 * with it under orderInfo.
 */
package com.dorbedor.niulailetv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.TestSupport;
import com.dorbedor.niulailetv.entity.OrderListInfo;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Recharge refuses an empty amount; refund shows its loading dialog and opens a row's order detail. */
@RunWith(RobolectricTestRunner.class)
public class RechargeAndRefundTest {
	private ApiServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void rechargeAsksForAnAmountOnlyWhenEmpty() {
		RechargeableActivity recharge = Robolectric.setupActivity(RechargeableActivity.class);
		EditText amount = recharge.findViewById(R.id.edt_money);
		amount.setText("50");
		recharge.findViewById(R.id.chongzhi_submit).performClick();
		// The toast count is checked before the empty submit, so zero proves that a non-empty
		// amount passes the check without any message.
		assertEquals(0, ShadowToast.shownToastCount());
		amount.setText("");
		recharge.findViewById(R.id.chongzhi_submit).performClick();
		assertEquals("请输入你要充值的金额", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refundShowsLoadingAndOpensOrderDetail() {
		RefundActivity refund = Robolectric.setupActivity(RefundActivity.class);
		Dialog loading = ShadowDialog.getLatestDialog();
		// The dialog is the latest one shown right after setup, so the screen must open it while
		// it loads.
		assertTrue(loading instanceof ProgressDialog && loading.isShowing());

		OrderListInfo order = new OrderListInfo();
		order.id = "1002";
		View row = new View(refund);
		row.setTag(order);
		refund.detailClickListener.onClick(row);
		Intent detail = shadowOf(refund).getNextStartedActivity();
		assertEquals(MeOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1002", ((OrderListInfo) detail.getSerializableExtra("orderInfo")).id);
	}
}
