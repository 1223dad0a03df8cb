/*
 * Builds a SpannableStringBuilder as SAX events arrive from the parser. Start tags leave a
 * zero-length marker object at the end of the text. End tags find the newest marker of the same
 * kind and swap it for the real style span over the text added in between. Character data is
 * appended with runs of spaces and newlines collapsed. Paragraph breaks become blank lines, and
 * mBreakEnd records where the last line break ends so convert trims only the newlines that
 * paragraph ends added. Each instance converts its source once, since convert appends to the
 * builder made in the constructor and never clears it.
 */
package com.ralrovia.pma.notes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.BulletSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;

import com.ralrovia.pma.R;
import com.ralrovia.pma.utils.ImageHelper;
import com.ralrovia.pma.utils.WBImageSpan;
import com.ralrovia.pma.utils.WBUnderlineSpan;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Turns the html a note is stored in back into the editor's spans, the reverse of
 * EditNoteActivity.toHtml: strong/b bold, em/i italic, u WBUnderlineSpan, strike, blockquote,
 * li, a href, font color, and img/video source as WBImageSpan (android-uri first, then src).
 * With reflect set, the picture of each image is read from its uri; otherwise, or when it cannot
 * be read, a placeholder picture stands in. Newlines that only end the last paragraph are dropped,
 * so a saved note reloads with the text it was written with.
 */
class EditNoteActivity$HtmlToSpannedConverter implements ContentHandler {

	/**
	 * Size factors for h1 through h6, indexed by the header digit minus one: h1 text is drawn 1.5
	 * times larger and h6 at normal size.
	 */
	private static final float[] HEADER_SIZES = { 1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1f, };

	private String mSource;
	/**
	 * The parser passed in, used through the XMLReader interface; convert registers this object as
	 * its content handler before parsing.
	 */
	private XMLReader mReader;
	private SpannableStringBuilder mSpannableStringBuilder;
	private Html.ImageGetter mImageGetter;
	private TagHandler mTagHandler;
	private Context mContext;
	/**
	 * When true and a context is given, pictures are drawn from a thumbnail of the file at their
	 * uri rather than from a placeholder.
	 */
	private boolean mReflect;
	/**
	 * Length of the text just after the newline of the most recent br end tag, or 0 if none was
	 * seen; convert never trims newlines at or before this point.
	 */
	private int mBreakEnd;

	public EditNoteActivity$HtmlToSpannedConverter(String source, Html.ImageGetter imageGetter, TagHandler tagHandler, Parser parser,
			Context context, boolean reflect) {
		mSource = source;
		mSpannableStringBuilder = new SpannableStringBuilder();
		mImageGetter = imageGetter;
		mTagHandler = tagHandler;
		mReader = parser;
		mContext = context;
		mReflect = reflect;
	}

	public Spanned convert() {
		mReader.setContentHandler(this);
		try {
			mReader.parse(new InputSource(new StringReader(mSource)));
		} catch (IOException e) {
			// We are reading from a string. There should not be IO problems.
			throw new RuntimeException(e);
		} catch (SAXException e) {
			// TagSoup doesn't throw parse exceptions.
			throw new RuntimeException(e);
		}
		// Drops trailing newlines left by paragraph ends but stops at mBreakEnd. "<p>a</p>" builds
		// "a\n\n" with mBreakEnd 0 and returns "a". "<p>a<br></p>" builds "a\n\n\n" with mBreakEnd
		// 2 and returns "a\n".
		int len = mSpannableStringBuilder.length();
		while (len > mBreakEnd && mSpannableStringBuilder.charAt(len - 1) == '\n') {
			mSpannableStringBuilder.delete(len - 1, len);
			len--;
		}
		return mSpannableStringBuilder;
	}

	/**
	 * Dispatches on the element's local name, ignoring case. Inline styles only place a marker
	 * here. Block elements (p, div, blockquote, h1 to h6) first make sure the text starts a new
	 * paragraph. Images are inserted at once, because they have no content to wait for.
	 */
	private void handleStartTag(String tag, Attributes attributes) {
		if (tag.equalsIgnoreCase("br")) {
			// We don't need to handle this. TagSoup will ensure that there's a </br> for each <br>
			// so we can safely emit the linebreaks when we handle the close tag.
		} else if (tag.equalsIgnoreCase("p") || tag.equalsIgnoreCase("div")) {
			handleP(mSpannableStringBuilder);
		} else if (tag.equalsIgnoreCase("strong") || tag.equalsIgnoreCase("b")) {
			start(mSpannableStringBuilder, new EditNoteActivity$HtmlToSpannedConverter$Bold());
		} else if (tag.equalsIgnoreCase("em") || tag.equalsIgnoreCase("cite") || tag.equalsIgnoreCase("dfn")
				|| tag.equalsIgnoreCase("i")) {
			start(mSpannableStringBuilder, new EditNoteActivity$HtmlToSpannedConverter$Italic());
		} else if (tag.equalsIgnoreCase("big")) {
			start(mSpannableStringBuilder, new EditNoteActivity$HtmlToSpannedConverter$Big());
		} else if (tag.equalsIgnoreCase("small")) {
			start(mSpannableStringBuilder, new EditNoteActivity$HtmlToSpannedConverter$Small());
		} else if (tag.equalsIgnoreCase("font")) {
			start(mSpannableStringBuilder, new EditNoteActivity$HtmlToSpannedConverter$Font(attributes.getValue("", "color"),
					attributes.getValue("", "face")));
		} else if (tag.equalsIgnoreCase("blockquote")) {
			handleP(mSpannableStringBuilder);
			start(mSpannableStringBuilder, new EditNoteActivity$HtmlToSpannedConverter$Blockquote());
		} else if (tag.equalsIgnoreCase("tt")) {
			start(mSpannableStringBuilder, new EditNoteActivity$HtmlToSpannedConverter$Monospace());
		} else if (tag.equalsIgnoreCase("a")) {
			start(mSpannableStringBuilder, new EditNoteActivity$HtmlToSpannedConverter$Href(attributes.getValue("", "href")));
		} else if (tag.equalsIgnoreCase("u")) {
			start(mSpannableStringBuilder, new EditNoteActivity$HtmlToSpannedConverter$Underline());
		} else if (tag.equalsIgnoreCase("strike") || tag.equalsIgnoreCase("s") || tag.equalsIgnoreCase("del")) {
			start(mSpannableStringBuilder, new EditNoteActivity$HtmlToSpannedConverter$Strike());
		} else if (tag.equalsIgnoreCase("sup")) {
			start(mSpannableStringBuilder, new EditNoteActivity$HtmlToSpannedConverter$Super());
		} else if (tag.equalsIgnoreCase("sub")) {
			start(mSpannableStringBuilder, new EditNoteActivity$HtmlToSpannedConverter$Sub());
		} else if (tag.equalsIgnoreCase("li")) {
			// The marker for a list item is itself a BulletSpan; the end tag looks it up by that
			// class and replaces it with a new one over the item's text.
			start(mSpannableStringBuilder, new BulletSpan(15));
		} else if (tag.length() == 2 && Character.toLowerCase(tag.charAt(0)) == 'h' && tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
			handleP(mSpannableStringBuilder);
			start(mSpannableStringBuilder, new EditNoteActivity$HtmlToSpannedConverter$Header(tag.charAt(1) - '1'));
		} else if (tag.equalsIgnoreCase("img")) {
			startImg(mSpannableStringBuilder, attributes, false);
		} else if (tag.equalsIgnoreCase("source")) {
			// A source element counts as a video: it gets the video placeholder and is never read
			// for a thumbnail.
			startImg(mSpannableStringBuilder, attributes, true);
		} else if (mTagHandler != null) {
			mTagHandler.handleTag(true, tag, mSpannableStringBuilder, mReader);
		}
	}

	/**
	 * Mirrors handleStartTag, so a tag added to one method must be added to the other. Each
	 * closing tag turns its marker into the matching span.
	 */
	private void handleEndTag(String tag) {
		if (tag.equalsIgnoreCase("br")) {
			// TagSoup closes every br, so the newline is emitted here. Setting mBreakEnd then
			// keeps this newline safe from the trimming in convert.
			mSpannableStringBuilder.append("\n");
			mBreakEnd = mSpannableStringBuilder.length();
		} else if (tag.equalsIgnoreCase("p") || tag.equalsIgnoreCase("div")) {
			endP(mSpannableStringBuilder);
		} else if (tag.equalsIgnoreCase("strong") || tag.equalsIgnoreCase("b")) {
			end(mSpannableStringBuilder, EditNoteActivity$HtmlToSpannedConverter$Bold.class, new StyleSpan(Typeface.BOLD));
		} else if (tag.equalsIgnoreCase("em") || tag.equalsIgnoreCase("cite") || tag.equalsIgnoreCase("dfn")
				|| tag.equalsIgnoreCase("i")) {
			end(mSpannableStringBuilder, EditNoteActivity$HtmlToSpannedConverter$Italic.class, new StyleSpan(Typeface.ITALIC));
		} else if (tag.equalsIgnoreCase("big")) {
			end(mSpannableStringBuilder, EditNoteActivity$HtmlToSpannedConverter$Big.class, new RelativeSizeSpan(1.25f));
		} else if (tag.equalsIgnoreCase("small")) {
			end(mSpannableStringBuilder, EditNoteActivity$HtmlToSpannedConverter$Small.class, new RelativeSizeSpan(0.8f));
		} else if (tag.equalsIgnoreCase("font")) {
			endFont(mSpannableStringBuilder);
		} else if (tag.equalsIgnoreCase("blockquote")) {
			// Closing the paragraph before setting the quote span makes the span also cover the
			// newlines that end the quote.
			handleP(mSpannableStringBuilder);
			end(mSpannableStringBuilder, EditNoteActivity$HtmlToSpannedConverter$Blockquote.class, new QuoteSpan());
		} else if (tag.equalsIgnoreCase("tt")) {
			end(mSpannableStringBuilder, EditNoteActivity$HtmlToSpannedConverter$Monospace.class, new TypefaceSpan("monospace"));
		} else if (tag.equalsIgnoreCase("a")) {
			endA(mSpannableStringBuilder);
		} else if (tag.equalsIgnoreCase("u")) {
			end(mSpannableStringBuilder, EditNoteActivity$HtmlToSpannedConverter$Underline.class, new WBUnderlineSpan());
		} else if (tag.equalsIgnoreCase("strike") || tag.equalsIgnoreCase("s") || tag.equalsIgnoreCase("del")) {
			end(mSpannableStringBuilder, EditNoteActivity$HtmlToSpannedConverter$Strike.class, new StrikethroughSpan());
		} else if (tag.equalsIgnoreCase("sup")) {
			end(mSpannableStringBuilder, EditNoteActivity$HtmlToSpannedConverter$Super.class, new SuperscriptSpan());
		} else if (tag.equalsIgnoreCase("sub")) {
			end(mSpannableStringBuilder, EditNoteActivity$HtmlToSpannedConverter$Sub.class, new SubscriptSpan());
		} else if (tag.equalsIgnoreCase("li")) {
			end(mSpannableStringBuilder, BulletSpan.class, new BulletSpan(15));
		} else if (tag.length() == 2 && Character.toLowerCase(tag.charAt(0)) == 'h' && tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
			// handleP runs first so the following text starts a new paragraph; endHeader then
			// keeps those newlines out of the sized span.
			handleP(mSpannableStringBuilder);
			endHeader(mSpannableStringBuilder);
		} else if (mTagHandler != null) {
			mTagHandler.handleTag(false, tag, mSpannableStringBuilder, mReader);
		}
	}

	/** A paragraph starts on a fresh line after a blank one (not at the very start). */
	private static void handleP(SpannableStringBuilder text) {
		int len = text.length();
		// Adds only what is missing for a blank line. "a" becomes "a\n\n" and "a\n" becomes
		// "a\n\n". "a\n\n" and empty text stay as they are, so adjacent block tags never stack
		// blank lines.
		if (len >= 1 && text.charAt(len - 1) == '\n') {
			if (len >= 2 && text.charAt(len - 2) == '\n') {
				return;
			}
			text.append("\n");
			return;
		}
		if (len != 0) {
			text.append("\n\n");
		}
	}

	/**
	 * A paragraph ends with a blank line; a <br> right before the end adds its own line, as
	 * toHtml writes three newlines as "<br></p><p>".
	 */
	private static void endP(SpannableStringBuilder text) {
		int len = text.length();
		// Text already ending in a blank line is left alone. Otherwise two newlines are appended
		// even after a single one, which is how a br that closes a paragraph gives "a\n\n\n".
		if (len >= 2 && text.charAt(len - 1) == '\n' && text.charAt(len - 2) == '\n') {
			return;
		}
		if (len != 0) {
			text.append("\n\n");
		}
	}

	private static Object getLast(Spanned text, Class<?> kind) {
		// This knows that the last returned object from getSpans() will be the most recently
		// added.
		Object[] objs = text.getSpans(0, text.length(), kind);
		// No span of that kind means a closing tag without its opening one; every end method then
		// does nothing.
		if (objs.length == 0) {
			return null;
		}
		return objs[objs.length - 1];
	}

	private static void start(SpannableStringBuilder text, Object mark) {
		int len = text.length();
		// SPAN_MARK_MARK on a zero-length span keeps later appended text outside the marker, so
		// its start stays at the position where the tag opened.
		text.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK);
	}

	/**
	 * Replaces the newest marker of kind with repl over the text written since the tag opened. An
	 * element with no text, such as "<b></b>", leaves no span, and a closing tag with no marker
	 * changes nothing.
	 */
	private static void end(SpannableStringBuilder text, Class<?> kind, Object repl) {
		int len = text.length();
		Object obj = getLast(text, kind);
		if (obj == null) {
			return;
		}
		int where = text.getSpanStart(obj);
		text.removeSpan(obj);
		if (where != len) {
			text.setSpan(repl, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	private void startImg(SpannableStringBuilder text, Attributes attributes, boolean video) {
		// The android-uri attribute wins over src; an element with neither adds nothing to the
		// text.
		String src = attributes.getValue("", "android-uri");
		if (src == null) {
			src = attributes.getValue("", "src");
		}
		if (src == null) {
			return;
		}
		int len = text.length();
		// With an image getter, its drawable is used as given. A null drawable leaves the image
		// out, and no width or alignment is applied.
		if (mImageGetter != null) {
			Drawable d = mImageGetter.getDrawable(src);
			if (d != null) {
				text.append("\uFFFC");
				text.setSpan(new ImageSpan(d, src), len, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			return;
		}
		Bitmap bitmap = null;
		int width = 0;
		// A missing or non-numeric width makes parseInt throw, leaving width 0, which later means
		// no width is set on the span.
		try {
			width = Integer.parseInt(attributes.getValue("", "width"));
		} catch (Exception e) {
			width = 0;
		}
		// A thumbnail is read from the file only for pictures, with reflect on and a context
		// present; the width goes to createThumbnail as text.
		if (mReflect && mContext != null && !video) {
			ImageHelper ih = new ImageHelper();
			HashMap<String, Object> media = ih.getImageBytesForPath(src, mContext);
			if (media != null) {
				byte[] bytes = ih.createThumbnail((byte[]) media.get("bytes"), String.valueOf(width), (String) media.get("orientation"), true);
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		}
		// Falls back to the photo or video placeholder drawable, and without a context to a blank
		// 24 by 24 bitmap, so each image with a source still gets a span.
		if (bitmap == null && mContext != null) {
			bitmap = BitmapFactory.decodeResource(mContext.getResources(), video ? R.drawable.iv_videos : R.drawable.iv_photos);
		}
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
		}
		Uri uri = Uri.parse(src);
		WBImageSpan imageSpan = new WBImageSpan(mContext, bitmap, uri);
		if (width > 0) {
			imageSpan.setWidth(width);
		}
		String align = attributes.getValue("", "align");
		// Alignment codes are 1 left, 2 centre (the default for a missing or other value) and 3
		// right. The same code also sets the paragraph alignment below.
		int alignment = 2;
		if ("left".equalsIgnoreCase(align)) {
			alignment = 1;
		} else if ("right".equalsIgnoreCase(align)) {
			alignment = 3;
		}
		imageSpan.setHorizontalAlignment(alignment);
		imageSpan.setSrc(uri);
		imageSpan.setImageSource(uri);
		imageSpan.setTitle(uri.getLastPathSegment());
		imageSpan.setVideo(video);
		// The object replacement character gives the image span one character of text to cover.
		text.append("\uFFFC");
		text.setSpan(imageSpan, len, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Left maps to ALIGN_NORMAL and right to ALIGN_OPPOSITE, which mean left and right in
		// left-to-right text; any other code centres.
		Layout.Alignment layoutAlign = alignment == 1 ? Layout.Alignment.ALIGN_NORMAL
				: (alignment == 3 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER);
		text.setSpan(new AlignmentSpan.Standard(layoutAlign), len, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	private static void endFont(SpannableStringBuilder text) {
		int len = text.length();
		EditNoteActivity$HtmlToSpannedConverter$Font f = (EditNoteActivity$HtmlToSpannedConverter$Font) getLast(text,
				EditNoteActivity$HtmlToSpannedConverter$Font.class);
		if (f == null) {
			return;
		}
		int where = text.getSpanStart(f);
		text.removeSpan(f);
		if (where != len) {
			// Colour and face are applied independently, each only over non-empty text; a face is
			// set even when the colour is missing or fails to parse.
			if (f.mColor != null && f.mColor.trim().length() > 0) {
				try {
					int c = Color.parseColor(f.mColor.trim());
					// ORing in 0xFF000000 makes the colour fully opaque whatever alpha the
					// attribute gave.
					text.setSpan(new ForegroundColorSpan(c | 0xFF000000), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (IllegalArgumentException e) {
					// not a colour Color knows: the text keeps its own colour
				}
			}
			if (f.mFace != null) {
				text.setSpan(new TypefaceSpan(f.mFace), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	private static void endA(SpannableStringBuilder text) {
		int len = text.length();
		EditNoteActivity$HtmlToSpannedConverter$Href h = (EditNoteActivity$HtmlToSpannedConverter$Href) getLast(text,
				EditNoteActivity$HtmlToSpannedConverter$Href.class);
		if (h == null) {
			return;
		}
		int where = text.getSpanStart(h);
		text.removeSpan(h);
		// A link with no href or no text gets no URLSpan, though its text stays.
		if (where != len && h.mHref != null) {
			text.setSpan(new URLSpan(h.mHref), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	private static void endHeader(SpannableStringBuilder text) {
		int len = text.length();
		EditNoteActivity$HtmlToSpannedConverter$Header h = (EditNoteActivity$HtmlToSpannedConverter$Header) getLast(text,
				EditNoteActivity$HtmlToSpannedConverter$Header.class);
		if (h == null) {
			return;
		}
		int where = text.getSpanStart(h);
		text.removeSpan(h);
		// Back off not to change only the text, not the blank line.
		while (len > where && text.charAt(len - 1) == '\n') {
			len--;
		}
		// A header holding only newlines gets neither the size nor the bold span.
		if (where != len) {
			text.setSpan(new RelativeSizeSpan(HEADER_SIZES[h.mLevel]), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			text.setSpan(new StyleSpan(Typeface.BOLD), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * None of these ContentHandler events change the text, so their methods do nothing.
	 */
	public void setDocumentLocator(Locator locator) {
	}

	public void startDocument() throws SAXException {
	}

	public void endDocument() throws SAXException {
	}

	public void startPrefixMapping(String prefix, String uri) throws SAXException {
	}

	public void endPrefixMapping(String prefix) throws SAXException {
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Tags are matched by localName; qName is not used.
		handleStartTag(localName, attributes);
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		handleEndTag(localName);
	}

	public void characters(char ch[], int start, int length) throws SAXException {
		// Only space and newline count as whitespace here. Each run becomes one space, and a run
		// right after a space or newline already written is dropped. "a  \n b" is appended as "a
		// b"; tabs and other characters are kept as they are.
		StringBuilder sb = new StringBuilder();

		// Ignore whitespace that immediately follows other whitespace; newlines count as spaces.
		for (int i = 0; i < length; i++) {
			char c = ch[i + start];

			if (c == ' ' || c == '\n') {
				char pred;
				int len = sb.length();

				// At the start of a chunk the previous character is the last one already in the
				// text, so a run split across two characters calls still collapses. Empty text
				// counts as following a newline, which drops leading whitespace.
				if (len == 0) {
					len = mSpannableStringBuilder.length();

					if (len == 0) {
						pred = '\n';
					} else {
						pred = mSpannableStringBuilder.charAt(len - 1);
					}
				} else {
					pred = sb.charAt(len - 1);
				}

				if (pred != ' ' && pred != '\n') {
					sb.append(' ');
				}
			} else {
				sb.append(c);
			}
		}

		mSpannableStringBuilder.append(sb);
	}

	/**
	 * Whitespace reported here is not appended; characters alone decides which whitespace is kept.
	 */
	public void ignorableWhitespace(char ch[], int start, int length) throws SAXException {
	}

	public void processingInstruction(String target, String data) throws SAXException {
	}

	public void skippedEntity(String name) throws SAXException {
	}
}
