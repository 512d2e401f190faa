package org.vv.supermarket.auchan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class SettingsActivityTest extends AppTestSupport {

	private PosterActivity refreshShop() throws Exception {
		PosterActivity activity = openShop(0, 0);
		final ListView list = (ListView) activity.findViewById(R.id.lv_poster);
		waitFor(() -> list.getAdapter() != null);
		final int toasts = ShadowToast.shownToastCount();
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		return activity;
	}

	@Test
	public void aChosenRingtonePlaysAfterARefreshUnlessTheSoundIsOff() throws Exception {
		shop("1", "冬季海报", "2026-01-01 2099-01-31", "a1.jpg");
		PosterActivity posters = openShop(0, 0);
		shadowOf(posters).clickMenuItem(R.id.menu_settings);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(posters).getNextStartedActivity()).setup().get();
		CheckBoxPreference sound = (CheckBoxPreference) settings.findPreference("notifications_new_message");
		RingtonePreference ringtone = (RingtonePreference) settings.findPreference("notifications_new_message_ringtone");
		assertEquals(true, sound.isChecked());

		Uri ring = Uri.parse("content://media/internal/audio/media/7");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(settings, ring), new MediaInfo(1000, 0));
		PreferenceManager.getDefaultSharedPreferences(settings).edit().putString(ringtone.getKey(), ring.toString()).commit();
		PosterActivity refreshed = refreshShop();
		assertEquals(State.STARTED, shadowOf(refreshed.mediaPlayer).getState());

		sound.setChecked(false);
		refreshed = refreshShop();
		assertNotEquals(State.STARTED, shadowOf(refreshed.mediaPlayer).getState());
	}
}
