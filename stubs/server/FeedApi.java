// Stand-in backend server: the endpoints of the app's feed screens. Written from this app's calls.
package server;

/**
 * Actions and routes of the feed area, kept in the server's memory and answered from the seed.
 */
final class FeedApi {

    private FeedApi() {
    }

    static void install(final GolfServer server) {
    }
}
