package com.fm.castillo.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fm.castillo.JobTest;
import com.fm.castillo.R;
import com.fm.castillo.activity.LoginActivity;
import com.fm.castillo.activity.ProtocolActivity;
import com.fm.castillo.activity.RegistActivity;
import com.fm.castillo.activity.UserActivity;
import com.fm.castillo.activity.home.MainActivity;
import com.fm.castillo.activity.shop.ShopCertActivity;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs: log in, register, reset and change the password, log out, read the agreement. */
public class AccountTest extends JobTest {

	@BeforeClass
	public static void start() throws Exception {
		serve("accounts.json");
	}

	/** The login checks in order, the two refused accounts, then a store-less and a full login. */
	@Test
	public void login() throws Exception {
		LoginActivity login = open(LoginActivity.class, new Intent());
		// These four checks happen on the tap itself, so their toast is read without waiting.
		assertEquals("请输入手机号码", tapLogin(login, "", ""));
		assertEquals("请输入正确的手机号码", tapLogin(login, "12800128000", ""));
		assertEquals("请输入密码", tapLogin(login, "13800138000", ""));
		assertEquals("密码不能少于6位", tapLogin(login, "13800138000", "12345"));
		tapLogin(login, "13800138000", "654321");
		waitUntil(() -> "账号或密码错误".equals(toast()));
		tapLogin(login, "13300133000", "123456");
		waitUntil(() -> "账号不存在".equals(toast()));

		// An account without a store goes to the store certification screen.
		tapLogin(login, "13900139000", "123456");
		assertEquals(ShopCertActivity.class.getName(), started(login).getComponent().getClassName());
		// The server's tokens map each issued token to a phone, so this proves the saved token
		// belongs to this account.
		assertEquals("13900139000", server.db.getAsJsonObject("tokens").get(prefs().getInfo("token")).getAsString());
		// Idling lets the screen dismiss its loading dialog after the reply.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		tapLogin(login, "13800138000", "123456");
		assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals("13800138000", server.db.getAsJsonObject("tokens").get(prefs().getInfo("token")).getAsString());
		assertEquals("5", prefs().getInfo("store_id"));
		assertEquals("6222000011112222", prefs().getInfo("bank_num"));
		assertEquals("1", prefs().getInfo("isCheck"));
		// The password is kept only as the MD5 the server takes.
		assertEquals("e14fcd72fc01736928c70c08a0328de5", prefs().getInfo("password"));
	}

	/**
	 * A taken phone is refused by the check, and no code is valid before one is sent; a new phone
	 * gets an SMS code, which the server refuses for another phone, after the 60 s countdown a
	 * voice code (a second tap's dialog replaces the first), and registers with it.
	 */
	@Test
	public void register() throws Exception {
		LoginActivity login = open(LoginActivity.class, new Intent());
		login.findViewById(R.id.tv_login_regist).performClick();
		Activity regist = next(login);
		TextView send = (TextView) regist.findViewById(R.id.tv_regist_send);
		type(regist, R.id.et_regist_user, "13800138000");
		send.performClick();
		// A taken phone is refused when a code is requested, not at register.
		waitUntil(() -> "账户已存在".equals(toast()));
		type(regist, R.id.et_regist_num, "8008");
		type(regist, R.id.et_regist_pass, "123456");
		regist.findViewById(R.id.tv_titleoper).performClick();
		// Read at once: with no code held, the screen refuses without asking the server.
		assertEquals("验证码无效", toast());

		String phone = "13700137000";
		type(regist, R.id.et_regist_user, phone);
		send.performClick();
		// Waits until the server has recorded the code and the screen has received it too.
		waitUntil(() -> sent(phone) != null && sent(phone).get("code").getAsString().equals(held(regist)));
		assertFalse(sent(phone).get("voice").getAsBoolean());
		assertEquals("60秒", send.getText().toString());
		assertFalse(send.isEnabled());
		type(regist, R.id.et_regist_num, "0000");
		regist.findViewById(R.id.tv_titleoper).performClick();
		assertEquals("验证码无效", toast());
		// The right code with another phone. The server refuses it and no account is made.
		type(regist, R.id.et_regist_user, "13700137001");
		type(regist, R.id.et_regist_num, held(regist));
		// Cleared so that the wait below sees only the toast of this tap.
		ShadowToast.reset();
		regist.findViewById(R.id.tv_titleoper).performClick();
		waitUntil(() -> toast() != null);
		assertEquals(null, account("13700137001"));
		// The phone is restored before the voice code, which is sent to this field's number.
		type(regist, R.id.et_regist_user, phone);
		// Running the clock 60 s lets the countdown reach its end and re-enable the button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", send.getText().toString());

		// Counting first lets the wait see exactly the two dialogs from the two taps. The first of
		// them, at index shown, must be closed.
		int shown = ShadowDialog.getShownDialogs().size();
		send.performClick();
		send.performClick();
		waitUntil(() -> ShadowDialog.getShownDialogs().size() == shown + 2);
		assertFalse(ShadowDialog.getShownDialogs().get(shown).isShowing());
		Dialog choice = ShadowDialog.getLatestDialog();
		assertEquals("语音验证码", ((TextView) choice.findViewById(R.id.tv_dialog_call)).getText().toString());
		choice.findViewById(R.id.tv_dialog_call).performClick();
		// A voice code replaces the SMS one under the same phone, so both flag and code are
		// checked.
		waitUntil(() -> sent(phone).get("voice").getAsBoolean()
				&& sent(phone).get("code").getAsString().equals(held(regist)));
		type(regist, R.id.et_regist_num, sent(phone).get("code").getAsString());
		regist.findViewById(R.id.tv_titleoper).performClick();
		assertEquals(ShopCertActivity.class.getName(), started(regist).getComponent().getClassName());
		assertEquals(phone, prefs().getInfo("username"));
		// The MD5 of 123456, as the app sends it.
		assertEquals("e14fcd72fc01736928c70c08a0328de5", account(phone).get("password").getAsString());
	}

	/** The reset code comes by SMS; a wrong one is refused, the right one sets the new password. */
	@Test
	public void resetForgottenPassword() throws Exception {
		LoginActivity login = open(LoginActivity.class, new Intent());
		login.findViewById(R.id.tv_login_forget).performClick();
		Activity forget = next(login);
		assertEquals("找回密码", ((TextView) forget.findViewById(R.id.tv_title)).getText().toString());
		String phone = "13500135000";
		type(forget, R.id.et_forget_user, phone);
		forget.findViewById(R.id.tv_forget_send).performClick();
		waitUntil(() -> sent(phone) != null);
		type(forget, R.id.et_forget_num, "0000");
		type(forget, R.id.et_forget_pass, "abcdef");
		forget.findViewById(R.id.tv_titleoper).performClick();
		waitUntil(() -> toast() != null);
		// A refused code leaves the screen open for another try.
		assertFalse(forget.isFinishing());

		type(forget, R.id.et_forget_num, sent(phone).get("code").getAsString());
		forget.findViewById(R.id.tv_titleoper).performClick();
		waitUntil(() -> forget.isFinishing());
		// The same phone without a store, now logged in with the new password.
		tapLogin(login, phone, "abcdef");
		assertEquals(ShopCertActivity.class.getName(), started(login).getComponent().getClassName());
		assertEquals(phone, server.db.getAsJsonObject("tokens").get(prefs().getInfo("token")).getAsString());
	}

	/** From the account page: a code, the new password, then back to the login screen. */
	@Test
	public void changePassword() throws Exception {
		UserActivity user = openUser();
		assertEquals("13600136000", ((TextView) user.findViewById(R.id.tv_user_phoneNum)).getText().toString());
		assertEquals("6222000033334444", ((TextView) user.findViewById(R.id.tv_user_cardNum)).getText().toString());
		user.findViewById(R.id.tv_user_updata).performClick();
		Activity forget = next(user);
		assertEquals("修改密码", ((TextView) forget.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("13600136000", ((TextView) forget.findViewById(R.id.et_forget_user)).getText().toString());
		// No code is valid before one is sent.
		type(forget, R.id.et_forget_num, "8008");
		type(forget, R.id.et_forget_pass, "abcdef");
		forget.findViewById(R.id.tv_titleoper).performClick();
		assertEquals("验证码无效", toast());
		forget.findViewById(R.id.tv_forget_send).performClick();
		waitUntil(() -> sent("13600136000") != null
				&& sent("13600136000").get("code").getAsString().equals(held(forget)));
		type(forget, R.id.et_forget_num, sent("13600136000").get("code").getAsString());
		forget.findViewById(R.id.tv_titleoper).performClick();
		waitUntil(() -> "修改成功".equals(toast()));
		// The MD5 of abcdef.
		assertEquals("e8d034891255c3290cfb2a369f7cf5a2", account("13600136000").get("password").getAsString());
		// A change of password closes the account page and this screen and sends the user to log
		// in again.
		assertTrue(user.isFinishing() && forget.isFinishing());
		Activity login = next(forget);
		assertEquals("13600136000", ((EditText) login.findViewById(R.id.et_login_user)).getText().toString());
		// The login screen opens with the phone filled in and the password empty.
		assertEquals("", ((EditText) login.findViewById(R.id.et_login_pass)).getText().toString());
	}

	/** The logout sheet: cancel keeps the login; log out clears token and password. */
	@Test
	public void logout() throws Exception {
		UserActivity user = openUser();
		user.findViewById(R.id.tv_user_commit).performClick();
		PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		sheet.getContentView().findViewById(R.id.dialog_user_none).performClick();
		assertFalse(sheet.isShowing());
		// Cancel leaves the token as openUser saved it.
		assertEquals("t20", prefs().getInfo("token"));

		user.findViewById(R.id.tv_user_commit).performClick();
		sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("退出登录", ((TextView) sheet.getContentView().findViewById(R.id.dialog_user_ok)).getText().toString());
		sheet.getContentView().findViewById(R.id.dialog_user_ok).performClick();
		// Logging out stores empty strings rather than removing the keys.
		assertEquals("", prefs().getInfo("token"));
		assertEquals("", prefs().getInfo("password"));
		assertTrue(user.isFinishing());
		Activity login = next(user);
		assertTrue(login instanceof LoginActivity);
		assertEquals("13600136000", ((EditText) login.findViewById(R.id.et_login_user)).getText().toString());
	}

	/** The agreement link of the register screen shows the bundled agreement page. */
	@Test
	public void readAgreement() throws Exception {
		Activity regist = open(RegistActivity.class, new Intent().putExtra("from", -1));
		regist.findViewById(R.id.tv_regist_agreement).performClick();
		Activity protocol = next(regist);
		assertTrue(protocol instanceof ProtocolActivity);
		assertEquals("提洛商户端协议", ((TextView) protocol.findViewById(R.id.tv_title)).getText().toString());
		WebView page = (WebView) protocol.findViewById(R.id.wv_protocol);
		assertEquals("file:///android_asset/file.htm", shadowOf(page).getLastLoadedUrl());
		InputStream in = protocol.getAssets().open("file.htm");
		assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h3>提洛商户端协议</h3>"));
		View progress = protocol.findViewById(R.id.pb_protocol);
		assertEquals(View.VISIBLE, progress.getVisibility());
		// Robolectric's WebView loads nothing, so the page end is signalled by hand. Without it
		// the progress bar stays visible.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		assertEquals(View.GONE, progress.getVisibility());
		protocol.findViewById(R.id.iv_titleback).performClick();
		assertTrue(protocol.isFinishing());
	}

	/** Fills in the login form and taps 登录; returns the toast it shows at once, if any. */
	private static String tapLogin(Activity login, String user, String pass) {
		ShadowToast.reset();
		type(login, R.id.et_login_user, user);
		type(login, R.id.et_login_pass, pass);
		login.findViewById(R.id.tv_login_commit).performClick();
		// Only toasts shown on the tap itself are caught. A server reply comes later and gives
		// null here.
		return toast();
	}

	/** The account page as the Shop tab's 账户 row opens it, with the prefs a login leaves. */
	private static UserActivity openUser() {
		prefs().saveInfo("token", "t20");
		prefs().saveInfo("id", "20");
		prefs().saveInfo("username", "13600136000");
		prefs().saveInfo("password", "123456");
		prefs().saveInfo("store_id", "6");
		prefs().saveInfo("bank_num", "6222000033334444");
		prefs().saveInfo("isCheck", "1");
		return open(UserActivity.class, new Intent().putExtra("from", -1));
	}

	/** The screen the activity starts next, waited for. */
	private static Intent started(Activity activity) throws Exception {
		// peek leaves the intent queued, so the get below still returns it.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The code last sent to the phone, by SMS or call, as the user receives it. */
	private static JsonObject sent(String phone) {
		// Codes are kept by phone. This is null until a code has been sent to it.
		return server.db.getAsJsonObject("codes").getAsJsonObject(phone);
	}

	/** The code the screen received in the server's reply, which it compares the typed code with. */
	private static String held(Activity activity) throws Exception {
		// Reads the screen's private field named code, so renaming that field breaks these tests.
		Field f = activity.getClass().getDeclaredField("code");
		f.setAccessible(true);
		return (String) f.get(activity);
	}

	private static JsonObject account(String phone) {
		return server.db.getAsJsonObject("accounts").getAsJsonObject(phone);
	}
}
