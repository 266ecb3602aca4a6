/*
 * Lets the user publish a task: five text fields are checked, then posted to the backend with the
 * stored login token. onClick checks the fields in order, sends the user to login when no token is
 * stored, and warns when there is no network. submit shows the loading dialog and posts the
 * trimmed fields, and the callback closes the dialog and acts on the JSON answer.
 */
package com.pelnemex.workshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelnemex.workshop.API;
import com.pelnemex.workshop.BaseConstant;
import com.pelnemex.workshop.R;
import com.pelnemex.workshop.SuperActivity;
import com.pelnemex.workshop.injector.Injector;
import com.pelnemex.workshop.injector.V;
import com.pelnemex.workshop.utils.CommonUtils;
import com.pelnemex.workshop.utils.NewToast;
import com.pelnemex.workshop.utils.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间大厅,发布需求: a form for a new task, sent with the user's token.
 */
public class AddTaskActivity extends SuperActivity {
	@V
	private Button add_task_back;
	@V
	private EditText add_task_title, add_task_info, add_task_time, add_task_address,
			add_task_price;
	@V
	private TextView add_task_commit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_task);
		// Injection must follow setContentView, because it finds each field's view in the window
		// by the field's name.
		Injector.getInstance().inject(this);
		add_task_back.setOnClickListener(this);
		add_task_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_task_back:
			back();
			break;
		case R.id.add_task_commit:
			// The && chain stops at the first empty field, so only that field's toast shows.
			if (!invalidateText(add_task_title, R.string.toast_task_title)
					&& !invalidateText(add_task_info, R.string.toast_need)
					&& !invalidateText(add_task_time, R.string.toast_time)
					&& !invalidateText(add_task_address, R.string.toast_address)
					&& !invalidateText(add_task_price, R.string.toast_task_price)) {
				// isNull turns a null or blank token into an empty string, so both count as logged
				// out.
				if ("".equals(CommonUtils.isNull(PreferenceUtil.getString(this,
						BaseConstant.PREF_TOKE_STRING)))) {
					startActivity(new Intent(this, LoginActivity.class), true);
				} else if (!CommonUtils.isNetworkConnected(getApplicationContext())) {
					NewToast.makeText(getApplicationContext(), getResources().getString(R.string.M000));
				} else {
					submit();
				}
			}
			break;
		default:
			break;
		}
	}

	private void submit() {
		showDialog(null);
		RequestParams params = new RequestParams();
		params.addBodyParameter("TITLE", getText(add_task_title));
		params.addBodyParameter("NEED_INFO", getText(add_task_info));
		params.addBodyParameter("NEED_TIME", getText(add_task_time));
		params.addBodyParameter("NEED_ADDRESS", getText(add_task_address));
		params.addBodyParameter("PRICE", getText(add_task_price));
		params.addBodyParameter("token", PreferenceUtil.getString(this, BaseConstant.PREF_TOKE_STRING));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, API.add_task, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoadingDialog();
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							// The backend's message is shown whatever the outcome.
							NewToast.makeText(getApplicationContext(), object.optString("message"));
							// On success the form closes; when resCode is 1 the token was refused,
							// so login opens on top and this form stays open.
							if (object.getBoolean("success")) {
								back();
							} else if (1 == object.optInt("resCode")) {
								startActivity(new Intent(AddTaskActivity.this, LoginActivity.class), true);
							}
						} catch (JSONException e) {
							// An answer that is not JSON, or that has no success key, is only
							// logged; the dialog is already closed by then.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadingDialog();
						NewToast.makeText(getApplicationContext(), "fail" + msg);
					}
				});
	}
}
