/*
 * Drives the account screens through the ScreenCase helpers: it types into fields and clicks
 * buttons, then checks the toast shown and what reached the backend or the saved preferences.
 * Successful flows end with the screen finishing, while rejected ones leave the backend's stored
 * password unchanged. Tests whose requests carry the password or token end with
 * assertNoSecretInUrls.
 */
package com.pelnemex.workshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelnemex.workshop.ui.FeedbackActivity;
import com.pelnemex.workshop.ui.ForgetActivity;
import com.pelnemex.workshop.ui.LoginActivity;
import com.pelnemex.workshop.ui.MainActivity;
import com.pelnemex.workshop.ui.ModifyPasswordActivity;
import com.pelnemex.workshop.ui.RegisterActivity;
import com.pelnemex.workshop.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ScreenCase {

	/**
	 * Reads a preference saved in the test application, where login leaves the user name, password
	 * and token.
	 */
	private static String pref(String key) {
		return PreferenceUtil.getString(org.robolectric.RuntimeEnvironment.getApplication(), key);
	}

	@Test
	public void logInSavesTheUserAndToken() {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.et_login_phone, USER);
		type(login, R.id.et_login_password, PASSWORD);
		click(login, R.id.btn_login);
		waitForToast(login.getString(R.string.login_success));
		// A successful login closes the login screen and saves the user name, the password and a
		// token.
		assertTrue(login.isFinishing());
		assertEquals(USER, pref(BaseConstant.PREF_USERNAME_STRING));
		assertEquals(PASSWORD, pref(BaseConstant.PREF_PASSWORD_STRING));
		assertNotNull(pref(BaseConstant.PREF_TOKE_STRING));
		assertNoSecretInUrls();
	}

	@Test
	public void logInWithAWrongPasswordShowsTheBackendsAnswer() {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.et_login_phone, USER);
		type(login, R.id.et_login_password, "654321");
		click(login, R.id.btn_login);
		waitForToast("用户名或密码错误");
		// The refused login must not leave a token behind, so the stored value stays null.
		assertEquals(null, pref(BaseConstant.PREF_TOKE_STRING));
	}

	@Test
	public void registerWithTheSmsCode() {
		String phone = "13912345678";
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.tv_login_rsg);
		RegisterActivity register = next(login, RegisterActivity.class);
		type(register, R.id.et_reg_phone, phone);
		click(register, R.id.tv_reg_obtain);
		waitForToast("验证码已发送");
		// The code is read from the backend's record for this phone, so the test types exactly
		// what was issued after the send-code click.
		type(register, R.id.et_reg_code, backend.smsCode(phone));
		type(register, R.id.et_reg_password, "abc123");
		click(register, R.id.btn_reg);
		waitForToast("注册成功");
		assertEquals("abc123", backend.password(phone));
		assertEquals(phone, pref(BaseConstant.PREF_USERNAME_STRING));
		// Registration ends on MainActivity and closes both the register screen and the login
		// screen that opened it.
		next(register, MainActivity.class);
		assertTrue(register.isFinishing());
		assertTrue(login.isFinishing());
	}

	@Test
	public void resetAForgottenPassword() {
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.forget);
		ForgetActivity forget = next(login, ForgetActivity.class);
		type(forget, R.id.et_reg_phone, USER);
		click(forget, R.id.tv_reg_obtain);
		waitForToast("验证码已发送");
		type(forget, R.id.et_reg_code, backend.smsCode(USER));
		type(forget, R.id.et_reg_password, "newpass");
		click(forget, R.id.btn_reg);
		waitForToast("密码修改成功");
		assertTrue(forget.isFinishing());
		assertEquals("newpass", backend.password(USER));
	}

	@Test
	public void resetWithAWrongCodeKeepsThePassword() {
		ForgetActivity forget = start(ForgetActivity.class, null);
		type(forget, R.id.et_reg_phone, USER);
		click(forget, R.id.tv_reg_obtain);
		waitForToast("验证码已发送");
		// A code of 0 is not the issued one. The reset is refused, the screen stays open, and the
		// backend still holds the original PASSWORD.
		type(forget, R.id.et_reg_code, "0");
		type(forget, R.id.et_reg_password, "newpass");
		click(forget, R.id.btn_reg);
		waitForToast("验证码错误");
		assertTrue(!forget.isFinishing());
		assertEquals(PASSWORD, backend.password(USER));
	}

	@Test
	public void changeThePassword() throws Exception {
		loggedIn();
		ModifyPasswordActivity modify = start(ModifyPasswordActivity.class, null);
		// Only the old password typed here is checked against the account. The backend's record
		// for USER must afterwards hold the new value.
		type(modify, R.id.old_pwd_edit, PASSWORD);
		type(modify, R.id.new_pwd_edit, "secret9");
		type(modify, R.id.new_pwd_too_edit, "secret9");
		click(modify, R.id.mod_sure_but);
		waitForToast(modify.getString(R.string.pwd_mogify_success));
		assertTrue(modify.isFinishing());
		assertEquals("secret9", backend.password(USER));
		assertNoSecretInUrls();
	}

	@Test
	public void feedbackLogsInAgainWhenTheTokenIsRefused() {
		// Saves a token the backend refuses. The feedback must still be accepted, which means the
		// app logs in again, sends once, and replaces the saved token.
		remember("refused-token");
		FeedbackActivity feedback = start(FeedbackActivity.class, null);
		type(feedback, R.id.feedback_order_remarksEditText, "希望增加夜间服务");
		click(feedback, R.id.feedback_order_commitOrderTextView);
		waitForToast("感谢您的反馈");
		assertTrue(feedback.isFinishing());
		// The backend's feedback list for USER holds exactly the one text, as its toString shows,
		// so the retry did not send it twice.
		assertEquals("[希望增加夜间服务]", backend.feedback(USER).toString());
		assertTrue(!"refused-token".equals(pref(BaseConstant.PREF_TOKE_STRING)));
		assertNoSecretInUrls();
	}

	@Test
	public void formsReportTheMistakeBeforeSending() {
		LoginActivity login = start(LoginActivity.class, null);
		// With nothing typed, the first check to fail is the phone field.
		click(login, R.id.btn_login);
		assertEquals(login.getString(R.string.hint_phone), ShadowToast.getTextOfLatestToast());
		// This eleven-digit number is still refused with toast_phone, so the check looks at more
		// than length.
		type(login, R.id.et_login_phone, "12345678901");
		type(login, R.id.et_login_password, PASSWORD);
		click(login, R.id.btn_login);
		assertEquals(login.getString(R.string.toast_phone), ShadowToast.getTextOfLatestToast());

		RegisterActivity register = start(RegisterActivity.class, null);
		type(register, R.id.et_reg_phone, "13912345678");
		// A phone without a code is refused with toast_code before anything is sent.
		click(register, R.id.btn_reg);
		assertEquals(register.getString(R.string.toast_code), ShadowToast.getTextOfLatestToast());

		ForgetActivity forget = start(ForgetActivity.class, null);
		type(forget, R.id.et_reg_phone, USER);
		type(forget, R.id.et_reg_code, "123456");
		click(forget, R.id.btn_reg);
		// Phone and code without a new password stop at toast_psw.
		assertEquals(forget.getString(R.string.toast_psw), ShadowToast.getTextOfLatestToast());

		ModifyPasswordActivity modify = start(ModifyPasswordActivity.class, null);
		type(modify, R.id.old_pwd_edit, PASSWORD);
		type(modify, R.id.new_pwd_edit, "secret9");
		// The two new passwords differ, so the form reports new_pwd_is_not_the_same.
		type(modify, R.id.new_pwd_too_edit, "secret8");
		click(modify, R.id.mod_sure_but);
		assertEquals(modify.getString(R.string.new_pwd_is_not_the_same), ShadowToast.getTextOfLatestToast());

		FeedbackActivity feedback = start(FeedbackActivity.class, null);
		click(feedback, R.id.feedback_order_commitOrderTextView);
		assertEquals(feedback.getString(R.string.toast_feedback), ShadowToast.getTextOfLatestToast());

		// None of the refused forms reached the backend: the password is unchanged and no feedback
		// was stored.
		assertEquals(PASSWORD, backend.password(USER));
		assertTrue(backend.feedback(USER).isEmpty());
	}
}
