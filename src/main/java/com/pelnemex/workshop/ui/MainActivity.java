/*
 * Hosts the app's main screen as a sliding menu, with MenuFragment behind and one of four content
 * fragments in front. setView builds the fragments and the menu and shows the home fragment.
 * switchContent swaps the front fragment and then closes the menu. On creation an update check is
 * started through UmengUpdateAgent. The back key pops the fragment back stack, or exits the app on
 * a quick second press.
 */
package com.pelnemex.workshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.pelnemex.workshop.ExitManager;
import com.pelnemex.workshop.R;
import com.pelnemex.workshop.SuperActivity;
import com.pelnemex.workshop.injector.Injector;
import com.pelnemex.workshop.injector.V;
import com.pelnemex.workshop.ui.fragment.BuyTimeFragment;
import com.pelnemex.workshop.ui.fragment.HeadFragment;
import com.pelnemex.workshop.ui.fragment.MenuFragment;
import com.pelnemex.workshop.ui.fragment.MineFragment;
import com.pelnemex.workshop.ui.fragment.TimeHallFragment;
import com.pelnemex.workshop.utils.CommonUtils;
import com.pelnemex.workshop.utils.NewToast;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends SuperActivity{

	public View rootView;  
    private MenuFragment menuFragment; 
    private HeadFragment headFragment;
    private MineFragment myFragment;
    private BuyTimeFragment workShopFragment;
    private TimeHallFragment timeHallFragment;
    
    @V
    private ImageView img_shadow;  
    
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_slidingmenu );
		setView();
		
		// setUpdateOnlyWifi(false) lets the update check run on any network; update(this) starts
		// the check.
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.setUpdateOnlyWifi( false);
		UmengUpdateAgent.update( this );
		UmengUpdateAgent.setUpdateCheckConfig( false );
	}

	

	private void setView()
	{
		Injector.getInstance().inject(this);
		
		// Each fragment is created only if its field is still null, so one instance per fragment
		// serves every later switch.
		if( headFragment == null )
		{
			headFragment = new HeadFragment();
		}
		if ( workShopFragment == null )
		{
			workShopFragment = new BuyTimeFragment();
		}
		if( myFragment == null )
		{
			myFragment = new MineFragment();
		}
		if( menuFragment == null )
		{
			menuFragment = new MenuFragment();
		}
		if( timeHallFragment == null )
		{
			timeHallFragment = new TimeHallFragment();
		}
		
		// menu is a field inherited from the base class; these calls set its mode, behind width,
		// shadow and touch mode.
		menu = getSlidingMenu();
		menu.setMode( 0 );
		menu.setBehindWidthRes( R.dimen.width_30_80 );
		menu.setShadowDrawable( R.drawable.shadow );
		/** 设置阴影的宽度* */
		menu.setShadowWidth( 10 );
		menu.setTouchModeAbove( 2 );

		setBehindContentView( R.layout.slidingmenu );
		// The menu fragment is added to the behind view and the home fragment fills the content,
		// both in one transaction.
		getSupportFragmentManager().beginTransaction().add(R.id.menu_frame, menuFragment).replace(R.id.basecontent, headFragment).commit();
		
	}
	
	/** Shows a side menu screen in the content: 0 home, 1 buy time, 2 time hall, 3 personal center. */
	public void switchContent(int index)
	{
		// The index picks from this array: 0 home, 1 buy time, 2 time hall, 3 personal center. Any
		// other value throws ArrayIndexOutOfBoundsException.
		Fragment[] fragments = { headFragment, workShopFragment, timeHallFragment, myFragment };
		// replace is not added to the back stack, so switching screens leaves the back-key count
		// in onKeyDown unchanged.
		getSupportFragmentManager().beginTransaction().replace(R.id.basecontent, fragments[index]).commit();
		showContent();
	}

	@Override
	public void showContent()
	{
		// The menu is closed after a 50 ms delay, and only if it is showing; otherwise nothing
		// happens.
		if( menu.isMenuShowing() )
		{
			new Handler().postDelayed( new Runnable() {

				@Override
				public void run() {	
					menu.toggle( false );
				}
			}, 50);
		}
	}
	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate( R.menu.main, menu );
		return true;
	}
	/** 连续按两次返回键退出程序* */
	@Override
	public boolean onKeyDown( int keyCode , KeyEvent event )
	{
		// true consumes the event; it is overwritten only for keys this method does not handle.
		boolean result = true;
		if( keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0 )
		{
			// With nothing on the back stack, back means exit; otherwise one fragment entry is
			// popped and the app stays open.
			if ( getSupportFragmentManager().getBackStackEntryCount() == 0 )
			{
			// The app exits when isFastDoubleClick(3600) reports a repeat press. Otherwise a hint
			// toast is shown and the next press decides.
			if( CommonUtils.isFastDoubleClick( 3600 ) )
			{
				ExitManager.getInstance().exit();
			}
			else
			{
				NewToast.makeText( context,R.string.Class305 );

			}
			}
			else
			{
				getSupportFragmentManager().popBackStack();
			}
		}
		else
		{
			// Other keys, and repeated back events from a held key, fall through to the base
			// class.
			result = super.onKeyDown( keyCode , event );
		}


		return result;
	}
	
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

    }
	
}
