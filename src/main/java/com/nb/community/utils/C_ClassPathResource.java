/*
 * Both checks return false for null; otherwise String.matches requires the whole string to match
 * the pattern, not just a part.
 */
package com.nb.community.utils;

import ico.ico.util.Common;

/**
 * Input checks of the user-centre forms.
 */
public class C_ClassPathResource {

	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && mobiles.matches(Common.REG_PHONE);
	}

	public static boolean isEmail(String email) {
		return email != null && email.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	}
}
