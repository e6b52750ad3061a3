// Stand-in backend server: the endpoints of the app's video screens. Written from this app's calls.
package server;

/**
 * Actions and routes of the video area, kept in the server's memory and answered from the seed.
 */
final class VideoApi {

    private VideoApi() {
    }

    static void install(final GolfServer server) {
    }
}
