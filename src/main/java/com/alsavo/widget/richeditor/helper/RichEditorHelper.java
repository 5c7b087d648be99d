package com.alsavo.widget.richeditor.helper;

/**
 * Links REEntryActivity (album, camera, video, audio, colour, link) to the editor that opened it:
 * the editor sets itself as the listener before it starts the activity.
 */
public class RichEditorHelper {

    private static final RichEditorHelper INSTANCE = new RichEditorHelper();
    private RichEditorListener mRichEditorListener;

    public static RichEditorHelper get() {
        return INSTANCE;
    }

    public RichEditorListener getRichEditorListener() {
        return mRichEditorListener;
    }

    public void setRichEditorListener(RichEditorListener listener) {
        mRichEditorListener = listener;
    }

    public interface RichEditorListener {
        void onInsertImage(String uri);

        void onInsertVideo(String path);

        void onInsertAudio(String path);

        void onInsertLink(String title, String link);

        void onColorPicker(int color);
    }
}
