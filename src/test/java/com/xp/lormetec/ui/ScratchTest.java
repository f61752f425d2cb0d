package com.xp.lormetec.ui;
import android.view.View;
import android.view.ViewGroup;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void t() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_square).performClick();
        View v = JobRun.awaitView(main, R.id.tv_square_content, x -> true);
        for (int i = 0; i < 30; i++) { org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); Thread.sleep(30);} 
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) v = (View) v.getParent();
        dump(v, "");
    }
    static void dump(View v, String in) {
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println("JCS " + in + v.getClass().getSimpleName() + " #" + id + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility() + " lp=" + (v.getLayoutParams() == null ? "" : v.getLayoutParams().width + "," + v.getLayoutParams().height));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), in + "  ");
    }
}
