package com.cyrotia.audioguide.workers;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.google.gson.JsonObject;

import java.nio.file.Paths;
import java.util.Collections;
import java.util.UUID;

import server.GuideServer;

/** The stand-in server the workers talk to, and the parameters WorkManager hands a worker. */
final class WorkerFixture {
    private WorkerFixture() {
    }

    /** Starts the stand-in server and points the app at it. */
    static GuideServer server() throws Exception {
        GuideServer server = new GuideServer(Paths.get("stubs/server/data"));
        System.setProperty("guide.server", "http://127.0.0.1:" + server.start(0));
        return server;
    }

    static WorkerParameters params() {
        return new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, null, null, null, null, null);
    }

    /** How many push tokens the server holds for the owner. */
    static int subscribers(GuideServer server, String owner) {
        JsonObject probe = new JsonObject();
        probe.addProperty("ownerId", owner);
        probe.addProperty("deviceToken", "-");
        return server.state().subscribe("unsubscribe", probe).get("subscribers").getAsInt();
    }
}
