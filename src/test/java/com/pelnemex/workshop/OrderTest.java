/*
 * Places each kind of order from its home-screen tile or menu entry, then checks the order the
 * backend stored by its TYPE_CODE and fields. The helpers chain: tile opens the form, contact and
 * pickArea fill it, and submitted confirms it, waits for the order list and returns the newest
 * backend order for USER. The backend starts with 6 orders for USER, so the first order a test
 * adds sits at index 6. Later tests cover the order list's tabs and paging, order detail and
 * payment, and forms refused before sending or by the server.
 */
package com.pelnemex.workshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelnemex.workshop.bean.WaimaiType;
import com.pelnemex.workshop.ui.AddOrderActivity;
import com.pelnemex.workshop.ui.AddressCountyActivity;
import com.pelnemex.workshop.ui.AddressStreetActivity;
import com.pelnemex.workshop.ui.ConfirmOrderActivity;
import com.pelnemex.workshop.ui.CustomMadeActivity;
import com.pelnemex.workshop.ui.DingZuoActivity;
import com.pelnemex.workshop.ui.JieSongActivity;
import com.pelnemex.workshop.ui.LaoRenActivity;
import com.pelnemex.workshop.ui.LaoRenListActivity;
import com.pelnemex.workshop.ui.LoginActivity;
import com.pelnemex.workshop.ui.MainActivity;
import com.pelnemex.workshop.ui.OrderDetailActivity;
import com.pelnemex.workshop.ui.OrderListActivity;
import com.pelnemex.workshop.ui.RunActivity;
import com.pelnemex.workshop.ui.WaiMaiActivity;
import com.pelnemex.workshop.ui.WaiMaiOrderActivity;
import com.pelnemex.workshop.ui.WantDingZuoActivity;
import com.pelnemex.workshop.ui.WantGuaHaoActivity;
import com.pelnemex.workshop.ui.XuYuanActivity;
import com.pelnemex.workshop.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class OrderTest extends ScreenCase {

	/** The home screen's tile, tapped: the form it opens. */
	private static <T extends Activity> T tile(int id, Class<T> type) {
		// Starts a fresh home screen and clicks the tile. next hands back the screen that click
		// started, typed as the form expected.
		MainActivity main = start(MainActivity.class, null);
		click(main, id);
		return next(main, type);
	}

	/** Confirms the form's order and waits for the order list it ends in. */
	private Map<String, Object> submitted(Activity form) {
		// The form starts another screen only after the order is placed, so waiting for a started
		// activity covers the request. That screen must be OrderListActivity, with the success
		// toast shown.
		confirm();
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
		started(form, OrderListActivity.class);
		// The newest order is the last one in the backend's list for USER.
		List<Map<String, Object>> orders = backend.orders(USER);
		return orders.get(orders.size() - 1);
	}

	/**
	 * Fills a form's name and phone with one fixed valid pair. The ids are passed in because each
	 * form names these fields differently.
	 */
	private static void contact(Activity form, int name, int phone) {
		type(form, name, "张三");
		type(form, phone, "13700001111");
	}

	private static void pickArea(Activity screen, int button, int county, int street) {
		// The county screen lists counties in a plain ListView, so county serves as both position
		// and id.
		click(screen, button);
		AddressCountyActivity counties = next(screen, AddressCountyActivity.class);
		ListView list = (ListView) counties.findViewById(R.id.xlistView);
		list.performItemClick(null, county, county);
		// The street screen starts only after the county click has been handled, hence the wait.
		waitFor(() -> shadowOf(counties).peekNextStartedActivity() != null);
		AddressStreetActivity streets = next(counties, AddressStreetActivity.class);
		ListView streetList = (ListView) streets.findViewById(R.id.xlistView);
		streetList.performItemClick(null, street, street);
		// Picking a street finishes both the street and the county screens, which brings the
		// calling screen back to the front.
		assertTrue(counties.isFinishing() && streets.isFinishing());
	}

	@Test
	public void seatBookingPicksAStreetAndSubmitsYDDD() throws Exception {
		loggedIn();
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.dingzuo);
		// A controller rather than start, so the store list can be paused and resumed after the
		// area is chosen.
		ActivityController<DingZuoActivity> controller = nextController(main, DingZuoActivity.class);
		DingZuoActivity stores = controller.get();
		PullToRefreshListView list = (PullToRefreshListView) stores.findViewById(R.id.xlistView);
		// 5 stores are listed before any area is chosen.
		waitFor(() -> rows(list) == 5);
		// First county, then second street.
		pickArea(stores, R.id.tv_login_rsg, 0, 1);
		// Resuming makes the list reload for the chosen street. That leaves one store and puts the
		// street's name on the area button.
		controller.pause().resume();
		waitFor(() -> rows(list) == 1);
		assertEquals("长桥街道", text(stores, R.id.tv_login_rsg));
		// Position 1 opens the single remaining store; its id 101 ends up as STORE_ID.
		list.getRefreshableView().performItemClick(null, 1, 1);
		WantDingZuoActivity form = next(stores, WantDingZuoActivity.class);
		pickTime(form, R.id.time_Layout);
		type(form, R.id.peoplecountEditText, "4");
		contact(form, R.id.nameEditText, R.id.phoneEditText);
		click(form, R.id.commitOrderTextView);
		Map<String, Object> order = submitted(form);
		assertEquals("YDDD", order.get("TYPE_CODE"));
		assertEquals("101", order.get("STORE_ID"));
		// The typed people count is sent unchanged as RESERVATION_PERSON.
		assertEquals("4", order.get("RESERVATION_PERSON"));
		assertTrue(form.isFinishing());
	}

	@Test
	public void hospitalRegistrationPicksDepartmentThenExpertAndSubmitsGHDD() throws Exception {
		loggedIn();
		DingZuoActivity hospitals = tile(R.id.guahao, DingZuoActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) hospitals.findViewById(R.id.xlistView);
		// The hospital list holds 2 entries, and the first opens the registration form.
		waitFor(() -> rows(list) == 2);
		list.getRefreshableView().performItemClick(null, 1, 1);
		WantGuaHaoActivity form = next(hospitals, WantGuaHaoActivity.class);
		// An expert can't be chosen before a department; this click only shows a toast.
		click(form, R.id.zhuanjia_Layout);
		assertEquals("请先选择科室", ShadowToast.getTextOfLatestToast());
		click(form, R.id.keshi_Layout);
		// Department index 0 and then expert index 1 yield DEPARTMENT_ID 3011 and PERSON_ID 30112
		// for hospital 301.
		pickFromPopup(0);
		click(form, R.id.zhuanjia_Layout);
		pickFromPopup(1);
		pickTime(form, R.id.time_Layout);
		contact(form, R.id.nameEditText, R.id.phoneEditText);
		click(form, R.id.commitOrderTextView);
		Map<String, Object> order = submitted(form);
		assertEquals("GHDD", order.get("TYPE_CODE"));
		assertEquals("301", order.get("STORE_ID"));
		assertEquals("3011", order.get("DEPARTMENT_ID"));
		assertEquals("30112", order.get("PERSON_ID"));
	}

	@Test
	public void takeawayFiltersShopsByCountyAndSubmitsWMDD() throws Exception {
		loggedIn();
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.waimai);
		ActivityController<WaiMaiActivity> controller = nextController(main, WaiMaiActivity.class);
		WaiMaiActivity shops = controller.get();
		ListView list = (ListView) shops.findViewById(R.id.waimai_list);
		// The shop list starts filtered by the default county named on the button and holds one
		// shop.
		waitFor(() -> rows(list) == 1 && "吴中区".equals(text(shops, R.id.address_selete_but)));
		assertEquals("吴中快餐", ((WaimaiType) list.getAdapter().getItem(0)).getNAME());
		// County index 3, street 0. After the resume the first shop is a different one, and its id
		// 203 becomes STORE_ID.
		pickArea(shops, R.id.address_selete_but, 3, 0);
		controller.pause().resume();
		waitFor(() -> "姑苏小笼".equals(((WaimaiType) list.getAdapter().getItem(0)).getNAME()));
		// waimai_list is a plain ListView, so the first shop is at position 0. In the
		// pull-to-refresh lists the rows start at 1.
		list.performItemClick(null, 0, 0);
		WaiMaiOrderActivity form = next(shops, WaiMaiOrderActivity.class);
		waitFor(() -> "姑苏小笼".equals(text(form, R.id.waimai_order_shopNameTextView)));
		pickTime(form, R.id.waimai_order_time_Layout);
		contact(form, R.id.waimai_order_nameEditText, R.id.waimai_order_phoneEditText);
		type(form, R.id.waimai_canting_addressEditText, "干将路9号");
		// The form has two addresses, the restaurant field and the delivery field; only the
		// delivery one is checked, as SEND_ADDRESS.
		type(form, R.id.waimai_order_addressEditText, "平江路1号");
		click(form, R.id.waimai_order_commitOrderTextView);
		Map<String, Object> order = submitted(form);
		assertEquals("WMDD", order.get("TYPE_CODE"));
		assertEquals("203", order.get("STORE_ID"));
		assertEquals("平江路1号", order.get("SEND_ADDRESS"));
	}

	@Test
	public void customMadeSubmitsTCDDWithItsTime() throws Exception {
		loggedIn();
		CustomMadeActivity form = tile(R.id.tongcheng, CustomMadeActivity.class);
		type(form, R.id.maoshu, "定做一个生日蛋糕");
		contact(form, R.id.nameEditText, R.id.phoneEditText);
		pickTime(form, R.id.timeTextView);
		click(form, R.id.sureTextView);
		Map<String, Object> order = submitted(form);
		assertEquals("TCDD", order.get("TYPE_CODE"));
		assertEquals("定做一个生日蛋糕", order.get("REMARK"));
		// RESERVATION_TIME equals the text the time view shows after picking, so the time is sent
		// as displayed.
		assertEquals(text(form, R.id.timeTextView), order.get("RESERVATION_TIME"));
	}

	@Test
	public void runningCompanionSubmitsPPDD() throws Exception {
		loggedIn();
		RunActivity form = tile(R.id.peipao, RunActivity.class);
		pickTime(form, R.id.run_order_timeTextView);
		contact(form, R.id.run_order_nameEditText, R.id.run_order_phoneEditText);
		type(form, R.id.run_order_addressEditText, "金鸡湖");
		click(form, R.id.run_order_commitOrderTextView);
		Map<String, Object> order = submitted(form);
		assertEquals("PPDD", order.get("TYPE_CODE"));
		// The running address is sent as CONTACTOR_ADDRESS.
		assertEquals("金鸡湖", order.get("CONTACTOR_ADDRESS"));
	}

	@Test
	public void pickUpChoosesACarTypeAndSubmitsLCWDD() throws Exception {
		loggedIn();
		JieSongActivity form = tile(R.id.chongwu, JieSongActivity.class);
		pickTime(form, R.id.jiesong_order_timeTextView);
		contact(form, R.id.jiesong_order_nameEditText, R.id.jiesong_order_phoneEditText);
		click(form, R.id.jiesong_cartype_Layout);
		// Popup index 2 shows its car type label and is sent as CAR_TYPE 3, one above the index.
		pickFromPopup(2);
		assertEquals("商务车", text(form, R.id.jiesong_cartypeEditText));
		type(form, R.id.jie_addressEditText, "苏州站");
		type(form, R.id.song_addressEditText, "园区");
		click(form, R.id.jiesong_order_commitOrderTextView);
		Map<String, Object> order = submitted(form);
		assertEquals("LCWDD", order.get("TYPE_CODE"));
		assertEquals("3", order.get("CAR_TYPE"));
		assertEquals("苏州站", order.get("CONTACTOR_ADDRESS"));
		// The pick-up place goes to CONTACTOR_ADDRESS and the drop-off place to SEND_ADDRESS.
		assertEquals("园区", order.get("SEND_ADDRESS"));
	}

	@Test
	public void elderlyCareSubmitsEachOfItsThreeServices() throws Exception {
		loggedIn();
		LaoRenListActivity services = tile(R.id.laoren, LaoRenListActivity.class);
		// Each entry opens LaoRenActivity for one service, and types holds that service's
		// TYPE_CODE at the same index.
		int[] entries = { R.id.laoren_liaotian, R.id.laoren_maicai, R.id.laoren_dashao };
		String[] types = { "LRPL", "LRMC", "LRDS" };
		for (int i = 0; i < entries.length; i++) {
			click(services, entries[i]);
			LaoRenActivity form = next(services, LaoRenActivity.class);
			// Only the first service shows an age field. The age is typed for all three, but only
			// that form's layout is visible.
			assertEquals(i == 0 ? View.VISIBLE : View.GONE,
					form.findViewById(R.id.laoren_order_age_Layout).getVisibility());
			pickTime(form, R.id.laoren_order_time_Layout);
			contact(form, R.id.laoren_order_nameEditText, R.id.laoren_order_phoneEditText);
			type(form, R.id.laoren_order_ageEditText, "78");
			type(form, R.id.laoren_order_addressEditText, "长桥新村");
			click(form, R.id.laoren_order_commitOrderTextView);
			Map<String, Object> order = submitted(form);
			assertEquals(types[i], order.get("TYPE_CODE"));
			assertEquals("长桥新村", order.get("CONTACTOR_ADDRESS"));
		}
		// Orders 6, 7 and 8 are the three new ones. AGE is checked on index 6, the first service,
		// which is the one with the visible age field.
		assertEquals("78", backend.orders(USER).get(6).get("AGE"));
	}

	@Test
	public void wishSubmitsXYHZ() throws Exception {
		loggedIn();
		XuYuanActivity form = tile(R.id.huodong, XuYuanActivity.class);
		type(form, R.id.maoshu, "希望有人陪我看电影");
		contact(form, R.id.nameEditText, R.id.phoneEditText);
		click(form, R.id.sureTextView);
		Map<String, Object> order = submitted(form);
		assertEquals("XYHZ", order.get("TYPE_CODE"));
		assertEquals("希望有人陪我看电影", order.get("REMARK"));
	}

	@Test
	public void buyTimeFromTheSideMenuSubmitsSJGF() throws Exception {
		loggedIn();
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.menu_buytime);
		// Buy time is a page inside MainActivity created by the menu click; the wait is for its
		// time field to exist.
		waitFor(() -> main.findViewById(R.id.buytime_timeTextView) != null);
		pickTime(main, R.id.buytime_timeTextView);
		contact(main, R.id.buytime_nameEditText, R.id.buytime_phoneEditText);
		type(main, R.id.buytime_addressEditText, "观前街");
		type(main, R.id.buytime_remarksEditText, "帮忙排队");
		click(main, R.id.btn_addorder_ok);
		Map<String, Object> order = submitted(main);
		assertEquals("SJGF", order.get("TYPE_CODE"));
		assertEquals("观前街", order.get("CONTACTOR_ADDRESS"));
		// The order is placed from MainActivity itself, which must stay open after the order list
		// starts.
		assertFalse(main.isFinishing());
	}

	@Test
	public void idCardOrderIsConfirmedAndOpensItsDetail() throws Exception {
		loggedIn();
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.menu_addorder);
		AddOrderActivity form = next(main, AddOrderActivity.class);
		type(form, R.id.et_addorder_content, "代办身份证");
		contact(form, R.id.et_addorder_name, R.id.et_addorder_phone);
		type(form, R.id.et_addorder_idnumber, "320501199001011234");
		click(form, R.id.btn_addorder_ok);
		// This form doesn't send anything. Its OK button opens ConfirmOrderActivity, which shows
		// the ID number in addressTextView and places the order from pay_commit.
		ConfirmOrderActivity confirm = next(form, ConfirmOrderActivity.class);
		assertEquals("320501199001011234", text(confirm, R.id.addressTextView));
		click(confirm, R.id.pay_commit);
		waitForToast("下单成功");
		Intent detail = started(confirm, OrderDetailActivity.class);
		Map<String, Object> order = backend.orders(USER).get(6);
		// The detail screen receives the new order's ID as orderId. The order is stored as SJGF,
		// with ID_CARD and REMARK taken from the form.
		assertEquals(order.get("ID"), detail.getStringExtra("orderId"));
		assertEquals("SJGF", order.get("TYPE_CODE"));
		assertEquals("320501199001011234", order.get("ID_CARD"));
		assertEquals("代办身份证", order.get("REMARK"));
	}

	@Test
	public void withoutATokenAFormOpensLogin() {
		// No loggedIn and no saved token here.
		XuYuanActivity form = tile(R.id.huodong, XuYuanActivity.class);
		type(form, R.id.maoshu, "许个愿");
		contact(form, R.id.nameEditText, R.id.phoneEditText);
		click(form, R.id.sureTextView);
		confirm();
		// Confirming without a token opens LoginActivity, and the backend still has only its 6
		// seeded orders.
		started(form, LoginActivity.class);
		assertEquals(6, backend.orders(USER).size());
	}

	@Test
	public void aRefusedTokenLogsInAgainAndSendsOnce() {
		// A refused token is saved before the wish. submitted still succeeds, so the app logs in
		// again and sends.
		remember("refused-token");
		XuYuanActivity wish = tile(R.id.huodong, XuYuanActivity.class);
		type(wish, R.id.maoshu, "许个愿");
		contact(wish, R.id.nameEditText, R.id.phoneEditText);
		click(wish, R.id.sureTextView);
		assertEquals("XYHZ", submitted(wish).get("TYPE_CODE"));

		remember("refused-token");
		// ConfirmOrderActivity is started directly here, so the order type is set on App first.
		// The stored TYPE_CODE SJGF shows that this value was used.
		App.getInstance().type = BaseConstant.BUYTIME;
		Intent in = new Intent(wish, ConfirmOrderActivity.class).putExtra("name", "张三")
				.putExtra("phone", "13700001111").putExtra("idnumber", "320501199001011234");
		ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, in);
		click(confirm, R.id.pay_commit);
		waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		started(confirm, OrderDetailActivity.class);
		// The wish became index 6 and this order index 7, so each refused-then-retried submission
		// stored exactly one order.
		assertEquals("SJGF", backend.orders(USER).get(7).get("TYPE_CODE"));
		assertNoSecretInUrls();
	}

	@Test
	public void formsReportTheFirstFailingField() {
		RunActivity run = tile(R.id.peipao, RunActivity.class);
		type(run, R.id.run_order_nameEditText, "张三");
		click(run, R.id.run_order_commitOrderTextView);
		// The name is filled but time and phone are not. toast_run_time shows that the time is
		// checked before the phone.
		assertEquals(run.getString(R.string.toast_run_time), ShadowToast.getTextOfLatestToast());
		pickTime(run, R.id.run_order_timeTextView);
		type(run, R.id.run_order_phoneEditText, "1370000");
		click(run, R.id.run_order_commitOrderTextView);
		// A 7-digit phone is refused with toast_phone.
		assertEquals(run.getString(R.string.toast_phone), ShadowToast.getTextOfLatestToast());

		// Started with the chatting type, so the age field is shown and checked.
		Intent in = new Intent(run, LaoRenActivity.class).putExtra("type", run.getString(R.string.chatting));
		LaoRenActivity chatting = start(LaoRenActivity.class, in);
		pickTime(chatting, R.id.laoren_order_time_Layout);
		contact(chatting, R.id.laoren_order_nameEditText, R.id.laoren_order_phoneEditText);
		type(chatting, R.id.laoren_order_addressEditText, "长桥新村");
		// An 11-digit age and then 151 are both refused with toast_correct_age.
		type(chatting, R.id.laoren_order_ageEditText, "13700001111");
		click(chatting, R.id.laoren_order_commitOrderTextView);
		assertEquals(run.getString(R.string.toast_correct_age), ShadowToast.getTextOfLatestToast());
		type(chatting, R.id.laoren_order_ageEditText, "151");
		click(chatting, R.id.laoren_order_commitOrderTextView);
		assertEquals(run.getString(R.string.toast_correct_age), ShadowToast.getTextOfLatestToast());
		// None of the refused forms created an order: there are still 6.
		assertEquals(6, backend.orders(USER).size());
	}

	@Test
	public void orderListTabsAndPages() throws Exception {
		String token = loggedIn();
		for (int i = 0; i < 20; i++) {
			// 20 more wishes. With the 3 seeded orders in the process tab, that makes 23.
			post("/tm/api/submit_order", "ORDER_TYPE", "XYHZ", "remark", "愿望" + i, "token", token);
		}
		Intent in = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OrderListActivity.class)
				.putExtra("status", "process");
		OrderListActivity orders = start(OrderListActivity.class, in);
		PullToRefreshListView list = (PullToRefreshListView) orders.findViewById(R.id.order_list);
		assertTrue(((RadioButton) orders.findViewById(R.id.order_radio0)).isChecked());
		waitFor(() -> rows(list) == 20);
		// The pull-up loads page 2, adding 3 rows to the first page's 20; the pull-down then
		// reloads page 1.
		pull(list, false);
		waitFor(() -> rows(list) == 23);
		pull(list, true);
		waitFor(() -> rows(list) == 20);
		click(orders, R.id.order_radio1);
		// The other two tabs hold 1 and 2 seeded orders. The first row of order_radio2 opens
		// orderId 2.
		waitFor(() -> rows(list) == 1);
		click(orders, R.id.order_radio2);
		waitFor(() -> rows(list) == 2);
		list.getRefreshableView().performItemClick(null, 1, 1);
		assertEquals("2", started(orders, OrderDetailActivity.class).getStringExtra("orderId"));
	}

	@Test
	public void orderDetailShowsItsTypesRowsAndPaysThroughThePaymentScreen() throws Exception {
		loggedIn();
		Intent in = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
		OrderDetailActivity pickUp = start(OrderDetailActivity.class, new Intent(in).putExtra("orderId", "4"));
		// Order 4 is a pick-up order: the address row shows its car type, the extra row is visible
		// and there is no pay area.
		waitFor(() -> "商务车".equals(text(pickUp, R.id.order_addressTextView)));
		assertEquals(View.VISIBLE, pickUp.findViewById(R.id.order_spare2_Layout).getVisibility());
		assertEquals(View.GONE, pickUp.findViewById(R.id.pay_Layout).getVisibility());

		OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent(in).putExtra("orderId", "6"));
		// The pay area appears only after order 6 has loaded, which is why the test waits on its
		// visibility. The order also shows a meal count.
		waitFor(() -> detail.findViewById(R.id.pay_Layout).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.order_mealcount_Layout).getVisibility());
		click(detail, R.id.pay_commit);
		assertEquals(detail.getString(R.string.toast_paytype), ShadowToast.getTextOfLatestToast());
		click(detail, R.id.weixin_Layout);
		click(detail, R.id.pay_commit);
		waitFor(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
		Intent charge = shadowOf(detail).getNextStartedActivityForResult().intent;
		// The charge names the channel picked through weixin_Layout.
		assertTrue(charge.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE").contains("wx"));
		WXPayEntryActivity pay = start(WXPayEntryActivity.class, charge);
		shadowOf(detail).receiveResult(charge, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertEquals("fail未支付", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
		// After the payment screen returns, the sixth seeded order (index 5) reads STATUS 3.
		assertEquals(3, ((Number) backend.orders(USER).get(5).get("STATUS")).intValue());
		assertNoSecretInUrls();
	}

	@Test
	public void aPayRequestThatStartsNoPaymentTakesItsDialogDown() throws Exception {
		loggedIn();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", "6");
		OrderDetailActivity detail = start(OrderDetailActivity.class, in);
		waitFor(() -> detail.findViewById(R.id.pay_Layout).getVisibility() == View.VISIBLE);
		click(detail, R.id.weixin_Layout);
		// The token becomes refused only now, after the detail has loaded, so the pay request is
		// the one refused.
		remember("refused-token");
		click(detail, R.id.pay_commit);
		waitForToast("登录已失效，请重新登录");
		started(detail, LoginActivity.class);
		// The refused request opens LoginActivity and leaves the loading dialog dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		payWhileOffline(detail);
	}

	@Test
	public void orderListKeepsItsTabAndShowsOnlyThatTabsOrders() throws Exception {
		loggedIn();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("status", "process");
		ActivityController<OrderListActivity> controller = Robolectric.buildActivity(OrderListActivity.class, in).setup();
		OrderListActivity orders = controller.get();
		PullToRefreshListView list = (PullToRefreshListView) orders.findViewById(R.id.order_list);
		// 3 orders in the process tab, and 2 in order_radio2.
		waitFor(() -> rows(list) == 3);
		click(orders, R.id.order_radio2);
		waitFor(() -> rows(list) == 2);
		// the cancelled order's row shows its own state, not a recycled row's
		ListView inner = list.getRefreshableView();
		// Child index of the first data row among the visible children. With one header and the
		// list at the top, that is 1 - 0 = 1.
		View row = inner.getChildAt(inner.getHeaderViewsCount() - inner.getFirstVisiblePosition());
		TextView operation = (TextView) row.findViewById(R.id.order_operation_textbut);
		assertEquals(View.INVISIBLE, operation.getVisibility());
		assertEquals("￥0.0", ((TextView) row.findViewById(R.id.order_price_text)).getText().toString());
		// back from an order's detail: the same tab, refreshed
		inner.performItemClick(null, 1, 1);
		started(orders, OrderDetailActivity.class);
		// Counts the requests sent so far, so the wait below can require a new one.
		int sent = backend.requestLines().size();
		// Returning from the detail runs a full stop and restart. The selected tab must survive,
		// and the list must be fetched again.
		controller.pause().stop().restart().resume();
		assertTrue(((RadioButton) orders.findViewById(R.id.order_radio2)).isChecked());
		// Passes only once a request has been sent after the restart and the list again holds the
		// tab's 2 orders.
		waitFor(() -> backend.requestLines().size() > sent && rows(list) == 2);
		assertNoSecretInUrls();
	}

	@Test
	public void aFailedStoreListRefreshStopsSpinningAndItsRowsStillOpen() throws Exception {
		DingZuoActivity stores = tile(R.id.dingzuo, DingZuoActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) stores.findViewById(R.id.xlistView);
		// 5 stores are loaded before going offline.
		waitFor(() -> rows(list) == 5);
		offline();
		// A failed pull-down shows get_shop_failure and must leave the list no longer refreshing.
		pull(list, true);
		waitForToast(stores.getString(R.string.get_shop_failure));
		assertFalse(list.isRefreshing());
		// Row 1 still opens WantDingZuoActivity, so the failed refresh kept the rows that were
		// already shown.
		list.getRefreshableView().performItemClick(null, 1, 1);
		started(stores, WantDingZuoActivity.class);
	}

	@Test
	public void aStreetScreenRestoredWithoutItsCountyScreenStillTakesAStreet() {
		DingZuoActivity stores = tile(R.id.dingzuo, DingZuoActivity.class);
		waitFor(() -> rows((PullToRefreshListView) stores.findViewById(R.id.xlistView)) == 5);
		click(stores, R.id.tv_login_rsg);
		AddressCountyActivity counties = next(stores, AddressCountyActivity.class);
		((ListView) counties.findViewById(R.id.xlistView)).performItemClick(null, 0, 0);
		waitFor(() -> shadowOf(counties).peekNextStartedActivity() != null);
		AddressCountyActivity.addrCountyActivity = null; // a new process restores only the street screen
		// The street screen then runs with no county screen to finish. It must still finish itself
		// and store the street's name in App.street_name.
		AddressStreetActivity streets = next(counties, AddressStreetActivity.class);
		((ListView) streets.findViewById(R.id.xlistView)).performItemClick(null, 1, 1);
		assertTrue(streets.isFinishing());
		assertEquals("长桥街道", App.street_name);
	}
}
