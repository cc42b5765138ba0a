package com.telritec.mobile.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import com.telritec.mobile.news.AppTestCase;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.stub.StandInServer;
import com.telritec.mobile.news.webservice.DataProvider;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class T11Scratch extends AppTestCase {
    RecyclerView.Adapter seen;
    @Test
    public void city() throws Exception {
        DPISection lille = DataProvider.getCitiesForSearchTerm(RuntimeEnvironment.getApplication(), "lille").get(0);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class);
        i.putExtra("extra.section", (android.os.Parcelable) lille);
        ActivityController<GalleryActivity> c = Robolectric.buildActivity(GalleryActivity.class, i);
        c.create();
        Activity a = c.get();
        c.start(); final RecyclerView rv = (RecyclerView) a.findViewById(R.id.recyclerView); System.out.println("T11 started " + rv.getAdapter());
        c.postCreate(null); c.resume(); System.out.println("T11 resumed " + rv.getAdapter());
        c.visible(); 
        for (int k = 0; k < 30; k++) {
            RecyclerView.Adapter ad = rv.getAdapter();
            if (ad != null && ad != seen) { seen = ad;
                ad.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override public void onChanged() { System.out.println("T11 changed " + rv.getAdapter().getItemCount()); new Throwable().printStackTrace(System.out); }
                    @Override public void onItemRangeInserted(int s, int n) { System.out.println("T11 inserted " + s + " " + n + " count " + rv.getAdapter().getItemCount()); }
                    @Override public void onItemRangeRemoved(int s, int n) { System.out.println("T11 removed " + s + " " + n + " count " + rv.getAdapter().getItemCount()); }
                }); }
            System.out.println("T11 step " + k + " adapter=" + ad + " count=" + (ad == null ? -1 : ad.getItemCount()) + " children=" + rv.getChildCount() + " req=" + StandInServer.getRequests().stream().filter(u -> u.contains("wally")).collect(java.util.stream.Collectors.toList()));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
    }
    static org.robolectric.shadows.ShadowLooper shadowOf(android.os.Looper l) { return org.robolectric.Shadows.shadowOf(l); }
}
