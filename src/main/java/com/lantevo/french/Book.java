/*
 * Holds the whole book as one static list of chapters parsed from an XML stream, and every screen
 * shares that list. Open rebuilds it from the element children of the first "book" element. The
 * other methods hand out that same list or its entries, so a Focused flag set through any of them
 * is seen everywhere.
 */
package com.lantevo.french;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Book
{
	public static class Chapter
	{
		public int Id;
		public String French;
		public String Chinese;
		public String Sound;
		public boolean Focused;
	}
	
	private static List<Chapter> _books = new ArrayList<Chapter>();
	
	public static boolean Open(InputStream input)
	{
		boolean bRet = true;
		// Cleared first, so opening again replaces the chapters instead of appending to them.
		_books.clear();
		
		try
		{
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = builder.parse(input);
			
			Element root = doc.getDocumentElement();
			
			NodeList selected = root.getElementsByTagName("book").item(0).getChildNodes();
			for(int i = 0; i < selected.getLength(); i++)
			{
				Node node = selected.item(i); 
				// Text and whitespace nodes between the elements are skipped, so each Id equals
				// its list index; the third element gets Id 2.
				if (node.getNodeType() == Node.ELEMENT_NODE)
				{
					Element element = (Element) node;
					
					Chapter temp = new Chapter();
					temp.Id = _books.size();
					temp.French = element.getAttribute("text1");
					temp.Chinese = element.getAttribute("text2");
					temp.Sound = element.getAttribute("sound");
					temp.Focused = false;
					
					_books.add(temp);
				}
			}
		}
		catch(Exception e)
		{
			//  解析异常
			e.printStackTrace();
			// Chapters added before the failure stay in the list.
			bRet = false;
		}
		
		return bRet;
	}
	
	public static List<Chapter> GetChapterList()
	{
		return _books;
	}
	
	public static int GetChapterCount()
	{
		return _books.size();
	}
	
	public static Chapter GetChapterById(int id)
	{
		// Because Id equals the list index, this is a direct lookup; an id out of range throws.
		return _books.get(id);
	}
}
