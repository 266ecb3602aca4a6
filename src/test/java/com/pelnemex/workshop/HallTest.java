/*
 * Exercises the task hall, task detail, my-tasks and personal-centre screens against the backend
 * held by ScreenCase. The counts rest on the backend's seeded data: the hall starts with 7 tasks,
 * and the first page of the hall list holds 20 rows. pull(list, true) is a pull-down that reloads
 * from the first page. pull(list, false) is a pull-up for the next page, as the row counts after
 * each pull show. Tests that post or take tasks check backend.tasks() afterwards rather than
 * relying on the toast alone.
 */
package com.pelnemex.workshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelnemex.workshop.adapter.TimeHallAdapter;
import com.pelnemex.workshop.bean.TimeHallList;
import com.pelnemex.workshop.ui.AboutUsActivity;
import com.pelnemex.workshop.ui.AddTaskActivity;
import com.pelnemex.workshop.ui.ApplicationStatementActivity;
import com.pelnemex.workshop.ui.FeedbackActivity;
import com.pelnemex.workshop.ui.LoginActivity;
import com.pelnemex.workshop.ui.MainActivity;
import com.pelnemex.workshop.ui.ModifyPasswordActivity;
import com.pelnemex.workshop.ui.MyTaskDetailActivity;
import com.pelnemex.workshop.ui.MyTaskListActivity;
import com.pelnemex.workshop.ui.OrderListActivity;
import com.pelnemex.workshop.ui.TimeHallDetailActivity;
import com.pelnemex.workshop.view.TabHeadView;
import com.pelnemex.workshop.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class HallTest extends ScreenCase {

	private static MainActivity hall() {
		// Opens MainActivity and switches to the hall through its side-menu entry. The hall list
		// exists only after that click, hence the wait for it.
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.menu_timehall);
		waitFor(() -> main.findViewById(R.id.time_hall_list) != null);
		return main;
	}

	private static TimeHallDetailActivity detail(String id) {
		// The detail screen takes the task id as the string extra ID. The wait ends once the
		// description view has text, meaning the task has loaded.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), TimeHallDetailActivity.class).putExtra("ID", id);
		TimeHallDetailActivity detail = start(TimeHallDetailActivity.class, in);
		waitFor(() -> text(detail, R.id.context).length() > 0);
		return detail;
	}

	/** The hall with 22 tasks, its first page of 20 shown. */
	private static MainActivity hallOfTwoPages() throws Exception {
		String token = loggedIn();
		// With the 7 seeded tasks, 15 more make 22: one full page of 20 and a second page of 2.
		for (int i = 0; i < 15; i++) {
			post("/tm/api/need/add", "TITLE", "任务" + i, "PRICE", "10", "token", token);
		}
		MainActivity main = hall();
		waitFor(() -> rows((PullToRefreshListView) main.findViewById(R.id.time_hall_list)) == 20);
		return main;
	}

	@Test
	public void theHallPagesOnAndRefreshesFromTheFirstPage() throws Exception {
		MainActivity main = hallOfTwoPages();
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.time_hall_list);
		// The pull-up asks for page 2 and appends its 2 rows (20 to 22); the pull-down then
		// reloads page 1 and drops back to 20.
		pull(list, false);
		waitFor(() -> rows(list) == 22);
		pull(list, true);
		waitFor(() -> rows(list) == 20);
		// The first row opens ID 22, the highest of the 22 tasks, so the hall lists the newest
		// first.
		list.getRefreshableView().performItemClick(null, 1, 1);
		assertEquals("22", started(main, TimeHallDetailActivity.class).getStringExtra("ID"));
	}

	@Test
	public void aFailedOrOfflinePullStopsSpinningAndTheNextPullUpAsksForTheSamePage() throws Exception {
		MainActivity main = hallOfTwoPages();
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.time_hall_list);
		// Once offline() is set, the pull-up fails. It must end with the re_loading_failed toast
		// and a stopped spinner.
		offline();
		pull(list, false);
		waitForToast(main.getString(R.string.re_loading_failed));
		waitFor(() -> !list.isRefreshing());
		ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		// With no active network, the next pull shows M000 instead. The original NetworkInfo is
		// kept so it can be put back.
		shadowOf(network).setActiveNetworkInfo(null);
		pull(list, false);
		waitForToast(main.getString(R.string.M000));
		waitFor(() -> !list.isRefreshing());
		shadowOf(network).setActiveNetworkInfo(online);
		// Points the proxy back at the backend's port before the final pull.
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		pull(list, false);
		// 22 rows means this pull asked for page 2. Had each of the two failed pull-ups kept its
		// advance, it would ask for page 4 and the list would stay at 20.
		waitFor(() -> rows(list) == 22);
	}

	@Test
	public void aReusedHallRowWithoutPicturesShowsThePlaceholdersAgain() {
		MainActivity main = hall();
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.time_hall_list)).getRefreshableView();
		// 7 rows is the seeded hall with nothing added.
		waitFor(() -> rows(list) == 7);
		ImageView picture = (ImageView) main.findViewById(R.id.bg_ImageView);
		ImageView face = (ImageView) main.findViewById(R.id.head_ImageView);
		// Waits until both images have been replaced by downloaded ones, so the row no longer
		// shows the bg and ico_logo placeholders.
		waitFor(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.bg
				&& shadowOf(face.getDrawable()).getCreatedFromResId() != R.drawable.ico_logo);
		// The list wraps its adapter in HeaderViewListAdapter because of the header, so the test
		// unwraps it to reach TimeHallAdapter.
		TimeHallAdapter adapter = (TimeHallAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		TimeHallList plain = (TimeHallList) adapter.getItem(1);
		plain.setPIC_URL("");
		plain.setHEADER_IMAGE("");
		// Rebinds a row that already shows downloaded images to an item with empty picture URLs.
		// Both placeholders must come back instead of the recycled images.
		adapter.getView(1, (View) picture.getParent(), list);
		assertEquals(R.drawable.bg, shadowOf(picture.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.ico_logo, shadowOf(face.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void takingSomeoneElsesTask() throws Exception {
		loggedIn();
		TimeHallDetailActivity detail = detail("1");
		// Task 1 belongs to someone else, so its take form is visible.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.isShow_layout).getVisibility());
		type(detail, R.id.name_et, "张三");
		type(detail, R.id.phone_et, "13700001111");
		type(detail, R.id.youshi_et, "我会遛狗");
		click(detail, R.id.jiebang);
		waitFor(detail::isFinishing);
		assertEquals("揭榜成功", ShadowToast.getTextOfLatestToast());
		// The taken task is first in the backend's list, with USER as taker and the typed reason
		// stored.
		Map<String, Object> task = backend.tasks().get(0);
		assertEquals(USER, task.get("TAKER"));
		assertEquals("我会遛狗", task.get("TAKER_REMARK"));
		assertNoSecretInUrls();
	}

	@Test
	public void theTakeFormNeedsNameAndPhoneAndReasonAndAToken() {
		// Only a refused token is saved, with no login. The form's checks can pass, but the server
		// refuses the take.
		remember("refused-token");
		TimeHallDetailActivity detail = detail("1");
		// Each click reports the first empty field, in the order name, phone, reason.
		click(detail, R.id.jiebang);
		assertEquals(detail.getString(R.string.laoren_hint_name), ShadowToast.getTextOfLatestToast());
		type(detail, R.id.name_et, "张三");
		click(detail, R.id.jiebang);
		assertEquals(detail.getString(R.string.run_phone), ShadowToast.getTextOfLatestToast());
		type(detail, R.id.phone_et, "13700001111");
		click(detail, R.id.jiebang);
		assertEquals(detail.getString(R.string.mine_task_youshi), ShadowToast.getTextOfLatestToast());
		type(detail, R.id.youshi_et, "我会遛狗");
		click(detail, R.id.jiebang);
		waitForToast("揭榜失败");
		assertFalse(detail.isFinishing());
		// The task's STATUS still reads 1, so the refused take changed nothing.
		assertEquals("1", String.valueOf(backend.tasks().get(0).get("STATUS")));
	}

	@Test
	public void payingForYourOwnTaskGoesThroughThePaymentScreen() throws Exception {
		loggedIn();
		// Task 7 belongs to USER, so the detail shows the pay area instead of the take form.
		TimeHallDetailActivity detail = detail("7");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_pay).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.isShow_layout).getVisibility());
		click(detail, R.id.pay_commit);
		// Paying before a channel is chosen only shows toast_paytype.
		assertEquals(detail.getString(R.string.toast_paytype), ShadowToast.getTextOfLatestToast());
		click(detail, R.id.zhifubao_Layout);
		click(detail, R.id.pay_commit);
		waitFor(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
		// The charge handed to the payment screen names the channel chosen through
		// zhifubao_Layout.
		Intent charge = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertTrue(charge.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE").contains("alipay"));
		WXPayEntryActivity pay = start(WXPayEntryActivity.class, charge);
		// The payment screen's result is fed back to the detail screen by hand. Its failure string
		// shows as the toast, and the detail closes.
		shadowOf(detail).receiveResult(charge, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertEquals("fail未支付", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void aRefusedOrFailedPaymentRequestTakesTheLoadingDialogDown() throws Exception {
		String token = loggedIn();
		// A free task gets ID 8 after the 7 seeded ones. The backend refuses a payment of 0, and
		// the loading dialog for that request must be dismissed.
		post("/tm/api/need/add", "TITLE", "免费帮忙", "PRICE", "0", "token", token);
		TimeHallDetailActivity detail = detail("8");
		click(detail, R.id.weixin_Layout);
		click(detail, R.id.pay_commit);
		waitForToast("支付金额无效");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		payWhileOffline(detail);
	}

	@Test
	public void aPostedTaskShowsInTheHallAndUnderMyTasks() throws Exception {
		loggedIn();
		MainActivity main = hall();
		click(main, R.id.fabuxuqiu);
		AddTaskActivity form = next(main, AddTaskActivity.class);
		type(form, R.id.add_task_title, "帮忙取快递");
		type(form, R.id.add_task_info, "菜鸟驿站两个包裹");
		type(form, R.id.add_task_time, "今晚八点");
		click(form, R.id.add_task_commit);
		// The first commit has no address, so toast_address appears before any request.
		assertEquals(form.getString(R.string.toast_address), ShadowToast.getTextOfLatestToast());
		type(form, R.id.add_task_address, "长桥新村");
		type(form, R.id.add_task_price, "15");
		click(form, R.id.add_task_commit);
		waitFor(form::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		List<Map<String, Object>> tasks = backend.tasks();
		assertEquals("帮忙取快递", tasks.get(tasks.size() - 1).get("TITLE"));

		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.time_hall_list);
		// The pull-down reloads the hall: the 7 seeded tasks plus the new one make 8 rows, and the
		// first row's description is the new title.
		pull(list, true);
		waitFor(() -> rows(list) == 8);
		assertEquals("帮忙取快递", text(main, R.id.context));

		((TabHeadView) main.findViewById(R.id.bv_time_hall_back)).getRightButton().performClick();
		MyTaskListActivity mine = next(main, MyTaskListActivity.class);
		PullToRefreshListView tasksList = (PullToRefreshListView) mine.findViewById(R.id.task_list);
		waitFor(() -> rows(tasksList) == 1);
		click(mine, R.id.task_radio1);
		waitFor(() -> rows(tasksList) == 2);
		assertEquals("帮忙取快递", text(mine, R.id.item_task_title));
	}

	@Test
	public void myTasksOpenTakenTasksInTheHallsDetailAndPostedOnesInTheirOwn() throws Exception {
		loggedIn();
		MyTaskListActivity mine = start(MyTaskListActivity.class, null);
		PullToRefreshListView list = (PullToRefreshListView) mine.findViewById(R.id.task_list);
		waitFor(() -> rows(list) == 1);
		// In the first tab the task opens in the hall's detail screen with ID 2. In the
		// task_radio1 tab it opens MyTaskDetailActivity, which shows USER as its user name.
		list.getRefreshableView().performItemClick(null, 1, 1);
		assertEquals("2", started(mine, TimeHallDetailActivity.class).getStringExtra("ID"));
		click(mine, R.id.task_radio1);
		waitFor(() -> rows(list) == 1 && "教老人用智能手机".equals(text(mine, R.id.item_task_title)));
		list.getRefreshableView().performItemClick(null, 1, 1);
		MyTaskDetailActivity detail = next(mine, MyTaskDetailActivity.class);
		waitFor(() -> "教老人用智能手机".equals(text(detail, R.id.task_detail_title)));
		assertEquals(USER, text(detail, R.id.task_detail_username));
		assertNoSecretInUrls();
	}

	@Test
	public void myTasksEndAPullThatTheServerRefuses() throws Exception {
		loggedIn();
		MyTaskListActivity mine = start(MyTaskListActivity.class, null);
		PullToRefreshListView list = (PullToRefreshListView) mine.findViewById(R.id.task_list);
		waitFor(() -> rows(list) == 1);
		// The token is swapped for a refused one after the list has loaded. The pull-down must end
		// with the expired-login toast and a stopped spinner.
		remember("refused-token");
		pull(list, true);
		waitForToast("登录已失效，请重新登录");
		waitFor(() -> !list.isRefreshing());
	}

	@Test
	public void personalCenterLogsInThenShowsTheUserAndOpensItsScreens() throws Exception {
		// Built through a controller rather than start, so the test can pause and resume it after
		// logging in.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		click(main, R.id.menu_mine);
		waitFor(() -> main.findViewById(R.id.mine_name) != null);
		// Without a login the name row reads click_login, and clicking it opens LoginActivity.
		assertEquals(main.getString(R.string.click_login), text(main, R.id.mine_name));
		click(main, R.id.mine_name);
		started(main, LoginActivity.class);

		loggedIn();
		// Pausing and resuming makes the screen read the saved login again, and it now shows USER.
		controller.pause().resume();
		assertEquals(USER, text(main, R.id.mine_name));
		ImageView face = (ImageView) main.findViewById(R.id.mine_face);
		// The placeholder is kept so the wait can tell when the downloaded face has replaced it.
		Drawable placeholder = face.getDrawable();
		waitFor(() -> face.getDrawable() != placeholder);

		// entries[i] must open screens[i]; the two arrays are paired by index.
		int[] entries = { R.id.mine_orders, R.id.mine_tasks, R.id.mine_password, R.id.mine_feedback,
				R.id.mine_about, R.id.mine_statement };
		Class<?>[] screens = { OrderListActivity.class, MyTaskListActivity.class, ModifyPasswordActivity.class,
				FeedbackActivity.class, AboutUsActivity.class, ApplicationStatementActivity.class };
		for (int i = 0; i < entries.length; i++) {
			click(main, entries[i]);
			started(main, screens[i]);
		}
		AboutUsActivity about = start(AboutUsActivity.class, null);
		assertEquals("时间工坊  版本1.0", text(about, R.id.about_version_text));
	}
}
