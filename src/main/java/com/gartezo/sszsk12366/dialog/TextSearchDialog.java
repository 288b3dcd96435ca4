package com.gartezo.sszsk12366.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Layout;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.network.CommonUtils;
import com.gartezo.sszsk12366.network.RegexEscaper;

/**
 * Finds the typed text in the displayed article, reddens every match in both text views, scrolls
 * to the first match and closes itself.
 */
public class TextSearchDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView sourceView;
    private TextView highlightView;
    private EditText searchInput;
    private TextView searchButton;
    private String sourceText;
    private ScrollView scrollView;

    public TextSearchDialog(@NonNull Context context, TextView tv, TextView hightLight, String mainStr, ScrollView scrollView) {
        super(context, R.style.dialog);
        this.context = context;
        this.sourceView = tv;
        this.highlightView = hightLight;
        this.sourceText = mainStr;
        this.scrollView = scrollView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text_chazhao);
        bindViews();
    }

    private void bindViews() {
        searchInput = findViewById(R.id.et);
        searchButton = findViewById(R.id.tv);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An empty query would split the text at every character boundary, so it is refused before
        // any splitting.
        if (!CommonUtils.isNotEmpty(searchInput.getText().toString())) {
            Toast.makeText(context, "内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // The input is escaped because split() takes a regex; the highlight markup shows the text
        // as typed.
        String query = RegexEscaper.escapeRegex(searchInput.getText().toString());
        String[] displayedParts = sourceView.getText().toString().split(query, -1);
        // One part means no match; the limit -1 keeps a trailing empty part, so a match at the
        // very end gives two.
        if (displayedParts.length == 1) {
            Toast.makeText(getContext(), "查无结果", Toast.LENGTH_SHORT).show();
            return;
        }

        // Offset of the first match in the displayed text
        int offset = displayedParts[0].length();

        // Rebuild the text with every match wrapped in a red font tag
        String[] parts = sourceText.split(query, -1);
        StringBuffer buffer = new StringBuffer();
        // A marker goes between neighbouring parts only; a match at the end of sourceText leaves
        // an empty last part, so it is marked too.
        for (int i = 0; i < parts.length; i++) {
            buffer.append(parts[i]);
            if (i == parts.length - 1) {
                break;
            } else {
                buffer.append("<font color=\"#ff0000\">" + searchInput.getText().toString() + "</font>");
            }
        }

        sourceView.setText(Html.fromHtml(buffer.toString()));
        highlightView.setText(Html.fromHtml(buffer.toString()));

        // The layout is read right after setText, so it may still describe the previous text or be
        // null if the view has not been laid out.
        Layout layout = sourceView.getLayout();

        Rect rect = new Rect();
        int line = layout.getLineForOffset(offset);
        layout.getLineBounds(line, rect);
        int top = rect.top;
        int bottom = rect.bottom;
        float h = layout.getPrimaryHorizontal(offset);
        layout.getSecondaryHorizontal(offset);
        // Scrolls to the top of the matched line, horizontally to the match's x position.
        scrollView.scrollTo((int) h, top);

        cancel();
    }
}
