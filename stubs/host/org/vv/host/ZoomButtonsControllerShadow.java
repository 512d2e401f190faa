package org.vv.host;

import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowZoomButtonsController;

/**
 * Host side, named in robolectric.properties: Robolectric's own shadow builds no zoom controls, so
 * the MapView's zoom calls that enable or disable them would throw; here they change nothing.
 */
@Implements(ZoomButtonsController.class)
public class ZoomButtonsControllerShadow extends ShadowZoomButtonsController {

	/**
	 * Empty; in Android this enables or disables the zoom-in button.
	 */
	@Implementation
	protected void setZoomInEnabled(boolean enabled) {
	}

	@Implementation
	protected void setZoomOutEnabled(boolean enabled) {
	}
}
