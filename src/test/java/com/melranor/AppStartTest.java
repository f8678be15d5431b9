package com.melranor;

import static org.junit.Assert.assertNotNull;

import com.melranor.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsToTheFirstScreen() throws Exception {
        MainActivity main = AppRun.start();
        System.out.println(AppRun.texts(main.getWindow().getDecorView()));
        assertNotNull(main.getSupportFragmentManager().findFragmentById(com.melranor8166.app.R.id.fragmentPlaceholder));
    }
}
