package com.xp.lormetec;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /**
     * Every layout inflates under the app theme: each tag names a class of the build with a view
     * constructor, and every attribute resolves.
     */
    @Test
    public void everyLayoutInflates() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<>();
        int inflated = 0;
        // The app's own layouts (R.layout also holds the support libraries').
        String[] files = new File("src/main/res/layout").list();
        assertTrue(files != null && files.length > 0);
        for (String file : files) {
            String name = file.substring(0, file.lastIndexOf('.'));
            Field field = R.layout.class.getField(name);
            FrameLayout parent = new FrameLayout(context);
            try {
                View view = inflater.inflate(field.getInt(null), parent, false);
                if (view == null) {
                    failures.add(field.getName() + ": null");
                } else {
                    inflated++;
                }
            } catch (Throwable e) {
                failures.add(field.getName() + ": " + rootCause(e));
            }
        }
        assertTrue("layouts that do not inflate: " + failures, failures.isEmpty());
        assertTrue(inflated > 0);
    }

    private static String rootCause(Throwable e) {
        Throwable t = e;
        while (t.getCause() != null && t.getCause() != t) {
            t = t.getCause();
        }
        return t.toString();
    }
}
