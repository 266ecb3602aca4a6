/*
 * Personal center page of the main screen. Login state is judged from the stored token each time
 * it is needed. onResume shows the stored user name and face picture when the user is logged in,
 * or the click-to-login text otherwise, and a click on the face or the name opens login only while
 * logged out. The other entries each open their account screen, and the title bar's left button
 * opens the side menu.
 */
package com.pelnemex.workshop.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelnemex.workshop.BaseConstant;
import com.pelnemex.workshop.BaseFragment;
import com.pelnemex.workshop.R;
import com.pelnemex.workshop.injector.Injector;
import com.pelnemex.workshop.injector.V;
import com.pelnemex.workshop.ui.AboutUsActivity;
import com.pelnemex.workshop.ui.ApplicationStatementActivity;
import com.pelnemex.workshop.ui.FeedbackActivity;
import com.pelnemex.workshop.ui.LoginActivity;
import com.pelnemex.workshop.ui.ModifyPasswordActivity;
import com.pelnemex.workshop.ui.MyTaskListActivity;
import com.pelnemex.workshop.ui.OrderListActivity;
import com.pelnemex.workshop.utils.CommonUtils;
import com.pelnemex.workshop.utils.PreferenceUtil;
import com.pelnemex.workshop.view.CircularImageView;
import com.pelnemex.workshop.view.TabHeadView;

/**
 * 个人中心: the logged-in user's name and face, or a way to log in, and the account's screens.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
	@V
	private TabHeadView mine_title;
	@V
	private CircularImageView mine_face;
	@V
	private TextView mine_name, mine_orders, mine_tasks, mine_password, mine_feedback, mine_about,
			mine_statement;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mine, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The fields are found under this fragment's view by their names, so listeners can only be
		// set after this call.
		Injector.getInstance().inject(getActivity(), this, view);
		mine_title.getLeftButton().setBackgroundResource(R.drawable.btn_title_left_bg_selector);
		mine_title.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSuperActivity.menu.showMenu();
			}
		});
		// All eight entries share this fragment's onClick, which tells them apart by view id.
		for (View entry : new View[] { mine_face, mine_name, mine_orders, mine_tasks, mine_password,
				mine_feedback, mine_about, mine_statement }) {
			entry.setOnClickListener(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the login screen refreshes the name and the
		// face.
		if (isLoggedIn()) {
			mine_name.setText(PreferenceUtil.getString(getActivity(), BaseConstant.PREF_USERNAME_STRING));
			String face = PreferenceUtil.getString(getActivity(), BaseConstant.PREF_USER_FACE_IMAGE);
			// A blank stored face leaves the current image as it is.
			if (!CommonUtils.isNull_nie(face)) {
				ImageLoader.getInstance().displayImage(face, mine_face, mSuperActivity.getDisplayOption());
			}
		} else {
			// Only the name is reset here; the face view is not touched.
			mine_name.setText(R.string.click_login);
		}
	}

	private boolean isLoggedIn() {
		return !CommonUtils.isNull_nie(PreferenceUtil.getString(getActivity(), BaseConstant.PREF_TOKE_STRING));
	}

	@Override
	public void onClick(View v) {
		// Stays null when nothing should open, as for a click on the face or name while logged in.
		Intent in = null;
		switch (v.getId()) {
		case R.id.mine_face:
		case R.id.mine_name:
			if (!isLoggedIn()) {
				in = new Intent(getActivity(), LoginActivity.class);
			}
			break;
		case R.id.mine_orders:
			in = new Intent(getActivity(), OrderListActivity.class);
			in.putExtra("status", "process");
			break;
		case R.id.mine_tasks:
			in = new Intent(getActivity(), MyTaskListActivity.class);
			break;
		case R.id.mine_password:
			in = new Intent(getActivity(), ModifyPasswordActivity.class);
			break;
		case R.id.mine_feedback:
			in = new Intent(getActivity(), FeedbackActivity.class);
			break;
		case R.id.mine_about:
			in = new Intent(getActivity(), AboutUsActivity.class);
			break;
		case R.id.mine_statement:
			in = new Intent(getActivity(), ApplicationStatementActivity.class);
			break;
		default:
			break;
		}
		if (in != null) {
			// Each screen opens through the base screen's helper, so it slides in.
			mSuperActivity.startActivity(in, true);
		}
	}
}
