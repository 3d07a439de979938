/*
 * Lists only the chapters whose Focused flag is set in Book's shared chapter list, and plays a
 * chapter's sound asset when its row is tapped. SetFocusedList copies each focused chapter into a
 * map, and the SimpleAdapter binds the "french" and "chinese" entries to the two text lines. The
 * click listener reads the "sound" entry back out of the tapped row's map. The list is built once,
 * in onCreate, so flags changed elsewhere show only when this screen is opened again.
 */
package com.lantevo.french;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityFocus extends Activity
{
	private ListView _list = null;
	private SimpleAdapter _adapter = null;
	
	/**
	 * Belongs to this screen alone and is released in onDestroy; every tap reuses it.
	 */
	private MediaPlayer _player = new MediaPlayer();

	// 单击
	private AdapterView.OnItemClickListener _listener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The adapter's items are the maps built in SetFocusedList, so a position leads
			// straight to one focused chapter.
			Map<String, Object> temp = (Map<String, Object>) _adapter.getItem(position);
			PlayAssetMusic((String) temp.get("sound"));
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.focus);
		
		InitControls();
	}
	
	@Override
	protected void onDestroy()
	{
		_player.release();
		super.onDestroy();
	}
	
	public void InitControls()
	{
		_list = (ListView) findViewById(R.id.listView1);
		_list.setOnItemClickListener(_listener);
		
		SetFocusedList();
	}
	
	public void SetFocusedList()
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		
		// 数据
		List<Book.Chapter> data = Book.GetChapterList();
		for (int i = 0; i < data.size(); i++)
		{
			Book.Chapter c = data.get(i);
			if (c.Focused)
			{
				Map<String, Object> temp = new HashMap<String, Object>();
				temp.put("french", c.French);
				temp.put("chinese", c.Chinese);
				temp.put("sound", c.Sound);
				temp.put("id", c.Id);
				
				list.add(temp);
			}
		}
		
		_adapter = new SimpleAdapter(this, 
				list, 
				android.R.layout.two_line_list_item, 
				new String[] { "french", "chinese" }, 
				new int[] { android.R.id.text1, android.R.id.text2 });
		
		_list.setAdapter(_adapter);
		
		// The title carries the number of focused chapters; for example, three flagged chapters
		// give a count of 3.
		setTitle("重点语句：" + list.size() + "个");
	}

	// 声音
	private void PlayAssetMusic(String music)
	{
		try
		{
			AssetFileDescriptor fd = getResources().getAssets().openFd(music);
			
			long start = fd.getStartOffset();
			long length = fd.getLength();
			
			// Stopping and then resetting returns the player to its idle state, the only state in
			// which setDataSource is accepted, whether or not an earlier clip is still playing.
			if (_player.isPlaying())
			{
				_player.stop();
			}
			
			_player.reset();
			// The start offset and length pick this asset's bytes out of a descriptor that can
			// point into a larger file; the descriptor is closed once the player holds it.
			_player.setDataSource(fd.getFileDescriptor(), start, length);
			fd.close();
			_player.prepare();
			_player.start();
		}
		catch (Exception e)
		{
			// Any failure, such as a missing asset, is only logged, so the tap plays nothing.
			e.printStackTrace();
		}
	}
}
