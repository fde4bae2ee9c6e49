/*
 * Stores the owner's scene score through DataStore, opening the store first if needed; when
 * DataStore is enabled it also writes a keyed entry and flushes.
 */
package unnamed;

final class ScoreSaveTask implements Runnable {
    private final LevelResult owner;
    ScoreSaveTask(LevelResult owner) {
      this.owner = owner;
    }

    public void run() {
        if (!DataStore.isOpen()) {
            DataStore.open();
        }

        if (DataStore.isEnabled()) {
            DataStore.save(this.owner.data.scene.score);
            DataStore.saveEntry(DataStore.getKey(), this.owner.data.scene.score);
            DataStore.flush();
        } else {
            DataStore.save(this.owner.data.scene.score);
        }

    }
}
