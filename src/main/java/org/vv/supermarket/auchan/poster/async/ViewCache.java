/*
 * Holds a row view and looks up its name, date and cover children lazily, each at most once, so
 * recycled rows skip repeated findViewById calls.
 */
package org.vv.supermarket.auchan.poster.async;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.vv.supermarket.auchan.R;

public class ViewCache {

  private View baseView;
  private TextView tvName;
  private TextView tvDate;
  private ImageView ivCover;

  /**
   * The row layout must contain tv_name, tv_date and iv_cover; if one is missing, its getter
   * returns null and repeats the lookup on every call.
   */
  public ViewCache(View baseView) {
    this.baseView = baseView;
  }

  public TextView getTvName() {
    if (tvName == null) {
      tvName = (TextView) baseView.findViewById(R.id.tv_name);
    }
    return tvName;
  }

  public TextView getTvDate() {
    if (tvDate == null) {
      tvDate = (TextView) baseView.findViewById(R.id.tv_date);
    }
    return tvDate;
  }

  public ImageView getIvCover() {
    if (ivCover == null) {
      ivCover = (ImageView) baseView.findViewById(R.id.iv_cover);
    }
    return ivCover;
  }

}
