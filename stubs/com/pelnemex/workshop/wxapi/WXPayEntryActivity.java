/*
 * Stand-in for the payment screen that the order and task screens start by name with a charge
 * (a billing service, which is not rebuilt here). It takes the charge and answers at once that
 * nothing was paid: RESULT_OK with pay_result "fail".
 */
package com.pelnemex.workshop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent answer = new Intent();
		answer.putExtra("pay_result", "fail");
		answer.putExtra("error_msg", "未支付");
		answer.putExtra("extra_msg", "");
		setResult(RESULT_OK, answer);
		finish();
	}
}
