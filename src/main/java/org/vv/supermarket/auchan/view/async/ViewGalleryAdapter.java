/*
 * Binds a list of Image items to gallery rows, reusing recycled row views and asking one shared
 * ImageLoader for each picture. A row shows the cached drawable at once or a loading placeholder.
 * The progress and completion callbacks then find the row's image view by its name tag and swap in
 * the staged and final images.
 */
package org.vv.supermarket.auchan.view.async;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.vv.supermarket.auchan.R;
import org.vv.vo.Image;

public class ViewGalleryAdapter extends ArrayAdapter<Image> {

	// Context
	private Context context;

	private Gallery gallery;

	private ImageLoader asyncImageLoader;

	private int layout;

	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());

	/**
	 * Resource id 0 goes to ArrayAdapter because getView inflates the given layout itself; the
	 * loader's cache lives as long as this adapter.
	 */
	public ViewGalleryAdapter(Context context, List<Image> images, Gallery gallery, int layout) {
		super(context, 0, images);
		this.context = context;
		this.gallery = gallery;
		this.asyncImageLoader = new ImageLoader();
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The adapter's context must be an Activity, or this cast throws ClassCastException.
		final Activity activity = (Activity) getContext();
		View rowView = convertView;
		ViewCache viewCache;
		// A new row is inflated once and its ViewCache is stored as the row's tag; a recycled row
		// reuses it, so the image view lookup is not repeated.
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(layout, null);
			viewCache = new ViewCache(rowView);
			rowView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) rowView.getTag();
		}

		Image image = getItem(position);
		final String imgName = image.getName();
		final String imgUrl = image.getUrl();
		ImageView glyImage = viewCache.getGlyImage();
		// Tag the view with the image name so the callbacks can find it.
		glyImage.setTag(imgName);
		// Callbacks find the view by its name tag instead of holding glyImage. A recycled view may
		// carry another name by the time loading ends. If no view has the tag, the update is
		// dropped.
		Drawable cachedImage = asyncImageLoader.loadDrawable(imgName, imgUrl, new ImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imgName, String url) {
				// Runs on the thread that called getView, through the loader's Handler;
				// findViewWithTag compares tags with equals, so only a view still tagged with this
				// name is updated.
				ImageView imageViewByTag = (ImageView) gallery.findViewWithTag(imgName);
				if (imageViewByTag != null) {
					imageViewByTag.setImageDrawable(imageDrawable);
				}
			}

			@Override
			public void downloadHalf(String imageName) {
				ImageView imageViewByTag = (ImageView) gallery.findViewWithTag(imageName);
				if (imageViewByTag != null) {
					imageViewByTag.setImageResource(R.drawable.loading_half);
				}
			}

			@Override
			public void downloadQuarter(String imageName) {
				ImageView imageViewByTag = (ImageView) gallery.findViewWithTag(imageName);
				if (imageViewByTag != null) {
					imageViewByTag.setImageResource(R.drawable.loading_quarter);
				}
			}

			@Override
			public void downloadThreeQuarter(String imageName) {
				ImageView imageViewByTag = (ImageView) gallery.findViewWithTag(imageName);
				if (imageViewByTag != null) {
					imageViewByTag.setImageResource(R.drawable.loading_three_quarter);
				}
			}
		});
		// Non-null only on a cache hit; otherwise the placeholder stays until the callbacks
		// replace it.
		if (cachedImage != null) {
			glyImage.setImageDrawable(cachedImage);
		} else {
			glyImage.setImageResource(R.drawable.loading);
		}
		return rowView;
	}
}
