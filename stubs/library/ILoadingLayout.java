// Stand-in for the pull-to-refresh library (package library): the labels of a header/footer
// loading view. Written from this app's calls.
package library;

/**
 * The texts a loading view shows: one per state of a pull. A label set here shows at once if the
 * view is in that state, otherwise the next time it gets there.
 */
public interface ILoadingLayout {

    /** Shown while the view is pulled, but not far enough to refresh on release. */
    void setPullLabel(CharSequence pullLabel);

    /** Shown once the view is pulled far enough that a release starts a refresh. */
    void setReleaseLabel(CharSequence releaseLabel);

    /** Shown while the refresh runs. */
    void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * Shown for a moment after onRefreshComplete(), before the view hides. Null or empty hides the
     * view at once.
     */
    void setRefreshCompleteLabel(CharSequence refreshCompleteLabel);
}
