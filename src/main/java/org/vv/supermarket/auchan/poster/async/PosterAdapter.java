/*
 * Binds Poster items to list rows that show a cover image, a name and validity dates. Covers come
 * through a CoverImageLoader owned by this adapter and may arrive after the row has been recycled.
 * For that reason each cover view is tagged with its image name, and the callbacks look the view
 * up by that tag in the ListView before touching it. The date text turns red once the poster's end
 * date is more than a day past, and green otherwise.
 */
package org.vv.supermarket.auchan.poster.async;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.vv.supermarket.auchan.R;
import org.vv.vo.Poster;

public class PosterAdapter extends ArrayAdapter<Poster> {

  /**
   * Shared by every row and used only from getView on the UI thread.
   */
  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());

  private CoverImageLoader asyncImageLoader;
  private ListView listView;
  private Context context;
  private int layout;

  public PosterAdapter(Context context, List<Poster> objects, ListView listView, int layout) {
    super(context, 0, objects);
    this.context = context;
    this.listView = listView;
    this.asyncImageLoader = new CoverImageLoader();
    this.layout = layout;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // The context must be an Activity, because the inflater is taken from it.
    Activity activity = (Activity) getContext();
    View rowView = convertView;
    ViewCache viewCache;
    // A new row gets a ViewCache stored as its tag and a fade-in animation; a recycled row reuses
    // its ViewCache and is not animated again.
    if (rowView == null) {
      LayoutInflater inflater = activity.getLayoutInflater();
      rowView = inflater.inflate(layout, null);
      viewCache = new ViewCache(rowView);
      rowView.setTag(viewCache);
      Animation anim = AnimationUtils.loadAnimation(context, R.anim.vv_alpha_in);
      rowView.startAnimation(anim);
    }
    else {
      viewCache = (ViewCache) rowView.getTag();
    }

    Poster poster = getItem(position);
    String coverImgName = poster.getCoverImgName();
    String coverImgUrl = poster.getCoverImgUrl();

    ImageView ivCover = viewCache.getIvCover();
    // The view is retagged on each bind, so a late callback for the poster this row showed before
    // finds no view with that name and is dropped instead of overwriting the new cover.
    ivCover.setTag(coverImgName);
    // A non-null result came from memory and is set at once. Null means a load thread was started,
    // and the loading placeholder stays until a progress or completion callback replaces it.
    Drawable cachedImage =
        asyncImageLoader.loadDrawable(coverImgName, coverImgUrl, new CoverImageLoader.ImageCallback() {
          @Override
          public void imageLoaded(Drawable imageDrawable, String imageName, String imageUrl) {
            ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageName);
            if (imageViewByTag != null) {
              imageViewByTag.setImageDrawable(imageDrawable);
            }
          }

          @Override
          public void downloadHalf(String imageName) {
            // Each progress step swaps in a fuller placeholder, only if a view still carries this
            // image name.
            ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageName);
            if (imageViewByTag != null) {
              imageViewByTag.setImageResource(R.drawable.loading_half);
            }
          }

          @Override
          public void downloadQuarter(String imageName) {
            ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageName);
            if (imageViewByTag != null) {
              imageViewByTag.setImageResource(R.drawable.loading_quarter);
            }
          }

          @Override
          public void downloadThreeQuarter(String imageName) {
            ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageName);
            if (imageViewByTag != null) {
              imageViewByTag.setImageResource(R.drawable.loading_three_quarter);
            }
          }
        });

    if (cachedImage != null) {
      ivCover.setImageDrawable(cachedImage);
    }
    else {
      ivCover.setImageResource(R.drawable.loading);
    }

    TextView tvName = viewCache.getTvName();
    tvName.setText(poster.getName());
    TextView tvDate = viewCache.getTvDate();
    // The start and end dates are stacked on three lines with a tilde between them.
    String strDate = dateFormat.format(poster.getStartDate()) + "\n~\n";
    strDate += dateFormat.format(poster.getEndDate());
    tvDate.setText(strDate);
    Calendar calendar = Calendar.getInstance(Locale.getDefault());
    // The end date is compared with this moment minus one day. For an end date at midnight of day
    // D, at 10:00 on D+1 the shifted time is D 10:00, which is after the end, so the text is red.
    // At 10:00 on D the shifted time is D-1 10:00, so the text stays green.
    calendar.add(Calendar.DATE, -1);
    if (calendar.getTime().after(poster.getEndDate())) {
      tvDate.setTextColor(context.getResources().getColor(R.color.red));
    }
    else {
      tvDate.setTextColor(context.getResources().getColor(R.color.green));
    }
    return rowView;
  }
}
