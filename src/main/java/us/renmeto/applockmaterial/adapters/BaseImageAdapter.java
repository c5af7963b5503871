package us.renmeto.applockmaterial.adapters;

import java.util.List;

import us.syvitro.adapters.DefaultListAdapter;
import us.syvitro.holder.ClickableViewHolder;
import us.renmeto.applockmaterial.loader.ImageLoader;
import us.renmeto.applockmaterial.models.Image;

public abstract class BaseImageAdapter<T extends ClickableViewHolder<Image, ClickableViewHolder.ItemClickListener>> extends DefaultListAdapter<T, Image, ClickableViewHolder.ItemClickListener> {

	protected ImageLoader imageLoader;

	protected boolean albumLayout = false;

	protected boolean compact = false;

	protected int layoutRes;
	
	public BaseImageAdapter(List<Image> images, ClickableViewHolder.ItemClickListener listener) {
		super(images, listener);
	}

	/**
	 * These call the loader the other way round from their names: pauseLoading resumes and
	 * resumeLoading pauses.
	 */
	public final void pauseLoading() {
		imageLoader.resume();
	}

	public final void resumeLoading() {
		imageLoader.pause();
	}

}
