/*
 * Feeds Book.Open small XML documents built in memory to pin down what it accepts, then checks how
 * BookAdapter maps positions in a slice to chapters of the book. Book's chapters are static, so
 * each open replaces what the previous one loaded.
 */
package com.lantevo.french;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the pages rest on: what Book.Open reads, and BookAdapter's slice of the book.
 */
@RunWith(RobolectricTestRunner.class)
public class BookTest
{
	private static boolean open(String xml)
	{
		return Book.Open(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void openRejectsMalformedOrBooklessStreams()
	{
		assertTrue(open("<r><book><c text1='Oui.' text2='是。' sound='sound/1.wav'/></book></r>"));
		assertEquals(1, Book.GetChapterCount());
		// Malformed XML returns false and also empties the chapters loaded by the call before.
		assertFalse(open("<r><book><c text1='Oui.'/></r>"));
		assertEquals(0, Book.GetChapterCount());
		// The sound attribute may be left out.
		assertTrue(open("<r><book><c text1='Oui.'/></book></r>"));
		// A book element as the root is refused; it has to sit below the root element.
		assertFalse(open("<book><c text1='Oui.'/></book>"));
		assertEquals(0, Book.GetChapterCount());
	}

	@Test
	public void adapterShowsItsSliceOfTheBook()
	{
		StringBuilder xml = new StringBuilder("<r><book>");
		for (int i = 0; i < 105; i++)
		{
			xml.append("<c text1='f").append(i).append("'/>");
		}
		open(xml.append("</book></r>").toString());
		// A null context is enough for counting, items and ids, which never inflate a view.
		BookAdapter adapter = new BookAdapter(null, Book.GetChapterList());
		// The range is half-open: 100 to 105 shows chapters 100 to 104.
		adapter.SetRange(100, 105);
		assertEquals(5, adapter.getCount());
		assertSame(Book.GetChapterById(104), adapter.getItem(4));
		// Item ids are chapter ids, and any position outside 0 to count-1 gives -1.
		assertEquals(100, adapter.getItemId(0));
		assertEquals(-1, adapter.getItemId(5));
		assertEquals(-1, adapter.getItemId(-1));
		// The position is within the slice, so position 2 marks chapter 102.
		adapter.SetItemFocused(2, true);
		assertTrue(Book.GetChapterById(102).Focused);
	}
}
