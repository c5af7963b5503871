/*
 * Static Android helpers for API-level checks, pressed-state drawables, the status bar height, and
 * moving files onto a removable SD card through the Storage Access Framework. For SD access,
 * showSdCardPermissionDialog opens the folder-tree picker with request code 100.
 * handleTreeUriResult then persists the chosen tree URI and stores it under "external_sd_uri".
 * getExternalStorageRoots derives secondary volume roots, and getStorageRootForFile picks the root
 * a file lives under. getDocumentFile and findDocumentFile then walk the tree URI one path segment
 * at a time. copyFile moves a file, choosing between writing through a DocumentFile and writing to
 * a plain File.
 */
package us.syvitro.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.afollestad.materialdialogs.MaterialDialog;
import us.syvitro.AppResources;

public class FileUtils {
	/**
	 * Not final, so any caller can change the value for every user of this class.
	 */
	public static float DEFAULT_DURATION_MS = 300;

	/**
	 * On Lollipop and newer this returns a ripple in the given colour, bounded by a rectangle mask
	 * of the same colour. On older versions it returns a state list that shows the colour while
	 * pressed, focused or activated, and transparent otherwise.
	 */
	public static Drawable createPressedDrawable(int color) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ColorStateList colorStateList = ColorStateList.valueOf(color);
			float[] outerRadii = new float[8];
			Arrays.fill(outerRadii, 3);
			RectShape r = new RectShape();
			ShapeDrawable shapeDrawable = new ShapeDrawable(r);
			shapeDrawable.getPaint().setColor(color);
			// The content layer is null, so nothing is drawn at rest and the ripple appears only
			// on touch, clipped to the mask.
			return new RippleDrawable(colorStateList, null, shapeDrawable);
		} else {
			StateListDrawable stateListDrawable;
			stateListDrawable = new StateListDrawable();
			stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
					new ColorDrawable(color));
			stateListDrawable.addState(new int[]{android.R.attr.state_focused},
					new ColorDrawable(color));
			stateListDrawable.addState(
					new int[]{android.R.attr.state_activated},
					new ColorDrawable(color));
			// The empty state set matches every state and StateListDrawable uses the first match,
			// so this fallback must be added last.
			stateListDrawable.addState(new int[]{},
					new ColorDrawable(Color.TRANSPARENT));
			return stateListDrawable;
		}
	}

	public static final boolean isJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	public static final boolean isGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static final boolean isHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static final boolean isJellyBeanMr2() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	/*
	 * JellyBean MR1 version code is 17
	 */
	public static final boolean isJellyBeanMr1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	public static boolean isKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static boolean isLollipop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public static boolean isLollipopMr1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
	}

	/**
	 * Derives each secondary volume root from the app's per-volume external files dirs. For
	 * example, "/storage/sdcard1/Android/data/pkg/files/external" becomes "/storage/sdcard1". The
	 * primary volume is skipped. When nothing qualifies, the list holds "/storage/sdcard1", so the
	 * array is never empty.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static String[] getExternalStorageRoots(Context c) {
		List<String> roots = new ArrayList<String>();

		for (File f : c.getExternalFilesDirs("external")) {
			// The platform returns a null entry for a volume that is not currently available.
			if (f == null) {
				continue;
			}
			// Skip the primary external storage
			if (f.equals(c.getExternalFilesDir("external"))) {
				continue;
			}

			String path = f.getAbsolutePath();

                /*
                 * Strip /Android/data/your.pkg.name/files path segments The path
	             * tail is android, your.pkg.name, files (3)
	             */
			int indexToSubString = path.lastIndexOf("/Android/data");
			// A dir without "/Android/data" in its path gives no way to find its root, so it is
			// dropped.
			if (indexToSubString < 0) {
				Log.w("AmazeFileUtils", "Unexpected external file dir: "
						+ f.getAbsolutePath());
				continue;
			} else {
				path = f.getAbsolutePath().substring(0, indexToSubString);
			}

			try {
				// Canonical roots let the startsWith test in getStorageRootForFile match canonical
				// file paths. On IOException the uncanonicalised path is kept.
				path = new File(path).getCanonicalPath();
			} catch (IOException e) {
			}
			roots.add(path);
		}
		if (roots.isEmpty()) {
			roots.add("/storage/sdcard1");
		}

		return roots.toArray(new String[0]);
	}

	/**
	 * Climbs parent directories as long as each reports the same total space as the starting file.
	 * It stops at the first parent on a different volume and returns the highest directory still
	 * on the starting one. For example, if "/storage" differs from "/storage/sdcard1", the result
	 * is "/storage/sdcard1". The result is never null.
	 */
	private static String getVolumeRoot(File f) {
		File parent = null;
		long totalSpaceBelow = f.getTotalSpace();

		for (; ; ) {
			parent = f.getParentFile();
			if (parent == null)
				break;

			long totalSpaceAbove = parent.getTotalSpace();
			if (totalSpaceAbove != totalSpaceBelow) {
			    /*
			     * If the two files are on different volumes, then their total
				 * sizes will be different. If sizes differ, then return the
				 * lower of the two.
				 */
				break;
			}

			f = parent;
		}

		return f.getAbsolutePath();
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static String getSdCardPath(Context c) {
		String[] roots = getExternalStorageRoots(c);
		for (int i = 0; i < roots.length; ++i) {
			String root = roots[i];
			if (root == null)
				continue;
			File f = new File(root);
			// Because getVolumeRoot always returns a path, the first non-null root is returned.
			if (getVolumeRoot(f) != null)
				return roots[i];
		}

		return null;
	}

	/**
	 * Returns the first root that is a textual prefix of the file's canonical path. It returns
	 * null for a null file, for no match, or when canonicalisation fails.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static String getStorageRootForFile(Context c, File f) {
		if (f == null)
			return null;

		String[] roots = getExternalStorageRoots(c);
		try {
			for (String root : roots) {
				if (f.getCanonicalPath().startsWith(root))
					return root;
			}
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * Resolves the DocumentFile for file under the tree URI, creating what is missing on the way.
	 * Missing middle segments become directories, and a missing last segment becomes a file with
	 * MIME type "image". When the file is the root itself, the tree root is returned. Any failure
	 * gives null.
	 */
	private static DocumentFile getDocumentFile(Context context, File file, String uri) {
		String baseFolder = getStorageRootForFile(context, file);
		boolean originalDirectory = false;
		if (baseFolder == null) {
			return null;
		}
		String relativePath = null;
		try {
			String fullPath = file.getCanonicalPath();
			// Strips the root and its separator. For example, root "/storage/sdcard1" and file
			// "/storage/sdcard1/a/b.jpg" give "a/b.jpg", which splits into ["a", "b.jpg"].
			if (!baseFolder.equals(fullPath))
				relativePath = fullPath.substring(baseFolder.length() + 1);
			else originalDirectory = true;
		} catch (IOException e) {
			return null;
		} catch (Exception f) {
			// Any other exception, such as an out-of-range substring, falls back to treating the
			// file as the tree root.
			originalDirectory = true;
		}
		Uri treeUri = null;
		if (uri != null) {
			treeUri = Uri.parse(uri);
		}
		if (treeUri == null) {
			return null;
		}

		// start with root of SD card and then parse through document tree.
		try {
			DocumentFile document = DocumentFile.fromTreeUri(context, treeUri);
			if (originalDirectory) return document;
			String[] parts = relativePath.split("\\/");
			for (int i = 0; i < parts.length; i++) {
				DocumentFile nextDocument = document.findFile(parts[i]);

				if (nextDocument == null) {
					if (i < parts.length - 1) {
						nextDocument = document.createDirectory( parts[i]);
					} else {
						nextDocument = document.createFile( "image", parts[i]);
					}
				}
				document = nextDocument;
			}

			return document;
		}catch (Exception e) {
			return null;
		}
	}


	/**
	 * Same walk as getDocumentFile, but it creates nothing. It returns null as soon as any segment
	 * is missing from the tree.
	 */
	private static DocumentFile findDocumentFile(Context context, File file, String uri) {
		String baseFolder = getStorageRootForFile(context, file);
		if (baseFolder == null) {
			return null;
		}
		String relativePath;
		try {
			String fullPath = file.getCanonicalPath();
			if (!fullPath.contains(baseFolder)) return null;
			relativePath = fullPath.substring(baseFolder.length() + 1);
		} catch (IOException e) {
			return null;
		}
		Uri treeUri = null;
		if (uri != null) {
			treeUri = Uri.parse(uri);
		}
		if (treeUri == null) {
			return null;
		}

		// start with root of SD card and then parse through document tree.
		DocumentFile document = DocumentFile.fromTreeUri(context, treeUri);
		String[] parts = relativePath.split("\\/");
		for (int i = 0; i < parts.length; i++) {
			DocumentFile nextDocument = document.findFile(parts[i]);
			if (nextDocument == null) {
				return null;
			}
			document = nextDocument;
		}

		return document;
	}

	public static int getStatusBarHeight(Context c) {
		int result = 0;
		// Looks up the platform's own dimen by name. getIdentifier gives 0 when the name is
		// absent, so the result stays 0.
		int resourceId = c.getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {

			result = c.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * For example, "250" gives 250, while "x" or null both throw NumberFormatException and give
	 * defaultValue.
	 */
	public static int parseIntOrDefault(String value, int defaultValue) {

		int result;
		try {

			result = Integer.parseInt(value);
			Log.e("dur", String.valueOf(result));
		} catch (NumberFormatException e) {

			result = defaultValue;
		}
		return result;
	}

	public static boolean isMarshmallow() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	public static boolean isOreo() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
	}

	/**
	 * Handles the picker result for request code 100, the code used by showSdCardPermissionDialog,
	 * and makes the grant survive restarts.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void handleTreeUriResult(final AppCompatActivity activity, int requestCode, Intent data)
	{
		// handling sd card result.
		if (requestCode == 100) {
			Uri treeUri = data.getData();
			int takeFlags = data.getFlags();
			// Keeps only the read and write bits from the result flags, since only those can be
			// persisted.
			takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			try {
				activity.getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
				String lastPathSegment = treeUri.getLastPathSegment();
				if (lastPathSegment == null) {
					lastPathSegment = ""
					;
				}
				Log.e("URI", lastPathSegment);
				// A volume root such as "VOL:" splits to ["VOL"], because split drops trailing
				// empty strings, so its URI is stored. A subfolder such as "VOL:Music" splits in
				// two, so the user is asked to pick the root instead. An empty segment also yields
				// one element and is stored.
				String[] split = lastPathSegment.split(":");
				String type;
				if (split.length == 1) {
					type = "";
					DefaultAppPreferences.getInstance(activity).commitString("external_sd_uri",
							treeUri.toString());
				} else {
					Toast.makeText(activity, AppResources.string.select_sd_card_root, Toast.LENGTH_LONG).show();
					type = split[1];

				}

				System.out.println(type);
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}

	}



	/**
	 * Used when the source is not writable as a File. The source must be found under the tree URI
	 * or false is returned. Bytes are then copied into newFile with plain streams, and the source
	 * is deleted through its DocumentFile, making the copy a move.
	 */
	private static boolean copyFileWithStreams(Context c, File file, File newFile, Uri uri) {
		DocumentFile sourceDocumentFile = null;
		sourceDocumentFile = findDocumentFile(c, file, uri.toString());
		if (sourceDocumentFile == null) {
			Log.e("new","null source");
			return false;
		}

		try {

			FileInputStream inStream = new FileInputStream(file);
			FileOutputStream outStream = new FileOutputStream(newFile);
			FileChannel inChannel = inStream.getChannel();
			// Sources of at least Integer.MAX_VALUE bytes are copied in 4096-byte chunks. Smaller
			// ones use a single channel transfer.
			if(inChannel.size() >= Integer.MAX_VALUE) {
				byte[] buffer = new byte[4096]; // To hold file contents
				int bytes_read; // How many bytes in buffer

				// Read a chunk of bytes into the buffer, then write them out,
				// looping until we reach the end of the file (when read() returns
				// -1).  Note the combination of assignment and comparison in this
				// while loop.  This is a common I/O programming idiom.
				while ((bytes_read = inStream.read(buffer)) > 0)
					// Write bytes from the buffer
					outStream.write(buffer, 0, bytes_read);
			}else
				outStream.getChannel().transferFrom(inChannel, 0, inChannel.size());
			inStream.close();
			outStream.close();

			Log.e("new","app saved as " + newFile.getName());
			sourceDocumentFile.delete();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Resolves the target DocumentFile for newFile, creating missing folders and the file. It then
	 * streams the source into it.
	 */
	private static boolean copyToDocumentUri(Context c, File file, File newFile, Uri uri) {
		DocumentFile targetDocumentFile = null;
		targetDocumentFile = getDocumentFile(c, newFile, uri.toString());
		if (targetDocumentFile == null) {
			return false;
		}

		return copyWithChannels(c, file, targetDocumentFile.getUri());
	}

	private static boolean copyWithChannels(Context c, File file, Uri uri) {
		try {
			ContentResolver resolver = c.getContentResolver();
			// Opens the document URI for writing through the content resolver, since the target is
			// reached only through the tree grant.
			ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "w");
			if (pfd == null) {
				return false;
			}
			FileInputStream inStream = new FileInputStream(file);
			FileOutputStream outStream = new FileOutputStream(pfd.getFileDescriptor());
			outStream.getChannel().transferFrom(inStream.getChannel(), 0, inStream.getChannel().size());
			inStream.close();
			outStream.close();
			pfd.close();

			Log.e("new", "app saved as " + file.getName());
			// Deleting the source after the copy makes this a move.
			file.delete();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Moves file to newFile and returns whether that succeeded. A writable source is written to
	 * newFile through the tree URI and then deleted directly. Otherwise it is copied to newFile
	 * with plain streams and deleted through the tree URI. uri must not be null.
	 */
	public static boolean copyFile(Context c, File file, File newFile, Uri uri) {

		if (file.canWrite()) {
			Log.e("new1","called");
			return copyToDocumentUri(c,file,newFile,uri);
		} else {
			Log.e("new","called");
			return  copyFileWithStreams(c,file,newFile,uri);
		}

	}

	/**
	 * Asks the user to grant folder access to the SD card. It does nothing below Lollipop or when
	 * the activity is finishing. The picker result comes back to the activity under request code
	 * 100 for handleTreeUriResult.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void showSdCardPermissionDialog(final AppCompatActivity activity, String sdcardName) {

		if (!isLollipop()) return;

		// fragment is always null here, so the activity starts the picker.
		final Fragment fragment = null;
		final DialogUtils.ActionCallback actionCallback = new DialogUtils.ActionCallback() {
			@Override
			public void onAction() {
				try {
					Intent intent;
						intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
					if (fragment != null) {
							fragment.startActivityForResult(intent, 100);
					} else {
						activity.startActivityForResult(intent, 100);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};

		if (activity.isFinishing()) {

			return;
		}

		final MaterialDialog.Builder materialDialog = new MaterialDialog.Builder(activity);
		materialDialog.title(AppResources.string.sd_card_access_title);
		materialDialog.content(activity.getString(AppResources.string.sd_card_access_message, sdcardName));
		materialDialog.positiveText(AppResources.string.select_folder);
		materialDialog.negativeText(AppResources.string.cancel);
		// Both button handlers receive the same actionCallback that launches the picker.
		materialDialog.onPositive(new DialogUtils.PositiveButtonCallback(actionCallback));
		materialDialog.onNegative(new DialogUtils.NegativeButtonCallback(actionCallback));
		DialogUtils.showDialogSafely(activity, materialDialog.build());

	}

}
