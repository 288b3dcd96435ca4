/*
 * Draws its own key grid into a container and types into one EditText in place of the system
 * keyboard. The constructor inflates the keyboard layout, adds a vertical LinearLayout of rows,
 * builds the keys, and ties showing and hiding to the field's focus and clicks. buildKeys rebuilds
 * every row from ROWS, so the caps toggle and each drawable setter redraw the whole grid. Key
 * presses edit the field's text at its current selection.
 */
package com.gartezo.sszsk12366.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 安全键盘：在页面内画出的密码键盘，代替系统输入法。键盘布局 keyboardLayoutRes 放进 container，
 * 按键排在其中 id 为 keyboardViewId 的 ViewGroup 里。
 */
public class SecureKeyboard {
    /**
     * Each string is one row with one key per char; the fourth row also gets a caps key in front
     * and a delete key behind.
     */
    private static final String[] ROWS = {"1234567890", "qwertyuiop", "asdfghjkl", "zxcvbnm", "!@#$%&*?.+-_"};

    private Context context;
    private LinearLayout container;
    private EditText target;
    private LinearLayout keys;
    private Drawable deleteDrawable, capitalDrawable, capitalSelectedDrawable;
    /**
     * Caps state. Only letters change, since toUpperCase leaves digits and symbols as they are.
     */
    private boolean capital;

    public SecureKeyboard(Context context, LinearLayout container, EditText target, int keyboardLayoutRes, int keyboardViewId) {
        this.context = context;
        this.container = container;
        this.target = target;
        View keyboard = LayoutInflater.from(context).inflate(keyboardLayoutRes, container, false);
        container.addView(keyboard);
        // Hidden until the field gains focus or is clicked.
        container.setVisibility(View.GONE);
        keys = new LinearLayout(context);
        keys.setOrientation(LinearLayout.VERTICAL);
        ((ViewGroup) keyboard.findViewById(keyboardViewId)).addView(keys);
        buildKeys();

        // From API 21 the field no longer opens the system keyboard on focus; on older versions,
        // show still hides it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            target.setShowSoftInputOnFocus(false);
        }
        target.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    show();
                } else {
                    hide();
                }
            }
        });
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
    }

    private void buildKeys() {
        // Clears the old rows first, so a rebuild never doubles the keys.
        keys.removeAllViews();
        for (int r = 0; r < ROWS.length; r++) {
            LinearLayout row = new LinearLayout(context);
            if (r == 3) {
                ImageView capitalKey = addImageKey(row, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        capital = !capital;
                        buildKeys();
                    }
                });
                // The drawables are null until their setters run; each setter rebuilds the grid so
                // the new image appears.
                capitalKey.setImageDrawable(capital ? capitalSelectedDrawable : capitalDrawable);
            }
            for (char c : ROWS[r].toCharArray()) {
                String text = String.valueOf(capital ? Character.toUpperCase(c) : c);
                addTextKey(row, text, new KeyInput(text));
            }
            if (r == 3) {
                ImageView deleteKey = addImageKey(row, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Editable editable = target.getText();
                        int start = target.getSelectionStart();
                        int end = target.getSelectionEnd();
                        // A selection is deleted as a whole. With only a cursor, the char before
                        // it is deleted; at position 0, or with no cursor (-1), nothing happens.
                        if (start != end) {
                            editable.delete(Math.min(start, end), Math.max(start, end));
                        } else if (start > 0) {
                            editable.delete(start - 1, start);
                        }
                    }
                });
                deleteKey.setImageDrawable(deleteDrawable);
            }
            keys.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The last row holds only the 完成 key, which hides the keyboard but leaves focus where it
        // is.
        LinearLayout last = new LinearLayout(context);
        addTextKey(last, "完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        keys.addView(last);
    }

    private void addTextKey(LinearLayout row, String text, View.OnClickListener listener) {
        TextView key = new TextView(context);
        key.setText(text);
        key.setGravity(Gravity.CENTER);
        key.setPadding(0, 24, 0, 24);
        key.setOnClickListener(listener);
        // Each text key gets weight 1, so text keys share the row width; image keys get 1.5.
        row.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    private ImageView addImageKey(LinearLayout row, View.OnClickListener listener) {
        ImageView key = new ImageView(context);
        key.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        key.setOnClickListener(listener);
        row.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.5f));
        return key;
    }

    private class KeyInput implements View.OnClickListener {
        private String text;

        KeyInput(String text) {
            this.text = text;
        }

        @Override
        public void onClick(View v) {
            // Negative selection values clamp to 0, so with no cursor the text goes in at the
            // start. A selection is replaced by the key's text.
            int start = Math.max(target.getSelectionStart(), 0);
            int end = Math.max(target.getSelectionEnd(), 0);
            target.getText().replace(Math.min(start, end), Math.max(start, end), text);
        }
    }

    public void setDeleteDrawable(Drawable drawable) {
        deleteDrawable = drawable;
        buildKeys();
    }

    public void setCapitalDrawable(Drawable drawable) {
        capitalDrawable = drawable;
        buildKeys();
    }

    public void setCapitalSelectedDrawable(Drawable drawable) {
        capitalSelectedDrawable = drawable;
        buildKeys();
    }

    public boolean isShowing() {
        return container.getVisibility() == View.VISIBLE;
    }

    public void show() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes any open system keyboard first, so the two are not shown together.
        imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        container.setVisibility(View.VISIBLE);
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }
}
