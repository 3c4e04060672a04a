package app.cardview;

/**
 * initStatic forces RoundRectDrawable's static initializer to run by reading one of its fields.
 */
public class CardViewStubImpl extends CardViewBaseImpl {
    @Override // app.cardview.CardViewImpl
    public void initStatic() {
        // Touches RoundRectDrawable so its static state gets initialized.
        int insetShadow = RoundRectDrawable.INSET_SHADOW;
    }
}
