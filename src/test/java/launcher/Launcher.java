package launcher;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.renlano.convertservice.convert.RecordingFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start command: does the host's part for the app under Robolectric (with {@link Host}). It
 * starts the app as Android would (the launcher activity of the manifest), keeps its task of
 * activities, prints the visible screen (texts, the id names of the views that can be pressed,
 * fields, menu items, notifications) and writes a screenshot. Presses come from the system property
 * "presses" (comma separated), made in order, and the screen is printed after each: a view's id name
 * or text; NAME=TEXT types into that field; wait:N lets N seconds pass; back; long:NAME; menu:TITLE;
 * notify:TITLE; push:log delivers a pushed log request; Allow and Deny answer the permission dialog;
 * drag:NAME:FROM:TO drags a finger across that view (FROM and TO in dp from its left edge); add:PATH puts a WAV
 * into Music/Recordings/Standard Recordings with its media store row and remove:NAME deletes that file and its
 * row, as another app does. A press on a disabled view does nothing. The README lists the presses per job.
 * Named so that the test run does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp", application = Host.App.class, shadows = {Host.Services.class, Host.Jobs.class, Host.Player.class, Host.Microphone.class, Host.Audio.class,
        RecordingFixture.WavRetriever.class, RecordingFixture.WavExtractor.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    /** A screen of the task: one of the app's activities, or another app's or the system's (intent only). */
    private static final class Screen {
        ActivityController<? extends Activity> controller;
        Intent intent;
        int requestCode;
        boolean stopped;
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<Screen> task = new ArrayDeque<>();
    private final Map<String, String> notifications = new HashMap<>();
    private int shots;
    private int toasts;

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // Frames are drawn as the app's clock moves; drawing does not move it.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        open(main, -1);
        after();
        for (String press : System.getProperty("presses", "").split(",")) {
            if (!press.trim().isEmpty()) {
                System.out.println("== press " + press.trim());
                press(press.trim());
                after();
            }
        }
        List<String> events = new ArrayList<>();
        for (kotlin.Pair<Long, org.json.JSONObject> event : Host.statistics.getEvents()) {
            events.add(event.getSecond().getJSONObject("body").optString("event_id"));
        }
        System.out.println("== the statistics upload server received: " + events);
        printPackedLogs();
        // The summaries the summary app kept as notes: one started where no screen opens its note shows here.
        if (!com.oplus.summary.SummaryBinderPoolService.getNotes().isEmpty()) {
            System.out.println("== the summary app kept notes: " + String.join("; ", com.oplus.summary.SummaryBinderPoolService.getNotes().values()).replace("\n", " / "));
        }
        System.out.println("== the cloud sync server holds: " + Host.cloudHoldings());
    }

    private void press(String press) throws Exception {
        Screen top = task.peek();
        if (press.startsWith("wait:")) {
            advance(Integer.parseInt(press.substring(5)) * 1000L);
        } else if (press.startsWith("notify:")) {
            pressNotification(press.substring(7));
        } else if (press.startsWith("push:")) {
            push(press.substring(5));
        } else if (press.startsWith("add:")) {
            Host.scan(app, new File(press.substring(4)), "Standard Recordings");
        } else if (press.startsWith("remove:")) {
            Host.remove(app, press.substring(7));
        } else if (top == null) {
            System.out.println("(the app is closed)");
        } else if (top.controller == null) {
            pressOnForeign(top, press);
        } else if (press.equals("back")) {
            View root = root();
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (press.startsWith("menu:")) {
            pickMenuItem(press.substring(5));
        } else if (press.startsWith("drag:")) {
            drag(press.substring(5));
        } else if (press.startsWith("long:")) {
            View view = find(press.substring(5));
            while (view != null && !view.isLongClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            if (view != null && !view.isEnabled()) {
                System.out.println("(" + press.substring(5) + " is disabled: nothing happens)");
            } else if (view == null || !view.performLongClick()) {
                System.out.println("(nothing to long-press named " + press.substring(5) + ")");
            }
        } else if (press.contains("=") && typed(press.substring(0, press.indexOf('='))) != null) {
            EditText edit = typed(press.substring(0, press.indexOf('=')));
            edit.requestFocus();
            edit.setText(press.substring(press.indexOf('=') + 1));
        } else {
            click(find(press), press);
        }
    }

    /** The EditText of that id name or hint; with no name, the one that has the focus. */
    private EditText typed(String name) {
        View view = name.isEmpty() ? root().findFocus() : find(name);
        return view instanceof EditText ? (EditText) view : null;
    }

    /**
     * drag:NAME:FROM:TO: a finger down on that view at FROM dp from its left edge, at half its height, moved to
     * TO in steps of at most 2 dp with the app's clock moving 16 ms between them, then lifted; dispatched
     * through the view's window as touches.
     */
    private void drag(String press) {
        String[] parts = press.split(":");
        View view = parts.length == 3 ? find(parts[0]) : null;
        if (view == null) {
            System.out.println("(nothing to drag named " + press + "; drag:NAME:FROM:TO)");
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float dp = view.getResources().getDisplayMetrics().density;
        float from = at[0] + Float.parseFloat(parts[1]) * dp;
        float to = at[0] + Float.parseFloat(parts[2]) * dp;
        float y = at[1] + view.getHeight() / 2f;
        int steps = Math.max(1, (int) Math.ceil(Math.abs(to - from) / (2 * dp)));
        long down = android.os.SystemClock.uptimeMillis();
        touch(view.getRootView(), down, android.view.MotionEvent.ACTION_DOWN, from, y);
        for (int i = 1; i <= steps; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            touch(view.getRootView(), down, android.view.MotionEvent.ACTION_MOVE, from + (to - from) * i / steps, y);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        touch(view.getRootView(), down, android.view.MotionEvent.ACTION_UP, to, y);
    }

    private static void touch(View window, long down, int action, float x, float y) {
        android.view.MotionEvent event = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
        event.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
        window.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A click where a touch on the view lands: on it or the nearest view around it that acts on
     * clicks (a list's row included); else on the nearest clickable one. A disabled clickable view
     * takes the touch and does nothing, as on the device.
     */
    private static void click(View view, String press) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable() && !v.isEnabled()) {
                System.out.println("(" + press + " is disabled: nothing happens)");
                return;
            }
            if (v.isClickable() && (v.hasOnClickListeners() || v instanceof android.widget.Checkable)) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                v.performClick();
                return;
            }
        }
        System.out.println("(nothing to press named " + press + ")");
    }

    /**
     * Another app's or the system's screen: back returns; the permission dialog takes Allow or Deny; on the
     * all-files access screen, Allow turns the access on and returns; the gallery's picture and the camera's
     * shutter return with the picture.
     */
    private void pressOnForeign(Screen top, String press) throws Exception {
        boolean permission = PackageManager.ACTION_REQUEST_PERMISSIONS.equals(top.intent.getAction());
        boolean allFiles = android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION.equals(top.intent.getAction());
        Intent answer = Host.answer(top.intent, press);
        if (answer != null) {
            task.pop();
            resume(task.peek(), top.requestCode, Activity.RESULT_OK, answer);
            return;
        }
        if (!press.equals("back") && !((permission || allFiles) && press.equals("Allow")) && !(permission && press.equals("Deny"))) {
            System.out.println("(nothing to press named " + press + " on another app's screen; back returns)");
            return;
        }
        if (allFiles && press.equals("Allow")) {
            Shadows.shadowOf(app.getSystemService(android.app.AppOpsManager.class)).setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                    android.os.Binder.getCallingUid(), app.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        }
        task.pop();
        Screen below = task.peek();
        if (permission) {
            String[] names = top.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            answerPermissions(below.controller.get(), top.requestCode, names, press.equals("Allow"));
        } else if (top.requestCode >= 0) {
            resume(below, top.requestCode, Activity.RESULT_CANCELED, null);
            return;
        }
        resume(below, -1, 0, null);
    }

    private void answerPermissions(Activity activity, int requestCode, String[] names, boolean allow) {
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            Shadows.shadowOf(app).grantPermissions(names);
        }
        activity.onRequestPermissionsResult(requestCode, names, results);
    }

    /** menu:TITLE picks that item of the toolbar's or options menu, or of the popup that is showing. */
    private void pickMenuItem(String title) {
        for (Menu menu : menus()) {
            for (int i = 0; i < menu.size(); i++) {
                if (shows(menu.getItem(i)) && title.contentEquals(menu.getItem(i).getTitle())) {
                    menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                    return;
                }
            }
        }
        Activity activity = task.peek().controller.get();
        click(root() != activity.getWindow().getDecorView() ? find(root(), title) : null, "menu:" + title);
    }

    /** The menus of the top activity: its toolbars' and its options menu. */
    private List<Menu> menus() {
        Activity activity = task.peek().controller.get();
        List<Menu> menus = new ArrayList<>();
        toolbarMenus(activity.getWindow().getDecorView(), menus);
        if (Shadows.shadowOf(activity).getOptionsMenu() != null) {
            menus.add(Shadows.shadowOf(activity).getOptionsMenu());
        }
        return menus;
    }

    private static boolean shows(MenuItem item) {
        return item.isVisible() && item.isEnabled() && item.getTitle() != null;
    }

    private static void toolbarMenus(View view, List<Menu> menus) {
        if (view instanceof androidx.appcompat.widget.Toolbar && view.isShown()) {
            menus.add(((androidx.appcompat.widget.Toolbar) view).getMenu());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                toolbarMenus(((ViewGroup) view).getChildAt(i), menus);
            }
        }
    }

    /** notify:TITLE fires the action of that title of a posted notification, or its custom view's button. */
    private void pressNotification(String title) throws Exception {
        for (android.service.notification.StatusBarNotification shown : notificationManager().getActiveNotifications()) {
            Notification notification = shown.getNotification();
            for (Notification.Action action : notification.actions == null ? new Notification.Action[0] : notification.actions) {
                if (title.contentEquals(action.title)) {
                    action.actionIntent.send();
                    return;
                }
            }
            RemoteViews custom = notification.bigContentView != null ? notification.bigContentView : notification.contentView;
            // The system's notification shade sends the pending intent of the button pressed.
            View button = custom == null ? null : find(custom.apply(app, null, (view, intent, response) -> {
                try {
                    intent.send();
                } catch (android.app.PendingIntent.CanceledException e) {
                    System.out.println("(the notification's action was cancelled)");
                }
                return true;
            }), title);
            if (button != null) {
                click(button, title);
                return;
            }
        }
        System.out.println("(no notification action " + title + ")");
    }

    /**
     * push:log: the push service delivers the cloud's log pull request for the app (trace id 1, its whole log) as a
     * pushed message: it starts the app's push message service with the message in the extra content.
     */
    private void push(String kind) throws Exception {
        if (!kind.equals("log")) {
            System.out.println("(no pushed message " + kind + "; push:log delivers a log pull request)");
            return;
        }
        String message = "{\"action\":\"enable_log_upload\",\"content\":{\"traceId\":\"1\",\"beginTime\":\"0\",\"endTime\":\""
                + Long.MAX_VALUE + "\",\"force\":\"0\",\"tracePkg\":\"" + app.getPackageName() + "\"}}";
        for (android.content.pm.ServiceInfo service : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            Class<?> type = Class.forName(service.name);
            // The message services of systems from Android 10 on (the compatible ones are for older systems).
            if (com.heytap.msp.push.service.DataMessageCallbackService.class.isAssignableFrom(type)
                    && !com.heytap.msp.push.service.CompatibleDataMessageCallbackService.class.isAssignableFrom(type)) {
                app.startService(new Intent().setClassName(app, service.name)
                        .putExtra(com.heytap.msp.push.service.DataMessageCallbackService.EXTRA_CONTENT, message));
            }
        }
    }

    /** The logs that the log-upload service packed on the device (in its folder upload/), with the files in each. */
    private void printPackedLogs() throws Exception {
        File cache = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
        List<java.nio.file.Path> zips;
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(cache.toPath())) {
            zips = files.filter(f -> f.toString().endsWith(".zip") && f.getParent().endsWith("upload")).sorted()
                    .collect(java.util.stream.Collectors.toList());
        }
        List<String> packed = new ArrayList<>();
        for (java.nio.file.Path zip : zips) {
            try (java.util.zip.ZipFile file = new java.util.zip.ZipFile(zip.toFile())) {
                List<String> names = new ArrayList<>();
                file.stream().forEach(entry -> names.add(entry.getName()));
                packed.add(zip.getFileName() + " " + names);
            } catch (java.io.IOException e) {
                packed.add(zip.getFileName() + " (still being written)");
            }
        }
        if (!packed.isEmpty()) {
            System.out.println("== the log-upload service packed: " + packed);
        }
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) throws Exception {
        Screen below = task.peek();
        if (below != null && below.controller != null) {
            below.controller.pause();
        }
        Screen screen = new Screen();
        screen.intent = intent;
        screen.requestCode = requestCode;
        ResolveInfo info = intent.getComponent() != null || intent.getPackage() != null || intent.getAction() != null
                ? app.getPackageManager().resolveActivity(intent, 0) : null;
        boolean permission = PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction());
        if (!permission && info != null && info.activityInfo.packageName.equals(app.getPackageName())) {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
            screen.controller = Robolectric.buildActivity(type, intent.setClassName(app, info.activityInfo.name)).setup();
        }
        task.push(screen);
        if (below != null && below.controller != null && !permission && !translucent(screen)) {
            below.controller.stop();
            below.stopped = true;
        }
        String[] names = permission ? intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES) : null;
        if (names != null && Arrays.stream(names).allMatch(n -> app.checkSelfPermission(n) == PackageManager.PERMISSION_GRANTED)) {
            // Already granted: the system answers without showing its dialog.
            task.pop();
            answerPermissions(below.controller.get(), requestCode, names, true);
            resume(below, -1, 0, null);
        }
    }

    private static boolean translucent(Screen screen) {
        if (screen.controller == null) {
            return false;
        }
        TypedArray a = screen.controller.get().getTheme().obtainStyledAttributes(
                new int[] {android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        boolean see = a.getBoolean(0, false) || a.getBoolean(1, false);
        a.recycle();
        return see;
    }

    /** The screen below comes back: restarted if it was stopped, given the result, resumed. */
    private void resume(Screen screen, int requestCode, int resultCode, Intent data) {
        if (screen == null || screen.controller == null) {
            return;
        }
        if (screen.stopped) {
            screen.controller.restart();
            screen.stopped = false;
        }
        if (requestCode >= 0) {
            Shadows.shadowOf(screen.controller.get()).callOnActivityResult(requestCode, resultCode, data);
        }
        screen.controller.resume();
    }

    /** After a press: the app runs, started activities open, a finished one closes; then the screen is printed. */
    private void after() throws Exception {
        for (boolean changed = true; changed; ) {
            changed = settle();
            ShadowActivity.IntentForResult next;
            while ((next = Shadows.shadowOf(app).getNextStartedActivityForResult()) != null) {
                open(next.intent, next.requestCode);
                changed = true;
            }
            changed |= closeFinished();
        }
        print();
    }

    /** A finished activity closes; when it was on top, the one below comes back with its result. */
    private boolean closeFinished() {
        boolean closed = false;
        for (Screen screen : new ArrayList<>(task)) {
            if (screen.controller != null && screen.controller.get().isFinishing()) {
                boolean top = screen == task.peek();
                task.remove(screen);
                Activity finished = screen.controller.get();
                if (top) {
                    screen.controller.pause();
                    resume(task.peek(), screen.requestCode, Shadows.shadowOf(finished).getResultCode(),
                            Shadows.shadowOf(finished).getResultIntent());
                }
                if (!screen.stopped) {
                    screen.controller.stop();
                }
                screen.controller.destroy();
                closed = true;
            }
        }
        return closed;
    }

    /**
     * Lets the main looper run, with pauses for the app's background threads to post back. An activity
     * that finishes closes at once, as Android closes it (unless it started another, which opens first).
     */
    private boolean settle() throws Exception {
        boolean closed = false;
        for (int i = 0; i < 10; i++) {
            advance(100);
            Host.afterIdle();
            if (Shadows.shadowOf(app).peekNextStartedActivityForResult() == null) {
                closed |= closeFinished();
            }
        }
        return closed;
    }

    /**
     * Moves the app's clock on by ms, at most one wave sample (70 ms) at a time, each step followed by more real
     * time than that: the recorder's wave sampler is a timer on real time, and the record page's ruler moves one
     * sample per tick, so it has to tick at each step of the clock.
     */
    private static void advance(long ms) throws InterruptedException {
        for (long left = ms; left > 0; left -= 70) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(left, 70)));
            breathe(80);
        }
    }

    /**
     * Gives the app's threads ms of real time, while the main thread runs what they post to it at once (a
     * codec's callbacks, say), as a device's main thread would, without moving the clock.
     */
    private static void breathe(long ms) throws InterruptedException {
        long end = System.nanoTime() + ms * 1_000_000;
        while (System.nanoTime() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1);
        }
    }

    /**
     * The windows of the top activity that show, bottom to top: the top one of its own window and
     * its dialogs, and the popups above it.
     */
    private List<View> windows() {
        Activity top = task.peek().controller.get();
        List<View> windows = new ArrayList<>();
        windows.add(top.getWindow().getDecorView());
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.getVisibility() == View.VISIBLE && view.getLayoutParams() instanceof WindowManager.LayoutParams
                    && view != windows.get(0)) {
                Context context = view.getContext();
                while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
                    context = ((android.content.ContextWrapper) context).getBaseContext();
                }
                if (context == top) {
                    windows.add(view);
                }
            }
        }
        windows.sort(java.util.Comparator.comparingInt(w -> ((WindowManager.LayoutParams) w.getLayoutParams()).type));
        int base = 0;
        for (int i = 0; i < windows.size(); i++) {
            if (((WindowManager.LayoutParams) windows.get(i).getLayoutParams()).type < WindowManager.LayoutParams.FIRST_SUB_WINDOW) {
                base = i;
            }
        }
        return windows.subList(base, windows.size());
    }

    /** The top window of the top activity. */
    private View root() {
        List<View> windows = windows();
        return windows.get(windows.size() - 1);
    }

    /** The view of that id name or text, in the top window that has one. */
    private View find(String press) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), press);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void print() throws Exception {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (android.service.notification.StatusBarNotification n : notificationManager().getActiveNotifications()) {
            printNotification(n.getTag() + n.getId(), n.getNotification());
        }
        Screen top = task.peek();
        if (top == null) {
            System.out.println("== screen: home (the app's last screen closed)");
            return;
        }
        if (top.controller == null) {
            printForeign(top.intent);
            return;
        }
        View decor = top.controller.get().getWindow().getDecorView();
        System.out.println("== screen: " + top.controller.get().getClass().getName());
        for (View window : windows()) {
            if (window != decor) {
                System.out.println(window.getClass().getName().contains("Popup") ? "== popup:" : "== dialog:");
            }
            List<String> lines = new ArrayList<>();
            walk(window, lines);
            lines.forEach(System.out::println);
        }
        StringBuilder items = new StringBuilder();
        for (Menu menu : menus()) {
            for (int i = 0; i < menu.size(); i++) {
                items.append(shows(menu.getItem(i)) ? "  [menu: " + menu.getItem(i).getTitle() + "]" : "");
            }
        }
        if (items.length() > 0 && root() == decor) {
            System.out.println("menu:" + items);
        }
        View root = root();
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A device's frame lays out what changed before it draws.
        if (root.isLayoutRequested()) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(root.getLeft(), root.getTop(), root.getLeft() + width, root.getTop() + height);
        }
        root.jumpDrawablesToCurrentState();
        // As a device's frame does, the drawing time is the frame's: a fade that started draws as far as it went.
        org.robolectric.util.ReflectionHelpers.setField(org.robolectric.util.ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", android.os.SystemClock.uptimeMillis());
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screenshots", "target/screenshots"), "screen-" + (shots++) + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getAbsolutePath());
    }

    private void printForeign(Intent intent) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            System.out.println("== screen: the system's permission dialog asks for: " + String.join(", ",
                    intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + "  [press: Allow, Deny]");
            return;
        }
        String presses = Host.presses(intent);
        System.out.println("== screen: another app's or the system's: " + describe(intent) + "  [press: back"
                + (android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION.equals(intent.getAction()) ? ", Allow"
                : presses != null ? ", " + presses : "") + "]");
    }

    /** An intent's action, data, type, component and extras (an intent among them described the same way). */
    private static String describe(Intent intent) {
        List<String> extras = new ArrayList<>();
        Bundle bundle = intent.getExtras();
        for (String key : bundle == null ? java.util.Collections.<String>emptySet() : bundle.keySet()) {
            Object value = bundle.get(key);
            extras.add(key + "=" + (value instanceof Intent ? describe((Intent) value)
                    : value instanceof Object[] ? Arrays.toString((Object[]) value) : value));
        }
        return "action " + intent.getAction() + ", data " + intent.getData() + (intent.getType() != null ? ", type " + intent.getType() : "")
                + (intent.getComponent() != null ? ", component " + intent.getComponent().flattenToShortString() : "")
                + ", extras " + extras;
    }

    /** A notification the app posted or changed: its title, text and actions (a custom view's texts and buttons). */
    private void printNotification(String key, Notification n) {
        StringBuilder line = new StringBuilder("notification:");
        for (CharSequence text : Arrays.asList(n.extras.getCharSequence(Notification.EXTRA_TITLE), n.extras.getCharSequence(Notification.EXTRA_TEXT))) {
            line.append(text == null ? "" : " " + text);
        }
        for (Notification.Action action : n.actions == null ? new Notification.Action[0] : n.actions) {
            line.append("  [notify: ").append(action.title).append("]");
        }
        RemoteViews custom = n.bigContentView != null ? n.bigContentView : n.contentView;
        if (custom != null) {
            List<String> lines = new ArrayList<>();
            walk(custom.apply(app, null), lines);
            line.append("  ").append(String.join("; ", lines).replace("press: ", "notify: "));
        }
        if (!line.toString().equals(notifications.put(key, line.toString()))) {
            System.out.println(line);
        }
    }

    private void walk(View view, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = idName(view);
        String state = view instanceof android.widget.CompoundButton ? (((android.widget.CompoundButton) view).isChecked() ? " (on)" : " (off)") : "";
        if (view instanceof EditText) {
            CharSequence hint = ((EditText) view).getHint();
            lines.add("edit: " + ((EditText) view).getText() + (hint != null ? "  (hint: " + hint + ")" : "")
                    + "  [type: " + (name != null ? name : hint != null ? hint : "") + "=TEXT]" + (view.isFocused() ? " (focused)" : ""));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            lines.add("text: " + ((TextView) view).getText() + state + (view.isClickable() && name != null ? "  [press: " + name + "]" : ""));
        } else if (view.isClickable() && name != null) {
            lines.add("press: " + name + state);
        } else if (!state.isEmpty()) {
            lines.add((view instanceof android.widget.CheckBox ? "check box" : "switch") + state);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                walk(group.getChildAt(i), lines);
            }
        }
    }

    private static View find(View view, String press) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (press.equals(idName(view)) || (view instanceof TextView && press.contentEquals(((TextView) view).getText()))
                || (view instanceof EditText && press.contentEquals(((EditText) view).getHint()))) {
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
        if (view.getId() == View.NO_ID || (view.getId() & 0xff000000) == 0) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }
}
