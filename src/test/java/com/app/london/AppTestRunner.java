package com.app.london;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubs.tfl.TflServer;

/**
 * Robolectric with the TfL/weather stand-in: started once per JVM on a free port of this machine,
 * with the app's london.api setting pointing at it before any app class loads. The stand-in's
 * classes and this runner stay outside the sandboxes, so every test sees the one server.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public static TflServer server;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        synchronized (AppTestRunner.class) {
            if (server == null) {
                // ACRA hands a crash on to the handler it found, or ends the JVM when there is none.
                Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread t, Throwable e) {
                        e.printStackTrace();
                    }
                });
                server = TflServer.start(0);
                System.setProperty("london.api", "http://127.0.0.1:" + server.getPort());
            }
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.tfl").doNotAcquireClass(AppTestRunner.class.getName()).build();
    }
}
