// Small working replacement for the PassCodeView library, written for this project, not the real library.
package in.arjsna.passcodeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Digit keypad (1-9, then delete and 0) above a row of dots, one per typed digit. Each key Button
 * has its character as tag ('0'..'9', '\b' for delete). The maximum length comes from
 * android:maxLength; without it the length is unlimited.
 */
public class PassCodeView extends LinearLayout {

    /** Text-change listener, called with the whole current text after every change. */
    public interface TextChangeListener {
        void onTextChanged(String text);
    }

    /** Key-press listener: onDigitPressed for a digit key, onDeletePressed for the delete key. */
    public interface KeypadPressListener {
        void onDigitPressed(char key);

        void onDeletePressed(char key);
    }

    private static final char DELETE = '\b';

    private final StringBuilder text = new StringBuilder();
    private final TextView dotsView;
    private int maxLength = Integer.MAX_VALUE;
    private TextChangeListener textChangeListener;
    private KeypadPressListener keypadPressListener;

    public PassCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLength});
            maxLength = a.getInt(0, Integer.MAX_VALUE);
            a.recycle();
        }

        dotsView = new TextView(context);
        dotsView.setGravity(Gravity.CENTER);
        addView(dotsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        char[][] rows = {
                {'1', '2', '3'},
                {'4', '5', '6'},
                {'7', '8', '9'},
                {DELETE, '0'},
        };
        for (char[] keys : rows) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER);
            for (char key : keys) {
                row.addView(createKey(context, key));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private Button createKey(Context context, final char key) {
        Button button = new Button(context);
        button.setText(key == DELETE ? "DEL" : String.valueOf(key));
        button.setTag(key);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onKey(key);
            }
        });
        return button;
    }

    private void onKey(char key) {
        if (key == DELETE) {
            if (keypadPressListener != null) {
                keypadPressListener.onDeletePressed(key);
            }
            if (text.length() > 0) {
                text.deleteCharAt(text.length() - 1);
                textChanged();
            }
        } else {
            if (keypadPressListener != null) {
                keypadPressListener.onDigitPressed(key);
            }
            if (text.length() < maxLength) {
                text.append(key);
                textChanged();
            }
        }
    }

    private void textChanged() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            dots.append('\u25CF');
        }
        dotsView.setText(dots);
        if (textChangeListener != null) {
            textChangeListener.onTextChanged(text.toString());
        }
    }

    public void setOnTextChangeListener(TextChangeListener listener) {
        textChangeListener = listener;
    }

    public void setOnKeypadPressListener(KeypadPressListener listener) {
        keypadPressListener = listener;
    }

    /** Clears the typed text and reports the change. */
    public void reset() {
        text.setLength(0);
        textChanged();
    }
}
