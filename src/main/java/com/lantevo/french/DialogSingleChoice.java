/*
 * Shows a single-choice list dialog with a positive and a negative button, and reports the choice
 * to the Handler. One listener serves both the list and the buttons, and it keeps the current
 * index in its own field between clicks. When the positive button is pressed, it sends a message
 * with what HANELER_WHAT_SINGLECHOICE, arg1 RESULT_OK and arg2 the index.
 */
package com.lantevo.french;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Handler;
import android.os.Message;

public class DialogSingleChoice {
	
	public final static int RESULT_OK = 1;
	public final static int RESULT_CANCEL = 0;
	public final static int HANELER_WHAT_SINGLECHOICE = 1000;

	public static void show(Activity activity, String title, String[] items, int selected, final Handler handler) {
		OnClickListener listener = new OnClickListener() {
			// This is -1 only until setCheckedItem below sets it to the caller's selected index,
			// so OK without a tap still reports that index; for example, selected 2, a tap on row
			// 0, then OK gives arg2 0.
			private int __selected = -1;

			public OnClickListener setCheckedItem(int selected) {
				__selected = selected;
				return this;
			}

			public void onClick(DialogInterface dialog, int whichButton) {
				// non-negative values are list items
				if (whichButton >= 0) {
					__selected = whichButton;
				} else if (whichButton == DialogInterface.BUTTON_POSITIVE) {
					// Only OK sends a message. The negative button and dismissal send nothing.
					Message msg = handler.obtainMessage();
					msg.what = HANELER_WHAT_SINGLECHOICE;
					msg.arg1 = RESULT_OK;
					msg.arg2 = __selected;
					handler.sendMessage(msg);
				}					
			}
		}.setCheckedItem(selected);

		// The same listener goes to the list and to both buttons; the dialog passes list taps as
		// an index of 0 or more and buttons as negative constants, which is how onClick tells them
		// apart.
		Builder builder = new AlertDialog.Builder(activity)
			.setIcon(android.R.drawable.ic_menu_gallery)
			.setTitle(title)
			.setSingleChoiceItems(items, selected, listener)
			.setPositiveButton("确定", listener)
			.setNegativeButton("取消", listener);
		builder.show();
	}
}
