package mellero.monish.issueentry;

/**
 * Interface definition to callback of onQtyChanged event call.
 *
 */
public interface OnQtyChangeListener {

    void onQtyChanged();
}
