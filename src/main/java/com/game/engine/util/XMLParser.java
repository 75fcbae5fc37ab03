/*
 * Builds a tree of XmlNote nodes from XML text or from a resource stream, using an XmlPull parser.
 * Each public overload sets up a parser and hands it to the recursive three-argument
 * XMLParserParser. That method creates nodes of the class it is given, so a subclass of XmlNote
 * can be filled instead. The string overloads pass exceptions on, while the file overloads print
 * them and return null. gotoNextTag lets a caller on a start tag skip that tag's whole subtree.
 */
package com.game.engine.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParser {
	public static XmlNote XMLParserParser(String inputtext) throws XmlPullParserException, IOException, InstantiationException, IllegalAccessException {
		return XMLParserParser(inputtext, XmlNote.class);
	}
	
	/**
	 * xnc needs an accessible no-argument constructor, because every node is created with
	 * newInstance.
	 */
	public static XmlNote XMLParserParser(String inputtext, Class<? extends XmlNote> xnc) throws XmlPullParserException, IOException, InstantiationException, IllegalAccessException {
		XmlPullParserFactory xppf = XmlPullParserFactory.newInstance(); 
		XmlPullParser xmlParser = xppf.newPullParser();
		StringReader sr = new StringReader(inputtext);
		xmlParser.setInput(sr);
		XmlNote xn = XMLParserParser(xmlParser, xnc);
		
		return xn;
	}
	
	/**
	 * 读取xml文件，获得数据
	 * @param filePath xml文件路径
	 * @param inputEncoding
	 * @return 解析出的根标签，出错时为null
	 */
	public static XmlNote XMLParserParser(String filePath, String inputEncoding) {
		return XMLParserParser(filePath, inputEncoding, XmlNote.class);
	}
	
	 /**
	  * Any parse or instantiation failure is printed and gives null. result is assigned only after
	  * the whole parse returns, so a partly built tree is never handed back.
	  */
	 public static XmlNote XMLParserParser(String filePath, String inputEncoding, Class<? extends XmlNote> xmlClass){
		 XmlNote result = null;
		 InputStream is = null;
		 try {
				
				 XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();    
				 XmlPullParser xmlPullParser = xppf.newPullParser();
				 is = T.getResourceStream(filePath);
				 xmlPullParser.setInput(is, inputEncoding);
				 result = XMLParserParser(xmlPullParser, xmlClass);
		 } catch (XmlPullParserException e) {
			e.printStackTrace();
		 }
		 catch (IOException e) {
			e.printStackTrace();
		 } catch (InstantiationException e) {
				e.printStackTrace();
		 } catch (IllegalAccessException e) {
				e.printStackTrace();
		 } finally {
			 // is stays null if the parser could not be created before the stream was opened. The
			 // stream is closed whether parsing succeeded or not.
			 if (is != null) {
				 try {
					 is.close();
				 } catch (IOException e) {
					 e.printStackTrace();
				 }
			 }
		 }
		 return result;
	 }
	 
	 public static XmlNote XMLParserParser(XmlPullParser xmlPullParser, Class<? extends XmlNote> xmlClass) throws XmlPullParserException, IOException, InstantiationException, IllegalAccessException {
		 return XMLParserParser(xmlPullParser, null, xmlClass);
	 }
	 
	 /**
	  * xn is the node being filled, and null means no root exists yet. The method returns at the
	  * END_TAG that closes xn, leaving the parser on it, so the caller's next() steps past it.
	  * Example <a x="1"><b>t</b></a>: <a> becomes the root with x=1. <b> is added to a, then a
	  * nested call sets b's text to "t" and returns at </b>. The outer loop then returns a at
	  * </a>.
	  */
	 public static XmlNote XMLParserParser(XmlPullParser xmlPullParser, XmlNote xn, Class<? extends XmlNote> xmlClass) throws XmlPullParserException, IOException,
	 	InstantiationException, IllegalAccessException {
		int eventType = xmlPullParser.getEventType();
		boolean isDone = false;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			 if(isDone)break;
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.END_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				XmlNote tempXn = xmlClass.newInstance();
				tempXn.setTagName(xmlPullParser.getName());
				int attributesCount = xmlPullParser.getAttributeCount();
				String arg = null;
				String argName = null;
				if(attributesCount != -1) {
					for(int i=0; i<attributesCount; i++) {
						argName = xmlPullParser.getAttributeName(i);
						// Looks the value up by attribute name with no namespace.
						arg = xmlPullParser.getAttributeValue(null, argName);
						tempXn.putTagArg(argName, arg);
					}
				}
				// The parser moves past this START_TAG before recursing because the nested call
				// begins with getEventType. Without that step it would create the same tag again
				// as its own child.
				if(xn != null) {
					xn.addTagNote(tempXn);
					xmlPullParser.next();
					XMLParserParser(xmlPullParser, tempXn, xmlClass);
				} else {
					// The first start tag becomes the root, and its children are handled in later
					// iterations of this loop.
					xn = tempXn;
				}
				break;
			case XmlPullParser.END_TAG:
				return xn;
			case XmlPullParser.TEXT:
				// Each TEXT event replaces the earlier text, so only the last text segment inside
				// a node is kept.
				if(xn != null)
				xn.setTagText(xmlPullParser.getText());
				break;
			}
			eventType = xmlPullParser.next();

		}
		return xn;
	 }
	 
	/**
	 * 跳到下个其他标签
	 * @param xpp
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static void gotoNextTag(XmlPullParser xpp) throws XmlPullParserException, IOException {
		// Counts open tags until the tag the parser started on is closed. Example <a><b></b></a>
		// starting on <a>: the list becomes [a], then [a,b], and </b> leaves [a]. </a> empties it
		// and the method returns with the parser on </a>.
		int eventType = xpp.getEventType();
		boolean isDone = false;
		String jumpTagName = xpp.getName();
		Vector<String> tagNames = new Vector<String>();
		
		while(eventType != XmlPullParser.END_DOCUMENT) {
			if(isDone)
				break;
			switch(eventType) {
				case XmlPullParser.START_TAG:
					tagNames.add(xpp.getName());
					break;
				case XmlPullParser.END_TAG:
					tagNames.remove(xpp.getName());
					if(!tagNames.contains(jumpTagName)) {
						return;
					}
					break;
			}
			// Per XmlPull, nextTag skips whitespace and throws if it meets other text.
			eventType = xpp.nextTag();
		}
	}

	
	public static class XmlNote {
		protected Vector<XmlNote> tagsnote; //标签所有子标签标签
		protected Hashtable<String, String> tagarg; //标签属性
		protected String tagName; //标签名称
		protected String tagText; //标签包含的文本
		
		public XmlNote(){
			tagsnote = new Vector<XmlNote>();
			tagarg = new Hashtable<String, String>();
			tagName = "";
			tagText = "";
		}
		
		/**
		 * Searches direct children only and returns the first whose name matches exactly, or null.
		 */
		public XmlNote getTagNote(String tagName) {
			XmlNote xn = null;
			for (int i = 0; i < tagsnote.size(); i++) {
				xn = tagsnote.get(i);
				if (xn.getTagName().equals(tagName))
					return xn;
			}
			xn = null;
			return xn;
		}

		/**
		 * Returns the live vector, so changes made through it alter this node.
		 */
		public Vector<XmlNote> getTagNotes() {
			return tagsnote;
		}

		public void setTagNotes(Vector<XmlNote> tagsnote) {
			this.tagsnote = tagsnote;
		}

		public void addTagNote(XmlNote tagnote) {
			this.tagsnote.add(tagnote);
		}

		public Hashtable<String, String> getTagArg() {
			return tagarg;
		}

		public void putTagArg(String name, String arg) {
			this.tagarg.put(name, arg);
		}

		public String getTagName() {
			return tagName;
		}

		public void setTagName(String tagName) {
			this.tagName = tagName;
		}

		public String getTagText() {
			return tagText;
		}

		public void setTagText(String tagText) {
			this.tagText = tagText;
		}
		
		@Override
		public XmlNote clone(){
			XmlNote xn = new XmlNote();
			copy(xn);
			return xn;
		}
		
		/**
		 * Overwrites n's fields and gives it a new child list of cloned children, so n shares no
		 * child nodes with this node.
		 */
		public void copy(XmlNote n){
			n.tagName = this.tagName;
			n.tagText = this.tagText;
			n.tagarg = T.copyNewHashtable(this.tagarg);
			n.tagsnote = new Vector<XmlNote>();
			for(int i = 0; i < this.tagsnote.size(); i++){
				n.tagsnote.add(tagsnote.elementAt(i).clone());
			}
		}
	}
}
