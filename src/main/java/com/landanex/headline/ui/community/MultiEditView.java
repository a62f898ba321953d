/*
 * An EditText that shows emoji codes and pictures as inline image spans and animates emoji GIFs
 * itself. GIF resources are decoded once into AnimationDrawable objects kept in animationCache by
 * resource id, placed in the text as GifImageSpan, and listed in animations. A background thread
 * started in the constructor posts a tick to the UI thread every 100 ms that advances each listed
 * drawable and redraws the view. The setText override makes this view the callback of each GIF
 * drawable, so invalidateDrawable can re-set that span and refresh it. stop() ends the loop and
 * drops the list.
 */
package com.landanex.headline.ui.community;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.utils.EmotionUtils;
import com.landanex.headline.utils.ResultCallback;
import com.landanex.headline.utils.StringUtils;

import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifImageSpan;
import pl.droidsonroids.gif.GifSpanChangeWatcher;

public class MultiEditView extends EditText implements Runnable {
	/**
	 * One watcher instance, created on first use in setText, is reattached to each new text.
	 */
	private GifSpanChangeWatcher watcher;
	/**
	 * Read by the background loop and cleared by stop() from another thread, hence volatile.
	 */
	private volatile boolean running = true;
	/**
	 * Matches a bracketed code such as "[smile]": an opening bracket, one or more characters other
	 * than a closing bracket, then the closing bracket.
	 */
	Pattern emojiPattern = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);
	/**
	 * Distinct drawables the ticker advances, one entry per drawable even when several spans share
	 * it; stop() sets this to null.
	 */
	private Vector<AnimationDrawable> animations = new Vector<AnimationDrawable>();
	/**
	 * Decoded animations keyed by raw resource id, so each GIF is decoded once and one drawable is
	 * shared by every span that shows it.
	 */
	private Hashtable<Integer, AnimationDrawable> animationCache = new Hashtable<Integer, AnimationDrawable>();

	public MultiEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Starts the animation ticker as soon as the view is built; it keeps running until stop()
		// is called.
		new Thread(this).start();
	}

	/**
	 * 插入gif表情
	 * 
	 * @param source 表情代号文本
	 * @param gif gif 资源 id，为 0 时不插入
	 */
	public void insertGif(String source, int gif) {
		// The span covers the whole code text, so the stored text keeps the code while the picture
		// is drawn in its place.
		SpannableString spannable = new SpannableString(source);
		if (gif != 0) {
			AnimationDrawable drawable;
			// Reuse a cached drawable; otherwise decode the raw resource into frames.
			if (animationCache.containsKey(gif)) {
				drawable = animationCache.get(gif);
			} else {
				drawable = new AnimationDrawable();
				GifDecoder aGifDecoder = new GifDecoder();
				aGifDecoder.read(getResources().openRawResource(gif));
				BitmapDrawable firstFrameDrawable = new BitmapDrawable(SKGHeadlineApplication.getInstance()
						.getResources(), aGifDecoder.getImage());
				// Frame 0 comes from getImage(); the loop starts at 1 and takes each further frame
				// from nextFrame(), pairing it with getDelay(i).
				drawable.addFrame(firstFrameDrawable, aGifDecoder.getDelay(0));
				for (int i = 1; i < aGifDecoder.getFrameCount(); i++) {
					drawable.addFrame(new BitmapDrawable(SKGHeadlineApplication.getInstance().getResources(),
							aGifDecoder.nextFrame()), aGifDecoder.getDelay(i));
				}
				// Bounds come from the first frame's size; a drawable with unset bounds would be
				// drawn with zero size by the span.
				drawable.setBounds(0, 0, aGifDecoder.getImage().getWidth(), aGifDecoder.getImage().getHeight());
				firstFrameDrawable.setBounds(0, 0, aGifDecoder.getImage().getWidth(), aGifDecoder.getImage().getHeight());
				animationCache.put(gif, drawable);
			}

			// INCLUSIVE_EXCLUSIVE lets text inserted right at the span's start extend it, while
			// text typed after it stays outside.
			spannable.setSpan(new GifImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, source.length() + 0,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			// Inserted without line breaks, with two spaces on each side.
			insertAtCursor(spannable, false);
			// Keeps the ticker list free of duplicates when the same emoji is inserted again.
			if (!animations.contains(drawable)) {
				animations.add(drawable);
			}
		}
	}

	@Override
	public void run() {
		while (this.running) {
			// Ticks only while the window has focus, so a screen in the background does not keep
			// redrawing.
			if (super.hasWindowFocus()) {
				post(new Runnable() {
					@Override
					public void run() {
						Vector<AnimationDrawable> list = MultiEditView.this.animations;
						// stop() may have set the list to null between posting this tick and
						// running it.
						if (list == null) {
							return;
						}
						for (int i = 0; i < list.size(); i++) {
							AnimationDrawable drawable = list.get(i);
							if (drawable != null) {
								// AnimationDrawable.run() moves the drawable on to its next frame.
								drawable.run();
							}
						}
						// Redraws the view so the new frames appear.
						invalidate();
					}
				});
			}
			pause();
		}
	}

	private void pause() {
		try {
			// Sets the 100 ms tick interval.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		// The loop exits after its current sleep; the list is emptied and nulled, so ticks already
		// posted return early.
		this.running = false;
		this.animations.clear();
		this.animations = null;
	}

	/**
	 * @param bitmap 显示的图片
	 * @param source 替换源
	 * @return 带图片的 SpannableString
	 */
	private SpannableString buildImageSpan(Bitmap bitmap, String source) {
		// EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the image span.
		SpannableString spannable = new SpannableString(source);
		spannable.setSpan(new ImageSpan(getContext(), bitmap), 0, source.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/**
	 * 在光标处插入字符串，getSelectionStart 返回当前光标位置
	 * 
	 * @param spanString 要插入的内容
	 * @param hasEnter 是否添加换行，否则添加空格
	 */
	private void insertAtCursor(SpannableString spanString, boolean hasEnter) {
		Editable content = getText();
		// If the cursor is at or past the end, the span is appended instead of inserted.
		int index = getSelectionStart();
		if (index >= 0 && index < content.length()) { // 在中间插入图片
			content.insert(index, spanString);
		} else { // 在文尾插入图片
			content.append(spanString);
		}
		int length;
		if (hasEnter) {
			// The newline after the span is inserted first so index still points before the span
			// for the two newlines. Example: index 5, span length 4 puts the span at 5–8 and "\n"
			// at 9; "\n\n" at 5 then moves the span to 7–10 and the newline to 11, and selection
			// 5+4+3 = 12 lands just after it.
			content.insert(index + spanString.length(), "\n");
			content.insert(index, "\n\n");
			// setText runs this class's override, which hooks GIF drawables and the span watcher
			// onto the edited text.
			setText(content, TextView.BufferType.EDITABLE);
			length = index + spanString.length() + 3;
			setSelection(length);
		} else {
			// Same order with two spaces on each side: index 5 and length 4 give span 7–10, spaces
			// at 11–12, selection 5+4+4 = 13.
			content.insert(index + spanString.length(), "  ");
			content.insert(index, "  ");
			setText(content, TextView.BufferType.EDITABLE);
			length = index + spanString.length() + 4;
			setSelection(length);
		}
	}

	/**
	 * 在 content 中找到 source 的位置，并把编辑框中该位置的文字替换为 spanString
	 * 
	 * @param content
	 * @param spanString
	 * @param source
	 */
	private void replaceText(String content, SpannableString spanString, String source) {
		// The offset is found in the given content string, not in the editor, so content must
		// match the editor's text up to that point; only the first occurrence is replaced, and
		// nothing happens if source is absent.
		int index = content.indexOf(source);
		if (index != -1) {
			int sourceLength = source.length();
			Editable ediText = getText();
			ediText.replace(index, index + sourceLength, spanString);
			setText(ediText);
		}
	}

	/**
	 * 替换指定位置的字符串
	 * 
	 * @param start
	 * @param end
	 * @param spanString
	 */
	private void replaceRange(int start, int end, SpannableString spanString) {
		// start is a match offset; -1 means no match and leaves the text alone.
		if (start != -1) {
			Editable editText = getText();
			editText.replace(start, end, spanString);
			setText(editText);
			setSelection(editText.length());// 把光标直接移动到文本的末尾
		}
	}

	/**
	 * 异步插入图片并完成回调
	 * 
	 * @param bitmap 图片
	 * @param source 替换源
	 * @param callback 完成回调
	 */
	public void insertImageAsync(final Bitmap bitmap, final String source, final ResultCallback callback) {
		// The span is built on the calling thread; the insert and then the callback run later on
		// the UI thread, and the callback receives null.
		final SpannableString span = buildImageSpan(bitmap, source);
		post(new Runnable() {
			@Override
			public void run() {
				insertAtCursor(span, true);
				callback.onResult(null);
			}
		});
	}

	/**
	 * 插入图片
	 * 
	 * @param content
	 * @param bitmap
	 * @param source
	 */
	public void insertImage(String content, Bitmap bitmap, String source) {
		// Shows bitmap in place of the first occurrence of source; replaceText explains how the
		// offset is found.
		SpannableString spannable = buildImageSpan(bitmap, source);
		replaceText(content, spannable, source);
	}

	/**
	 * 替换编辑框内的表情代号成为表情，表情代号格式为 [xxxx]
	 */
	public void replaceEmojiCodes() {
		// The ticker list is rebuilt from the codes found below, while decoded drawables stay in
		// animationCache.
		if (animations.size() > 0) {
			animations.clear();
		}
		Matcher matcher = emojiPattern.matcher(getText());
		while (matcher.find()) {
			String group = matcher.group();
			if (StringUtils.isNotEmpty((Object) group)) {
				int resId = EmotionUtils.gifResId(group);
				// -1 means the code has no GIF, so it stays as plain text.
				if (resId != -1) {
					AnimationDrawable drawable;
					if (animationCache.containsKey(resId)) {
						drawable = animationCache.get(resId);
					} else {
						drawable = new AnimationDrawable();
						GifDecoder aGifDecoder = new GifDecoder();
						aGifDecoder.read(getResources().openRawResource(resId));

						BitmapDrawable firstFrameDrawable = new BitmapDrawable(SKGHeadlineApplication.getInstance()
								.getResources(), aGifDecoder.getImage());
						drawable.addFrame(firstFrameDrawable, aGifDecoder.getDelay(0));
						for (int i = 1; i < aGifDecoder.getFrameCount(); i++) {
							drawable.addFrame(new BitmapDrawable(SKGHeadlineApplication.getInstance()
									.getResources(), aGifDecoder.nextFrame()), aGifDecoder.getDelay(i));
						}
						drawable.setBounds(0, 0, aGifDecoder.getImage().getWidth(), aGifDecoder.getImage()
								.getHeight());
						firstFrameDrawable.setBounds(0, 0, aGifDecoder.getImage().getWidth(), aGifDecoder.getImage()
								.getHeight());
						animationCache.put(resId, drawable);
					}
					GifImageSpan drawableSpan = new GifImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
					// The span covers the code itself, so replacing the matched range keeps the
					// text length and the offsets of later matches still point at their codes.
					int sourceLength = group.length() + 0;
					SpannableString spannable = new SpannableString(group);
					spannable.setSpan(drawableSpan, 0, sourceLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					replaceRange(matcher.start(), matcher.end(), spannable);
					if (!animations.contains(drawable)) {
						animations.add(drawable);
					}
				}
			}
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Any exception while clearing the old text is ignored so the new text is still set.
		try {
			// 清除当前所有的gif动画
			Editable editable = getText();
			// Old text: detach this view from its GIF drawables so they stop invalidating it, and
			// drop the old watcher spans.
			if (!TextUtils.isEmpty(editable) && editable instanceof Spannable) {
				Spannable spannable = (Spannable) editable;
				GifImageSpan[] gifSpans = spannable.getSpans(0, spannable.length(), GifImageSpan.class);
				for (GifImageSpan span : gifSpans) {
					span.getDrawable().setCallback(null);
				}
				{// 移除所有的 SpanWatcher
					GifSpanChangeWatcher[] watchers = spannable.getSpans(0, spannable.length(),
							GifSpanChangeWatcher.class);
					for (GifSpanChangeWatcher w : watchers) {
						spannable.removeSpan(w);
					}
				}
			}
		} catch (Exception e) {
		}
		CharSequence newText = text;
		if (!TextUtils.isEmpty(text) && !(text instanceof Editable)) { // 非 Editable 时转成可修改的 Spannable
			newText = new SpannableStringBuilder(text);
		}
		// New text: make this view the callback of each GIF drawable so invalidateDrawable
		// receives its frame changes.
		if (!TextUtils.isEmpty(newText) && newText instanceof Spannable) {
			Spannable spannable = (Spannable) newText;
			GifImageSpan[] gifSpans = spannable.getSpans(0, spannable.length(), GifImageSpan.class);
			for (GifImageSpan span : gifSpans) {
				span.getDrawable().setCallback(this);// GifImageSpan
				// 的Drawable设置Callback为当前View
			}
			
			{// 移除所有的 SpanWatcher
				GifSpanChangeWatcher[] watchers = spannable.getSpans(0, spannable.length(),
						GifSpanChangeWatcher.class);
				for (GifSpanChangeWatcher w : watchers) {
					spannable.removeSpan(w);
				}
			}
		
			// 设置当前新的 GifSpanWatcher
			if (watcher == null) {
				watcher = new GifSpanChangeWatcher(this);
			}
			// << binds tighter than |, so the flags are priority 100 shifted into the priority
			// bits combined with INCLUSIVE_INCLUSIVE, which lets the watcher span grow over text
			// typed at either end.
			spannable.setSpan(watcher, 0, newText.length(),
					100 << Spanned.SPAN_PRIORITY_SHIFT | Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		super.setText(newText, type);
	}

	/**
	 * Returns the last GIF span whose drawable is this exact object, or null; since cached
	 * drawables are shared, several spans may match and only the last one found is returned.
	 */
	private GifImageSpan findGifSpan(Drawable dr) {
		GifImageSpan rstSpan = null;
		CharSequence text = getText();
		if (!TextUtils.isEmpty(text) && text instanceof Spanned) {
			Spanned spanned = (Spanned) text;
			GifImageSpan[] gifSpans = spanned.getSpans(0, spanned.length(), GifImageSpan.class);
			if (gifSpans != null && gifSpans.length > 0) {
				for (GifImageSpan span : gifSpans) {
					if (dr == span.getDrawable()) {
						rstSpan = span;
					}
				}
			}
		}
		return rstSpan;
	}

	@Override
	public void invalidateDrawable(Drawable drawable) {
		// A GIF drawable is refreshed by re-setting its span at the same range and flags on the UI
		// thread, which sends a span change that redraws the text; other drawables go to the
		// default handling.
		final GifImageSpan span = findGifSpan(drawable);
		if (span != null) { // 如果是GifImageSpan,那么直接修改当前的text
			Editable editable = getText();
			if (!TextUtils.isEmpty(editable) && editable instanceof Editable) {
				post(new Runnable() {
					@Override
					public void run() {
						// force invalidate
						Editable editable = getText();
						// If the span has left the text, start is -1, and the exception from
						// setSpan is ignored.
						try {
							int start = editable.getSpanStart(span);
							int end = editable.getSpanEnd(span);
							int flag = editable.getSpanFlags(span);
							editable.setSpan(span, start, end, flag);
						} catch (Exception e) {
						}
					}
				});
			}
		} else {
			super.invalidateDrawable(drawable);
		}
	}
	
}
