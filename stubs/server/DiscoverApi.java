// Stand-in backend server: the endpoints of the app's discover screens. Written from this app's calls.
package server;

/**
 * Actions and routes of the discover area, kept in the server's memory and answered from the seed.
 */
final class DiscoverApi {

    private DiscoverApi() {
    }

    static void install(final GolfServer server) {
    }
}
