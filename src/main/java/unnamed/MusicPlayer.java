package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * 多媒体播放器(单例)
 *
 */
final class MusicPlayer {
	/** 单例 */
	private static final MusicPlayer INSTANCE = new MusicPlayer();
	/** 播放器 */
	private Player player;
	/** 禁用 */
	private boolean disabled;
	/** 播放次数 */
	private int loopCount = 1;

	/**
	 * 返回单例对象
	 */
	public static MusicPlayer getInstance() {
		return INSTANCE;
	}
	
	/**
	 * 构造函数
	 */
	private MusicPlayer() {
	}
	
	/**
	 * 播放
	 * @param name 资源路径
	 * @param count 播放次数
	 */
	void play(String name, int count) {
		// Once disabled, every play request is ignored, and any running player is left untouched.
		if (disabled) {
			return;
		}

		// Releases the previous track first, so at most one Player exists. A null name therefore
		// acts as stop.
		release();
		if (name == null) {
			return;
		}
		
		this.loopCount = count;
		InputStream stream = null;
		try {
			stream = getClass().getResourceAsStream(name);
			player = Manager.createPlayer(stream, "audio/midi");
			player.realize();
			player.prefetch();
			player.setLoopCount(loopCount);
			stream.close();
			stream = null;
		} catch (Exception e) {
			// A device that cannot play (no stream, no MIDI) only logs it and frees the stream and
			// the half-prepared player; the game goes on.
			e.printStackTrace();
			release();
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (Exception closeError) {
			}
		}

		// Only a prepared player is left here; start may still raise an exception that is only
		// logged.
		if (player != null) {
			try {
				// 播放音乐
				player.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 停止
	 */
	void stop() {
		release();
		loopCount = 1;
	}

	/**
	 * 释放播放器
	 */
	private void release() {
		// deallocate comes before close to free the prefetched resources. The field is nulled so
		// that release can safely be called again.
		if (player != null) {
			player.deallocate();
			player.close();
			player = null;
		}
	}
}
