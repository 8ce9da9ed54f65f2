package com.telsavo.srvyou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.srvyou.utilities.GlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend stand-in for each test and drives the app's screens as a user would. */
@RunWith(RobolectricTestRunner.class)
// Tall enough for every row of the list to be laid out at once.
@Config(qualifiers = "w411dp-h2000dp")
public abstract class AppTestBase {

    protected BackendServer backend;
    protected ActivityController<MainActivity> main;
    protected RecyclerView list;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        GlobalData.api_url = backend.url();
        // The library's Snackbar queue is a static that outlives each test, while Robolectric
        // drops its pending timeouts: a Snackbar left by an earlier test would block new ones.
        Field queue = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                .getDeclaredField("snackbarManager");
        queue.setAccessible(true);
        queue.set(null, null);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper for a few frames of the fake clock. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            settle();
            Thread.sleep(10);
        }
        settle();
    }

    /** Waits until the backend answered the path, then lets the answer reach the screen. */
    protected void waitForAnswer(String path) throws InterruptedException {
        waitFor(() -> backend.requests().contains(path));
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            settle();
        }
    }

    protected void startMain() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        list = main.get().findViewById(R.id.service_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
    }

    protected View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Whether the row is laid out and shows the text; false while the list is being reloaded. */
    protected boolean rowShows(int position, int id, String expected) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder != null && text(holder.itemView, id).equals(expected);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Taps the row and starts the screen that it asked for. */
    protected ServiceRequestViewActivity open(View row) {
        row.performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        return Robolectric.buildActivity(ServiceRequestViewActivity.class, intent).setup().get();
    }

    protected ServiceRequestViewActivity openRequest(int position) throws InterruptedException {
        startMain();
        return open(row(position));
    }

    /** Drags the row by its finger to the left, past half of the list's width. */
    protected void swipe(int position) {
        View view = row(position);
        float y = view.getTop() + view.getHeight() / 2f, x = list.getWidth() - 10;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            x -= list.getWidth() / 12f;
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Goes back to the list, which reloads. */
    protected void backToList() {
        main.pause().resume();
    }
}
