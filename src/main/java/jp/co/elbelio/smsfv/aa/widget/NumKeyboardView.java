/*
 * Numeric keypad in a TableLayout that types into a caller-supplied row of EditText fields, each
 * bound by its own lower and upper limit. setArg has to run before any key is pressed, because
 * every handler indexes mEditTextes and mLimits. Digit keys fill the focused field and clamp it
 * into range, back deletes and can step back a field, and submit fills empty fields before calling
 * the listener.
 */
package jp.co.elbelio.smsfv.aa.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;

import com.elmeno.d_rive.R;

/**
 * テンキーウィジット クラス<br>
 * <br>
 */
public class NumKeyboardView extends TableLayout {
	/** 結果通知ハンドラメッセージ */
	public final static int HANDLER_WHAT_SUBMIT = 0;

	/** テキストビューの上下限値格納テーブルインデックス */
	private final static int LOWER = 0;
	private final static int UPPER = 1;
	
	private EditText[] mEditTextes;
	/**
	 * Parallel to mEditTextes: mLimits[i][LOWER] and mLimits[i][UPPER] bound field i.
	 */
	private int[][] mLimits;
	/**
	 * Index of the field that receives digits; the digit, back, click and focus handlers all move
	 * it.
	 */
	private int mFocusedIndex;
	private NumKeyboardListener mListener;
	
	public NumKeyboardView(Context context) {
		super(context);
		init(context);
	}
	
	public NumKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private final static int[] NUM_BTN_ID = new int[] {
		R.id.btn1,
		R.id.btn2,
		R.id.btn3,
		R.id.btn4,
		R.id.btn5,
		R.id.btn6,
		R.id.btn7,
		R.id.btn8,
		R.id.btn9,
		R.id.btn0,
	};
	
	public void init(Context context) {
		View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.ns100a_sample_num_keyboard_view, null);
		addView(view);
		
		if (isInEditMode() == false) {
			/* テンキーの設定 */
			int i = 1;
			for (int id : NUM_BTN_ID) {
				Button button = (Button) findViewById(id);
				// i starts at 1, so btn1 to btn9 are labelled 1 to 9, and btn0, last in
				// NUM_BTN_ID, gets 10 % 10 = 0.
				button.setText(Integer.valueOf(i++ % 10).toString());
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Button b = (Button) v;
						String textstr = mEditTextes[mFocusedIndex].getText().toString().trim();
						String newtextstr;
						
						// A field counts as full once it has as many digits as its upper limit. A
						// new digit then starts the next field; on the last field the digit is
						// dropped and the current text is checked again.
						if (textstr.length() >= String.valueOf(mLimits[mFocusedIndex][UPPER]).length()) {
							if (mFocusedIndex < (mEditTextes.length - 1)) {
								mFocusedIndex++;
								mEditTextes[mFocusedIndex].requestFocus();
								newtextstr = b.getText().toString();
							} else {
								 newtextstr = textstr;
							}
						} else {
							newtextstr = textstr + b.getText();
						}
						
						// Clamps the candidate into range. With limits 0 and 59, text 7 plus key 5
						// gives 75, which is not below 59, so the field shows 59. A value equal to
						// the upper limit also takes the else branch.
						if (Long.valueOf(newtextstr) < mLimits[mFocusedIndex][UPPER]) {
							if (Long.valueOf(newtextstr) >= mLimits[mFocusedIndex][LOWER]) {
								mEditTextes[mFocusedIndex].setText(newtextstr);
							} else {
								mEditTextes[mFocusedIndex].setText(String.valueOf(mLimits[mFocusedIndex][LOWER]));
							}
						} else {
							mEditTextes[mFocusedIndex].setText(String.valueOf(mLimits[mFocusedIndex][UPPER]));
						}
					}
				});
			}
	
			/* backボタンの設定 */
			Button backButton = (Button) findViewById(R.id.btn_back);
			backButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int numberTexLength = mEditTextes[mFocusedIndex].getText().length();
					if (numberTexLength >= 1) {
						mEditTextes[mFocusedIndex].getText().delete(numberTexLength - 1, numberTexLength);
					}
					// Deleting the only remaining digit of a field moves focus back one field,
					// unless it is the first field.
					if ((1 == numberTexLength) && (mFocusedIndex > 0)) {
						mFocusedIndex--;
						mEditTextes[mFocusedIndex].requestFocus();
					}
				}
			});
			
			/* submitボタンの設定 */
			Button submitButton = (Button) findViewById(R.id.btn_submit);
			submitButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					/* 入力が0個のEditTextに初期値を入れる */
					for (int i = 0; (i < 6) && (i < mEditTextes.length); i++) {
						// Checks only the first six fields; each empty one gets its lower limit
						// before the listener runs.
						if (mEditTextes[i].getText().toString().length() <= 0) {
							mEditTextes[i].setText(String.valueOf(mLimits[i][LOWER]));
						}
					}
					/* 結果の通知 */
					if (mListener != null) {
						mListener.onSubmit();
					}
				}
			});
		}
	}
	
	public void setArg(EditText[] editTextes, int[][] limits, NumKeyboardListener listener) {
		mEditTextes = editTextes;
		mLimits = limits;
		mListener = listener;
		
		/* EditTextの設定 */
		for (EditText edittext : mEditTextes) {
			edittext.setText("");
			edittext.setCursorVisible(false);
			edittext.setFocusable(false);
			edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					/* 受けたいのはフォーカスを得た時のみ */
					if (hasFocus) {
						EditText e = (EditText) v;
						int index;
						// Finds the field's index by matching view IDs, so each field needs a
						// distinct ID; that field is then focused and cleared for new input.
						for (index = 0; mEditTextes[index].getId() != e.getId(); index++) {
						}
						mFocusedIndex = index;
						mEditTextes[mFocusedIndex].requestFocus();
						mEditTextes[mFocusedIndex].setText("");
					}
				}
			});
			edittext.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					EditText e = (EditText) v;
					int index;
					for (index = 0; mEditTextes[index].getId() != e.getId(); index++) {
					}
					mFocusedIndex = index;
					mEditTextes[mFocusedIndex].requestFocus();
					mEditTextes[mFocusedIndex].setText("");
				}
			});
		}
		
		// フォーカス位置を先頭に初期化
		mFocusedIndex = 0;
	}
	
	/**
	 * テンキーリスナクラス
	 */
	public interface NumKeyboardListener {
		public void onSubmit();
	}
}
