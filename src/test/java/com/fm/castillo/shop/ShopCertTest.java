/*
 * Drives a merchant's first login through the shop-creation form under Robolectric, and checks the
 * store the server records in server.db. The device position is set through two system properties,
 * which the LocationClient in this document reads when it reports its fix. The @After method
 * clears them, so later tests see 0.0. Each screen is reached with next, and after answer(cert,
 * child) the form shows the child screen's value.
 */
package com.fm.castillo.shop;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fm.castillo.JobTest;
import com.fm.castillo.R;
import com.fm.castillo.activity.LoginActivity;
import com.fm.castillo.activity.ResultActivity;
import com.fm.castillo.activity.home.MainActivity;
import com.fm.castillo.activity.shop.ShopAuthentActivity;
import com.fm.castillo.activity.shop.ShopCertActivity;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShopCertTest extends JobTest {

	@BeforeClass
	public static void start() throws Exception {
		serve("shop.json");
	}

	@After
	public void noFix() {
		// LocationClient falls back to "0" when a property is absent, so clearing both keeps these
		// coordinates out of other tests that locate the device.
		System.clearProperty("castillo.latitude");
		System.clearProperty("castillo.longitude");
	}

	/**
	 * A merchant without a shop logs in and lands on the shop form: it logs in again silently,
	 * locates the device (the geocoder cannot name the place), names each missing field, takes the
	 * district and the address from their screens and creates the shop; then home or certification.
	 */
	@Test
	public void newMerchantCreatesShop() throws Exception {
		// LocationClient reads these when it reports its fix; the same pair must come back as the
		// store's coordinates, [31.23,121.47].
		System.setProperty("castillo.latitude", "31.23");
		System.setProperty("castillo.longitude", "121.47");
		Activity login = open(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.et_login_user)).setText("13900139000");
		((EditText) login.findViewById(R.id.et_login_pass)).setText("123456");
		login.findViewById(R.id.tv_login_commit).performClick();
		// The login reply arrives asynchronously, so the next screen can only be taken once a
		// start has been queued.
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		// Kept so the wait below can require a different saved token, which shows the form logged
		// in again.
		final String loginToken = prefs().getInfo("token");
		Activity cert = next(login);
		assertEquals(ShopCertActivity.class, cert.getClass());
		// The GeoCoder here always reports RESULT_NOT_FOUND, so this toast shows the lookup
		// finished without placing the device.
		waitUntil(() -> "抱歉，未能找到结果".equals(toast()) && !loginToken.equals(prefs().getInfo("token")));

		String[] missing = { "请输入商铺名称", "请输入商铺联系方式", "请选择商铺所属商圈" };
		int[] fields = { R.id.et_shopcert_name, R.id.et_shopcert_mobile };
		String[] values = { "阿玛尼(新店)", "021-58881234" };
		// Each tap of the title button names the first empty field, and that field is then filled,
		// so the third pass finds only the district missing; fields has two entries, hence the
		// bound check.
		for (int i = 0; i < missing.length; i++) {
			cert.findViewById(R.id.tv_titleoper).performClick();
			assertEquals(missing[i], toast());
			if (i < fields.length) {
				((EditText) cert.findViewById(fields[i])).setText(values[i]);
			}
		}
		cert.findViewById(R.id.rl_shopcert_area).performClick();
		Activity choice = next(cert);
		String[] districts = choice.getResources().getStringArray(R.array.array);
		// The index is looked up, not fixed, so reordering the district array does not break the
		// click.
		int pudong = Arrays.asList(districts).indexOf("浦东新区");
		((ListView) choice.findViewById(R.id.lv_choice_address)).performItemClick(null, pudong, pudong);
		answer(cert, choice);
		assertEquals("浦东新区", ((TextView) cert.findViewById(R.id.et_shopcert_area)).getText().toString());

		cert.findViewById(R.id.tv_titleoper).performClick();
		assertEquals("请输入商铺地址", toast());
		cert.findViewById(R.id.et_shopcert_address).performClick();
		Activity address = next(cert);
		assertEquals("详细地址", ((TextView) address.findViewById(R.id.tv_title)).getText().toString());
		((EditText) address.findViewById(R.id.et_updatainfo_content)).setText("上南路200号");
		address.findViewById(R.id.tv_titleoper).performClick();
		answer(cert, address);

		// With every field set, this tap sends the create request, and success shows as the result
		// screen being queued.
		cert.findViewById(R.id.tv_titleoper).performClick();
		waitUntil(() -> shadowOf(cert).peekNextStartedActivity() != null);
		// The server links the new store to the account, and the client must have saved the same
		// id.
		JsonObject account = server.db.getAsJsonObject("accounts").getAsJsonObject("13900139000");
		String id = account.get("store_id").getAsString();
		assertEquals(id, prefs().getInfo("store_id"));
		JsonObject store = server.db.getAsJsonObject("stores").getAsJsonObject(id);
		// Joining the fields with | checks them all in one assertion; coordinates is the raw JSON
		// array.
		assertEquals("阿玛尼(新店)|021-58881234|浦东新区|上南路200号|[31.23,121.47]",
				store.get("name").getAsString() + "|" + store.get("telephone").getAsString() + "|"
						+ store.get("hotplace").getAsString() + "|" + store.get("address").getAsString() + "|"
						+ store.get("coordinates"));

		Activity result = next(cert);
		assertEquals(ResultActivity.class, result.getClass());
		result.findViewById(R.id.tv_result_skip).performClick();
		// getNextStartedActivity consumes the intent, so the authentication tap below is checked
		// on its own.
		assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		result.findViewById(R.id.tv_result_authent).performClick();
		Intent authent = shadowOf(result).getNextStartedActivity();
		assertEquals(ShopAuthentActivity.class.getName(), authent.getComponent().getClassName());
		// getIntExtra returns the default 0 when the extra is absent, so -1 proves the extra was
		// set.
		assertEquals(-1, authent.getIntExtra("from", 0));
	}
}
