package unnamed;

/**
 * Saves the owner's score, also storing it under the current key when the store is enabled.
 */
final class RepaintTask implements Runnable {
    private final LevelResult owner;
    RepaintTask(LevelResult owner) {
      this.owner = owner;
    }

    public void run() {
        if (!DataStore.isOpen()) {
            DataStore.open();
        }

        if (DataStore.isEnabled()) {
            DataStore.save(this.owner.player.engine.score);
            DataStore.saveEntry(DataStore.getKey(), this.owner.player.engine.score);
            DataStore.flush();
        } else {
            DataStore.save(this.owner.player.engine.score);
        }

    }
}
