/*
 * Side menu of the main screen: each entry either switches the main content to one of four pages
 * or opens the new-order screen and closes the menu.
 */
package com.pelnemex.workshop.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnemex.workshop.BaseFragment;
import com.pelnemex.workshop.R;
import com.pelnemex.workshop.injector.Injector;
import com.pelnemex.workshop.injector.V;
import com.pelnemex.workshop.ui.AddOrderActivity;
import com.pelnemex.workshop.ui.MainActivity;

/**
 * 侧边菜单: each entry shows its screen in the main content and closes the menu.
 */
public class MenuFragment extends BaseFragment implements View.OnClickListener {
	@V
	private TextView menu_home, menu_buytime, menu_timehall, menu_mine, menu_addorder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_menu, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views are found under this fragment's own view by field name, so this can only run once
		// the view is inflated, as here in onViewCreated.
		Injector.getInstance().inject(getActivity(), this, view);
		menu_home.setOnClickListener(this);
		menu_buytime.setOnClickListener(this);
		menu_timehall.setOnClickListener(this);
		menu_mine.setOnClickListener(this);
		menu_addorder.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// This cast throws unless the fragment is attached to MainActivity.
		MainActivity main = (MainActivity) mSuperActivity;
		switch (v.getId()) {
		case R.id.menu_home:
			main.switchContent(0);
			break;
		case R.id.menu_buytime:
			main.switchContent(1);
			break;
		case R.id.menu_timehall:
			main.switchContent(2);
			break;
		case R.id.menu_mine:
			main.switchContent(3);
			break;
		case R.id.menu_addorder:
			main.startActivity(new Intent(main, AddOrderActivity.class), true);
			// The sliding menu's showContent hides the menu, so it is closed when the user comes
			// back from the new screen.
			main.showContent();
			break;
		default:
			break;
		}
	}
}
