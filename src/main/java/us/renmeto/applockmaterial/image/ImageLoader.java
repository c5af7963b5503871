/*
 * Holds one Picasso instance, built on first use, with the app's request handlers registered so
 * that schemes like "folderimage", "theme" or "video" resolve to thumbnails. Every load made
 * through this class carries one shared tag, so pause and resume act on all of those requests
 * together.
 */
package us.renmeto.applockmaterial.image;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.tools.applock.R;

import us.syvitro.downloader.AppIconRequestHandler;
import us.syvitro.util.ThemeColors;
import us.renmeto.applockmaterial.handlers.FolderImageHandler;
import us.renmeto.applockmaterial.handlers.FolderVideoHandler;
import us.renmeto.applockmaterial.handlers.ImageFileHandler;
import us.renmeto.applockmaterial.handlers.ThemePreviewHandler;
import us.renmeto.applockmaterial.handlers.VideoFileHandler;

/**
 * ImageLoader
 *
 * Shared Picasso instance with the app's own request handlers for folders,
 * images, videos and theme previews.
 *
 */
public final class ImageLoader {
	private Picasso picasso;
	private static ImageLoader instance = null;
	/**
	 * Single tag on every request, so pausing stops every load started through this class, not
	 * just the loads of one view.
	 */
	private static final Object TAG = "picasso_tag";

	private ImageLoader(Context context) {
		picasso = new Picasso.Builder(context)
				.addRequestHandler(new AppIconRequestHandler(context))
				.addRequestHandler(new FolderImageHandler(context))
				.addRequestHandler(new FolderVideoHandler(context))
				.addRequestHandler(new ImageFileHandler(context))
				.addRequestHandler(new ThemePreviewHandler(context))
				.addRequestHandler(new VideoFileHandler(context))
				.build();
	}

	/**
	 * The first context passed in builds the instance, and later calls ignore their context
	 * argument.
	 */
	public static ImageLoader getInstance (Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}

		return instance;
	}

	public void load (String uri, ImageView view) {
		// The placeholder icon follows the dark-theme flag as it stands when the call is made.
		picasso.load(uri)
		.placeholder(ThemeColors.getInstance().isDarkTheme ? R.drawable.ic_photo_white_48dp : R.drawable.ic_photo_black_48dp)
		.tag(TAG)
		.into(view);
	}

	public void loadWithPlaceholder (ImageView view, String uri, int placeholder) {
		picasso.load(uri)
		.placeholder(placeholder)
		.tag(TAG)
		.into(view);
	}

	public void pause () {
		picasso.pauseTag(TAG);
	}

	public void resume () {
		picasso.resumeTag(TAG);
	}

	/**
	 * Clears a pause left on the shared tag by an earlier user.
	 */
	public void release () {
		resume();
	}

	public void setRequestsPaused (boolean paused) {
		if (paused) {
			pause();
		} else {
			resume();
		}
	}
}
