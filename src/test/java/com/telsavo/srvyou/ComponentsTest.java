package com.telsavo.srvyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telsavo.srvyou.adapters.NewInvoiceServiceAdapter;
import com.telsavo.srvyou.adapters.NotificationAdapter;
import com.telsavo.srvyou.adapters.PhotoAdapter;
import com.telsavo.srvyou.adapters.ReviewAdapter;
import com.telsavo.srvyou.models.NewInvoiceService;
import com.telsavo.srvyou.models.Notification;
import com.telsavo.srvyou.models.Photo;
import com.telsavo.srvyou.models.Review;
import com.telsavo.srvyou.models.ServiceRequest;
import com.telsavo.srvyou.models.SrvMeService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/** The components that a caller hands a list, each in a RecyclerView of its own. */
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        relayout(list);
        return list;
    }

    private static void relayout(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static MaterialRatingBar rating(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.rating);
    }

    @Test
    public void componentsShowWhatTheCallerHandsThem() {
        RecyclerView notifications = show(new NotificationAdapter(activity, activity, Arrays.asList(
                new Notification("N1", "New booking", "AC repair at 09:00", "2026-12-18 08:00", "", "no"))));
        assertEquals("New booking", text(row(notifications, 0), R.id.title));
        assertEquals("AC repair at 09:00", text(row(notifications, 0), R.id.message));
        assertEquals("2026-12-18 08:00", text(row(notifications, 0), R.id.date_time));

        RecyclerView reviews = show(new ReviewAdapter(activity, activity, new ArrayList<>(Arrays.asList(
                new Review("Great work", "Fixed in an hour", "Sara", "2026-12-01", "4")))));
        assertEquals("Great work", text(row(reviews, 0), R.id.title));
        assertEquals("By Sara on 2026-12-01", text(row(reviews, 0), R.id.by_and_date));
        assertEquals("Fixed in an hour", text(row(reviews, 0), R.id.description));
        assertEquals(4f, rating(reviews, 0).getRating(), 0.001f);
        assertFalse(rating(reviews, 0).isEnabled());

        RecyclerView photos = show(new PhotoAdapter(activity, new ArrayList<>(Arrays.asList(
                new Photo("file:///photos/before.jpg"))), 0));
        assertEquals(View.GONE, row(photos, 0).findViewById(R.id.delete).getVisibility());
        assertEquals(View.VISIBLE, row(photos, 0).findViewById(R.id.fullView).getVisibility());
        row(photos, 0).performClick();
        Dialog image = ShadowDialog.getLatestDialog();
        assertTrue(image.isShowing());
        assertTrue(((ViewGroup) image.findViewById(android.R.id.content)).getChildAt(0) instanceof SimpleDraweeView);

        RecyclerView services = show(new NewInvoiceServiceAdapter(activity, Arrays.asList(
                new NewInvoiceService("Cleaning"), new NewInvoiceService("Repair"))));
        row(services, 1).performClick();
        relayout(services);
        row(services, 0).performClick();
        relayout(services);
        assertEquals(Color.parseColor("#7DBF82"), ((TextView) row(services, 0).findViewById(R.id.name)).getCurrentTextColor());
        assertEquals(Color.parseColor("#404040"), ((TextView) row(services, 1).findViewById(R.id.name)).getCurrentTextColor());
    }

    @Test
    public void ratingThatIsNotANumberLeavesTheBar() {
        RecyclerView reviews = show(new ReviewAdapter(activity, activity, new ArrayList<>(Arrays.asList(
                new Review("Fine", "", "Omar", "2026-12-02", "n/a")))));
        assertEquals(0f, rating(reviews, 0).getRating(), 0.001f);
        assertEquals("By Omar on 2026-12-02", text(row(reviews, 0), R.id.by_and_date));
    }

    @Test
    public void photoDeleteModeRemovesTheRow() {
        ArrayList<Photo> photos = new ArrayList<>(Arrays.asList(new Photo("file:///a.jpg"), new Photo("file:///b.jpg")));
        RecyclerView list = show(new PhotoAdapter(activity, photos, 1));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.delete).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.fullView).getVisibility());
        row(list, 0).findViewById(R.id.delete).performClick();
        relayout(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("file:///b.jpg", photos.get(0).getPhotoUrl());
    }

    @Test
    public void requestsEqualByIdIgnoringCaseAndServicesByRawData() throws Exception {
        ServiceRequest a = new ServiceRequest(), b = new ServiceRequest();
        a.setAppointment_id("a1001");
        a.setStatus("Pending");
        b.setAppointment_id("A1001");
        b.setStatus("Working");
        assertTrue(a.equals(b));
        b.setAppointment_id("A1002");
        assertFalse(a.equals(b));

        SrvMeService s = new SrvMeService("B1", "S1", "Plumbing", "1", "2", "", "no", "", new JSONObject("{\"id\":\"S1\"}"));
        SrvMeService t = new SrvMeService("B9", "S9", "Other", "0", "0", "", "no", "", new JSONObject("{\"ID\":\"s1\"}"));
        assertTrue(s.equals(t));
        t.setRawData(new JSONObject("{\"id\":\"S2\"}"));
        assertFalse(s.equals(t));
    }
}
