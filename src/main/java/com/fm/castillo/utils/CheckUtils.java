/*
 * Static input checks: phone numbers against an eleven-digit mobile pattern, and passwords by a
 * minimum length of six.
 */
package com.fm.castillo.utils;

public class CheckUtils {
	// 手机号码
	public static boolean isPhone(String phone) {
		String telRegex = "^(1([34578][0-9]))\\d{8}$";
		// 判断手机号码是否正确
		return phone.matches(telRegex);
	}

	// 验证密码长度
	public static boolean isRightPass(String pass) {
		if (pass.length() < 6) {
			return false;
		} else {
			return true;
		}
	}
}
