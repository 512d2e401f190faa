/*
 * Holds one inflated row and looks up its gallery ImageView on first request, keeping it so later
 * calls skip findViewById.
 */
package org.vv.supermarket.auchan.view.async;

import android.view.View;
import android.widget.ImageView;

import org.vv.supermarket.auchan.R;

public class ViewCache {
	private View baseView;
	 
	public ViewCache(View baseView) {
		this.baseView = baseView;
	}
  
	private ImageView glyImage;   
	public ImageView getGlyImage() {
		if (glyImage == null) {
			glyImage = (ImageView) baseView.findViewById(R.id.gallery_image);
		}
		return glyImage;
	}
  

}
