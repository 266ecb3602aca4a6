/*
 * Static statement screen whose only interaction is the title-bar back button. onCreate sets the
 * layout, then init injects and wires that button.
 */
package com.pelnemex.workshop.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelnemex.workshop.R;
import com.pelnemex.workshop.SuperActivity;
import com.pelnemex.workshop.injector.Injector;
import com.pelnemex.workshop.injector.V;

public class ApplicationStatementActivity extends SuperActivity {
	@V
    private Button app_statement_titlebar_left_btn;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_statement);
        init();
    }

    private void init() {
    	Injector.getInstance().inject(this);
		// The activity itself is the listener, so onClick below receives the back-button tap.
		app_statement_titlebar_left_btn.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
			case R.id.app_statement_titlebar_left_btn:
				back();
				break;
			default:
				break;
		}
    }
}
