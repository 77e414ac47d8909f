package com.alveren.self_diagnosis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.view.ProgressHUD;
import com.loopj.android.http.AsyncHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;

import com.alveren.self_diagnosis.common.DatatimeUtil;
import com.alveren.self_diagnosis.db_access.DBAccess;
import com.alveren.self_diagnosis.db_access.DiseasequeryUtils;

/**
 * The host's part of a device under Robolectric: an activity stack that starts, brings forward,
 * finishes and answers the activities the app asks for (launch modes from the manifest, results to
 * the caller), starts its services, and lets a user act on the top screen by view id. It starts
 * the backend stand-in once and points the setting backend.url at it.
 */
public class AppHost {
    /** The backend stand-in, started once for the app's classes. */
    public static BackendServer backend;
    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, Object[]> callers = new HashMap<>();
    private final List<Activity> stopped = new ArrayList<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /** What the apps outside answer, in turn, to the intents the app starts there for a result. */
    private final Deque<Intent> outsideAnswers = new ArrayDeque<>();
    private final Sensor stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
    private int logsShown, toastsShown;
    private static final Duration FRAME = Duration.ofMillis(16);

    public AppHost() throws Exception {
        if (backend == null) {
            backend = BackendServer.start();
            System.setProperty("backend.url", backend.url());
        }
        // A new device: what an earlier one still had on the way is dropped, and the answers
        // already handed to the main looper reach the old screens, not this device's.
        httpClient().cancelAllRequests(true);
        for (int i = 0; i < 100 && networkBusy(); i++) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 10 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException earlierDevice) {
                // an answer for a screen of the earlier test
            }
        }
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        // A device the app has started on before: the prebuilt databases its first screen copies
        // are there for a test that opens another screen first.
        if (!new File(DiseasequeryUtils.diseasePath).exists()) {
            SplashActivity.copyDatabases(app);
        }
        // Frames come at a display's pace, as the clock moves, so a layout pass that asks for
        // another one waits for the next frame.
        ShadowChoreographer.setPaused(true);
        // An app that targets SDK 22 keeps the legacy view of external storage.
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        ShadowChoreographer.setFrameDelay(FRAME);
        shadowOf((SensorManager) app.getSystemService(Application.SENSOR_SERVICE)).addSensor(stepCounter);
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Starts an activity as a launcher would, then lets the app settle. */
    public void start(Intent intent) throws Exception {
        launch(intent, null, -1);
        settle();
    }

    private void launch(Intent intent, Activity caller, int requestCode) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            if (caller != null && requestCode >= 0 && !outsideAnswers.isEmpty()) {
                System.out.println("(outside the app, answered: " + intent + ")");
                shadowOf(caller).callOnActivityResult(requestCode, Activity.RESULT_OK, outsideAnswers.poll());
                return;
            }
            System.out.println("(outside the app: " + intent + ")");
            return;
        }
        ActivityInfo info = app.getPackageManager().getActivityInfo(component, 0);
        Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        for (int i = stack.size() - 1; i >= 0; i--) {
            boolean reuse = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || clearTop
                    || (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && i == stack.size() - 1);
            if (reuse && stack.get(i).get().getClass() == cls) {
                while (stack.size() > i + 1) {
                    finishAt(stack.size() - 1);
                }
                ActivityController<? extends Activity> controller = stack.get(i);
                if (stopped.remove(controller.get())) {
                    controller.newIntent(intent).restart().resume();
                } else {
                    controller.pause().newIntent(intent).resume();
                }
                return;
            }
        }
        Activity previous = top();
        if (previous != null) {
            controllerOf(previous).pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        if (caller != null && requestCode >= 0) {
            callers.put(controller.get(), new Object[]{caller, requestCode});
        }
        controller.setup();
        if (previous != null && !previous.isFinishing()) {
            controllerOf(previous).stop();
            stopped.add(previous);
        }
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new IllegalStateException(activity + " is not on the stack");
    }

    private void finishAt(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        Activity activity = controller.get();
        boolean wasTop = index == stack.size();
        if (!stopped.remove(activity)) {
            controller.pause();
        }
        Object[] caller = callers.remove(activity);
        if (caller != null && stack.contains(controllerOf((Activity) caller[0]))) {
            shadowOf((Activity) caller[0]).callOnActivityResult((Integer) caller[1],
                    shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
        if (wasTop && !stack.isEmpty()) {
            Activity below = top();
            if (stopped.remove(below)) {
                controllerOf(below).restart().resume();
            } else {
                controllerOf(below).resume();
            }
        }
        controller.stop().destroy();
    }

    /** Runs the main looper, starting and finishing what the app asked for, until nothing is left. */
    public void settle() throws Exception {
        ShadowInstrumentation instrumentation = shadowOf(InstrumentationRegistry.getInstrumentation());
        Method nextStarted = ShadowInstrumentation.class.getDeclaredMethod("getNextStartedActivityForResult");
        nextStarted.setAccessible(true);
        for (int round = 0; round < 100; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(FRAME);
            boolean changed = false;
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                startService(service);
                changed = true;
            }
            // Robolectric hands the newest start first: start them in the order they were asked for.
            List<IntentForResult> started = new ArrayList<>();
            for (Object next; (next = nextStarted.invoke(instrumentation)) != null; ) {
                started.add(0, (IntentForResult) next);
            }
            Activity caller = top();
            for (IntentForResult next : started) {
                launch(next.intent, caller, next.requestCode);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (i < stack.size() && stack.get(i).get().isFinishing()) {
                    finishAt(i);
                    changed = true;
                }
            }
            if (!changed) {
                return;
            }
        }
    }

    private void startService(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return;
        }
        Class<? extends Service> cls = Class.forName(component.getClassName()).asSubclass(Service.class);
        ServiceController<? extends Service> controller = services.get(cls);
        if (controller == null) {
            controller = Robolectric.buildService(cls, intent).create();
            services.put(cls, controller);
        }
        controller.withIntent(intent).startCommand(0, 1);
    }

    /**
     * The next intent the app starts outside itself for a result is answered RESULT_OK, as that
     * app would: "photo" gives a small picture in the extra "data" (a camera's shot, a crop's
     * return-data), "picture" the Uri of a picture file (a gallery's pick).
     */
    public void answerOutside(String what) throws IOException {
        Bitmap picture = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(240, 160, 60));
        Intent answer = new Intent();
        if ("photo".equals(what)) {
            answer.putExtra("data", picture);
        } else if ("picture".equals(what)) {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "picked" + outsideAnswers.size() + ".jpg");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            answer.setData(Uri.fromFile(file));
        } else {
            throw new IllegalArgumentException("answer photo or picture");
        }
        outsideAnswers.add(answer);
    }

    /**
     * A user acts on a screen that has come up: what it is still loading arrives first (its loading
     * dialog would otherwise take the tap or the back key). An answer can be due a frame later.
     */
    private void loaded() throws Exception {
        if (busy() || dialog() instanceof ProgressHUD) {
            waitIdle();
        }
    }

    /** Waits until the app's network calls have answered and the main looper is idle. */
    public void waitIdle() throws Exception {
        // Counted in real sleeps: the clock the app sees only moves when the host advances it.
        for (int round = 0, quiet = 0; round < 1000 && quiet < 15; round++) {
            boolean busy = busy();
            settle();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(20);
        }
    }

    /** A network call on the way, or a main-looper message due now. */
    private static boolean busy() throws Exception {
        return networkBusy() || !shadowOf(Looper.getMainLooper()).isIdle();
    }

    private static boolean networkBusy() throws Exception {
        ExecutorService pool = httpClient().getThreadPool();
        // Counted from the hand-over: a request not yet begun by its thread is on the way too.
        return pool instanceof ThreadPoolExecutor
                && ((ThreadPoolExecutor) pool).getCompletedTaskCount() < ((ThreadPoolExecutor) pool).getTaskCount();
    }

    /** The app's one HTTP client (HttpRequest keeps it private). */
    private static AsyncHttpClient httpClient() throws Exception {
        Field field = HttpRequest.class.getDeclaredField("client");
        field.setAccessible(true);
        return (AsyncHttpClient) field.get(null);
    }

    /** Advances the clock, running what falls due. */
    public void advance(long millis) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** The step sensor reports a count. */
    public void steps(int count) throws Exception {
        SensorManager manager = (SensorManager) app.getSystemService(Application.SENSOR_SERVICE);
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(stepCounter)
                .setValues(new float[]{count}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        settle();
    }

    /**
     * The pedometer counted this many steps yesterday: the row its service keeps for a day, written
     * as it would be had the host's clock (which can't cross midnight) lived through that day. Days
     * come in order, so only before the service has begun today's row.
     */
    public void stepsYesterday(int count) {
        DBAccess db = new DBAccess(app);
        if (db.queryPedometer(DatatimeUtil.getSystemTime()).getDate() != null) {
            throw new IllegalStateException("the pedometer has begun today: give yesterday's steps before it starts");
        }
        db.insertPedometer(count, DatatimeUtil.getYesterDaySystemTime());
    }

    /** The window the user sees: a showing popup, else a showing dialog, else the top activity. */
    public View root() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && ofTop(popup.getContentView().getContext())) {
            return popup.getContentView();
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        return top() == null ? null : top().getWindow().getDecorView();
    }

    /** The newest dialog showing over the top activity: one shown later elsewhere, or closed since, does not hide it. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && ofTop(shown.get(i).getContext())) {
                return shown.get(i);
            }
        }
        return null;
    }

    private boolean ofTop(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == top();
    }

    /** The view with this id; "a/b" is the view b inside the view a (an included layout's own ids). */
    public View view(String id) {
        View root = root();
        for (String part : id.split("/")) {
            root = within(root, part, id);
        }
        return root;
    }

    private View within(View root, String id, String path) {
        for (String pkg : new String[]{app.getPackageName(), "android"}) {
            int res = app.getResources().getIdentifier(id, "id", pkg);
            View found = res == 0 || root == null ? null : shown(root, res);
            if (found == null && res != 0 && root != null) {
                found = seen(root, res);
            }
            if (found == null && res != 0 && root != null) {
                found = root.findViewById(res);
            }
            if (found != null) {
                return found;
            }
        }
        throw new IllegalArgumentException("no view " + path + " on " + describeTop());
    }

    /** The first shown view with this id (a list's rows share their ids), else null. */
    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            View found = onScreen(view, child) ? shown(child, id) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view with that id the user sees: of a pager's pages, only the one on screen. */
    private static View seen(View view, int id) {
        if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            View found = onScreen(view, child) ? seen(child, id) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** False for a page of a pager that is not its current one (known by where the pager laid it out). */
    private static boolean onScreen(View parent, View child) {
        if (!(parent instanceof ViewPager) || parent.getWidth() == 0 || (child.getLayoutParams() instanceof ViewPager.LayoutParams
                && ((ViewPager.LayoutParams) child.getLayoutParams()).isDecor)) {
            return true;
        }
        ViewPager pager = (ViewPager) parent;
        return Math.round((child.getLeft() - pager.getPaddingLeft()) / (float) (pager.getWidth() + pager.getPageMargin()))
                == pager.getCurrentItem();
    }

    public void tap(String id) throws Exception {
        loaded();
        view(id).performClick();
        settle();
    }

    /** A finger's tap at the view's centre, dispatched from its window's root: reaches onTouch listeners. */
    public void touch(String id) throws Exception {
        View view = view(id);
        float[] at = centre(view);
        drag(view.getRootView(), at[0], at[1], at[1]);
    }

    /** Pulls a pull-to-refresh list with a finger: down from its top, or up from its end (scrolled there first). */
    public void pull(String id, boolean up) throws Exception {
        View view = view(id);
        AdapterView<?> list = adapterView(view);
        if (up && list != null) {
            // The last row: a footer (the pull-up loading view) can't be selected.
            list.setSelection(list.getCount() - 1 - (list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0));
            advance(100);
        }
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f, distance = up ? -view.getHeight() : view.getHeight();
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, MotionEvent.ACTION_MOVE, x, y + distance * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, x, y + distance, 0));
        settle();
    }

    private static float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[]{at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    private void drag(View root, float x, float fromY, float toY) throws Exception {
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int step = 1; fromY != toY && step <= 10; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * step / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, toY, 0));
        settle();
    }

    /** On the login screen: types the account and logs in, as a user would. */
    public void logIn(String phone, String password) throws Exception {
        type("tv_longin_number", phone);
        type("tv_longin_password", password);
        tap("bt_longin");
        waitIdle();
    }

    /** Types into a text field, gives a rating bar that many stars, or sets a date picker to yyyy-MM-dd. */
    public void type(String id, String text) throws Exception {
        View field = view(id);
        if (field instanceof RatingBar) {
            ((RatingBar) field).setRating(Float.parseFloat(text));
        } else if (field instanceof DatePicker) {
            String[] date = text.split("-");
            ((DatePicker) field).updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
        } else {
            ((TextView) field).setText(text);
        }
        settle();
    }

    public void ime(String id) throws Exception {
        TextView field = (TextView) view(id);
        int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        field.onEditorAction(action == 0 ? EditorInfo.IME_ACTION_DONE : action);
        settle();
    }

    public void item(String id, int position, boolean longPress) throws Exception {
        ViewPager pager = pager(view(id));
        if (pager != null) {
            // A page of a banner or pager: made as the pager makes it, then clicked.
            Object page = pager.getAdapter().instantiateItem(pager, position);
            ((View) page).performClick();
            pager.getAdapter().destroyItem(pager, position, page);
            settle();
            return;
        }
        AdapterView<?> list = adapterView(view(id));
        if (list == null && !chips(view(id)).isEmpty()) {
            // A group of chips (id-less texts): the Nth is tapped.
            chips(view(id)).get(position).performClick();
            settle();
            return;
        }
        if (list instanceof ListView) {
            position += ((ListView) list).getHeaderViewsCount();
        }
        // The row on screen when there is one: a long press may show buttons on it.
        View row = row(list, position);
        long itemId = list.getAdapter().getItemId(position);
        if (longPress) {
            list.getOnItemLongClickListener().onItemLongClick(list, row, position, itemId);
        } else {
            list.performItemClick(row, position, itemId);
        }
        settle();
    }

    /** The id-less texts under a view group that holds no ids: a FlowLayout of words, a tab strip's tabs. */
    private static List<TextView> chips(View view) {
        List<TextView> chips = new ArrayList<>();
        if (!(view instanceof ViewGroup) || view instanceof AdapterView || !addChips((ViewGroup) view, chips)) {
            chips.clear();
        }
        return chips;
    }

    private static boolean addChips(ViewGroup group, List<TextView> chips) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() != View.NO_ID && child.getId() > 0) {
                return false;
            } else if (child instanceof TextView) {
                chips.add((TextView) child);
            } else if (child instanceof ViewGroup && !addChips((ViewGroup) child, chips)) {
                return false;
            }
        }
        return true;
    }

    /** Taps the link of the shown web page whose href is, or whose text holds, the given text, as a finger would. */
    public void link(String text) throws Exception {
        WebView web = webView(root());
        String page = web == null ? "" : ((HostWebView) Shadow.extract(web)).page();
        Matcher a = Pattern.compile("<a [^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>", Pattern.DOTALL).matcher(page);
        while (a.find()) {
            if (a.group(1).equals(text) || HostWebView.text(a.group(2)).contains(text)) {
                // Resolved as a URI: a page's own schemes (credits://...) are no java.net.URL.
                String url = URI.create(web.getUrl()).resolve(a.group(1).replace("&amp;", "&")).toString();
                WebViewClient client = shadowOf(web).getWebViewClient();
                if (client == null || !client.shouldOverrideUrlLoading(web, url)) {
                    web.loadUrl(url);
                }
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no link " + text + " on " + describeTop());
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static AdapterView<?> adapterView(View view) {
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = adapterView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ViewPager pager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (((ViewGroup) view).getChildAt(i) instanceof ViewPager) {
                return (ViewPager) ((ViewGroup) view).getChildAt(i);
            }
        }
        return null;
    }

    /** The back key, or a dialog's back, as a user presses it. */
    public void back() throws Exception {
        loaded();
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else if (top() != null) {
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    private String describeTop() {
        return top() == null ? "(no activity)" : top().getClass().getSimpleName();
    }

    /** What the user sees: the screen's name, then each view that has an id, and new toasts. */
    public String show() {
        StringBuilder out = new StringBuilder("== ").append(describeTop());
        View root = root();
        if (top() != null && root != top().getWindow().getDecorView()) {
            out.append(" (dialog or popup on top)");
        }
        out.append('\n');
        if (root != null) {
            describe(root, out);
        }
        List<android.widget.Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            out.append("toast: ").append(textOf(toasts.get(toastsShown).getView(), ShadowToast.getTextOfLatestToast()))
                    .append('\n');
        }
        return out.toString();
    }

    private static String textOf(View view, String fallback) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts.isEmpty() ? fallback : String.join(" | ", texts);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private void describe(View view, StringBuilder out) {
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            String name;
            try {
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                name = String.valueOf(view.getId());
            }
            out.append(name).append("  ").append(view.getClass().getSimpleName());
            if (!view.isShown()) {
                out.append("  (hidden)");
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append("  \"").append(((TextView) view).getText()).append('"');
            }
            if (view instanceof Checkable) {
                out.append(((Checkable) view).isChecked() ? "  [checked]" : "  [ ]");
            }
            if (view instanceof WebView) {
                out.append("  url: ").append(shadowOf((WebView) view).getLastLoadedUrl());
                String page = ((HostWebView) Shadow.extract(view)).page();
                List<String> links = new ArrayList<>();
                for (Matcher a = Pattern.compile("<a [^>]*>(.*?)</a>", Pattern.DOTALL).matcher(page); a.find(); ) {
                    links.add(HostWebView.text(a.group(1)));
                }
                String body = HostWebView.text(page.replaceAll("(?s)<title>.*?</title>", "")).trim();
                out.append("\n    page: ").append(body.length() > 200 ? body.substring(0, 200) + "…" : body);
                out.append(links.isEmpty() ? "" : "\n    links: " + String.join(" | ", links));
            }
            ViewPager pager = pager(view);
            if (pager != null && view != pager && pager.getAdapter() != null) {
                // A banner: its pages are counted by its indicator dots.
                ViewGroup banner = (ViewGroup) view;
                for (int i = 0; i < banner.getChildCount(); i++) {
                    if (banner.getChildAt(i) instanceof LinearLayout) {
                        LinearLayout dots = (LinearLayout) banner.getChildAt(i);
                        int pages = dots.getChildCount();
                        out.append("  pages: ").append(pages).append(dots.isShown() ? ", dots shown" : ", dots hidden");
                        out.append(", showing page ").append(pages == 0 ? 0 : pager.getCurrentItem() % pages);
                    }
                }
            }
            out.append('\n');
            List<TextView> chips = chips(view);
            for (int i = 0; i < chips.size(); i++) {
                out.append("    ").append(i).append(": ").append(chips.get(i).getText()).append('\n');
            }
            if (!chips.isEmpty()) {
                return;
            }
            if (view instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view;
                Adapter adapter = list.getAdapter();
                int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
                int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
                for (int i = headers; adapter != null && i < adapter.getCount() - footers && i < headers + 40; i++) {
                    out.append("    ").append(i - headers).append(": ")
                            .append(textOf(row(list, i), "")).append('\n');
                }
                return;
            }
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (onScreen(view, ((ViewGroup) view).getChildAt(i))) {
                    describe(((ViewGroup) view).getChildAt(i), out);
                }
            }
        }
    }

    /** A row as the list shows it when it is on screen (a banner row then shows its pages), else as its adapter makes it. */
    private static View row(AdapterView<?> list, int position) {
        int first = list.getFirstVisiblePosition();
        View shown = position >= first && !list.isLayoutRequested() ? list.getChildAt(position - first) : null;
        return shown != null ? shown : list.getAdapter().getView(position, null, list);
    }

    /** Log lines since the last call. */
    public String log() {
        StringBuilder out = new StringBuilder();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsShown < logs.size(); logsShown++) {
            ShadowLog.LogItem item = logs.get(logsShown);
            out.append(item.tag).append(": ").append(item.msg).append('\n');
        }
        return out.toString();
    }
}
