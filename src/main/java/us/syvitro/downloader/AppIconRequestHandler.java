/*
 * Lets Picasso load launcher icons from "app:" URIs. The package name is the scheme-specific part
 * of the URI, and the icon is returned as a bitmap.
 */
package us.syvitro.downloader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * Serves "app:" + package name as that app's launcher icon.
 */
public final class AppIconRequestHandler extends RequestHandler {
	private Context context;

	public AppIconRequestHandler (Context context) {
		this.context = context;
	}

	@Override
	public final boolean canHandleRequest(Request data) {
		return "app".equals(data.uri.getScheme());
	}

	@Override
	public final Result load (Request request, int networkPolicy) throws IOException {
		Drawable drawable;
		try {
			// For "app:com.example" this looks up the package "com.example".
			drawable = context.getPackageManager().getApplicationIcon(request.uri.getSchemeSpecificPart());
		} catch (PackageManager.NameNotFoundException e) {
			// Entries that are not installed apps, such as the Wi-Fi switch, keep the placeholder.
			return null;
		}

		Bitmap bitmap;
		// A bitmap-backed icon is handed over as is; any other drawable is drawn onto a new ARGB
		// bitmap.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			// Drawables with no intrinsic size report -1, and createBitmap rejects sizes below 1,
			// so each side is at least 1 pixel.
			int width = Math.max(drawable.getIntrinsicWidth(), 1);
			int height = Math.max(drawable.getIntrinsicHeight(), 1);
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
		}
		return new Result (bitmap, Picasso.LoadedFrom.DISK);
	}
}
