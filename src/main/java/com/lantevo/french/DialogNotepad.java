/*
 * Reads a whole raw resource into memory 1024 bytes at a time, decodes it as UTF-8, and shows it
 * as the message of a dialog titled app_name.
 */
package com.lantevo.french;

import android.app.Activity;
import android.app.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Shows a raw text resource, read as UTF-8, in a dialog that a button closes.
 */
public class DialogNotepad
{
	public static void show(Activity activity, int rawId)
	{
		// If reading fails, this stays empty, so the dialog still opens, just with no message.
		String text = "";
		try
		{
			InputStream input = activity.getResources().openRawResource(rawId);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = input.read(buffer)) > 0)
			{
				output.write(buffer, 0, count);
			}
			input.close();
			text = output.toString("UTF-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		new AlertDialog.Builder(activity)
			.setTitle(R.string.app_name)
			.setMessage(text)
			.setPositiveButton("关闭", null)
			.show();
	}
}
