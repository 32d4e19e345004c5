package com.obvelia.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.honeycomb.launcher.LauncherStandIn;
import com.obvelia.launcher.tron.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String launcher = System.getProperty("launcher", "none");
        if (launcher.equals("applied")) {
            LauncherStandIn.install(app.getResources().getInteger(R.integer.target_launcher_version_code))
                    .setCurrentTheme(app.getPackageName());
        } else if (!launcher.equals("none")) {
            // Integer.parseInt throws for a value that is neither none, applied nor a number,
            // which fails the run.
            LauncherStandIn.install(Integer.parseInt(launcher));
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("launcher: " + launcher);
        // The activity may hand off and finish at once; then only the next started intent is
        // printed.
        if (activity.isFinishing()) {
            System.out.println("finished, started: " + shadowOf(app).getNextStartedActivity());
            return;
        }
        View hint = activity.findViewById(R.id.theme_download_launcher_hint);
        System.out.println("title: " + ((Toolbar) activity.findViewById(R.id.action_bar)).getTitle());
        System.out.println("previews: " + ((ViewGroup) activity.findViewById(R.id.theme_swipe)).getChildCount());
        System.out.println("hint: " + (hint.getVisibility() == View.VISIBLE
                ? ((TextView) activity.findViewById(R.id.theme_download_launcher_hint_text)).getText() : "(hidden)"));
        System.out.println("button: " + ((TextView) activity.findViewById(R.id.theme_bottom_btn)).getText());
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode lets draw produce the real pixels written to the PNG.
        screen.draw(new Canvas(bitmap));
        String file = "target/theme-" + launcher + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
