package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SmokeTest {
  @Test
  public void starts() throws Exception {
    Host.start();
    Host.waitFor(() -> GameManager.getInstance().getCurrentScene().getCurrentScreen() instanceof MenuScreen, 5000);
    assertTrue(true);
  }
}
