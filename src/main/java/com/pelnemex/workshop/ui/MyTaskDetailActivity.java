/*
 * Shows one of the user's published tasks, fetched by the ID passed in the starting intent. init
 * injects the views, reads the "ID" extra and starts the request. A successful response is parsed
 * into a TimeHallDetail, which setData copies into six text views. If the server reports failure,
 * its message is shown as a toast.
 */
package com.pelnemex.workshop.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelnemex.workshop.App;
import com.pelnemex.workshop.API;
import com.pelnemex.workshop.R;
import com.pelnemex.workshop.SuperActivity;
import com.pelnemex.workshop.bean.BaseResponse;
import com.pelnemex.workshop.bean.TimeHallDetail;
import com.pelnemex.workshop.injector.Injector;
import com.pelnemex.workshop.injector.V;
import com.pelnemex.workshop.utils.NewToast;
import com.pelnemex.workshop.view.CircularImageView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 个人中心,我的发布-任务
 */
public class MyTaskDetailActivity extends SuperActivity{
	
	@V
	Button task_datail_titlebar_left_btn;
	
	@V
	CircularImageView task_datail_face;
	
	@V
    ImageView item_task_datail_image;
	
	private String mTaskId;
	@V
	TextView task_detail_content_time;
	@V
	TextView task_detail_content_address;
	@V
	TextView task_detail_time;
	@V
	TextView task_detail_title;
	@V
	TextView task_detail_username;
	@V
	TextView task_detail_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_task_detail);
		
		init();
	}

	private void init() {
		
		Injector.getInstance().inject(this);
		
		// Read before getData, which sends this value as the request's ID parameter.
		mTaskId = getIntent().getStringExtra("ID");
		
		// The request is asynchronous, so the listener below is attached before any reply arrives.
		getData();
		
		task_datail_titlebar_left_btn.setOnClickListener(this);
	}
	
	private void getData(){
		
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        
        params.put("ID", mTaskId);
 
        fh.post(API.task_detail, params,
                new AjaxCallBack<Object>() {

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                            String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // A network failure is only logged; the screen stays with its text views
                        // unset.
                        App.showLog("strMsg==" + strMsg);

                        
                    }

                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        // The raw body is reached through t.toString() and parsed from that text.
                        App.showLog("t==" + t.toString());
                        Gson gson = new Gson();
                        mResponse = gson.fromJson(t.toString(), Response.class);
                        if(mResponse.isSuccess()){
                        	// setData reads mTimeHallDetail, so it must be assigned first.
                        	mTimeHallDetail = mResponse.getResult();
                        	setData();
                        }else{
                        	NewToast.makeText(getApplicationContext(), mResponse.getMessage());
                        }
                    }

                });
	}

    private Response mResponse;
    private TimeHallDetail mTimeHallDetail;
    /**
     * Subclassing fixes the type argument so Gson can build TimeHallDetail as the result.
     */
    private class Response extends BaseResponse<TimeHallDetail>{
    }
    
	/**
	 * Copies the username, creation time, title, need info, need time and need address into their
	 * views.
	 */
	private void setData(){
		
		task_detail_username.setText(mTimeHallDetail.getUSERNAME());
		task_detail_time.setText(mTimeHallDetail.getC_TIME());
		task_detail_title.setText(mTimeHallDetail.getTITLE());
		task_detail_content.setText(mTimeHallDetail.getNEED_INFO());
		task_detail_content_time.setText(mTimeHallDetail.getNEED_TIME());
		task_detail_content_address.setText(mTimeHallDetail.getNEED_ADDRESS());
		
	}
	
	/**
	 * Only the title-bar back button is handled here; other clicks are ignored and not passed to
	 * the base class.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.task_datail_titlebar_left_btn:
			this.back();
			break;

		}
	}

}
