/*
 * Contract of three no-argument callbacks: enter, exit and a per-call update.
 */
package unnamed;

public interface Lifecycle {
    void enter();

    void exit();

    void update();
}
