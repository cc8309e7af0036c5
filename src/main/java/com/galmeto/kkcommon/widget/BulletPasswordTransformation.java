package com.galmeto.kkcommon.widget;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Shows every character as a bullet (U+2022) and keeps the source length.
 */
public class BulletPasswordTransformation extends PasswordTransformationMethod {
	@Override
	public CharSequence getTransformation(CharSequence source, View view) {
		return new MaskedCharSequence(source);
	}

	private class MaskedCharSequence implements CharSequence {
		private CharSequence source;

		public MaskedCharSequence(CharSequence source) {
			this.source = source;
		}

		@Override
		public int length() {
			return source.length();
		}

		@Override
		public CharSequence subSequence(int start, int end) {
			// Returns the unmasked source text, unlike charAt.
			return source.subSequence(start, end);
		}

		@Override
		public char charAt(int index) {
			return 0x2022;
		}
	}
}
