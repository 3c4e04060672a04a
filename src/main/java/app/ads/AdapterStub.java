/*
 * A final AdapterBase with no behavior of its own, built by passing null to the base constructor.
 */
package app.ads;

public final class AdapterStub extends AdapterBase {
    protected AdapterStub() {
        super(null);
    }
}
