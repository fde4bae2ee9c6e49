/*
 * Stand-in for the device's JSR-135 video control, which no served package holds (MicroEmulator
 * has only VolumeControl and ToneControl). Compile-only: it carries the members VideoScreen calls
 * and is left out of the game jar, so a real device's own VideoControl is the one that runs.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Real JSR-135 VideoControl extends GUIControl, not Control.
 */
public interface VideoControl extends Control {
  Object initDisplayMode(int mode, Object arg);

  int getSourceWidth();

  int getSourceHeight();

  void setDisplayLocation(int x, int y);

  void setDisplaySize(int width, int height) throws MediaException;

  void setVisible(boolean visible);
}
