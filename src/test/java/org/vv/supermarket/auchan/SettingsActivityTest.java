/*
 * Checks that the poster screen's sound after a refresh follows the settings. The sound switch is
 * on by default, but nothing plays until a ringtone is chosen. A chosen ringtone starts the
 * player, and switching the sound off stops later refreshes from playing it. A refresh that
 * finishes after the screen is destroyed must not touch the released player.
 */
package org.vv.supermarket.auchan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class SettingsActivityTest extends AppTestSupport {

	/** Comes back from the settings to the shop's posters and refreshes them. */
	private State comeBackAndRefresh(ActivityController<PosterActivity> posters) throws Exception {
		posters.pause().resume();
		final int toasts = ShadowToast.shownToastCount();
		shadowOf(posters.get()).clickMenuItem(R.id.menu_refresh);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		// The player field of the screen is read directly, so its state shows whether a refresh
		// played a sound.
		return shadowOf(posters.get().mediaPlayer).getState();
	}

	@Test
	public void aChosenRingtonePlaysAfterARefreshUntilTheSoundIsSwitchedOff() throws Exception {
		shop("1", "冬季海报", "2026-01-01 2099-01-31", "a1.jpg");
		ActivityController<PosterActivity> posters = Robolectric.buildActivity(PosterActivity.class, tapShop(0, 0)).setup();
		final ListView list = (ListView) posters.get().findViewById(R.id.lv_poster);
		waitFor(() -> list.getAdapter() != null);
		shadowOf(posters.get()).clickMenuItem(R.id.menu_settings);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(posters.get()).getNextStartedActivity()).setup().get();
		CheckBoxPreference sound = (CheckBoxPreference) settings.findPreference("notifications_new_message");
		RingtonePreference ringtone = (RingtonePreference) settings.findPreference("notifications_new_message_ringtone");
		assertTrue(sound.isChecked());
		// The switch is on but no ringtone is chosen, so the player stays IDLE.
		assertEquals(State.IDLE, comeBackAndRefresh(posters));

		Uri ring = Uri.parse("content://media/internal/audio/media/7");
		// Registers the ringtone with the player as 1000 ms long and with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(settings, ring), new MediaInfo(1000, 0));
		PreferenceManager.getDefaultSharedPreferences(settings).edit().putString(ringtone.getKey(), ring.toString()).commit();
		// With a ringtone stored, the refresh starts playback.
		assertEquals(State.STARTED, comeBackAndRefresh(posters));
		// Running the looper for 2 seconds lets the 1000 ms sound play to its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		sound.setChecked(false);
		// The state stays PLAYBACK_COMPLETED, so with the sound off the refresh played nothing
		// new.
		assertEquals(State.PLAYBACK_COMPLETED, comeBackAndRefresh(posters));

		// a refresh that ends after the screen is gone plays nothing on the released player
		sound.setChecked(true);
		posters.pause().resume();
		// Makes calls on a player in an invalid state behave as they do on a device instead of
		// passing silently.
		shadowOf(posters.get().mediaPlayer).setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
		final int toasts = ShadowToast.shownToastCount();
		shadowOf(posters.get()).clickMenuItem(R.id.menu_refresh);
		// Destroying the screen before the refresh ends makes the late result run against a
		// released player.
		posters.destroy();
		// The test passes once that late result has shown its toast without failing.
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
	}
}
