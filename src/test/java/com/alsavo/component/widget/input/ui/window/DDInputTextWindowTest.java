/*
 * Checks DDInputTextWindow's length limit and hand-back. With limitHintMaximum set to 5, text set
 * on the window is cut to five characters. onComplete then gives the listener that text with its
 * surrounding spaces trimmed, and the title stays as set.
 */
package com.alsavo.component.widget.input.ui.window;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alsavo.component.widget.input.style.DDComponentStyleConfigWidgetInputText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DDInputTextWindowTest {

    @Test
    public void theEditPageLimitsTheTextAndHandsBackTheTrimmedText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DDComponentStyleConfigWidgetInputText style = new DDComponentStyleConfigWidgetInputText();
        style.limitHintMaximum = 5;
        DDInputTextWindow window = new DDInputTextWindow(activity, style);
        final String[] result = new String[1];
        window.setOnEditCompleteListener(new DDInputTextWindow.OnEditCompleteListener() {
            @Override
            public void onEditComplete(String text) {
                result[0] = text;
            }
        });
        window.setTitleText("标题");
        window.setText(" abcdefg");
        // " abcdefg" is cut to its first five characters, with the leading space counting as one,
        // giving " abcd".
        assertEquals(" abcd", window.getText());
        window.onComplete();
        assertEquals("abcd", result[0]);
        assertEquals("标题", window.getTitleText());
    }
}
