/*
 * Shows a two-button confirm dialog and reports which button was tapped through a callback that
 * the caller passes in. The callback is kept by the two click listeners, so it must not be null.
 * Dismissing the dialog without a tap, for example with the back key, calls neither method.
 */
package org.vv.business;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框辅助类
 */
public class DialogUtils {

	/**
	 * Callback that the confirm dialog calls for each button; exactly one method runs for each
	 * button tap.
	 */
	public interface IButtonClick {
		public void doOKButton();

		public void doCancelButton();
	}

	/**
	 * 确认对话框，确定和取消按钮分别回调doOKButton和doCancelButton
	 */
	public static void showConfirmDialog(Context context, String title, String message, final IButtonClick buttonClick) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						buttonClick.doOKButton();
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						buttonClick.doCancelButton();
					}
				}).create().show();
	}
}
