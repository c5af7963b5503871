/*
 * Common base for image-list adapters: it holds the layout flags and resource id that subclasses
 * fill in, plus an ImageLoader whose loading can be paused and resumed.
 */
package us.renmeto.applockmaterial.adapters;

import java.util.List;

import us.syvitro.adapters.DefaultListAdapter;
import us.syvitro.holder.ClickableViewHolder;
import us.renmeto.applockmaterial.image.ImageLoader;
import us.renmeto.applockmaterial.models.Image;

public abstract class BaseImageAdapter<T extends ClickableViewHolder<Image, ClickableViewHolder.ItemClickListener>> extends DefaultListAdapter<T, Image, ClickableViewHolder.ItemClickListener> {

	/**
	 * Not set by this constructor; subclasses must assign it before pauseLoading or resumeLoading
	 * is called.
	 */
	protected ImageLoader imageLoader;

	protected boolean albumLayout = false;

	protected boolean compact = false;

	protected int layoutRes;
	
	public BaseImageAdapter(List<Image> images, ClickableViewHolder.ItemClickListener listener) {
		super(images, listener);
	}

	public final void pauseLoading() {
		imageLoader.pause();
	}

	public final void resumeLoading() {
		imageLoader.resume();
	}

}
