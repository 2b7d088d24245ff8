/*
 * Blocks emoji entry in an EditText. beforeTextChanged snapshots the text and caret, and
 * onTextChanged restores that snapshot whenever an insertion leaves any flagged character in the
 * text.
 */
package com.nb.community.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class EmojiTextWatcher implements TextWatcher {

	EditText editText;
	private String  beforeText;
	private int selection;
	public EmojiTextWatcher(EditText editText) {
		super();
		this.editText = editText;
	}
	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		beforeText = s.toString();
		selection = editText.getSelectionStart();
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) {
		// count > before means characters were net added. Deletions are allowed even if emoji
		// remain.
		if(containsEmoji(s.toString()) && (count > before)){
			editText.setText(beforeText);
			// Example: with the caret at 5 before an insert of 2 characters replacing 0, the caret
			// is set to 3.
			editText.setSelection(selection -(count -before));
		}
	}

	public static boolean containsEmoji(String source) {
		int len = source.length();

		for (int i = 0; i < len; i++) {
			// Works on UTF-16 units, so characters above U+FFFF arrive as surrogate halves.
			char codePoint = source.charAt(i);

			if (isEmojiCharacter(codePoint)) {
				// 如果不能匹配,则该字符是Emoji表情
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Flags every char outside an allowed set: NUL, tab, LF, CR, 0x20–0xD7FF except the listed
	 * values, and 0xE000–0xFFFD. Because a char never exceeds 0xFFFF, the 0x10000 range never
	 * matches, and supplementary characters are caught through their surrogates.
	 */
	private static boolean isEmojiCharacter(char codePoint) {
		return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
				|| (codePoint == 0xD)
				|| ((codePoint != 0x2764)
				&& (codePoint != 0x270c)
				&& (codePoint != 0x270a)
				&& codePoint != 0x2600
				&& codePoint != 0x2614
				&& codePoint != 0x2728
				&& codePoint != 0x2b50
				&& codePoint != 0x2601
				&& codePoint != 0x26c4
				&& codePoint != 0x2757
				&& codePoint != 0x2753
				&& codePoint != 0x26bd
				&& codePoint != 0x2615
				&& codePoint != 0x2b55
				&& codePoint != 0x274c
				&& (codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
	}

}
