/*
 * Picasso request handler for "video" URIs. Field 1 of the ";"-split URI is a video file path, and
 * the thumbnail is always a video frame requested with argument 1. Unlike the image handler, it
 * reads no further fields and never falls back to an image thumbnail.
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

import us.syvitro.util.ThumbnailLoader;

public final class VideoFileHandler extends RequestHandler {
	private Context context;

	public VideoFileHandler (Context context) {
		this.context = context;
	}

	@Override
	public final boolean canHandleRequest(Request data) {
		return "video".equals(data.uri.getScheme());
	}

	@Override
	public final Result load (Request request, int networkPolicy) throws IOException {
		Bitmap bitmap;
		String[] parts = request.uri.toString().split(";");
		File videoFile = new File (parts[1]);
		Log.e("path", videoFile.getAbsolutePath());
		bitmap = ThumbnailLoader.getInstance().getVideoThumbnail(videoFile.getAbsolutePath(), 1);	

		return new Result (bitmap, Picasso.LoadedFrom.DISK);
	}
}
