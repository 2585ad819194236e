package com.ixletia.manage.beauty.ui.login;

import static org.junit.Assert.assertEquals;

import com.ixletia.manage.beauty.JobTest;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.ui.main.MainActivity;

import org.junit.Test;

public class LoginJobsTest extends JobTest {

    @Test
    public void accountLoginOpensTheMainScreen() {
        MainActivity main = loginAs("992", "123");
        assertEquals(MainActivity.class, main.getClass());
    }
}
