/*
 * About screen that shows the app's version name and closes on the title-bar back button. onCreate
 * sets the layout, then init injects the annotated views and wires them.
 */
package com.pelnemex.workshop.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnemex.workshop.R;
import com.pelnemex.workshop.SuperActivity;
import com.pelnemex.workshop.injector.Injector;
import com.pelnemex.workshop.injector.V;
import com.pelnemex.workshop.utils.CommonUtils;

public class AboutUsActivity extends SuperActivity {
	@V
	private Button about_titlebar_left_btn;
	@V
	private TextView about_version_text, about_text;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        init();
    }

    private void init() {
    	// The annotated fields are used on the next lines, so injection must happen first; an
    	// unfilled field would throw there.
    	Injector.getInstance().inject(this);
		about_version_text.setText("时间工坊  版本" + CommonUtils.getVersionName(getApplicationContext()));
		about_titlebar_left_btn.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
    	// Only the back button is registered with this listener, so every other id falls to the
    	// empty default.
    	switch (v.getId()) {
			case R.id.about_titlebar_left_btn:
				back();
				break;
			default:
				break;
		}
    }
}
