/*
 * Parses LRC text into a LyricInfo whose lines are sorted by time, tracks the line playback has
 * reached, and draws the lines around the view's centre with that line highlighted. setLyric
 * parses the text and resets the current line to 0. setCurrentTimeMillis moves the line as
 * playback advances, taking the lyric's offset into account. onDraw places each line by its
 * distance from the current one, and onTouchEvent maps a tap's height back to a line with the same
 * spacing.
 */
package com.alsavo.audiodetail.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.alsavo.audiodetail.model.LyricInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows LRC lyrics centred on the line of the current time. A tap, while playable, reports the
 * tapped line's start time and text.
 */
public class LyricView extends View {

    /**
     * Matches [mm:ss], [mm:ss.xx] or [mm:ss:xx]; group 3, the fraction, is optional.
     */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");
    /**
     * parse uses matches(), so a line counts as an info tag only when the whole trimmed line is a
     * single tag.
     */
    private static final Pattern INFO_TAG = Pattern.compile("\\[(ti|ar|al|offset):(.*)\\]");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mLineHeight;
    private LyricInfo mLyricInfo;
    private int mCurrentLine;
    private boolean mPlayable;
    private OnPlayerClickListener mClickListener;

    public LyricView(Context context) {
        this(context, null);
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        // Line spacing is twice the text size; both drawing and tap mapping use it.
        mLineHeight = mPaint.getTextSize() * 2;
    }

    public void setOnPlayerClickListener(OnPlayerClickListener listener) {
        mClickListener = listener;
    }

    public void setPlayable(boolean playable) {
        mPlayable = playable;
    }

    public void setLyric(String lrc) {
        mLyricInfo = parse(lrc);
        mCurrentLine = 0;
        invalidate();
    }

    public LyricInfo getLyricInfo() {
        return mLyricInfo;
    }

    public int getCurrentLine() {
        return mCurrentLine;
    }

    public void setCurrentTimeMillis(long millis) {
        if (mLyricInfo == null) {
            return;
        }
        // The offset tag's value is added to the playback time, so a positive offset brings every
        // line up earlier.
        long time = millis + mLyricInfo.song_offset;
        int line = 0;
        for (int i = 0; i < mLyricInfo.song_lines.size(); i++) {
            if (mLyricInfo.song_lines.get(i).start <= time) {
                line = i;
            }
        }
        // Redraws only when the line changes, so frequent progress updates do not force a redraw
        // each time.
        if (line != mCurrentLine) {
            mCurrentLine = line;
            invalidate();
        }
    }

    /**
     * Parses LRC text: [mm:ss.xx] tags (several may lead one line) and the ti/ar/al/offset tags.
     */
    public static LyricInfo parse(String lrc) {
        LyricInfo info = new LyricInfo();
        info.song_lines = new ArrayList<>();
        if (TextUtils.isEmpty(lrc)) {
            return info;
        }
        // Splits on LF or CRLF, and each line is trimmed before matching.
        for (String raw : lrc.split("\\r?\\n")) {
            String line = raw.trim();
            Matcher infoMatcher = INFO_TAG.matcher(line);
            if (infoMatcher.matches()) {
                String value = infoMatcher.group(2).trim();
                switch (infoMatcher.group(1)) {
                    case "ti": info.song_title = value; break;
                    case "ar": info.song_artist = value; break;
                    case "al": info.song_album = value; break;
                    // Only offset reaches default, because the pattern allows just four names. A
                    // value that is not a whole number leaves the offset unchanged.
                    default:
                        try {
                            info.song_offset = Long.parseLong(value);
                        } catch (NumberFormatException ignored) {
                        }
                }
                continue;
            }
            Matcher m = TIME_TAG.matcher(line);
            ArrayList<Long> starts = new ArrayList<>();
            int end = 0;
            // Takes time tags only while each one starts where the previous one ended, so tags
            // must lead the line back to back. A line not starting with a tag yields no starts,
            // and a tag later in the text stays part of the content.
            while (m.find() && m.start() == end) {
                long ms = Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000;
                if (m.group(3) != null) {
                    // Pads the fraction to three digits and keeps three, so .5 is 500 ms, .45 is
                    // 450 ms and .456 is 456 ms. For example, [01:02.45] gives 60000 + 2000 + 450
                    // = 62450.
                    String frac = (m.group(3) + "00").substring(0, 3);
                    ms += Long.parseLong(frac);
                }
                starts.add(ms);
                end = m.end();
            }
            for (Long start : starts) {
                LyricInfo.LineInfo lineInfo = new LyricInfo.LineInfo();
                lineInfo.start = start;
                // Each time tag on the line makes its own entry with the same text, so a line
                // tagged twice appears twice.
                lineInfo.content = line.substring(end).trim();
                info.song_lines.add(lineInfo);
            }
        }
        // Sorting lets setCurrentTimeMillis take the last started line as the current one. Lines
        // with equal starts keep their order, since Collections.sort is stable.
        Collections.sort(info.song_lines, new Comparator<LyricInfo.LineInfo>() {
            @Override
            public int compare(LyricInfo.LineInfo a, LyricInfo.LineInfo b) {
                return Long.compare(a.start, b.start);
            }
        });
        return info;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLyricInfo == null || mLyricInfo.song_lines.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        for (int i = 0; i < mLyricInfo.song_lines.size(); i++) {
            float y = centerY + (i - mCurrentLine) * mLineHeight;
            // Skips lines above the top edge, but still draws lines up to one line height below
            // the bottom.
            if (y < 0 || y > getHeight() + mLineHeight) {
                continue;
            }
            // The current line is opaque white and the others are white at about 60% alpha.
            mPaint.setColor(i == mCurrentLine ? 0xffffffff : 0x99ffffff);
            canvas.drawText(mLyricInfo.song_lines.get(i).content, getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes ACTION_DOWN so the view goes on to receive the matching ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && mPlayable && mClickListener != null
                && mLyricInfo != null && !mLyricInfo.song_lines.isEmpty()) {
            // Rounds the tap's distance from the centre, in line heights, which reverses onDraw's
            // placement. With a line height of 40 px, a tap 90 px below the centre gives the
            // current line + 2, which is then clamped into the list.
            int line = mCurrentLine + Math.round((event.getY() - getHeight() / 2f) / mLineHeight);
            line = Math.max(0, Math.min(line, mLyricInfo.song_lines.size() - 1));
            LyricInfo.LineInfo info = mLyricInfo.song_lines.get(line);
            // progress is the line's start as written in the lyric, without song_offset added.
            mClickListener.onPlayerClicked(info.start, info.content);
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnPlayerClickListener {
        void onPlayerClicked(long progress, String content);
    }
}
