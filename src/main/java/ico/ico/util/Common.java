/*
 * Collects static helpers that share no state: device and connection queries through system
 * services, display-metric conversions, hex formatting, whole-file read, write and copy, image
 * size checks with downscaling and recompression, and builders for camera, gallery and crop
 * intents. The file writers and the camera and crop builders first create the target's parent
 * folder through mkParentDirs, which throws IOException if it can't. The image methods first read
 * only the image bounds through bounds(), which throws when no size can be read, before deciding
 * anything else.
 */
package ico.ico.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers: device state, screen sizes, byte/hex/file handling, image size checks and
 * compression, and the camera/album/crop intents.
 */
public class Common {

	/** Mainland mobile number: 11 digits starting with 1 and 3..9. */
	public static final String REG_PHONE = "^1[3-9]\\d{9}$";

	/**
	 * Returns false when the connectivity service or an active network is absent; otherwise it
	 * reports whether the active network is connected.
	 */
	public static boolean isNetEnable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** MAC address of the Wi-Fi interface, or null when it can't be read. */
	public static String getLocalMacAddress(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wm == null) {
			return null;
		}
		WifiInfo info = wm.getConnectionInfo();
		// Returns null when the Wi-Fi service or its connection info is missing.
		String mac = info == null ? null : info.getMacAddress();
		// Since Android 6 every device reads this same placeholder instead of its own MAC.
		return "02:00:00:00:00:00".equals(mac) ? null : mac;
	}

	/** Serial number of the device; where the system hides it (Build.UNKNOWN), the device's ANDROID_ID. */
	public static String getSerial(Context context) {
		return Build.UNKNOWN.equals(Build.SERIAL)
				? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : Build.SERIAL;
	}

	/** True when no process of this app runs in the foreground. */
	public static boolean isBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// A missing service or a null process list counts as not in the background.
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo p : processes) {
			// Only the process named exactly after the package is checked; if none matches, the
			// method returns false.
			if (p.processName != null && p.processName.equals(context.getPackageName())) {
				return p.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	public static boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// Returns false also when the power service is absent.
		return pm != null && pm.isInteractive();
	}

	public static float dip2px(Context context, float dp) {
		// The added 0.5 makes a caller that truncates to int round half up; for example, 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5.0, which truncates to 5.
		return dp * context.getResources().getDisplayMetrics().density + 0.5f;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/** Bytes as two-digit upper-case hex, separated by sep, e.g. "0A FF 01". */
	public static String bytes2Int16(byte[] data, String sep) {
		StringBuilder sb = new StringBuilder();
		// Null input gives an empty string, and a null sep joins the pairs with nothing between
		// them.
		if (data == null) {
			return "";
		}
		for (int i = 0; i < data.length; i++) {
			if (i > 0 && sep != null) {
				sb.append(sep);
			}
			// Masking with 0xff turns the signed byte into 0..255, so -1 prints as FF rather than
			// a sign-extended value.
			sb.append(String.format("%02X", data[i] & 0xff));
		}
		return sb.toString();
	}

	public static List<Byte> readFile(File file) throws IOException {
		List<Byte> list = new ArrayList<Byte>();
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int n;
			// Copies the file into boxed bytes chunk by chunk; the finally block closes the stream
			// even when a read throws.
			while ((n = in.read(buffer)) > 0) {
				for (int i = 0; i < n; i++) {
					list.add(buffer[i]);
				}
			}
		} finally {
			in.close();
		}
		return list;
	}

	public static String bytes2Str(List<Byte> list) {
		byte[] data = new byte[list.size()];
		for (int i = 0; i < data.length; i++) {
			data[i] = list.get(i);
		}
		// Decodes all the bytes as UTF-8; an empty list gives an empty string.
		return new String(data, java.nio.charset.Charset.forName("UTF-8"));
	}

	public static void writeFile(File file, String text, boolean append) throws IOException {
		mkParentDirs(file);
		// With append true the text is added to the end of an existing file; with false the file
		// is truncated first.
		OutputStream out = new FileOutputStream(file, append);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	public static File copyFile(File src, File dst) throws IOException {
		mkParentDirs(dst);
		// Overwrites dst; the nested finally blocks close the output and then the input even when
		// copying fails.
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		return dst;
	}

	/** True when the image file is larger than maxBytes or wider/higher than maxWidth/maxHeight. */
	public static boolean isBigThan(String path, long maxBytes, float maxWidth, float maxHeight) throws IOException {
		File file = new File(path);
		// A missing path or a directory throws instead of returning false.
		if (!file.isFile()) {
			throw new FileNotFoundException(path);
		}
		// The byte limit is checked first, so an oversized file is reported without reading its
		// header.
		if (file.length() > maxBytes) {
			return true;
		}
		BitmapFactory.Options options = bounds(path);
		return options.outWidth > maxWidth || options.outHeight > maxHeight;
	}

	/**
	 * Writes a JPEG copy of the image to outPath, scaled down to fit maxWidth x maxHeight and
	 * compressed (from quality down) until it is at most maxBytes. Null when outPath's folder
	 * can't be made.
	 */
	public static File getImageFile(String path, long maxBytes, float maxWidth, float maxHeight, int quality,
			String outPath) throws IOException {
		BitmapFactory.Options options = bounds(path);
		int sample = 1;
		// Doubles the sample size while halving again would still reach the limit; for example,
		// 4000 px wide with maxWidth 1000: 4000/2 = 2000 ≥ 1000 gives 2, 4000/4 = 1000 ≥ 1000
		// gives 4, and 4000/8 = 500 stops at 4 (if the height also fits), decoding 1000 px wide.
		while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("无法解析图片：" + path);
		}
		// Never upscales, because the scale is capped at 1, and the smaller ratio keeps the
		// aspect; for example, 1000x600 within 800x800 gets 0.8 and becomes 800x480.
		float scale = Math.min(1f, Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight()));
		if (scale < 1f) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
			// createScaledBitmap can return the same object, so the original is recycled only when
			// a new bitmap came back.
			if (scaled != bitmap) {
				bitmap.recycle();
				bitmap = scaled;
			}
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int q = quality;
		bitmap.compress(Bitmap.CompressFormat.JPEG, q, baos);
		// Lowers quality by 10 until the JPEG fits maxBytes or quality is 10 or less; from 95 it
		// tries 85, 75 … 15, 5 and then stops, so the file written can still exceed maxBytes.
		while (baos.size() > maxBytes && q > 10) {
			q -= 10;
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, q, baos);
		}
		bitmap.recycle();
		File out = new File(outPath);
		File dir = out.getParentFile();
		// Unlike mkParentDirs, this returns null instead of throwing, and an outPath with no
		// parent folder skips the check.
		if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
			return null;
		}
		OutputStream os = new FileOutputStream(out);
		try {
			baos.writeTo(os);
		} finally {
			os.close();
		}
		return out;
	}

	/** Camera intent that saves the photo to file (its folder is created first). */
	public static Intent getIntentByCamera(Context context, File file) throws IOException {
		mkParentDirs(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		return intent;
	}

	/** Album intent picking one image. */
	public static Intent getIntentByPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// setDataAndType sets the URI and the type together, because setType alone clears the data
		// URI.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}

	/** Crop intent for in, writing an outputX x outputY JPEG to out (its folder is created first). */
	public static Intent getIntentByCrop(File in, File out, int aspectX, int aspectY, int outputX, int outputY)
			throws IOException {
		mkParentDirs(out);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(in), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// With return-data false, the crop result carries no bitmap; the image goes to the
		// EXTRA_OUTPUT file instead.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		return intent;
	}

	private static BitmapFactory.Options bounds(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inJustDecodeBounds fills only outWidth and outHeight without allocating pixels; a file
		// that can't be decoded leaves them at zero or below, which the check below turns into an
		// IOException.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("无法读取图片尺寸：" + path);
		}
		return options;
	}

	private static void mkParentDirs(File file) throws IOException {
		// getAbsoluteFile lets a relative path still yield a parent folder; an existing folder is
		// accepted, and a failed mkdirs throws.
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("无法创建文件夹：" + dir);
		}
	}
}
