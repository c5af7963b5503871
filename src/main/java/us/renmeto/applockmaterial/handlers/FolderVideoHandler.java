/*
 * Picasso request handler for "foldervideo" URIs that builds a thumbnail from the first video
 * MediaQuery finds in a folder. The URI is split on ";": field 1 is the folder path and field 2 is
 * a number passed to the image thumbnail loader. If no videos are found, it returns null.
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
import java.util.List;

import us.syvitro.util.FileUtils;
import us.syvitro.util.ThumbnailLoader;
import us.renmeto.applockmaterial.helper.MediaQuery;
import us.renmeto.applockmaterial.models.Image;

public final class FolderVideoHandler extends RequestHandler {
	private Context context;

	public FolderVideoHandler (Context context) {
		this.context = context;
	}

	@Override
	public final boolean canHandleRequest(Request data) {
		return "foldervideo".equals(data.uri.getScheme());
	}

	@Override
	public final Result load (Request request, int networkPolicy) throws IOException {
		Bitmap bitmap = null;
		String[] parts = request.uri.toString().split(";");
		File file = new File (parts[1]);
		List <Image> videos =  MediaQuery.getVideosInFolder (context, file.getAbsolutePath(), 1);
		Log.e("path", "" + (videos != null ? videos.size() : 0) + " images");

		if (videos == null || videos.size() == 0) {
			return null;
		}

		Log.e("path", videos.get(0).getUri());
		int duration = videos.get(0).getDuration();

		// Same dispatch as the folder image handler: a duration value of 1 loads an image
		// thumbnail, 3 a video frame, and other values give a null bitmap.
		switch (duration) {
		case 1:
			bitmap = ThumbnailLoader.getInstance().loadThumbnail(context, videos.get(0).getUri(), FileUtils.parseIntOrDefault(parts[2], 0));
			break;

		case 3:
			bitmap = ThumbnailLoader.getInstance().getVideoThumbnail(videos.get(0).getUri(), 1);
			break;
		}

		return new Result (bitmap, Picasso.LoadedFrom.DISK);
	}
}
