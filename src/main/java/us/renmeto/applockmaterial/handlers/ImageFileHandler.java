/*
 * Picasso request handler for "image" URIs. Field 1 of the ";"-split URI is a file path, and field
 * 2 is a number that defaults to 0 when it does not parse.
 */
package us.renmeto.applockmaterial.handlers;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.File;
import java.io.IOException;

import us.syvitro.util.FileUtils;
import us.syvitro.util.ThumbnailLoader;

public final class ImageFileHandler extends RequestHandler {
	private Context context;

	public ImageFileHandler (Context context) {
		this.context = context;
	}

	@Override
	public final boolean canHandleRequest(Request data) {
		return "image".equals(data.uri.getScheme());
	}

	@Override
	public final Result load (Request request, int networkPolicy) throws IOException {
		Bitmap bitmap;
		String[] parts = request.uri.toString().split(";");
		File imageFile = new File (parts[1]);
		Log.e("path", imageFile.getAbsolutePath());
		bitmap = ThumbnailLoader.getInstance().loadThumbnail(context, imageFile.getAbsolutePath(), FileUtils.parseIntOrDefault(parts[2], 0));

		// When the image thumbnail loader returns nothing, the same path is tried again as a
		// video, passing the same field 2 number.
		if (bitmap == null) {
			bitmap = ThumbnailLoader.getInstance().getVideoThumbnail(imageFile.getAbsolutePath(), FileUtils.parseIntOrDefault(parts[2], 0));	
		}

		return new Result (bitmap, Picasso.LoadedFrom.DISK);
	}
}
