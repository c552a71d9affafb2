package com.miradex.layer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts {@link HyperNetPeerApp} in a second JVM with the test's class path, as a second device
 * with its own user and node id, sharing the HyperNet registry directory.
 */
final class PeerProcess implements AutoCloseable {

    private final Process process;
    private final File stop;
    private final File log;

    PeerProcess(File registry, String id, String name, String status, String androidId) throws IOException {
        stop = new File(registry.getParentFile(), "stop-" + id);
        stop.delete();
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("robolectric.")) cmd.add("-D" + key + "=" + System.getProperty(key));
        }
        cmd.add("-Dhn.registry=" + registry.getAbsolutePath());
        cmd.add("-Dhn.id=" + id);
        cmd.add("-Dhn.name=" + name);
        cmd.add("-Dhn.status=" + status);
        cmd.add("-Dhn.androidId=" + androidId);
        cmd.add("org.junit.runner.JUnitCore");
        cmd.add(HyperNetPeerApp.class.getName());
        log = new File(registry.getParentFile(), "peer-" + id + ".log");
        process = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
    }

    /** The end of what the second copy printed so far (for failure messages). */
    String log() throws IOException {
        String text = new String(java.nio.file.Files.readAllBytes(log.toPath()), java.nio.charset.StandardCharsets.UTF_8);
        return text.substring(Math.max(0, text.length() - 6000));
    }

    @Override
    public void close() throws Exception {
        stop.createNewFile();
        if (!process.waitFor(30, java.util.concurrent.TimeUnit.SECONDS)) process.destroy();
    }
}
