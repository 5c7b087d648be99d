/*
 * A LinearLayout that shows a carousel position indicator as one TextView of HTML-coloured text.
 * initIndicator must run first: it stores location, style, padding and colours, then rebuilds the
 * child view; onIndicatorSelected then rewrites the text for the current page. With the "NUM"
 * style the text reads like "2/5"; any other non-empty style string is repeated once per page, the
 * selected copy in the selected colour. The layout hides itself when there are fewer than two
 * pages or the style is empty.
 */
package com.alsavo.app.view.cmp.navigator.slide.ceramic.cursor;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.commons.v3.attribute.DDMargins;

/**
 * 轮播游标布局
 */

public class DDCursorLayout extends LinearLayout {
    public DDCursorLayout(Context context) {
        super(context);
    }

    public DDCursorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DDCursorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static final String INDICATOR_STYLE_NUM = "NUM";//数字类型的游标
    public static final String INDICATOR_LOCATION_LEFT = "left";//游标位置靠左
    public static final String INDICATOR_LOCATION_RIGHT = "right";//游标位置靠右
    public static final String INDICATOR_LOCATION_CENTER = "center";//游标位置居中
    private String cursorStyle = INDICATOR_STYLE_NUM;
    private String cursorLocation;
    private final int TEXT_INDICATOR_TEXT_SIZE = 20;
    /**
     * These defaults are overwritten by initIndicator, which passes both given colours through
     * checkColor.
     */
    private String indicatorNorColor = "#FF0000", indicatorSelColor = "#FFFFFF";
    private TextView textIndicator;
    private int count;
    private DDMargins edgeOffset;

    private void initStringIndicator(int count) {
        removeAllViews();
        // The count is stored even when the layout is hidden, so onIndicatorSelected's count check
        // also suppresses updates in that case.
        this.count = count;
        if (count > 1 && !TextUtils.isEmpty(cursorStyle)) {
            // A switch on a String needs cursorLocation to be non-null here, so initIndicator must
            // get a location whenever the indicator is shown; unknown values fall back to left
            // alignment.
            switch (cursorLocation) {
                case INDICATOR_LOCATION_LEFT:
                    setGravity(Gravity.LEFT);
                    break;

                case INDICATOR_LOCATION_CENTER:
                    setGravity(Gravity.CENTER);
                    break;

                case INDICATOR_LOCATION_RIGHT:
                    setGravity(Gravity.RIGHT);
                    break;

                default:
                    setGravity(Gravity.LEFT);
                    break;
            }

            textIndicator = new TextView(getContext());
            textIndicator.setTextSize(TEXT_INDICATOR_TEXT_SIZE);
            textIndicator.setIncludeFontPadding(false);
            textIndicator.setGravity(Gravity.CENTER);
            addView(textIndicator);
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    public void initIndicator(int count, String location, DDMargins edgeOffset, String style,
                              String norColor, String selColor) {
        cursorLocation = location;
        cursorStyle = style;
        this.edgeOffset = edgeOffset;
        // checkColor reads the length of its argument, so both colours must be non-null.
        indicatorNorColor = checkColor(norColor);
        indicatorSelColor = checkColor(selColor);
        initEdgeOffset();
        initStringIndicator(count);
    }

    public void onIndicatorSelected(int currentIndex) {
        // These are the same conditions under which initStringIndicator created textIndicator, so
        // the setText below is reached only after that view exists, provided initIndicator ran
        // first.
        if (TextUtils.isEmpty(cursorStyle) || count <= 1) {
            return;
        }
        // The modulo lets an ever-growing carousel index wrap: index 7 with 5 pages selects 2,
        // shown as "3/5".
        int selected = currentIndex % count;
        StringBuilder builder = new StringBuilder();
        if (TextUtils.equals(cursorStyle, INDICATOR_STYLE_NUM)) {
            builder.append("<font color='");
            builder.append(indicatorSelColor);
            builder.append("'>");
            builder.append(selected + 1);
            builder.append("</font>");

            builder.append("<font color='");
            builder.append(indicatorNorColor);
            builder.append("'>");
            builder.append("/");
            builder.append(count);
            builder.append("</font>");
        } else {
            for (int j = 0; j < count; j++) {
                builder.append("<font color='");
                builder.append(selected == j ? indicatorSelColor : indicatorNorColor);
                builder.append("'>");
                builder.append(cursorStyle);
                builder.append("</font>");
            }
        }
        textIndicator.setText(Html.fromHtml(builder.toString()));
    }

    private void initEdgeOffset() {
        if (edgeOffset != null) {
            // Top padding is always 0; only left, right and bottom offsets are applied.
            setPadding(edgeOffset.getLeft(), 0, edgeOffset.getRight(), edgeOffset.getBottom());
        }
    }

    /**
     * A 9-character "#AARRGGBB" value loses its alpha ("#80FF0000" becomes "#FF0000"), a
     * 4-character "#RGB" is expanded by doubling each digit ("#F0A" becomes "#FF00AA"), and any
     * other length is returned unchanged.
     */
    private String checkColor(String color) {
        if (color.length() == 9) {
            color = "#" + color.substring(3);
        } else if (color.length() == 4) {
            char rStr = color.charAt(1);
            char gStr = color.charAt(2);
            char bStr = color.charAt(3);
            color = "#" + rStr + rStr + gStr + gStr + bStr + bStr;
        }
        return color;
    }
}
