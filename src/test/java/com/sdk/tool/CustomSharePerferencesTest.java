/*
 * Checks that CustomSharePerferences keeps stored values across a new init. It also checks that it
 * answers the caller's default when read before init or when the stored value cannot become the
 * default's type. The static instance field is cleared by reflection before each test, and again
 * mid-test, so that init builds a fresh instance.
 */
package com.sdk.tool;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomSharePerferencesTest {

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(CustomSharePerferences.class, "instance", null);
    }

    @Test
    public void keepsValueAcrossInit() {
        Application app = RuntimeEnvironment.getApplication();
        CustomSharePerferences.init(app);
        CustomSharePerferences.put("agree", true);
        CustomSharePerferences.put("count", 3, true);

        ReflectionHelpers.setStaticField(CustomSharePerferences.class, "instance", null);
        CustomSharePerferences.init(app);
        assertEquals(true, CustomSharePerferences.get("agree", false));
        // An int written with put comes back as an Integer matching the default's type.
        assertEquals(Integer.valueOf(3), CustomSharePerferences.get("count", 0));
        assertEquals("none", CustomSharePerferences.get("missing", "none"));
    }

    @Test
    public void errorPathsAnswerTheDefault() {
        // 未初始化时读取
        assertEquals(Boolean.FALSE, CustomSharePerferences.get("agree", false));
        // 存的值无法还原成默认值的类型
        CustomSharePerferences.init(RuntimeEnvironment.getApplication());
        CustomSharePerferences.put("count", "abc");
        // "abc" cannot become an int, so the default 7 is returned instead.
        assertEquals(Integer.valueOf(7), CustomSharePerferences.get("count", 7));
    }
}
