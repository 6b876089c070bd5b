package launcher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command: does the host's part for the app under Robolectric. It starts the app as
 * Android would (the launcher activity of the manifest), prints the visible screen (texts, and the
 * id names of the views that can be pressed) and writes a screenshot. Presses come from the system
 * property "presses" (comma separated, each a view's id name or text), made in order, and the
 * screen is printed after each. Named so that the test run does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    private Activity current;
    private int shots;
    private Object answered;

    @Test
    public void start() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = pm.queryIntentActivities(main, 0).get(0);
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        open(main);
        String presses = System.getProperty("presses", "");
        for (String press : presses.split(",")) {
            if (press.trim().isEmpty()) {
                continue;
            }
            System.out.println("== press " + press.trim());
            if (answerPermissions(press.trim())) {
                continue;
            }
            View view = find(root(), press.trim());
            if (view == null) {
                System.out.println("(nothing to press named " + press.trim() + ")");
                continue;
            }
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
            settle();
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null && current != null) {
                next = Shadows.shadowOf(current).getNextStartedActivity();
            }
            if (next != null && (next.getComponent() == null || !next.getComponent().getPackageName()
                    .equals(RuntimeEnvironment.getApplication().getPackageName()))) {
                System.out.println("(a system or other app's screen: " + next.getAction() + ")");
                print();
            } else if (next != null) {
                open(next);
            } else {
                print();
            }
        }
    }

    /** The system's permission dialog: "Allow" grants what the app asked for, "Deny" refuses it. */
    private boolean answerPermissions(String press) throws Exception {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request =
                Shadows.shadowOf(current).getLastRequestedPermission();
        if (request == null || request == answered || !(press.equals("Allow") || press.equals("Deny"))) {
            return false;
        }
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, press.equals("Allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (press.equals("Allow")) {
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
        print();
        return true;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        current = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        print();
    }

    /** Lets the main looper run, with pauses for the app's background threads to post back. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return current.getWindow().getDecorView();
    }

    private void print() throws Exception {
        View root = root();
        System.out.println("== screen: " + current.getClass().getName()
                + (root != current.getWindow().getDecorView() ? " (dialog)" : ""));
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request =
                Shadows.shadowOf(current).getLastRequestedPermission();
        if (request != null && request != answered) {
            System.out.println("system asks for: " + String.join(", ", request.requestedPermissions) + "  [press: Allow, Deny]");
        }
        List<String> lines = new ArrayList<>();
        walk(root, lines);
        for (String line : lines) {
            System.out.println(line);
        }
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screenshots", "target/screenshots"), "screen-" + (shots++) + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getAbsolutePath());
    }

    private void walk(View view, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = idName(view);
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            lines.add("text: " + ((TextView) view).getText() + (view.isClickable() && name != null ? "  [press: " + name + "]" : ""));
        } else if (view.isClickable() && name != null) {
            lines.add("press: " + name);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                walk(group.getChildAt(i), lines);
            }
        }
    }

    private View find(View view, String press) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (press.equals(idName(view))
                || (view instanceof TextView && press.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), press);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }
}
