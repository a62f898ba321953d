/*
 * Loads two fixed sets of bracketed codes when the class is loaded. Plain emoticons each map to
 * one image, and GIF codes each map to a caption, an animated resource and a static image. The
 * code uses these sets to turn codes in text into image spans, insert a code into an EditText,
 * rewrite GIF codes as img tags, and delete a whole code before the cursor. Each set is kept as a
 * map from a literal Pattern to a resource id, plus lists whose positions line up. All of this
 * state is static and is filled once by the static block.
 */
package com.landanex.headline.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.headline.common.SKGHeadlineApplication;
import com.landanex.headline.component.EmotionEditorView;
import com.landanex.headline.ui.community.GifDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifImageSpan;

/**
 * 表情符号工具类
 *
 */
public class EmotionUtils {

    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    /**
     * 用于匹配中括号括起来的内容，如"[abc][bcdef]"，会生成2组匹配结果
     */
    private static Pattern         bracketPattern = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);

    /**
     * 用于匹配中括号括起来的短字符串，如"[abc][bcdef]"，会生成1组匹配结果，"[abcdefg]"不会生成匹配结果
     */
    private static Pattern         shortCodePattern = Pattern.compile("\\[[a-zA-Z]{2,4}+\\]", Pattern.CASE_INSENSITIVE);

    /**
     * Keys are separate Pattern objects, and Pattern does not override equals, so nothing looks
     * them up with get. emojiResId and gifResId scan the entries instead, in HashMap order rather
     * than in registration order.
     */
    private static final Map<Pattern, Integer> emojiPatternToResId   = new HashMap<Pattern, Integer>();

    /**
     * The same index in emojiTexts and emojiResIds belongs to the same emoticon, in registration
     * order.
     */
    private static final ArrayList<String> emojiTexts         = new ArrayList<String>(40);

    private static final ArrayList<Integer> emojiResIds       = new ArrayList<Integer>(40);

    private static final Map<Pattern, Integer> gifPatternToResId    = new HashMap<Pattern, Integer>();
    private static final Map<Pattern, Integer> gifPatternToEmojiResId    = new HashMap<Pattern, Integer>();

    /**
     * gifCodes, gifTexts, gifResIds and gifEmojiResIds run in parallel: index i of each describes
     * the i-th addGif call. insertEmojiIntoEditor relies on gifCodes.indexOf to find the matching
     * static image.
     */
    private static final ArrayList<String> gifCodes           = new ArrayList<String>(40);
    private static final ArrayList<String> gifTexts           = new ArrayList<String>(40);

    private static final ArrayList<Integer> gifResIds         = new ArrayList<Integer>(40);

    private static final ArrayList<Integer> gifEmojiResIds    = new ArrayList<Integer>(40);

    /**
     * 添加表情
     */
    private static void addEmoticon(String code, int resId) {
        // Pattern.quote makes the code a literal, so characters such as (, *, | and $ in the codes
        // are not read as regex syntax.
        emojiPatternToResId.put(Pattern.compile(Pattern.quote(code)), resId);

        emojiTexts.add(code);
        emojiResIds.add(resId);
    }

    /**
     * 添加表情
     */
    private static void addGif(String code, String text, int gifResId, int emojiResId) {
        // Two Pattern objects are compiled for the same code, one key for each map.
        gifPatternToEmojiResId.put(Pattern.compile(Pattern.quote(code)), emojiResId);
        gifPatternToResId.put(Pattern.compile(Pattern.quote(code)), gifResId);

        gifCodes.add(code);
        gifTexts.add(text);

        gifEmojiResIds.add(emojiResId);
        gifResIds.add(gifResId);
    }

    static {
        // Registration order fixes the list positions the getters return: 35 emoticons, then 29
        // GIF codes. Every GIF code is two to four letters in brackets, so shortCodePattern can
        // find it.
        addEmoticon("[):]", R.drawable.ee_1);
        addEmoticon("[:D]", R.drawable.ee_2);
        addEmoticon("[;)]", R.drawable.ee_3);
        addEmoticon("[:-o]", R.drawable.ee_4);
        addEmoticon("[:p]", R.drawable.ee_5);
        addEmoticon("[(H)]", R.drawable.ee_6);
        addEmoticon("[:@]", R.drawable.ee_7);
        addEmoticon("[:s]", R.drawable.ee_8);
        addEmoticon("[:$]", R.drawable.ee_9);
        addEmoticon("[:(]", R.drawable.ee_10);
        addEmoticon("[:'(]", R.drawable.ee_11);
        addEmoticon("[:|]", R.drawable.ee_12);
        addEmoticon("[(a)]", R.drawable.ee_13);
        addEmoticon("[8o|]", R.drawable.ee_14);
        addEmoticon("[8-|]", R.drawable.ee_15);
        addEmoticon("[+o(]", R.drawable.ee_16);
        addEmoticon("[+-o)]", R.drawable.ee_17);
        addEmoticon("[|-)]", R.drawable.ee_18);
        addEmoticon("[*-)]", R.drawable.ee_19);
        addEmoticon("[:-#]", R.drawable.ee_20);
        addEmoticon("[:-*]", R.drawable.ee_21);
        addEmoticon("[^o)]", R.drawable.ee_22);
        addEmoticon("[8-)]", R.drawable.ee_23);
        addEmoticon("[(|)]", R.drawable.ee_24);
        addEmoticon("[(u)]", R.drawable.ee_25);
        addEmoticon("[(S)]", R.drawable.ee_26);
        addEmoticon("[(*)]", R.drawable.ee_27);
        addEmoticon("[(#)]", R.drawable.ee_28);
        addEmoticon("[(R)]", R.drawable.ee_29);
        addEmoticon("[({)]", R.drawable.ee_30);
        addEmoticon("[(})]", R.drawable.ee_31);
        addEmoticon("[(k)]", R.drawable.ee_32);
        addEmoticon("[(F)]", R.drawable.ee_33);
        addEmoticon("[(W)]", R.drawable.ee_34);
        addEmoticon("[(D)]", R.drawable.ee_35);

        addGif("[nzb]", "你最棒", R.drawable.gif_nzb, R.drawable.emoj_nzb);
        addGif("[lyg]", "亲一个", R.drawable.gif_lyg, R.drawable.emoj_lyg);
        addGif("[slw]", "送礼物", R.drawable.gif_slw, R.drawable.emoj_slw);
        addGif("[haha]", "打招呼", R.drawable.gif_haha, R.drawable.emoj_haha);
        addGif("[mmd]", "萌萌哒", R.drawable.gif_mmd, R.drawable.emoj_mmd);
        addGif("[hxx]", "好消息", R.drawable.gif_hxx, R.drawable.emoj_hxx);
        addGif("[sh]", "送花", R.drawable.gif_sh, R.drawable.emoj_sh);
        addGif("[jy]", "加油", R.drawable.gif_jy, R.drawable.emoj_jy);
        addGif("[ok]", "OK", R.drawable.gif_ok, R.drawable.emoj_ok);
        addGif("[ax]", "爱你", R.drawable.gif_ax, R.drawable.emoj_ax);
        addGif("[bz]", "帮助", R.drawable.gif_bz, R.drawable.emoj_bz);
        addGif("[bhys]", "不好意思", R.drawable.gif_bhys, R.drawable.emoj_bhys);
        addGif("[bmb]", "不明白", R.drawable.gif_bmb, R.drawable.emoj_bmb);
        addGif("[dai]", "呆", R.drawable.gif_dai, R.drawable.emoj_dai);
        addGif("[fhbl]", "发红包了", R.drawable.gif_fhbl, R.drawable.emoj_fhbl);
        addGif("[fh]", "发货", R.drawable.gif_fh, R.drawable.emoj_fh);
        addGif("[fan]", "烦", R.drawable.gif_fan, R.drawable.emoj_fan);
        addGif("[han]", "汗", R.drawable.gif_han, R.drawable.emoj_han);
        addGif("[jd]", "鸡冻", R.drawable.gif_jd, R.drawable.emoj_jd);
        addGif("[jx]", "奸笑", R.drawable.gif_jx, R.drawable.emoj_jx);
        addGif("[nu]", "恼", R.drawable.gif_nu, R.drawable.emoj_nu);
        addGif("[sq]", "生气", R.drawable.gif_sq, R.drawable.emoj_sq);
        addGif("[sb]", "帅酷", R.drawable.gif_sb, R.drawable.emoj_sb);
        addGif("[wa]", "晚安", R.drawable.gif_wa, R.drawable.emoj_wa);
        addGif("[xia]", "吓", R.drawable.gif_xia, R.drawable.emoj_xia);
        addGif("[xx]", "谢谢", R.drawable.gif_xx, R.drawable.emoj_xx);
        addGif("[ym]", "郁闷", R.drawable.gif_ym, R.drawable.emoj_ym);
        addGif("[yun]", "晕", R.drawable.gif_yun, R.drawable.emoj_yun);
        addGif("[zj]", "再见", R.drawable.gif_zj, R.drawable.emoj_zj);
    }

    /**
     * Each bracketed run is looked up among the emoticons only; GIF codes get 0 from emojiResId
     * and stay as text. A match is covered with an image span, and the result says whether any
     * span was set.
     */
    private static boolean insertEmojiSpans(Context context, Spannable spannable) {
        Matcher m = bracketPattern.matcher(spannable);
        boolean hasChanges = false;
        while (m.find()) {
            String found = m.group();
            int resId = emojiResId(found);
            if (resId != 0) {
                hasChanges = true;
                spannable.setSpan(new ImageSpan(context, resId), m.start(), m.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return hasChanges;
    }

    /**
     * The result of insertEmojiSpans is ignored, so text with no known code comes back as a
     * Spannable with no spans added.
     */
    public static Spannable buildEmojiSpannable(Context context, final CharSequence text) {
        Spannable spannable = spannableFactory.newSpannable(text);
        insertEmojiSpans(context, spannable);
        return spannable;
    }

    public static void insertEmojiIntoEditor(Context context, String mark, EditText editText,boolean isGif) {
        Logger.verbose("test","mark:" + mark);
        // When isGif is true, mark must be a registered GIF code, because indexOf gives -1
        // otherwise and get(-1) throws.
        SpannableString spanStr = SpannableString.valueOf(mark);
        // GIF codes use their static emoji image; if mark is not a known emoticon, emojiResId
        // gives 0 and the span is built with resource id 0.
        int resId = isGif ? gifEmojiResIds.get(gifCodes.indexOf(mark)) : emojiResId(mark);
        spanStr.setSpan(new ImageSpan(context, resId), 0, mark.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        Editable editable = editText.getText();
        int idx = editText.getSelectionStart();
        // A negative selection, or one at or past the end, appends the span; otherwise the span
        // goes in at the cursor.
        if(idx<0||idx>=editable.length()){
            editable.append(spanStr);
        }else {
            editable.insert(idx, spanStr);
        }
        // Example with idx 5 and "[nzb]": the span fills 5 to 10 and a newline goes in at 10. Two
        // newlines at 5 then push the span to 7 to 12, and the cursor lands at 12, right after the
        // image.
        if(isGif){
            editable.insert(spanStr.length()+idx,"\n");
            editable.insert(idx,"\n\n");
            editText.setText(editable, TextView.BufferType.EDITABLE);
            editText.setSelection(spanStr.length() + idx+2);
        }else {
            // A plain emoticon is followed by one space, with the cursor after it. For example,
            // idx 3 and "[:D]" put the space at 7 and the cursor at 8.
            editable.insert(spanStr.length()+idx, " ");
            editText.setText(editable, TextView.BufferType.EDITABLE);
            editText.setSelection(spanStr.length() + idx+1);
        }
    }

    // 将文本中的 GIF 表情代码替换为 img 标签
    public static String toHtmlImages(String source){
        StringBuilder sb = new StringBuilder(source);
        Matcher m = shortCodePattern.matcher(source);
        // sb is edited while the matcher walks the unchanged source, so add holds the total growth
        // so far and maps source positions into sb. For example, "[ok]" (4 chars) becomes "<img
        // src=[ok]/>" (15 chars), so later matches shift by 11.
        int add = 0;
        while (m.find()){
            // The pattern is case-insensitive but contains is not, so "[OK]" matches and still
            // stays as text.
            if(gifCodes.contains(m.group())){
                String html = "<img src=" + m.group() + "/>";
                sb.replace(m.start() + add, m.end() + add, html);
                add += html.length() - m.group().length();
            }
        }
        return sb.toString();
    }

    /**
     * This counts exactly the runs toHtmlImages would replace: bracketed runs of two to four
     * letters equal to a registered GIF code.
     */
    public static int countGifTags(String content) {
        int count = 0;
        Matcher m = shortCodePattern.matcher(content);
        while (m.find()) {
            String match = m.group();
            if (gifCodes.contains(match)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns -1 when nothing matches, whereas emojiResId returns 0.
     */
    public static int gifResId(String key) {
        int ret = -1;
        for (Map.Entry<Pattern, Integer> item : gifPatternToResId.entrySet()) {
            // Each literal code is searched with find inside Pattern.quote(key), for example
            // \Q[ok]\E. So it hits when the code appears anywhere in key, and if several codes
            // occur, HashMap order picks the winner.
            if (item.getKey().matcher(Pattern.quote(key)).find()) {
                ret = item.getValue();
                break;
            }
        }
        return ret;
    }

    /**
     * Same scan over the emoticon patterns; 0 means no emoticon code was found in key.
     */
    public static int emojiResId(String key) {
        int ret = 0;
        for (Map.Entry<Pattern, Integer> item : emojiPatternToResId.entrySet()) {
            if (item.getKey().matcher(Pattern.quote(key)).find()) {
                ret = item.getValue();
                break;
            }
        }
        return ret;
    }

    /**
     * 删除光标之前的表情符号
     */
    public static void deleteEmojiBeforeCursor(TextView emojiTextView, EmotionEditorView.KeyboardBackListener mListener) {
        Editable editable = emojiTextView.getEditableText();

        boolean removedSpace = false;
        // Each delete moves the selection back by one, so rereading getSelectionEnd strips the
        // whole run of spaces before the cursor, such as the one insertEmojiIntoEditor adds.
        while (true) {
            int start = emojiTextView.getSelectionEnd();
            if (start > 0 && editable.charAt(start - 1) == ' ') {
                editable.delete(start - 1, start);
                removedSpace = true;
            } else {
                break;
            }
        }

        int start = emojiTextView.getSelectionEnd();
        if (start > 0) {
            // 判断 start 之前是否存在 emoji，存在就删除
            String text = emojiTextView.getText().toString().substring(0, start);
            String emoji = null;
            final int ret;
            // Bracket matches are tried from the start, and the first one that is a suffix of text
            // is taken. It need not be a registered code, so "[abc]" is also deleted whole.
            if (text.endsWith("]")) {
                Matcher m = bracketPattern.matcher(text);
                while (m.find()) {
                    String temp = m.group();
                    if (text.endsWith(temp)) {
                        emoji = temp;
                        break;
                    }
                }
                if (emoji != null) {
                    // The accepted match can be an earlier identical run. For "[:D] x [:D]" the
                    // run at 0 is accepted first, but lastIndexOf yields 7, the run that ends at
                    // the cursor.
                    ret = text.lastIndexOf(emoji);
                } else {
                    ret = -1;
                }
            } else {
                ret = -1;
            }

            if (ret > -1) {
                editable.delete(ret, ret + emoji.length());
                if (StringUtils.isNotEmpty(emoji)) {
                    int gifResId = gifResId(emoji);
                    if (gifResId != -1) {
                        // For a GIF code, the resource is decoded into an AnimationDrawable. The
                        // first frame comes from getImage with getDelay(0), then frames 1 onward
                        // come from nextFrame with their own delays, all sized to the first image.
                        AnimationDrawable anim = new AnimationDrawable();
                        GifDecoder gifdecoder = new GifDecoder();


                        gifdecoder.read(emojiTextView.getContext().getResources().openRawResource(gifResId));
                        BitmapDrawable frame = new BitmapDrawable(SKGHeadlineApplication.getInstance().getResources(), gifdecoder.getImage());
                        anim.addFrame(frame, gifdecoder.getDelay(0));
                        for (int i = 1; i < gifdecoder.getFrameCount(); i++) {
                            BitmapDrawable frames = new BitmapDrawable(SKGHeadlineApplication.getInstance().getResources(), gifdecoder.nextFrame());
                            anim.addFrame(frames, gifdecoder.getDelay(i));
                        }

                        anim.setBounds(0, 0, gifdecoder.getImage().getWidth(), gifdecoder.getImage().getHeight());
                        frame.setBounds(0, 0, gifdecoder.getImage().getWidth(), gifdecoder.getImage().getHeight());
                        GifImageSpan gifImageSpan= new GifImageSpan(anim, 1);
                        // 添加到spanableString
                        SpannableString mSpannableString ;
                        mSpannableString = new SpannableString(emoji);
                        mSpannableString.setSpan(gifImageSpan, 0, emoji.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        editable.removeSpan(mSpannableString);
                        }
                    }
                }

            else {
                // No bracketed run ends at the cursor, so just one character before it is removed,
                // unless spaces were already removed by this press.
                if (!removedSpace) {
                    editable.delete(start - 1, start);
                }
            }



        }

    }

    /**
     * The getters return the static lists themselves, so a caller's change is seen everywhere,
     * including by insertEmojiIntoEditor.
     */
    public static ArrayList<String> getEmojiTexts() {
        return emojiTexts;
    }

    public static ArrayList<Integer> getEmojiResIds() {
        return emojiResIds;
    }

    public static ArrayList<String> getGifCodes() {
        return gifCodes;
    }

    public static ArrayList<Integer> getGifResIds() {
        return gifResIds;
    }


    public static ArrayList<Integer> getGifEmojiResIds() {
        return gifEmojiResIds;
    }

    public static ArrayList<String> getGifTexts() {
        return gifTexts;
    }

}
