/*
 * Picasso request handler for "theme" URIs that loads the "theme_preview" drawable from another
 * installed package, named in field 1 of the ";"-split URI. It gets that package's Resources
 * through PackageManager and finds the drawable by name. It then reuses the drawable's backing
 * bitmap or draws it onto a new canvas. A package that is not installed returns null, and a
 * package without the drawable gives a result with a null bitmap.
 */
package us.renmeto.applockmaterial.handlers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

public final class ThemePreviewHandler extends RequestHandler {
	private Context context;

	public ThemePreviewHandler (Context context) {
		this.context = context;
	}

	@Override
	public final boolean canHandleRequest(Request data) {
		return "theme".equals(data.uri.getScheme());
	}

	@Override
	public final Result load (Request request, int networkPolicy) throws IOException {
		Bitmap bitmap = null;
		String[] parts = request.uri.toString().split(";");
		Log.e("pack", parts[1]);
		String appPkgName = parts[1];
		Resources appR = null;

		// A missing package is swallowed here and then handled by the null check below.
		try {
			appR = context.getPackageManager().getResourcesForApplication(appPkgName);
		} catch (PackageManager.NameNotFoundException e) {
		}

		if (appR == null) {
			return null;
		}

		// getIdentifier returns 0 when the package has no drawable by that name.
		int themePreview = appR.getIdentifier("theme_preview", "drawable", appPkgName);

		if (themePreview != 0) {
			Drawable drawable = ResourcesCompat.getDrawable (appR, themePreview, null);

			if ((drawable instanceof BitmapDrawable)) {
				BitmapDrawable bd = (BitmapDrawable) drawable;

				if (bd.getBitmap() != null) {
					bitmap = bd.getBitmap();
				}
			}

			if (bitmap == null) {
				// Drawables without an intrinsic size, such as plain colour drawables, are drawn
				// into a 1x1 bitmap.
				if ((drawable.getIntrinsicWidth() <= 0) || (drawable.getIntrinsicHeight() <= 0)) {
					bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
				} else {
					// We use ARGB_8888 here so that if there is transparency in
					// the image, it will be found when the bitmap is used. Of
					// course
					// this then means that the size is this will be 4 times the
					// raw width*height of image.
					bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				}

				Canvas canvas = new Canvas(bitmap);
				// A drawable's default bounds are empty, so without this it would draw nothing
				// onto the canvas.
				drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				drawable.draw(canvas);
			}
		}

		return new Result (bitmap, Picasso.LoadedFrom.DISK);
	}
}
