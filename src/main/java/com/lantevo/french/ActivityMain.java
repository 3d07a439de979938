/*
 * Main reading screen: it loads the chapter list from a raw XML resource and splits it into pages
 * of 100 chapters, one ListView per page inside a ViewFlipper, and tapping a row plays that
 * chapter's sound. Horizontal flings change the page, and a long press opens a menu whose choice
 * comes back through the Handler to flag, unflag or copy a chapter. All state lives in one
 * SharedPreferences file. InitConfig reads font, color, volume, last page and flagged chapters at
 * startup, onActivityResult re-reads the display settings after the settings screen closes, and
 * SaveConfig writes the page and flags on destroy. Init must run before InitControls, because the
 * page count and the starting page depend on the loaded book and the stored config.
 */
package com.lantevo.french;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.wooboo.adlib_android.WoobooAdView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ActivityMain extends Activity implements GestureDetector.OnGestureListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	/**
	 * Request code for the settings screen, matched again in onActivityResult.
	 */
	public static final int ACTIVITY_REQUEST_SETTING = 1;
	
	/**
	 * ActivityPreference reads and writes the same file under these same keys.
	 */
	public static final String CONFIG_FILE = "config";
	public static final String CONFIG_CURRENT_PAGE = "current_page";
	public static final String CONFIG_FIRST_SETUP = "first_setup";
	public static final String CONFIG_FOCUS_ITEMS = "focus_items";
	public static final String CONFIG_SOUND_VOLUMN = "sound_volumn";
	public static final String CONFIG_FONT_COLOR = "display_color";
	public static final String CONFIG_FONT_SIZE = "display_size";
		
	private static final int MENU_ID_MEMORIZE = 1;
	private static final int MENU_ID_DIRECTORY = 2;
	private static final int MENU_ID_SETTING = 3;
	private static final int MENU_ID_ABOUT = 4;
	private static final int MENU_ID_EXIT = 5;
	
	/**
	 * Long-press menu entries; an entry's index in this list is the value the Handler switches on,
	 * so reordering the entries changes which action runs.
	 */
	public static final List<String> _menu = new ArrayList<String>();
	
	static
	{
		_menu.add("标注为重点");
		_menu.add("去除重点标记");
		_menu.add("复制到剪贴板");
		_menu.add("取消");
	}
	
	/**
	 * With 100 chapters per page, a book of 250 chapters makes 3 pages.
	 */
	private int _pageSize = 100;
	private int _pageCount = 1;
	private int _pageCurrent = 0;
	
	private ViewFlipper _flipper = null;
	private GestureDetector _gesture = null;
	
	private MediaPlayer _player = new MediaPlayer();
	private AudioManager _am = null;
	private ClipboardManager _cm = null;
	
	/**
	 * Set by InitConfig on a first run, so that onStart shows the one-time notes once the activity
	 * is starting.
	 */
	private boolean _bShowOnce = false;
	/**
	 * Music stream volume found at startup; InitConfig overrides the volume, and onDestroy puts
	 * this value back.
	 */
	private int _soundOrigin = 0;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Each page list has its own BookAdapter whose getItem adds the page offset, so this
		// position is relative to the page.
		BookAdapter adapter = (BookAdapter) parent.getAdapter();
		Book.Chapter temp = adapter.getItem(position);
		
		PlayAssetMusic(temp.Sound);
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		BookAdapter adapter = (BookAdapter) parent.getAdapter();
		Book.Chapter temp = adapter.getItem(position);
		
		Drawable d = getResources().getDrawable(android.R.drawable.ic_menu_view);
		// The page-relative position travels with the dialog and returns in the Handler message,
		// where it is looked up again in the current page's adapter.
		DialogMenu.show(this, temp.French, d, _menu, handler, position);
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		
		Init();
		InitControls();
		
		AdOnCreate();
	}
	
	@Override
	protected void onDestroy()
	{
		// SaveConfig reads the flipper's current view, so it runs before the rest of the teardown.
		SaveConfig();
		_player.release();
		_am.setStreamVolume(AudioManager.STREAM_MUSIC, _soundOrigin, AudioManager.FLAG_PLAY_SOUND);
		super.onDestroy();
	}

	public void Init()
	{
		// 声音控制
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		_am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		_cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		
		// One detector with this activity as its listener; it is fed by both the activity and
		// every page ListView.
		_gesture = new GestureDetector(this);
		
		// Book
		InputStream text = getResources().openRawResource(R.raw.book);
		// The book must be loaded before InitConfig, which marks flagged chapters by their index
		// in the loaded list.
		Book.Open(text);
		
		InitConfig();
	}
	
	public void InitControls()
	{
		// 根据页数，加载ListView
		if (Book.GetChapterCount() % _pageSize == 0)
		{
			// An exact multiple needs no extra page: 200 chapters give 2 pages, while 250 take the
			// else branch and give 250/100 + 1 = 3; an empty book gives 0 pages.
			_pageCount = Book.GetChapterCount() / _pageSize;
		}
		else
		{
			_pageCount = Book.GetChapterCount() / _pageSize + 1;
		}
		
		_flipper = (ViewFlipper) findViewById(R.id.viewFlipper1);
		
		for (int i = 0; i < _pageCount; i++)
		{
			// Child i of the flipper is page i, and that index is also stored as the view's tag.
			_flipper.addView(getView(i));
		}
		
		// 设置当前页
		_flipper.setDisplayedChild(_pageCurrent);
	}
	
	private View getView(int index)
	{
		int size = Book.GetChapterCount();
		int start = index * _pageSize;
		// Page 2 of a 250-chapter book covers start 200 to end min(300, 250) = 250, with the end
		// exclusive.
		int end = Math.min(start + _pageSize, size);
		
		// Chapter Adapter
		BookAdapter temp = new BookAdapter(this, Book.GetChapterList());
		// Every page adapter shares the same chapter list and only narrows its window, so a flag
		// change is seen by all pages and by SaveConfig.
		temp.SetRange(start, end);
		
		ListView view = new ListView(this);
		// The directory dialog and SaveConfig learn which page is shown by reading this tag.
		view.setTag(index);
		view.setOnItemClickListener(this);
		view.setOnItemLongClickListener(this);
		view.setAdapter(temp);
		// Touches on the list are also routed to the gesture detector, so flings over the rows
		// turn the page.
		view.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return _gesture.onTouchEvent(event);
			}
		});
		
		return view;
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		// True only after InitConfig saw a first run; it is cleared here so later starts skip the
		// dialog.
		if (_bShowOnce)
		{
			DialogNotepad.show(this, R.raw.show_once);
			_bShowOnce = false;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(0, MENU_ID_MEMORIZE, 0, "重点").setIcon(android.R.drawable.ic_menu_view);
		menu.add(0, MENU_ID_DIRECTORY, 0, "目录").setIcon(android.R.drawable.ic_menu_search);
		menu.add(0, MENU_ID_SETTING, 0, "设置").setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(0, MENU_ID_ABOUT, 0, "帮助").setIcon(android.R.drawable.ic_menu_help);
		menu.add(0, MENU_ID_EXIT, 0, "退出").setIcon(android.R.drawable.ic_menu_close_clear_cancel);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case MENU_ID_MEMORIZE:
		{
			this.startActivity(new Intent(this, ActivityFocus.class));
		}
		break;
		
		case MENU_ID_DIRECTORY:
		{
			String[] items = new String[_pageCount];
			for (int i = 0; i < _pageCount; i++)
			{
				// Labels count from 1, while the choice that comes back is a zero-based page index
				// passed straight to setDisplayedChild.
				items[i] = "第" + (i + 1) + "页";
			}
			
			int current = (Integer) _flipper.getCurrentView().getTag();
			DialogSingleChoice.show(this, "请选择前往页", items, current, handler);
		}
		break;
		
		case MENU_ID_SETTING:
		{
			// When the settings screen closes, control returns to onActivityResult with this
			// request code.
			startActivityForResult(new Intent(this, ActivityPreference.class), ACTIVITY_REQUEST_SETTING);
		}
		break;

		case MENU_ID_ABOUT:
		{
			DialogNotepad.show(this, R.raw.readme);
		}
		break;

		case MENU_ID_EXIT:
		{
			finish();
		}
		break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
		case ACTIVITY_REQUEST_SETTING:
		{
			// 读取音量、字体大小、颜色设置
			SharedPreferences temp = getSharedPreferences(CONFIG_FILE, MODE_PRIVATE);
			
			int max = _am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// The stored volume is a percentage of the stream maximum: 80 with a maximum of 15
			// gives (int) 12.0 = 12.
			int volumn = (int) (temp.getInt(CONFIG_SOUND_VOLUMN, 80) * max * 1.0 / 100.0);
			_am.setStreamVolume(AudioManager.STREAM_MUSIC, volumn, AudioManager.FLAG_PLAY_SOUND);
			
			// The adapters read these static fields every time they build a row.
			BookAdapter.FONT_SIZE = temp.getInt(CONFIG_FONT_SIZE, 1);
			BookAdapter.FONT_COLOR = temp.getInt(CONFIG_FONT_COLOR, 0xFFFFFFF);
			
			// 显示更新
			ListView view = (ListView) _flipper.getCurrentView();
			BookAdapter adapter = (BookAdapter) view.getAdapter();
			// Only the page on screen is rebuilt right away; other pages use the new fields as
			// their rows are built again.
			adapter.notifyDataSetInvalidated();
		}
		break;
		
		default:
			break;
		}
	}
	
	private void InitConfig()
	{
		SharedPreferences temp = getSharedPreferences(CONFIG_FILE, MODE_PRIVATE);
		
		// 首次运行：字体为普通、默认字体颜色、音量80
		if (!temp.getString(CONFIG_FIRST_SETUP, "").equals("v1.6"))
		{
			// A missing or different setup marker counts as a first run: the defaults are written
			// and the one-time notes are flagged.
			temp.edit()
				.putString(CONFIG_FIRST_SETUP, "v1.6")
				.putInt(CONFIG_FONT_SIZE, 1)
				.putInt(CONFIG_FONT_COLOR, 0xFF00BBFF)
				.putInt(CONFIG_SOUND_VOLUMN, 80)
				.commit();
			_bShowOnce = true;
		}
		
		// Captured before the stored volume is applied, so that onDestroy can restore it.
		_soundOrigin = _am.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		int max = _am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int volumn = (int) (temp.getInt(CONFIG_SOUND_VOLUMN, 80) * max * 1.0 / 100.0);
		_am.setStreamVolume(AudioManager.STREAM_MUSIC, volumn, AudioManager.FLAG_PLAY_SOUND);
		
		BookAdapter.FONT_SIZE = temp.getInt(CONFIG_FONT_SIZE, 1);
		BookAdapter.FONT_COLOR = temp.getInt(CONFIG_FONT_COLOR, 0xFF00BBFF);
		
		// The page index restored here is applied by InitControls.
		_pageCurrent = temp.getInt(CONFIG_CURRENT_PAGE, 0);
		
		// Flagged chapters are stored as indices, each followed by ";". For example, "3;17;"
		// splits to "3" and "17", while an empty value splits to one empty string, which the
		// length check skips.
		String[] numbers = temp.getString(CONFIG_FOCUS_ITEMS, "").split(";");
		List<Book.Chapter> data = Book.GetChapterList();
		for (int i = 0; i < numbers.length; i++)
		{
			if (numbers[i].length() > 0)
			{
				int index = Integer.parseInt(numbers[i]);
				data.get(index).Focused = true;
			}
		}
	}
	
	private void SaveConfig()
	{
		// The tag that getView set on the shown page is that page's index.
		_pageCurrent = (Integer) _flipper.getCurrentView().getTag();
		
		SharedPreferences temp = getSharedPreferences(CONFIG_FILE, MODE_PRIVATE);
		
		String s = "";
		
		List<Book.Chapter> data = Book.GetChapterList();
		// Builds the string InitConfig parses; with chapters 3 and 17 flagged it gives "3;17;".
		for (int i = 0; i < data.size(); i++)
		{
			if (data.get(i).Focused)
			{
				s += (i + ";");				
			}
		}
		
		temp.edit()
			.putInt(CONFIG_CURRENT_PAGE, _pageCurrent)						// 当前页
			.putString(CONFIG_FOCUS_ITEMS, s)								// 重点语句
			.commit();	
	}
	
	public void AdOnCreate()
	{
		// Builds an ad view from the imported ad library and appends it, full width, to the layout
		// with id linearLayout1.
		WoobooAdView wooboo = new WoobooAdView(this, 0, -1, false,
				40, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		wooboo.setLayoutParams(params);
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout1);
		layout.addView(wooboo);
	}
	
	private void PlayAssetMusic(String music)
	{
		try
		{
			AssetFileDescriptor fd = getResources().getAssets().openFd(music);
			
			long start = fd.getStartOffset();
			long length = fd.getLength();
			
			if (_player.isPlaying())
			{
				_player.stop();
			}
			
			// Reset returns the player to idle so it accepts a new data source even while a clip
			// is playing; failures are only logged.
			_player.reset();
			_player.setDataSource(fd.getFileDescriptor(), start, length);
			fd.close();
			_player.prepare();
			_player.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches the page lists do not consume also reach the detector.
		return _gesture.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		boolean bRet = false;
		// A drag of more than 120 pixels to the left goes to the next page, and one of more than
		// 120 pixels to the right goes to the previous page; ViewFlipper wraps past either end.
		if (e1.getX() - e2.getX() > 120)
		{
			_flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
			_flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
			_flipper.showNext();
			bRet = true;
		}
		else if (e1.getX() - e2.getX() < -120)
		{
			_flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
			_flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
			_flipper.showPrevious();
			bRet = true;
		}
		
		// Horizontal movement of 120 pixels or less is not taken as a page turn and is reported as
		// unhandled.
		return bRet;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
		// Long presses come from the gesture detector rather than the list, so the row is found
		// here. pointToPosition gives an adapter position, but getChildAt takes an index among the
		// visible children: position 12 with first visible position 8 is child 4.
		ListView view = (ListView) _flipper.getCurrentView();
		int position = view.pointToPosition((int) e.getX(), (int) e.getY());
		if (position != AdapterView.INVALID_POSITION)
		{
			View child = view.getChildAt(position - view.getFirstVisiblePosition());
			if (child != null)
			{
				// onItemLongClick does not read the id, so 0 is passed.
				onItemLongClick(view, child, position, 0);
			}
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	/**
	 * Results from the dialogs. HANELER_WHAT_SINGLECHOICE carries the chosen page index in arg2.
	 * HANELER_WHAT_MENU carries the long-pressed position in obj and the chosen entry in arg1,
	 * numbered as in _menu.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case DialogSingleChoice.HANELER_WHAT_SINGLECHOICE: // 选择页
			{
				_flipper.setDisplayedChild(msg.arg2);
			}
			break;
			
			case DialogMenu.HANELER_WHAT_MENU: // 长按菜单
			{
				// Index
				int position = (Integer) msg.obj;
				
				// The position is page-relative, so it is resolved against the adapter of the page
				// now shown.
				ListView view = (ListView) _flipper.getCurrentView();
				BookAdapter adapter = (BookAdapter) view.getAdapter();
				Book.Chapter temp = adapter.getItem(position);
				
				switch (msg.arg1)
				{
				case 0: // 重点
					// SetItemFocused changes the shared chapter and redraws the page; the flag is
					// stored only when SaveConfig runs on destroy.
					adapter.SetItemFocused(position, true);
					super.handleMessage(msg);
					return;
					
				case 1: // 去除重点
					adapter.SetItemFocused(position, false);
					super.handleMessage(msg);
					return;
					
				case 2: // 复制
					// Only the French text is copied.
					_cm.setText(temp.French);
					Toast.makeText(ActivityMain.this, "已复制：" + temp.French, Toast.LENGTH_SHORT).show();
					super.handleMessage(msg);
					return;
					
				// The cancel entry, index 3, lands here and does nothing.
				default:
					super.handleMessage(msg);
					return;
				}
			}
			
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
