/*
 * Helpers for the emoji panel's text handling: turning [jx]...[/jx] tags in a Spannable into image
 * spans, inserting or deleting text in an EditText, and keeping the shared recent-emoji list with
 * the newest entry first. Tag lookup goes through EmojiData's map first and falls back to a
 * drawable of the same name. The recent list is the array from EmojiData, changed in place.
 */
package com.base.love.emoji;

import android.content.Context;
import android.text.Spannable;
import android.view.KeyEvent;
import android.widget.EditText;

import com.base.love.widget.EmojiSpan;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtils {

    /**
     * 将表情字符替换成表情符号
     * @param context 上下文
     * @param spannable 需要替换的文字s
     * @return Spannable
     */
    public static Spannable addEmojiSpans(Context context, Spannable spannable, int emojiNum, int iconSize, int textSize) {

        int textLength=spannable.length();
        HashMap<Integer,Integer> spanEnds =new HashMap<>();//表情位置

        //获取已添加表情的地方，避免重复添加表情
        EmojiSpan[] existingSpans = spannable.getSpans(0, textLength, EmojiSpan.class);
        // Entries are keyed by span start, so if two spans start at the same offset, only the last
        // one read is kept.
        for (int i = 0; i < existingSpans.length; i++) {
            spanEnds.put(spannable.getSpanStart(existingSpans[i]),spannable.getSpanEnd(existingSpans[i]));
        }
        // The lazy group stops at the first closing tag, so "[jx]a[/jx][jx]b[/jx]" gives two
        // matches, not one.
        String regexp = "\\[jx](.*?)\\[/jx]";
        // 创建匹配器
        Pattern emojiTagPattern = Pattern.compile(regexp);
        Matcher matcher = emojiTagPattern.matcher(spannable);

        while (matcher.find()) {
            Integer end = spanEnds.get(matcher.start());

            // A tag is skipped only when an existing span covers exactly its range; a span that
            // overlaps it differently does not prevent a new one.
            if (end != null && end == matcher.end()) {
                // 这段emoji tag已经被添加过，不需要再添加了
            } else {
                String emoji = matcher.group();
                // 检查字典库中是否存在这个表情图标
                Integer resId = EmojiData.getCodeToResource().get(emoji);

                // 不在字典里，从资源文件里查找Res ID
                if (resId == null || resId < 0) {
                    // For example, "[jx]zz[/jx]" becomes "zz"; getIdentifier returns 0 when no
                    // such drawable exists, and then no span is added.
                    String resName = emoji.replaceAll("\\[jx]|\\[/jx]", "");
                    resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
                }

                // 添加表情图标
                if (resId > 0) {
                    // Setting spans does not change the characters, so the running matcher stays
                    // valid.
                    spannable.setSpan(
                                    new EmojiSpan(context, resId, emojiNum, iconSize, textSize),
                                    matcher.start(),
                                    matcher.end(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                }
            }
        }

        return spannable;
    }
    
    public static void insertText(EditText editText, String text) /*插入文字*/ {
        if (editText == null || text == null)
            return;
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();

        // A negative start means there is no selection, so the text goes to the end.
        if (start < 0) {
            editText.append(text);
        } else {
            // min and max handle a selection made backwards: start 5 and end 2 replaces characters
            // 2 to 5. With an empty range, the text is inserted at the cursor.
            editText.getText().replace(
                    Math.min(start, end),
                    Math.max(start, end),
                    text,
                    0,
                    text.length());
        }
    }

    public static void sendDeleteKey(EditText editText) /*删除表情*/ {
        // Only a key-down event is sent; editText must not be null, since it is used without a
        // check.
        KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        editText.dispatchKeyEvent(event);
    }
    
    public static void addRecent(String code) /*添加最近表情数据*/ {
        int posRecent = findRecentSlot();

        for (int i = 0; i < EmojiData.getRecentEmojis().length; i++) {
            // Stops at the first slot holding the same String instance as code, or else at the
            // last slot. For example, with A, B, C at the front, adding B stops at 1 and gives B,
            // A, C. Adding a new D instead runs to slot 20, shifts every entry down one place,
            // drops slot 20's entry, and gives D, A, B, C.
            if (EmojiData.getRecentEmojis()[i] == code || i == EmojiData.getRecentEmojis().length - 1) {
                shiftRecents(i, code);
                return;
            }
        }
        shiftRecents(posRecent, code);
    }

    private static void shiftRecents(int limit, String newCode) {
        // limit must be below the array length; entries 0 to limit-1 move up one place,
        // overwriting slot limit.
        for (int i = limit; i > 0; i--) {
            EmojiData.getRecentEmojis()[i] = EmojiData.getRecentEmojis()[i - 1];
        }
        EmojiData.getRecentEmojis()[0] = newCode;
    }

    private static int findRecentSlot() {
        int i = 0;
        // Returns the first null slot, or the last index (20) when all 21 slots are filled.
        for (i = 0; i < EmojiData.getRecentEmojis().length; i++) {
            if (EmojiData.getRecentEmojis()[i] == null)
                break;
            if (i == EmojiData.getRecentEmojis().length - 1)
                break;
        }
        return i;
    }

}
