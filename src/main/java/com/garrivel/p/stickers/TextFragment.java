/*
 * Builds a row in code: a text field and an Add button. A tap on Add wraps non-empty text in a
 * large white TextView with a shadow. It then hands that view to StickerLayoutHolder.place, which
 * centres it on the sticker layer, frames it and makes it draggable, and finally clears the field.
 */
package com.garrivel.p.stickers;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text panel of the editor: the typed text is placed on the sticker layer, where it can be
 * dragged. Empty text places nothing.
 */
public class TextFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout panel = new LinearLayout(getActivity());
        panel.setBackgroundColor(Color.DKGRAY);
        final EditText input = new EditText(getActivity());
        input.setTextColor(Color.WHITE);
        input.setHint("Type text");
        // A width of 0 with weight 1 lets the field take all the width the button leaves in the
        // horizontal row.
        panel.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button add = new Button(getActivity());
        add.setText("Add");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (text.isEmpty()) {
                    return;
                }
                TextView textView = new TextView(getActivity());
                textView.setText(text);
                textView.setTextSize(28);
                textView.setTextColor(Color.WHITE);
                textView.setShadowLayer(4, 0, 0, Color.BLACK);
                // place adds to StickerLayoutHolder.layout, so the editor must have stored the
                // layer before any tap here.
                StickerLayoutHolder.place(textView);
                // The field is cleared only after placing, so pressing Add again right away finds
                // empty text and places nothing.
                input.setText("");
            }
        });
        panel.addView(add);
        return panel;
    }
}
