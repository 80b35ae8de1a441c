/*
 * Checks that ContextSingleton.getInstance returns a non-null object, and the same object again on
 * a second call with the same application.
 */
package com.vp.clock.digital.speaking;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import app.context.ContextSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContextSingletonTest {

    @Test
    public void getInstanceReturnsOneSharedInstance() {
        ContextSingleton first = ContextSingleton.getInstance(RuntimeEnvironment.getApplication());
        assertNotNull(first);
        // assertSame compares references, so an equal but new instance would fail.
        assertSame(first, ContextSingleton.getInstance(RuntimeEnvironment.getApplication()));
    }
}
