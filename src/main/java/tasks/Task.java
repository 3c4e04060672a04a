package tasks;

/**
 * A unit of work run later (posted to a handler or a thread). The kind tells the tasks of one
 * family apart.
 */
public abstract class Task implements Runnable {

    public final int kind;

    public Task(int kind) {
        this.kind = kind;
    }
}
