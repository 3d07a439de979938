/*
 * Drives ActivityMain under Robolectric the way the launched app is used: tapping, long-pressing
 * and swiping rows, flinging pages, and clicking options menu items. Each test then checks the
 * saved preferences, the dialogs shown, the media player's source and state, and the flipper's
 * page. setUp makes every sound playable before the activity starts. start() then fills
 * _controller and _main, and a test may destroy the activity and call start() again to see what
 * survives in preferences. Rows are reached by the list's laid-out children, so they are used only
 * after the looper has idled.
 */
package com.lantevo.french;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/**
 * The jobs of ActivityMain, driven as a user would from the launcher's start.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest
{
	/**
	 * Kept so a test can run pause, stop and destroy and then relaunch with start().
	 */
	private ActivityController<? extends android.app.Activity> _controller;
	private ActivityMain _main;

	@Before
	public void setUp() throws Exception
	{
		// The host's part: every sound is known media; a data source names its offset in the package.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// assertPlays builds its expected source through this same transform, so two descriptors
		// of one asset match by start offset.
		DataSource.setFileDescriptorTransform((fd, offset) -> "package@" + offset);
		start();
	}

	private void start() throws Exception
	{
		// Launches whatever activity the manifest marks as launcher, through AppStartTest.launch.
		_controller = AppStartTest.launch();
		_main = (ActivityMain) _controller.get();
		// Runs the work the activity posted during setup before any test looks at its views or
		// dialogs.
		ShadowLooper.idleMainLooper();
	}

	private ViewFlipper flipper()
	{
		return (ViewFlipper) _main.findViewById(R.id.viewFlipper1);
	}

	private ListView page()
	{
		// Each flipper child is one page ListView, so the displayed child is the page a test acts
		// on.
		return (ListView) flipper().getCurrentView();
	}

	private SharedPreferences config()
	{
		return _main.getSharedPreferences(ActivityMain.CONFIG_FILE, Context.MODE_PRIVATE);
	}

	private static MotionEvent event(int action, float x, float y)
	{
		// Down and event times are both now, since onFling is called directly and only reads
		// positions here.
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
	}

	/** A finger on the shown page at y: held for hold ms, moved through xs 10 ms a step, lifted. */
	private void touch(int y, long hold, float... xs)
	{
		// The page is taken once, so every event of the gesture goes to the list that got the
		// down.
		ListView list = page();
		long down = SystemClock.uptimeMillis();
		// Every later event carries this down time, so the list treats them as one gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, xs[0], y, 0));
		// A hold long enough for the list's long-press timeout fires it here;
		// longPressMenuMarksUnmarksAndCopies holds 1000 ms, and a tap holds 0.
		ShadowLooper.idleMainLooper(hold, TimeUnit.MILLISECONDS);
		for (int i = 1; i < xs.length; i++)
		{
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, xs[i], y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
		// Lets the delayed callbacks that a lift posts, such as a tap's click, run before the test
		// asserts.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
	}

	private boolean fling(float fromX, float toX)
	{
		// Velocities are 0, so only the x distance decides. In flingTurnsPagesAndWraps, 300 to 180
		// (120 px) turns nothing, while 300 to 100 (200 px) turns a page.
		return _main.onFling(event(MotionEvent.ACTION_DOWN, fromX, 100), event(MotionEvent.ACTION_UP, toX, 100), 0, 0);
	}

	private static void assertPlays(MediaPlayer player, Context context, String sound) throws Exception
	{
		// The expected source comes from the same asset's descriptor, so it matches only when the
		// player was given that exact file.
		AssetFileDescriptor fd = context.getAssets().openFd(sound);
		assertEquals(DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength()), shadowOf(player).getDataSource());
		// STARTED shows start() was called, not just that a source was set.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		fd.close();
	}

	private TextView row(int position, int id)
	{
		// The position counts laid-out children, which equals the adapter position only while the
		// list sits at its top.
		return (TextView) page().getChildAt(position).findViewById(id);
	}

	private void longPressMenu(int position, int entry)
	{
		// Calls the long-click listener directly, skipping touch timing, then picks an entry from
		// the menu dialog it opens. The tests use entry 0 to mark, 1 to unmark, 2 to copy, and 3
		// to leave the mark as it is.
		page().getOnItemLongClickListener().onItemLongClick(page(), page().getChildAt(position), position, position);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void firstRunWritesDefaultsAndShowsNoticeOnce() throws Exception
	{
		// First launch writes the defaults: font size index 1, colour 0xFF00BBFF and volume 80,
		// plus one notice dialog.
		assertEquals("v1.6", config().getString(ActivityMain.CONFIG_FIRST_SETUP, ""));
		assertEquals(1, config().getInt(ActivityMain.CONFIG_FONT_SIZE, -1));
		assertEquals(0xFF00BBFF, config().getInt(ActivityMain.CONFIG_FONT_COLOR, 0));
		assertEquals(80, config().getInt(ActivityMain.CONFIG_SOUND_VOLUMN, -1));
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("只显示一次"));

		_controller.pause().stop().destroy();
		start();
		// After a destroy and relaunch in the same test, the count is still 1, so the notice is
		// not shown again.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void helpShowsReadme()
	{
		// The argument is the menu item id; across these tests, 1 opens the marked list, 2 the
		// page directory, 3 settings, 4 help and 5 exit.
		shadowOf(_main).clickMenuItem(4);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("使用说明"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void rowsShowHundredPhrasesAPage()
	{
		assertEquals(2, flipper().getChildCount());
		assertEquals(100, ((ListView) flipper().getChildAt(0)).getAdapter().getCount());
		// The first page holds 100 rows and the second the rest, so the book must have between 101
		// and 200 chapters.
		assertEquals(Book.GetChapterCount() - 100, ((ListView) flipper().getChildAt(1)).getAdapter().getCount());
		// textView1 holds the 1-based number before the phrase, and textView2 holds the
		// translation.
		assertEquals("1.Bonjour.", row(0, R.id.textView1).getText().toString());
		assertEquals("你好。", row(0, R.id.textView2).getText().toString());
	}

	@Test
	public void tapPlaysThePhrasesOwnSound() throws Exception
	{
		// The player is private, so it is read by reflection.
		MediaPlayer player = ReflectionHelpers.getField(_main, "_player");
		touch(page().getChildAt(3).getTop() + 5, 0, 10);
		// Sound files are 1-based: the row at index 3 on the first page plays 4.wav.
		assertPlays(player, _main, "sound/4.wav");

		fling(300, 100);
		ShadowLooper.idleMainLooper();
		// On the second page, position 1 is chapter id 101, passed as the click id, so it plays
		// 102.wav.
		page().performItemClick(null, 1, 101);
		assertPlays(player, _main, "sound/102.wav");
	}

	@Test
	public void flingTurnsPagesAndWraps()
	{
		assertFalse(fling(300, 180));
		assertEquals(0, flipper().getDisplayedChild());
		assertTrue(fling(300, 100));
		assertEquals(1, flipper().getDisplayedChild());
		assertNotNull(flipper().getInAnimation());
		fling(300, 100);
		// Forward from the last page wraps to the first; the next fling, from 100 to 300, goes
		// backward from the first page and wraps to the last.
		assertEquals(0, flipper().getDisplayedChild());
		assertTrue(fling(100, 300));
		assertEquals(1, flipper().getDisplayedChild());

		// A swipe over the rows turns the page and neither plays nor opens a row.
		ShadowLooper.idleMainLooper();
		touch(page().getChildAt(3).getTop() + 5, 0, 300, 250, 200, 150, 100);
		// The swipe from x 300 to 100 moves forward from the last page and wraps to page 0.
		assertEquals(0, flipper().getDisplayedChild());
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf((MediaPlayer) ReflectionHelpers.getField(_main, "_player")).getState());
		// The one dialog is the first-run notice, so the swipe opened no row menu.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void directoryGoesToTheChosenPage()
	{
		shadowOf(_main).clickMenuItem(2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Entries are labelled per page, and the checked entry is the page shown when the dialog
		// opened.
		assertEquals("第2页", dialog.getListView().getAdapter().getItem(1));
		assertEquals(0, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(1);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, flipper().getDisplayedChild());

		shadowOf(_main).clickMenuItem(2);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(0);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Cancel keeps the current page even though another entry was picked.
		assertEquals(1, flipper().getDisplayedChild());
	}

	@Test
	public void longPressMenuMarksUnmarksAndCopies()
	{
		int y = page().getChildAt(2).getTop() + 5;
		touch(y, 1000, 10);
		// Two dialogs: the first-run notice and the row menu opened by the 1000 ms hold.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The menu title is the phrase alone, without the number shown in the row.
		assertEquals("Bonne nuit.", shadowOf(dialog).getTitle().toString());
		AdapterMenu menu = (AdapterMenu) dialog.getListView().getAdapter();
		assertEquals(ActivityMain._menu.size(), menu.getCount());
		TextView entry = (TextView) menu.getView(2, null, dialog.getListView()).findViewById(R.id.textView1);
		assertEquals("复制到剪贴板", entry.getText().toString());

		shadowOf(dialog).clickOnItem(0);
		ShadowLooper.idleMainLooper();
		// Row 2 on the first page is chapter id 2, because ids start at 0 like positions.
		assertTrue(Book.GetChapterById(2).Focused);
		// Laying the list out again rebinds its rows, so the new mark shows in the row colour.
		page().layout(0, 0, page().getWidth(), page().getHeight());
		assertEquals(BookAdapter.FONT_COLOR, row(2, R.id.textView1).getCurrentTextColor());
		// Unmarked rows stay white.
		assertEquals(Color.WHITE, row(1, R.id.textView1).getCurrentTextColor());

		longPressMenu(2, 3);
		assertTrue(Book.GetChapterById(2).Focused);
		longPressMenu(2, 1);
		assertFalse(Book.GetChapterById(2).Focused);

		longPressMenu(4, 2);
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) _main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Au revoir.", clipboard.getText().toString());
		assertEquals("已复制：Au revoir.", ShadowToast.getTextOfLatestToast());

		fling(300, 100);
		ShadowLooper.idleMainLooper();
		longPressMenu(1, 0);
		// On the second page, position 1 maps to chapter id 101.
		assertTrue(Book.GetChapterById(101).Focused);
	}

	@Test
	public void focusListsMarkedPhrasesAndPlaysThem() throws Exception
	{
		shadowOf(_main).clickMenuItem(1);
		ActivityFocus empty = Robolectric.buildActivity(ActivityFocus.class, shadowOf(_main).getNextStartedActivity()).setup().get();
		// With nothing marked, the title shows a count of 0.
		assertEquals("重点语句：0个", empty.getTitle().toString());

		// Row 16 is marked before row 3, yet the list below shows row 3 first, so marked phrases
		// are listed by chapter id, not by the order they were marked.
		longPressMenu(16, 0);
		longPressMenu(3, 0);
		shadowOf(_main).clickMenuItem(1);
		ActivityFocus focus = Robolectric.buildActivity(ActivityFocus.class, shadowOf(_main).getNextStartedActivity()).setup().get();
		assertEquals("重点语句：2个", focus.getTitle().toString());
		ListView list = (ListView) focus.findViewById(R.id.listView1);
		ShadowLooper.idleMainLooper();
		TextView first = (TextView) list.getChildAt(0).findViewById(android.R.id.text1);
		assertEquals("Salut !", first.getText().toString());
		assertEquals("不。", ((TextView) list.getChildAt(1).findViewById(android.R.id.text2)).getText().toString());

		list.performItemClick(list.getChildAt(1), 1, 1);
		// The second entry is chapter 16, which plays 17.wav.
		assertPlays(ReflectionHelpers.getField(focus, "_player"), focus, "sound/17.wav");
	}

	@Test
	public void exitSavesPageAndMarksAndRestoresVolume() throws Exception
	{
		AudioManager audio = (AudioManager) _main.getSystemService(Context.AUDIO_SERVICE);
		// The default volume of 80 out of a stream maximum of 15 gives 12.
		assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		longPressMenu(3, 0);
		longPressMenu(17, 0);
		fling(300, 100);
		ShadowLooper.idleMainLooper();

		shadowOf(_main).clickMenuItem(5);
		assertTrue(_main.isFinishing());
		_controller.pause().stop().destroy();
		// Marked chapter ids are saved, each followed by a semicolon.
		assertEquals("3;17;", config().getString(ActivityMain.CONFIG_FOCUS_ITEMS, ""));
		assertEquals(1, config().getInt(ActivityMain.CONFIG_CURRENT_PAGE, 0));
		// Destroying the activity drops the music stream back to 0.
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		start();
		// The relaunch reads the saved page and marks back.
		assertEquals(1, flipper().getDisplayedChild());
		assertTrue(Book.GetChapterById(3).Focused && Book.GetChapterById(17).Focused);
		assertFalse(Book.GetChapterById(4).Focused);
	}
}
