package host;

/**
 * Holds a reference to the screen a posted task works on; the task checks it for null before use.
 */
public class ActivityHolder {

    public final Object activityRef;

    public ActivityHolder(Object activityRef) {
        // Set once here and may be null; users test for null before each use.
        this.activityRef = activityRef;
    }
}
