/*
 * Created in @BeforeClass and stopped in @AfterClass, so one server instance serves every test of
 * a subclass. Tests seed and read its users map through the static field.
 */
package com.ant.smasher;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import server.AppServer;

// Tests that talk to the app's server: the stand-in from stubs/ runs while the class runs
public abstract class WithServer {
    protected static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AppServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
