// Small working replacement for SuperNova emoji: ShowEmojIcon toggles a row of emoji (tag "emoji_panel") under rootView; a tapped one goes into the field at the cursor.
package hani.momanii.supernova_emoji_library.Actions;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

public class EmojIconActions
{
    private static final String[] Emojis = {"😀", "😂", "😍", "😎", "👍", "🔥", "🎉", "❤️"};

    private Context objContext;
    private View RootView;
    private EmojiconEditText objEditText;
    private String BackgroundColor;
    private LinearLayout EmojiPanel;

    /**
     * emojiButton, iconPressedColor and tabsColor are ignored; the library uses them for its emoji
     * toggle button and tab colours.
     */
    public EmojIconActions(Context ctx, View rootView, EmojiconEditText emojiconEditText, ImageView emojiButton, String iconPressedColor, String tabsColor, String backgroundColor)
    {
        objContext = ctx;
        RootView = rootView;
        objEditText = emojiconEditText;
        BackgroundColor = backgroundColor;
    }

    /**
     * Adds or toggles an eight-emoji row inside rootView, which must be a ViewGroup; the library
     * instead wires the emoji button to open or close a full emoji popup.
     */
    public void ShowEmojIcon()
    {
        if (EmojiPanel == null)
        {
            EmojiPanel = new LinearLayout(objContext);
            EmojiPanel.setOrientation(LinearLayout.HORIZONTAL);
            EmojiPanel.setTag("emoji_panel");
            EmojiPanel.setContentDescription("emoji_panel");
            EmojiPanel.setBackgroundColor(Color.parseColor(BackgroundColor));
            for (final String emoji : Emojis)
            {
                TextView Emojiview = new TextView(objContext);
                Emojiview.setText(emoji);
                Emojiview.setTextSize(24);
                Emojiview.setGravity(Gravity.CENTER);
                Emojiview.setPadding(0, 16, 0, 16);
                Emojiview.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Insert(emoji);
                    }
                });
                EmojiPanel.addView(Emojiview, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            ((ViewGroup) RootView).addView(EmojiPanel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        else
        {
            EmojiPanel.setVisibility(EmojiPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    //////// Puts the emoji in place of the selection ////////
    private void Insert(String emoji)
    {
        int start = Math.max(objEditText.getSelectionStart(), 0);
        int end = Math.max(objEditText.getSelectionEnd(), 0);
        Editable editable = objEditText.getText();
        editable.replace(Math.min(start, end), Math.max(start, end), emoji);
    }
}
