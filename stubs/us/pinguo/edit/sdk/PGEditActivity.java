// Stand-in for the Camera360 picture editor (us.pinguo.edit.sdk, named by DDController.PGEDIT_ACTIVITY; not served):
// the pickers open it by DDController's private path "edit" with the picture's "path" when the app has a camera key.
// It shows the picture; 完成 hands it back unedited as "editPath" (RESULT_OK), 取消 closes with no result.
package us.pinguo.edit.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class PGEditActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String path = getIntent().getStringExtra("path");
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ImageView picture = new ImageView(this);
        picture.setImageBitmap(BitmapFactory.decodeFile(path));
        root.addView(picture, new FrameLayout.LayoutParams(-1, -1));
        LinearLayout bar = new LinearLayout(this);
        Button cancel = new Button(this), done = new Button(this);
        cancel.setText("取消");
        done.setText("完成");
        bar.addView(cancel, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(done, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(bar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        setContentView(root);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> edited = new ArrayList<String>();
                edited.add(path);
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("editPath", edited));
                finish();
            }
        });
    }
}
