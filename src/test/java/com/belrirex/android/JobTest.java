/*
 * Before each subclass test, starts a new backend and exposes its Store in store. After each test,
 * TestApp.settle drains pending work and stops that backend.
 */
package com.belrirex.android;

import com.belrirex.backend.Store;

import org.junit.After;
import org.junit.Before;

/**
 * A job test: each test gets a fresh backend stand-in, and ends as a process ends (TestApp.settle).
 */
public abstract class JobTest {

    protected Store store;

    @Before
    public void startBackend() throws Exception {
        store = TestApp.startBackend().getStore();
    }

    @After
    public void settle() throws Exception {
        TestApp.settle();
    }
}
