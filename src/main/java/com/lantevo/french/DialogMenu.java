/*
 * Shows a list dialog of the given items, built with AdapterMenu, and reports the tapped row to
 * the Handler as a message with what HANELER_WHAT_MENU, arg1 the row index and obj the caller's
 * param, passed through unchanged.
 */
package com.lantevo.french;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.util.List;

public class DialogMenu {
	
	public final static int HANELER_WHAT_MENU = 1200;
	
	public static void show(Context context, String title, Drawable icon, List<String> items, final Handler handler, final Object param) {
		AdapterMenu adapter = new AdapterMenu(context, items);
		Builder builder = new AlertDialog.Builder(context).setIcon(icon).setTitle(title);
		
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The message is queued and runs later on the handler's thread, so the caller acts
				// on the choice there and not inside this click callback.
				Message msg = handler.obtainMessage();
				msg.what = HANELER_WHAT_MENU;
				msg.arg1 = which;
				msg.obj = param;
				handler.sendMessage(msg);
			}
		}).create().show();
	}
}
