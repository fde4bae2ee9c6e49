package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.Socket;

import midlet.GameMIDlet;
import org.microemu.app.Headless;

/**
 * Runs the game once per test run as the phone does: MicroEmulator's headless 240x320 device
 * starts midlet.GameMIDlet, with the community server stand-in (stubs/server) on loopback.
 */
final class Host {
  static final int PORT = 8766;

  private static Process server;

  private Host() {
  }

  interface Check {
    boolean holds() throws Exception;
  }

  static synchronized void start() throws Exception {
    if (GameMIDlet.getInstance() != null) {
      return;
    }
    startServer();
    // The game reads the server's address from its manifest; the tests point it at their own port.
    File props = File.createTempFile("game", ".jad");
    props.deleteOnExit();
    FileInputStream in = new FileInputStream("target/classes/META-INF/MANIFEST.MF");
    String manifest = new String(in.readAllBytes(), "UTF-8").replaceAll(":8765/", ":" + PORT + "/");
    in.close();
    FileOutputStream out = new FileOutputStream(props);
    out.write(manifest.getBytes("UTF-8"));
    out.close();
    Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "--device",
        "device/device.xml", "--propertiesjad", props.getPath(), "midlet.GameMIDlet"});
    waitFor(() -> GameMIDlet.getInstance() != null, 10000);
  }

  private static void startServer() throws Exception {
    server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        "stubs/server/CommunityServer.java", String.valueOf(PORT)).inheritIO().start();
    Runtime.getRuntime().addShutdownHook(new Thread(() -> server.destroy()));
    waitFor(() -> {
      try (Socket s = new Socket("127.0.0.1", PORT)) {
        return true;
      } catch (java.io.IOException e) {
        return false;
      }
    }, 30000);
  }

  /** Waits until the check holds, failing the test after the given milliseconds. */
  static void waitFor(Check check, long millis) throws Exception {
    long end = System.currentTimeMillis() + millis;
    while (!check.holds()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting");
      }
      Thread.sleep(20);
    }
  }
}
