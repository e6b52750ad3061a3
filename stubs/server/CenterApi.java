// Stand-in backend server: the endpoints of the app's center screens. Written from this app's calls.
package server;

/**
 * Actions and routes of the center area, kept in the server's memory and answered from the seed.
 */
final class CenterApi {

    private CenterApi() {
    }

    static void install(final GolfServer server) {
    }
}
